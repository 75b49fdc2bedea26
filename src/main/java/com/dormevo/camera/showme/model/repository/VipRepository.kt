/*
 * Forwards VIP requests to a DataSource and returns its CommonResultData unchanged: payment
 * configuration, barrage library, trial membership, WeChat and Alipay payment. Each suspend method
 * passes its parameter map straight through, and the class keeps no state beyond the data source.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.bean.AliPayBean
import com.dormevo.camera.showme.bean.BarrageBean
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.PayConfigBean
import com.dormevo.camera.showme.bean.WechatBean
import com.dormevo.camera.showme.model.repository.datasource.DataSource

class VipRepository(
    @JvmField val dataSource: DataSource
) {

    /**
     * 获取支付配置信息
     */
    suspend fun getPayConfig(map: Map<String,Any> ): CommonResultData<PayConfigBean> {
        // The map goes to the data source as given, and the result, whether Success or another
        // outcome, is returned unchanged.
        val result = dataSource.getPayConfig(map)
        if (result is CommonResultData.Success) {
        }
        return result
    }

    suspend fun getBarrageLibrary(map: Map<String,Any> ): CommonResultData<BarrageBean> {
        val result = dataSource.getBarrageLibrary(map)
        if (result is CommonResultData.Success) {
        }
        return result
    }

    /**
     * 试用会员
     */
    suspend fun tryVip(map: Map<String,Any> ): CommonResultData<String> {
        // The trial request's payload is a plain String rather than a bean.
        val result = dataSource.tryVip(map)
        if (result is CommonResultData.Success) {
        }
        return result
    }

    /**
     * 微信支付
     */
    suspend fun wechatPay(map: Map<String,Any> ): CommonResultData<WechatBean> {
        val result = dataSource.wechatPay(map)
        if (result is CommonResultData.Success) {
        }
        return result
    }

    /**
     * 支付宝支付
     */
    suspend fun aliPay(map: Map<String,Any> ): CommonResultData<AliPayBean> {
        // Results pass through exactly as in the WeChat call above.
        val result = dataSource.aliPay(map)
        if (result is CommonResultData.Success) {
        }
        return result
    }

}
