/*
 * Requests update information through the repository on the IO dispatcher, then either publishes a
 * successful result to observers through LiveData or shows a short toast.
 */
package com.dormevo.camera.showme.model

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.QTUpdateBean
import com.dormevo.camera.showme.bean.QTUpdateRequest
import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.MaRepository
import com.dormevo.camera.showme.util.ToastUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import androidx.lifecycle.MutableLiveData

class MainViewModel(val maRepository: MaRepository) : BaseViewModel() {
    val data = MutableLiveData<QTUpdateBean>()
    /**
     * After the IO block returns, execution resumes on the coroutine's launching context before
     * data.value is set.
     */
    fun getMainUpdate(body: QTUpdateRequest)= launchUI {
        when(val result = withContext(Dispatchers.IO){ maRepository.getUpdate(body) }){
            is CommonResultData.Success->{
                data.value= result.data
            }
            else -> {
                ToastUtils.showShort("网络连接失败")
            }
        }
    }
}
