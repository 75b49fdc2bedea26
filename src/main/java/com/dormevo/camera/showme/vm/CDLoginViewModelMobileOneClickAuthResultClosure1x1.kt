/*
 * Defers a one-click mobile authentication to the view model's login repository until this suspend
 * function value is invoked with a scope.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import kotlinx.coroutines.CoroutineScope

class CDLoginViewModelMobileOneClickAuthResultClosure1x1(
    val viewModel: CDLoginViewModel,
    val headers: Map<String, Any>,
    val loginType: String,
    val loginToken: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<TokenBean> {
    /**
     * Ignores the scope, passes headers, login type and token map in that order, and returns the
     * result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<TokenBean> {
        return viewModel.loginRepository.mobileOneClickAuth(
            headers, loginType, loginToken
        )
    }
}
