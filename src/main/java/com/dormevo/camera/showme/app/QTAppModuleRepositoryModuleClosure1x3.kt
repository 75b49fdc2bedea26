/*
 * Koin definition function that builds an SplRepository from the DataSource found in the given
 * scope.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.SplRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x3 : Function2<Scope, DefinitionParameters, SplRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): SplRepository {
        // The definition parameters are unused; only the scope supplies the DataSource.
        return SplRepository(scope.get<DataSource>())
    }
}
