package app.base.yok.coroutine

/** Receives the device's OAID (empty when the device has none). */
fun interface OaidCallback {
    fun onOaid(oaid: String)
}
