/*
 * Captures a view model and request map so the Alipay repository call can run later as a suspend
 * function.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.CommonResultData
import kotlinx.coroutines.CoroutineScope

class VipViewModelAliPayResultClosure1x1(
    private val viewModel: VipViewModel,
    private val map: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<AliPayBean> {

    /**
     * Returns the repository's result unchanged.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<AliPayBean> =
        viewModel.vipRepository.aliPay(map)
}
