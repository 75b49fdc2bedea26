/*
 * A YOkCallBack whose finish step does nothing.
 */
package app.device.ids

import com.gzh.base.yok.YOkCallBack

class YOkFinishCallBack6 : YOkCallBack() {
    override fun finish() {}
}
