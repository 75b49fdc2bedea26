/*
 * Decimal division with a fixed number of fractional digits.
 */
package com.dormevo.camera.showme.util

import java.math.BigDecimal
import java.math.RoundingMode

object ArithUtil {

    // 除法，结果保留 scale 位小数（四舍五入）
    fun div(v1: Double, v2: Double, scale: Int): Double {
        // Going through toString keeps decimal values exact, so div(2.0, 3.0, 2) gives 0.67. A v2
        // of 0 throws ArithmeticException.
        return BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()
    }
}
