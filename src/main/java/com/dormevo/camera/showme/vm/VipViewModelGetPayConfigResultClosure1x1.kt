/*
 * Wraps the getPayConfig call as a suspend CoroutineScope function.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.PayConfigBean
import kotlinx.coroutines.CoroutineScope

class VipViewModelGetPayConfigResultClosure1x1(
    private val viewModel: VipViewModel,
    private val map: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<PayConfigBean> {

    /**
     * The repository is looked up through the view model on each invocation, not at construction.
     */
    override suspend fun invoke(scope: CoroutineScope): CommonResultData<PayConfigBean> =
        viewModel.vipRepository.getPayConfig(map)
}
