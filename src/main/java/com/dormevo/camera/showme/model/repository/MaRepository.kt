/*
 * Wraps the single DataSource call that fetches update information for a QTUpdateRequest and
 * returns its CommonResultData unchanged.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.bean.CommonResultData
import com.dormevo.camera.showme.bean.QTUpdateBean
import com.dormevo.camera.showme.bean.QTUpdateRequest
import com.dormevo.camera.showme.model.repository.datasource.DataSource

class MaRepository(

    private val mainDatasource: DataSource,
) {
    /**
     * The request body is passed through without checks.
     */
    suspend fun getUpdate(body: QTUpdateRequest): CommonResultData<QTUpdateBean> {
        val updateStatu = mainDatasource.getUpdateStatu(body)
        if (updateStatu is CommonResultData.Success) {}
        return updateStatu
    }
}
