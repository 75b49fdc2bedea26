/*
 * Defers a login with phone and code to the view model's login repository until this suspend
 * function value is invoked.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import kotlinx.coroutines.CoroutineScope

class CDLoginViewModelLoginResultClosure1x1(
    val viewModel: CDLoginViewModel,
    val map: Map<String, Any>,
    val phone: String,
    val code :String
) : suspend (CoroutineScope) -> CommonResultData<TokenBean> {
    /**
     * The scope goes unused, and the token result is returned as the repository gives it.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<TokenBean> {
        return   viewModel.loginRepository.login(
            map,
            phone,
            code
        )
    }
}
