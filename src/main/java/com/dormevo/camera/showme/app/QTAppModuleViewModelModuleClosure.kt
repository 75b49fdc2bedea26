package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.FeedbackViewModel
import com.dormevo.camera.showme.model.HsAiViewModel
import com.dormevo.camera.showme.model.MainViewModel
import com.dormevo.camera.showme.model.SplashViewModel
import com.dormevo.camera.showme.vm.CDLoginViewModel
import com.dormevo.camera.showme.vm.VipViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

val QTAppModuleViewModelModuleClosure: Module.() -> Unit = {

    viewModel<FeedbackViewModel>(definition = QTAppModuleViewModelModuleClosure1x1)

    viewModel<SplashViewModel>(definition = QTAppModuleViewModelModuleClosure1x2)

    viewModel<MainViewModel>(definition = QTAppModuleViewModelModuleClosure1x3)

    viewModel<HsAiViewModel>(definition = QTAppModuleViewModelModuleClosure1x4)

    viewModel<VipViewModel>(definition = QTAppModuleViewModelModuleClosure1x5)

    viewModel<CDLoginViewModel>(definition = QTAppModuleViewModelModuleClosure1x6)
}
