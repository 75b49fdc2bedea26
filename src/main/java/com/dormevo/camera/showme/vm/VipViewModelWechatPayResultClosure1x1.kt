/*
 * A suspend function value that ignores its CoroutineScope and returns
 * viewModel.vipRepository.wechatPay called with the map given at construction.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.WechatBean
import kotlinx.coroutines.CoroutineScope

class VipViewModelWechatPayResultClosure1x1(
    private val viewModel: VipViewModel,
    private val map: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<WechatBean> {

    override suspend fun invoke(scope: CoroutineScope): CommonResultData<WechatBean> =
        viewModel.vipRepository.wechatPay(map)
}
