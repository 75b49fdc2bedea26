package com.dormevo.camera.showme.app

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val QTAppModuleViewModelModuleClosure: Module.() -> Unit = {

    viewModel(definition = QTAppModuleViewModelModuleClosure1x1)

    viewModel(definition = QTAppModuleViewModelModuleClosure1x2)

    viewModel(definition = QTAppModuleViewModelModuleClosure1x3)

    viewModel(definition = QTAppModuleViewModelModuleClosure1x4)

    viewModel(definition = QTAppModuleViewModelModuleClosure1x5)

    viewModel(definition = QTAppModuleViewModelModuleClosure1x6)
}
