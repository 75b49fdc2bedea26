/*
 * Four request methods each run a closure object on Dispatchers.IO through withContext inside
 * launchUI, then publish the CommonResultData outcome into one LiveData: sms, userBean, wxBean or
 * yjBean. Observers read results only from these holders; calls share no other state and need no
 * order.
 */
package com.dormevo.camera.showme.vm

import androidx.lifecycle.MutableLiveData
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.LoginRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CDLoginViewModel(@JvmField val loginRepository: LoginRepository) : BaseViewModel() {

    /**
     * Written only on Success, so after a failed getSMS observers keep the previous value.
     */
    val sms: MutableLiveData<Any?> = MutableLiveData()
    val userBean: MutableLiveData<TokenBean?> = MutableLiveData()
    val wxBean: MutableLiveData<TokenBean?> = MutableLiveData()
    val yjBean: MutableLiveData<TokenBean?> = MutableLiveData()

    fun login(map: Map<String,Any>, phone: String, code: String) = launchUI {
        // The request runs on the IO dispatcher; the result is published afterwards
        when (val result = withContext(Dispatchers.IO, CDLoginViewModelLoginResultClosure1x1(this@CDLoginViewModel, map, phone, code))) {
            is CommonResultData.Success -> {
                // setValue, unlike postValue, must run on the main thread, so this relies on
                // launchUI resuming there after withContext returns.
                userBean.setValue(result.data)
            }
            else -> {
                // Any non-Success result becomes null, so observers treat null as failure; the
                // same null is published when a Success carries null data.
                userBean.setValue(null)
            }
        }
    }

    fun mobileOneClickAuth(headers: Map<String,Any>, loginType: String, loginToken: Map<String,Any>) = launchUI {
        when(val result = withContext(Dispatchers.IO, CDLoginViewModelMobileOneClickAuthResultClosure1x1(this@CDLoginViewModel, headers, loginType, loginToken))) {
            is CommonResultData.Success -> {
                yjBean.setValue(result.data)
            }
            else -> {
                yjBean.setValue(null)
            }
        }
    }

    fun wxAuth(headers: Map<String,Any>, code: String) = launchUI {
        when(val result = withContext(Dispatchers.IO, CDLoginViewModelWxAuthResultClosure1x1(this@CDLoginViewModel, headers, code))) {
            is CommonResultData.Success -> {
                wxBean.setValue(result.data)
            }
            else -> {
                wxBean.setValue(null)
            }
        }
    }

    /**
     * Unlike the other three methods, failure leaves sms untouched instead of writing null.
     */
    fun getSMS(headers: Map<String,Any>, phone: String, from: String) = launchUI {
        when(val result = withContext(Dispatchers.IO, CDLoginViewModelGetSMSResultClosure1x1(this@CDLoginViewModel, headers, phone, from))) {
            is CommonResultData.Success -> {
                sms.setValue(result.data)
            }
            else -> {}
        }
    }


}
