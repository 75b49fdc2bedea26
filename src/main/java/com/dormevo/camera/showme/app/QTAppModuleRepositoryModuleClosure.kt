/*
 * Registers the repository layer with Koin as singletons: a DataSource and five repositories come
 * from definition lambdas declared separately, while LoginRepository is built inline, so each is
 * created once per container and shared.
 */
package com.dormevo.camera.showme.app

import com.dormevo.camera.showme.model.repository.FeedbackRepository
import com.dormevo.camera.showme.model.repository.HsRepository
import com.dormevo.camera.showme.model.repository.LoginRepository
import com.dormevo.camera.showme.model.repository.MaRepository
import com.dormevo.camera.showme.model.repository.SplRepository
import com.dormevo.camera.showme.model.repository.VipRepository
import com.dormevo.camera.showme.model.repository.datasource.DataSource
import org.koin.core.module.Module

/**
 * The Module receiver lets this lambda be passed to a module builder; the explicit type arguments
 * make each interface the lookup key.
 */
val QTAppModuleRepositoryModuleClosure: Module.() -> Unit = {

    single<DataSource>(definition = QTAppModuleRepositoryModuleClosure1x1)

    single<FeedbackRepository>(definition = QTAppModuleRepositoryModuleClosure1x2)

    single<SplRepository>(definition = QTAppModuleRepositoryModuleClosure1x3)

    single<MaRepository>(definition = QTAppModuleRepositoryModuleClosure1x4)

    single<HsRepository>(definition = QTAppModuleRepositoryModuleClosure1x5)

    single<VipRepository>(definition = QTAppModuleRepositoryModuleClosure1x6)

    single {
        // get() resolves the constructor argument by type from the container, so creation fails if
        // nothing matches.
        LoginRepository(get())
    }
}
