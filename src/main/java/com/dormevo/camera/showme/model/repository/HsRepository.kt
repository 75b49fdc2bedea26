/*
 * Keeps a data source in a private field and declares no methods.
 */
package com.dormevo.camera.showme.model.repository

import com.dormevo.camera.showme.model.repository.datasource.DataSource

class HsRepository(private val dataSource: DataSource) {
}
