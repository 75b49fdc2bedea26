/*
 * Wraps a single AMap location client, set up once for high-accuracy, single-shot fixes with
 * address lookup and a 10000 ms HTTP timeout, behind a lazily created shared instance.
 * startLocation stores the caller's listener and restarts the client. The SDK then calls
 * mLocationListener, which fills the one shared city object, hands it to the stored listener and
 * stops the client. Because that object is reused across requests, fields a result does not
 * overwrite keep values from earlier results.
 */
package com.dormevo.camera.showme.util

import android.text.TextUtils
import android.util.Log
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.dormevo.camera.showme.app.QTMyApplication
import com.dormevo.camera.showme.bean.CityBean

class WTLocationUtils {

    lateinit var mLocationClient: AMapLocationClient
    lateinit var mLocationOption: AMapLocationClientOption
    private var mListener: OnCityListener? = null
    var city = CityBean()

    companion object {
        // Built on first access under a lock, so the client and its options are created once per
        // process.
        val instance: WTLocationUtils by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            WTLocationUtils()
        }
    }

    constructor() {
        init()
    }

    private fun init() {
        // QTMyApplication.CONTEXT must already be set when instance is first read.
        mLocationClient = AMapLocationClient(QTMyApplication.CONTEXT)
        mLocationClient.setLocationListener(mLocationListener)

        mLocationOption = AMapLocationClientOption()
        mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress = true
        mLocationOption.httpTimeOut = 10000
        mLocationClient.setLocationOption(mLocationOption)

    }


    /**
     * Replaces any earlier listener, so a result still pending from a previous call goes to the
     * new listener. Stopping first resets a request already in progress.
     */
    fun startLocation(listener: OnCityListener) {
        if (mLocationClient != null) {
            this.mListener = listener
//            获取位置
            mLocationClient.stopLocation()
            mLocationClient.startLocation()
        }
    }


    var mLocationListener = AMapLocationListener { location: AMapLocation? ->
        if (location != null) {
            if (location.errorCode == 0) {
                Log.e(
                    "123:",
                    "province:" + location.province + "=city:" + location.city + "=district" + location.district
                )
                Log.e(
                    "123:",
                    "poiName:" + location.poiName + "=aoiName:" + location.aoiName
                )
                Log.e("123:", "amapLocation:$location")

                // An empty adCode counts as a failure: state becomes 0 and the other fields keep
                // their previous values.
                if(TextUtils.isEmpty(location.adCode)){
                    city.state = 0
                }else {
                    // For the first escaped city name, only city, coordinates, state and a fixed
                    // code are set; province, district and aoiName stay as they were.
                    if (location.city!!.contains("\u9999\u6e2f")) {
                        city.city = location.city
                        city.state = 1
                        city.code = "810000"
                        city.latitude = location.latitude
                        city.longitude = location.longitude
                    } else if (location.city!!.contains("\u6fb3\u95e8")) {
                        city.city = location.city
                        city.state = 1
                        city.code = "820000"
                        city.latitude = location.latitude
                        city.longitude = location.longitude

                    } else {
                        city.province = location.province
                        city.city = location.city
                        city.district = location.district
                        city.aoiName = location.aoiName
                        city.latitude = location.latitude
                        city.longitude = location.longitude
                        city.state = 1
                        // Other cities take the SDK's adCode directly as the code.
                        city.code = location.adCode
                    }
                }
            } else {
//                    定位失败
                city.state = 0
            }
            // Runs for every non-null location, success or failure, always passing the same shared
            // object; a null location skips the listener.
            mListener?.onCity(city)
        }
        if(mLocationClient!=null) {
            mLocationClient.stopLocation()
        }
    }

    interface OnCityListener {
        fun onCity(city: CityBean)
    }
}
