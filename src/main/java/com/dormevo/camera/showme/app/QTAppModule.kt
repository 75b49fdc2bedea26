/*
 * Defines the view-model and repository Koin modules, neither created at start nor overriding, and
 * lists both for loading.
 */
package com.dormevo.camera.showme.app

import org.koin.dsl.module

val viewModelModule = module(false, false, QTAppModuleViewModelModuleClosure)

val repositoryModule = module(false, false, QTAppModuleRepositoryModuleClosure)

val appModule = listOf(
    viewModelModule,
    repositoryModule
)
