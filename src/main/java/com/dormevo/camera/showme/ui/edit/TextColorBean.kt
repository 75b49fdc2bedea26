/*
 * Pairs a colour string with a nullable selected flag for one swatch.
 */
package com.dormevo.camera.showme.ui.edit

class TextColorBean(
    var isSelect: Boolean? = false,
    var colorStr: String? = null
)
