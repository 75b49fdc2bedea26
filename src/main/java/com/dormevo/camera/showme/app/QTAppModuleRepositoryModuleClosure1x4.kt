/*
 * Koin definition function that builds a MaRepository from the DataSource found in the given
 * scope.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.MaRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x4 : Function2<Scope, DefinitionParameters, MaRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): MaRepository {
        // The definition parameters are unused; only the scope supplies the DataSource.
        return MaRepository(scope.get<DataSource>())
    }
}
