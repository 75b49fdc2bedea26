/*
 * Wraps an SMS-code request as a suspend function value that calls the view model's login
 * repository only when invoked.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import kotlinx.coroutines.CoroutineScope

class CDLoginViewModelGetSMSResultClosure1x1(
    val viewModel: CDLoginViewModel,
    val headers: Map<String, Any>,
    val phone: String,
    val from: String,
) : suspend (CoroutineScope) -> CommonResultData<Any?> {
    /**
     * Ignores the scope argument and returns the repository result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<Any?> {
        return viewModel.loginRepository.getSMS(
            headers,
            phone,
            from
        )
    }
}
