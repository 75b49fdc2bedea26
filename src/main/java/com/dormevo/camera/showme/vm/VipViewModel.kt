/*
 * Exposes VIP data and payment results as LiveData that observers watch. Each public function
 * starts a coroutine through launchUI, runs a closure object holding this view model and the
 * caller's map on Dispatchers.IO, and then publishes a CommonResultData.Success payload to that
 * function's own LiveData. Only the two payment functions also report failures, and they share one
 * error LiveData.
 */
package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.PayConfigBean
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.VipRepository

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipViewModel(val vipRepository: VipRepository) : BaseViewModel() {

    val payConfigBean = MutableLiveData<PayConfigBean>()
    val barrageBean = MutableLiveData<BarrageBean>()
    val tryVipBean = MutableLiveData<String>()
    val aliPayBean = MutableLiveData<AliPayBean>()
    /**
     * aliPay and wechatPay both write here, so the value alone does not show which payment failed;
     * it may be null when the exception has no message.
     */
    val error = MutableLiveData<String>()
    val wechatBean = MutableLiveData<WechatBean>()

    fun getPayConfig(map: Map<String, Any>) = launchUI {
        val data = withContext(
            Dispatchers.IO,
            VipViewModelGetPayConfigResultClosure1x1(this@VipViewModel, map)
        )
        // Any result that is not Success is dropped, so a failed request leaves payConfigBean
        // unchanged and observers get no signal.
        if (data is CommonResultData.Success) {
            // setValue must run on the main thread, so this relies on launchUI's coroutine
            // resuming there after withContext returns.
            payConfigBean.setValue(data.data)
        }
    }

    fun getBarrageLibrary(map: Map<String, Any>) = launchUI {
        val data = withContext(
            Dispatchers.IO,
            VipViewModelGetBarrageLibraryResultClosure1x1(this@VipViewModel, map)
        )
        if (data is CommonResultData.Success) {
            barrageBean.setValue(data.data)
        }
    }

    fun tryVip(map: Map<String, Any>) = launchUI {
        val data = withContext(
            Dispatchers.IO,
            VipViewModelTryVipResultClosure1x1(this@VipViewModel, map)
        )
        if (data is CommonResultData.Success) {
            tryVipBean.setValue(data.data)
        }
    }

    fun aliPay(map: Map<String, Any>) = launchUI {
        val data = withContext(
            Dispatchers.IO,
            VipViewModelAliPayResultClosure1x1(this@VipViewModel, map)
        )
        // The else branch quietly ignores any CommonResultData variant other than Success and
        // Error.
        when (data) {
            is CommonResultData.Success -> {
                aliPayBean.setValue(data.data)
            }
            is CommonResultData.Error -> {
                error.setValue(data.exception.message)
            }
            else -> {}
        }
    }

    fun wechatPay(map: Map<String, Any>) = launchUI {
        val data = withContext(
            Dispatchers.IO,
            VipViewModelWechatPayResultClosure1x1(this@VipViewModel, map)
        )
        when (data) {
            is CommonResultData.Success -> {
                wechatBean.setValue(data.data)
            }
            is CommonResultData.Error -> {
                error.setValue(data.exception.message)
            }
            else -> {}
        }
    }
}
