/*
 * Koin definition that builds SplashViewModel, resolving its one constructor dependency by type.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.SplashViewModel
import org.koin.core.definition.Definition

val QTAppModuleViewModelModuleClosure1x2: Definition<SplashViewModel> = {
    SplashViewModel(get())
}
