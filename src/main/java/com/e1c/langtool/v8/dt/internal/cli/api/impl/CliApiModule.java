/*
 * Binds six CLI API interfaces to their implementation classes in Guice singleton scope. CliPlugin
 * builds one injector from this module together with ExternalDependenciesModule, and the
 * interfaces registered there as services resolve through these bindings.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com.e1c.langtool.v8.dt.cli.api.IConvertLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IExportTranslationStatisticsApi;
import com.e1c.langtool.v8.dt.cli.api.IGenerateTranslationStringsApi;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IProjectInformationApi;
import com.e1c.langtool.v8.dt.cli.api.ISynchronizeProjectApi;
import com.e1c.langtool.v8.dt.cli.api.impl.ConvertLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.impl.ExportTranslationStatisticsApi;
import com.e1c.langtool.v8.dt.cli.api.impl.GenerateTranslationStringsApi;
import com.e1c.langtool.v8.dt.cli.api.impl.ImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.impl.ProjectInformationApi;
import com.e1c.langtool.v8.dt.cli.api.impl.SynchronizeProjectApi;
import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

/**
 * Cli API guice module.
 * 
 */
public class CliApiModule extends AbstractModule
{

    @Override
    protected void configure()
    {
        // Singleton scope makes every request for an interface from the same injector return one
        // shared implementation instance. Without it, each injection point would get a new object.
        // Each line follows the same pattern, and adding an API needs both a binding here and a
        // registration in CliPlugin.start.
        bind(IGenerateTranslationStringsApi.class).to(GenerateTranslationStringsApi.class).in(Singleton.class);
        bind(ISynchronizeProjectApi.class).to(SynchronizeProjectApi.class).in(Singleton.class);
        bind(IProjectInformationApi.class).to(ProjectInformationApi.class).in(Singleton.class);
        bind(IImportLanguageProjectApi.class).to(ImportLanguageProjectApi.class).in(Singleton.class);
        bind(IExportTranslationStatisticsApi.class).to(ExportTranslationStatisticsApi.class).in(Singleton.class);
        bind(IConvertLanguageProjectApi.class).to(ConvertLanguageProjectApi.class).in(Singleton.class);
    }

}
