/*
 * Passes a feedback submission to the data source and hands its result back to the caller.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.Feedback
import com.dormevo.camera.showme.model.repository.datasource.DataSource

class FeedbackRepository(private val feedbackDataSource: DataSource) {


    /**
     * Suspends until the data source answers, then returns that same result, whether success or
     * not.
     */
    suspend fun feedback(feedback: Feedback): CommonResultData<String> {
        val result = feedbackDataSource.feedback(feedback)

        when (result) {
            is CommonResultData.Success -> {

            }
            else -> {

            }
        }

        return result
    }
}
