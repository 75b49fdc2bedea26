/*
 * Gives view models a helper that launches suspend blocks in viewModelScope, which is cancelled
 * when the view model is cleared.
 */
package com.dormevo.camera.showme.model.base

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel(), LifecycleObserver {
    /**
     * Returns the Job so callers can cancel or join the work.
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        return viewModelScope.launch {
            block.invoke(this)
        }
    }
}
