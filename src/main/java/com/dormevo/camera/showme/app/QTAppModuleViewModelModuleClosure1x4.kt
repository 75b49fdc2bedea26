/*
 * Acts as a Koin factory function that turns a scope into an HsAiViewModel, so its repository is
 * resolved by the container instead of by callers.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.HsAiViewModel
import com.dormevo.camera.showme.model.repository.HsRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds HsAiViewModel from the HsRepository in the scope.
object QTAppModuleViewModelModuleClosure1x4 : Function2<Scope, DefinitionParameters, HsAiViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): HsAiViewModel {
        // The definition parameters go unused, and each call constructs a new view model around
        // whatever HsRepository the scope resolves.
        return HsAiViewModel(scope.get(HsRepository::class))
    }
}
