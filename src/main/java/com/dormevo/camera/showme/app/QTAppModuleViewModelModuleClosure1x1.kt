/*
 * Koin definition that builds FeedbackViewModel, resolving its one constructor dependency by type.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.FeedbackViewModel
import org.koin.core.definition.Definition

val QTAppModuleViewModelModuleClosure1x1: Definition<FeedbackViewModel> = {
    FeedbackViewModel(get())
}
