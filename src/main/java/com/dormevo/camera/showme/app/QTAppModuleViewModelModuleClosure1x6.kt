/*
 * Acts as a Koin factory function that turns a scope into a CDLoginViewModel, so its repository is
 * resolved by the container instead of by callers.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.LoginRepository
import com.dormevo.camera.showme.vm.CDLoginViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Koin definition: builds CDLoginViewModel from the LoginRepository in the scope.
object QTAppModuleViewModelModuleClosure1x6 : Function2<Scope, DefinitionParameters, CDLoginViewModel> {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): CDLoginViewModel {
        // The reified get looks up LoginRepository by type, just as the class-based lookups do,
        // and the definition parameters go unused.
        return CDLoginViewModel(scope.get<LoginRepository>())
    }
}
