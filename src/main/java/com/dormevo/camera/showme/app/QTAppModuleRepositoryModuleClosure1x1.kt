/*
 * Koin definition function that creates a DataSource with its no-argument constructor; the scope
 * and parameters it receives go unused.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x1 : Function2<Scope, DefinitionParameters, DataSource> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): DataSource {
        return DataSource()
    }
}
