/*
 * Passes each login-related request, with the caller's headers, straight to the DataSource given
 * at construction. Each method returns that source's CommonResultData unchanged, so Success and
 * any failure case come from the data source alone. No state is kept between calls, so the methods
 * can be called in any order.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.model.repository.datasource.DataSource

/**
 * The DataSource is supplied by the caller rather than created here.
 */
class LoginRepository(
    private val loginRemoteDataSource:DataSource
) {
    suspend fun login(
        headers: Map<String, Any>,
        phone: String,
        code: String
    ): CommonResultData<TokenBean> {
        val content = loginRemoteDataSource.login(headers, phone, code)
        if (content is CommonResultData.Success) {

        }
        return content
    }

    suspend fun wxAuth(headers: Map<String, Any>, code: String): CommonResultData<TokenBean> {
        val result = loginRemoteDataSource.wxAuth(headers, code)
        if (result is CommonResultData.Success) {

        }
        return result
    }

    /**
     * The payload is typed Any?, so callers can only tell which CommonResultData case came back,
     * with no typed body.
     */
    suspend fun getSMS(
        headers: Map<String, Any>,
        phone: String,
        from: String
    ): CommonResultData<Any?> {
        val content = loginRemoteDataSource.getSMS(headers, phone, from)
        if (content is CommonResultData.Success) {

        }
        return content
    }

    /**
     * loginToken is forwarded as-is next to loginType, with no check of its keys here.
     */
    suspend fun mobileOneClickAuth(
        headers: Map<String, Any>,
        loginType: String,
        loginToken:Map<String,Any>
    ): CommonResultData<TokenBean> {
        val result =
            loginRemoteDataSource.mobileOneClickAuth(headers, loginType, loginToken)
        if (result is CommonResultData.Success) {

        }
        return result
    }
}
