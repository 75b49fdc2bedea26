/*
 * Holds an HsRepository as a BaseViewModel but declares no members of its own.
 */
package com.dormevo.camera.showme.model

import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.HsRepository

class HsAiViewModel(private val hsRepository: HsRepository): BaseViewModel()  {
}
