/*
 * Defers a wxAuth call with headers and code to the view model's login repository until this
 * suspend function value is invoked.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import kotlinx.coroutines.CoroutineScope

class CDLoginViewModelWxAuthResultClosure1x1(
    val viewModel: CDLoginViewModel,
    val headers: Map<String, Any>,
    val code: String
) : suspend (CoroutineScope) -> CommonResultData<TokenBean> {
    /**
     * Ignores the scope argument and returns the repository result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<TokenBean> {
        return viewModel.loginRepository.wxAuth(
            headers, code
        )
    }
}
