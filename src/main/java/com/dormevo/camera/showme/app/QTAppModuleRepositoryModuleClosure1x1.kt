package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.datasource.DataSource

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object QTAppModuleRepositoryModuleClosure1x1 : Function2<Scope, ParametersHolder, DataSource> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): DataSource {
        return DataSource()
    }
}
