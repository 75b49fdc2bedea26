/*
 * Acts as a Koin factory function that turns a scope into a VipViewModel, so its repository is
 * resolved by the container instead of by callers.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.VipRepository
import com.dormevo.camera.showme.vm.VipViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds VipViewModel from the VipRepository in the scope.
object QTAppModuleViewModelModuleClosure1x5 : Function2<Scope, DefinitionParameters, VipViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipViewModel {
        // The definition parameters go unused, and each call constructs a new view model around
        // whatever VipRepository the scope resolves.
        return VipViewModel(scope.get(VipRepository::class))
    }
}
