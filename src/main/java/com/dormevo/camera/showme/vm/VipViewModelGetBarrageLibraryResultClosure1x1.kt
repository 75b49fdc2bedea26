/*
 * Defers the getBarrageLibrary repository call: the view model and map are fixed at construction,
 * and each invocation sends that same map.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.CommonResultData
import kotlinx.coroutines.CoroutineScope

class VipViewModelGetBarrageLibraryResultClosure1x1(
    private val viewModel: VipViewModel,
    private val map: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<BarrageBean> {

    override suspend fun invoke(scope: CoroutineScope): CommonResultData<BarrageBean> =
        viewModel.vipRepository.getBarrageLibrary(map)
}
