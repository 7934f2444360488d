/*
 * Declares the types that the CLI API injector takes from outside this bundle. The base module's
 * configuration runs first, then each listed LangTool and platform type is bound with toService
 * rather than to a concrete class. CliPlugin combines this module with CliApiModule in a single
 * injector, so the implementations bound there can inject these types.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com._1c.g5.v8.activitytracking.core.ISystemIdleService;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDerivedDataManagerProvider;
import com._1c.g5.v8.dt.lifecycle.IServicesOrchestrator;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommandExternalDependencyModule;
import com.e1c.langtool.collector.CollectingServiceRegistry;
import com.e1c.langtool.collector.IFeatureValueCollectingService;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.platform.ITranslatedProjectManager;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.settings.ValidatorRegistry;
import com.e1c.langtool.stat.StatisticsService;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.ITranslationStorageManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;

import org.eclipse.core.runtime.Plugin;

/**
 * LangTool CLI API extension points module.
 * 
 */
class ExternalDependenciesModule
    extends BaseCliCommandExternalDependencyModule
{

    /**
     * CliPlugin passes itself here, and the base module receives that plug-in.
     */
    public ExternalDependenciesModule(Plugin plugin)
    {
        super(plugin);
    }

    @Override
    protected void doConfigure()
    {
        // Keeps the base module's bindings; dropping this call would leave only the types listed
        // below bound.
        super.doConfigure();
        // An interface that an API implementation injects but that is missing from this list has
        // no binding. Guice then fails when CliPlugin.createInjector builds the injector, which is
        // logged and rethrown as a RuntimeException.
        bind(ITranslatingProjectManager.class).toService();
        bind(ITranslationStorageManager.class).toService();
        bind(ITranslatedProjectManager.class).toService();
        bind(IStorageSettingsManager.class).toService();
        bind(IFeatureValueCollectingService.class).toService();
        bind(IExternalTranslationManager.class).toService();
        bind(ValidatorRegistry.class).toService();
        bind(SynchronizationService.class).toService();
        bind(CollectingServiceRegistry.class).toService();
        bind(IServicesOrchestrator.class).toService();
        bind(IDerivedDataManagerProvider.class).toService();
        bind(ISystemIdleService.class).toService();
        bind(IConfigurationProvider.class).toService();
        bind(StatisticsService.class).toService();
        bind(V8ObjectIdProvider.class).toService();
        bind(IConverterService.class).toService();
        bind(TranslationPreferences.class).toService();
    }
}
