/*
 * Holds a request map and hands it to the repository's tryVip when invoked, yielding its
 * String-typed result.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.CommonResultData
import kotlinx.coroutines.CoroutineScope

class VipViewModelTryVipResultClosure1x1(
    private val viewModel: VipViewModel,
    private val map: Map<String, Any>
) : suspend (CoroutineScope) -> CommonResultData<String> {

    override suspend fun invoke(scope: CoroutineScope): CommonResultData<String> =
        viewModel.vipRepository.tryVip(map)
}
