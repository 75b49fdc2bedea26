/*
 * A plain class, not a data class, so equality is by identity; data defaults to 0.
 */
package com.dormevo.camera.showme.bean

class UserBeanMsg(var tag: Int, var data: Int = 0)
