/*
 * Koin definition function that builds an HsRepository from the DataSource found in the given
 * scope.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.HsRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x5 : Function2<Scope, DefinitionParameters, HsRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): HsRepository {
        // The definition parameters are unused; only the scope supplies the DataSource.
        return HsRepository(scope.get<DataSource>())
    }
}
