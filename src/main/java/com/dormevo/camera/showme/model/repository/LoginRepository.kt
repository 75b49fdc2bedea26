package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.TokenBean
import com.dormevo.camera.showme.model.repository.datasource.DataSource

class LoginRepository(
    private val loginRemoteDataSource:DataSource
) {
    suspend fun login(
        md5Params: Map<String, Any>,
        methodType: String,
        passWord: String
    ): CommonResultData<TokenBean> {
        val content = loginRemoteDataSource.login(md5Params, methodType, passWord)
        if (content is CommonResultData.Success) {

        }
        return content
    }

    suspend fun wxAuth(params: Map<String, Any>, code: String): CommonResultData<TokenBean> {
        val requestMap = loginRemoteDataSource.wxAuth(params, code)
        if (requestMap is CommonResultData.Success) {

        }
        return requestMap
    }

    suspend fun getSMS(
        md5Params: Map<String, Any>,
        methodType: String,
        mobile: String
    ): CommonResultData<Any?> {
        val content = loginRemoteDataSource.getSMS(md5Params, methodType, mobile)
        if (content is CommonResultData.Success) {

        }
        return content
    }

    suspend fun mobileOneClickAuth(
        params: Map<String, Any>,
        oneLogin: String,
        pre:Map<String,Any>
    ): CommonResultData<TokenBean> {
        val loginPre =
            loginRemoteDataSource.mobileOneClickAuth(params, oneLogin, pre)
        if (loginPre is CommonResultData.Success) {

        }
        return loginPre
    }
}
