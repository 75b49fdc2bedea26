package com.dormevo.camera.showme.bean

/** A WeChat answer: [login] "wxlogin" with the auth [code]. */
class MessageLoginEvent(var login: String, var code: String)
