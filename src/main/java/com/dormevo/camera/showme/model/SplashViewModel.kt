package com.dormevo.camera.showme.model

import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.SplRepository

class SplashViewModel(private val splRepository: SplRepository) : BaseViewModel()
