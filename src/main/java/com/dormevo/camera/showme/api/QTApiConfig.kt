/*
 * Chooses a base URL for the REST client from an integer type code; getHost maps 2, 5, 3 and 6 to
 * their hosts, and a set system property replaces whichever host was chosen.
 */
package com.dormevo.camera.showme.api

const val debugUrl = "https://t-app-api.service.example/"
const val newUrl = "https://app-api.service.example/"
const val BaseVideoUrl = "https://api.kuyinyun.com/"
const val bd_api = "https://aip.baidubce.com/"
const val hs_api = "https://hs-api.service.example/"

const val NEW_URL = 2
const val VIDEO_URL = 5
const val OTHER_URL = 3
const val HS_URL = 6
const val IS_DEBUG  = false


fun getHost(type: Int): String {
    val host = when (type) {
        NEW_URL -> newUrl
        VIDEO_URL -> BaseVideoUrl
        OTHER_URL -> bd_api
        HS_URL -> hs_api
        else -> throw UninitializedPropertyAccessException("lateinit property host has not been initialized")
    }
    // One setting points every host at another server (the backend stand-in in runs and tests)
    return System.getProperty("showme.backend") ?: host
}
