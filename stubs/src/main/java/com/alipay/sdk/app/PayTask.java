// Stand-in for the Alipay SDK: PayTask hands an order string to Alipay to pay. There is no Alipay
// here to pay with, so a well-formed order comes back unpaid (6001, left by the user) and a
// malformed one fails (4000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    /** Blocks until Alipay answers; call it off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        boolean wellFormed = orderInfo != null && orderInfo.contains("out_trade_no=") && orderInfo.contains("&sign=");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", wellFormed ? "6001" : "4000");
        result.put("memo", wellFormed ? "用户中途取消" : "订单参数错误");
        result.put("result", "");
        return result;
    }
}
