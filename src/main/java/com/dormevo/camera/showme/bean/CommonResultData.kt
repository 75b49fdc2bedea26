/*
 * Sealed result type where Success carries data, while both failure cases extend
 * CommonResultData<Nothing>, so covariance lets them stand in for any T.
 */
package com.dormevo.camera.showme.bean

sealed class CommonResultData<out T> {

    data class Error(val exception: Exception) : CommonResultData<Nothing>()

    data class ErrorMessage(val message: String) : CommonResultData<Nothing>()

    data class Success<out T>(val data: T) : CommonResultData<T>()


    /**
     * Covers all three subclasses with no else branch, and an ErrorMessage prints its bare message
     * without a wrapper.
     */
    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            is ErrorMessage -> message
        }
    }
}
