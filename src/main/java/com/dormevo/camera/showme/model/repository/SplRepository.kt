/*
 * Holds a DataSource but exposes no operations on it.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.model.repository.datasource.DataSource

class SplRepository(
    private val splashDataSource: DataSource
)
