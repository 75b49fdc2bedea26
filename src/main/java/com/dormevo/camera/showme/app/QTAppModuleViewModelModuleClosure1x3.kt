/*
 * Acts as a Koin factory function that turns a scope into a MainViewModel, so its repository is
 * resolved by the container instead of by callers.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.MainViewModel
import com.dormevo.camera.showme.model.repository.MaRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds MainViewModel from the MaRepository in the scope.
object QTAppModuleViewModelModuleClosure1x3 : Function2<Scope, DefinitionParameters, MainViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): MainViewModel {
        // The definition parameters go unused, and each call constructs a new view model around
        // whatever MaRepository the scope resolves.
        return MainViewModel(scope.get(MaRepository::class))
    }
}
