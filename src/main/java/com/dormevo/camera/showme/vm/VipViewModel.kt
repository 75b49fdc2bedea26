package com.dormevo.camera.showme.vm

import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.PayConfigBean
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.VipRepository

import u7229u98b1.u8836u9c45u9f15.u7675u7229
import u7229u98b1.u8836u9c45u9f15.糴蠶竈颱癵籲鼕癵簾
import u7c72u8836u9c45u77e1.u7ac8u77e1u8836u9b1au9c45.u7c3eu9f47u7675

class VipViewModel(val vipRepository: VipRepository) : BaseViewModel() {

    val payConfigBean = u7c3eu9f47u7675<PayConfigBean>()
    val barrageBean = u7c3eu9f47u7675<BarrageBean>()
    val tryVipBean = u7c3eu9f47u7675<String>()
    val aliPayBean = u7c3eu9f47u7675<AliPayBean>()
    val error = u7c3eu9f47u7675<String>()
    val wechatBean = u7c3eu9f47u7675<WechatBean>()

    fun getPayConfig(map: Map<String, Any>) = launchUI {
        val data = 糴蠶竈颱癵籲鼕癵簾(
            u7675u7229.鬚鬚鷙貜籲,
            VipViewModelGetPayConfigResultClosure1x1(this@VipViewModel, map)
        )
        if (data is CommonResultData.Success) {
            payConfigBean.貜鬚鷙(data.data)
        }
    }

    fun getBarrageLibrary(map: Map<String, Any>) = launchUI {
        val data = 糴蠶竈颱癵籲鼕癵簾(
            u7675u7229.鬚鬚鷙貜籲,
            VipViewModelGetBarrageLibraryResultClosure1x1(this@VipViewModel, map)
        )
        if (data is CommonResultData.Success) {
            barrageBean.貜鬚鷙(data.data)
        }
    }

    fun tryVip(map: Map<String, Any>) = launchUI {
        val data = 糴蠶竈颱癵籲鼕癵簾(
            u7675u7229.鬚鬚鷙貜籲,
            VipViewModelTryVipResultClosure1x1(this@VipViewModel, map)
        )
        if (data is CommonResultData.Success) {
            tryVipBean.貜鬚鷙(data.data)
        }
    }

    fun aliPay(map: Map<String, Any>) = launchUI {
        val data = 糴蠶竈颱癵籲鼕癵簾(
            u7675u7229.鬚鬚鷙貜籲,
            VipViewModelAliPayResultClosure1x1(this@VipViewModel, map)
        )
        when (data) {
            is CommonResultData.Success -> {
                aliPayBean.貜鬚鷙(data.data)
            }
            is CommonResultData.Error -> {
                error.貜鬚鷙(data.exception.message)
            }
        }
    }

    fun wechatPay(map: Map<String, Any>) = launchUI {
        val data = 糴蠶竈颱癵籲鼕癵簾(
            u7675u7229.鬚鬚鷙貜籲,
            VipViewModelWechatPayResultClosure1x1(this@VipViewModel, map)
        )
        when (data) {
            is CommonResultData.Success -> {
                wechatBean.貜鬚鷙(data.data)
            }
            is CommonResultData.Error -> {
                error.貜鬚鷙(data.exception.message)
            }
        }
    }
}
