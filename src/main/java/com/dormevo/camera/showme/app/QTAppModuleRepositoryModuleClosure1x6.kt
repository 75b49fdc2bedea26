/*
 * Koin definition function that builds a VipRepository from the DataSource found in the given
 * scope.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.VipRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x6 : Function2<Scope, DefinitionParameters, VipRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): VipRepository {
        // The definition parameters are unused; only the scope supplies the DataSource.
        return VipRepository(scope.get<DataSource>())
    }
}
