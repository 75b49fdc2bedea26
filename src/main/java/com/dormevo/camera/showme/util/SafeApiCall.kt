/*
 * Runs a suspending API call and turns its failures into a returned result instead of a thrown
 * exception.
 */
package com.dormevo.camera.showme.util

import com.dormevo.camera.showme.bean.CommonResultData
import java.io.IOException
import kotlin.coroutines.cancellation.CancellationException

// 执行接口请求，异常转成 CommonResultData.Error
suspend fun <T> safeApiCall(
    call: suspend () -> CommonResultData<T>,
    errorMessage: String? = null
): CommonResultData<T> {
    return try {
        call()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // errorMessage, when given, replaces the exception's message; the original exception is
        // kept as the cause.
        CommonResultData.Error(IOException(errorMessage ?: e.message, e))
    }
}
