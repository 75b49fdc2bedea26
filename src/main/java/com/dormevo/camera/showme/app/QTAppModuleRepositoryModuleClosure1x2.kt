/*
 * Koin definition function that builds a FeedbackRepository around the DataSource resolved from
 * the scope it is invoked with.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.FeedbackRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x2 : Function2<Scope, DefinitionParameters, FeedbackRepository> {

    override fun invoke(scope: Scope, parameters: DefinitionParameters): FeedbackRepository {
        // Koin raises an exception here if no DataSource definition is registered.
        return FeedbackRepository(scope.get<DataSource>())
    }
}
