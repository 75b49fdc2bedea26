/*
 * Mutable data holder where viewType defaults to 1 and the other fields default to null.
 */
package com.dormevo.camera.showme.bean

data class BannerBean(
        var imageRes: Int? = null,
        var lottieData: String? = null,
        var lottieimages: String? = null,
        var viewType: Int = 1,
)
