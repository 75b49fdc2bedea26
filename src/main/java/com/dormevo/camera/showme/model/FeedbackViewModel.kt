/*
 * Sends a Feedback request through FeedbackRepository on the IO dispatcher and publishes the
 * returned string in the feedback LiveData.
 */
package com.dormevo.camera.showme.model

import androidx.lifecycle.MutableLiveData
import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.Feedback
import com.dormevo.camera.showme.model.base.BaseViewModel
import com.dormevo.camera.showme.model.repository.FeedbackRepository
import com.dormevo.camera.showme.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {

    val feedback = MutableLiveData<String>()

    fun getFeedback(request: Feedback) = launchUI {

        val data = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(request)
        }
        // Only CommonResultData.Success updates feedback; any other result leaves it unchanged and
        // shows a short network-failure toast.
        when (data) {
            is CommonResultData.Success -> {
                feedback.value = data.data
            }
            else -> ToastUtils.showShort("网络连接失败")
        }

    }
}
