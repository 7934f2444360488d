// Stand-in for the host IDE and the translation core: registers their services.
package com.e1c.g5.v8.dt.cli.app;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.converter.ConverterService;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.ITranslationProviderRegistry;
import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.stat.StatisticsService;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;

/**
 * Registers the services of the host and of the translation core.
 */
public class Activator
    implements BundleActivator
{
    @Override
    public void start(BundleContext context)
    {
        context.registerService(IDtProjectManager.class, project -> project.isOpen() ? new DtProject(project) : null,
            null);
        context.registerService(IWorkspaceSupport.class, new WorkspaceSupport(), null);
        context.registerService(IWorkspaceOrchestrator.class, new WorkspaceOrchestrator(), null);
        context.registerService(IConfigurationProvider.class, Activator::getConfiguration, null);

        ITranslationProviderRegistry providers = () -> Arrays
            .stream(InstanceScope.INSTANCE.getNode("com.e1c.langtool").get("translationProviders", "").split(",")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            .map(String::trim)
            .filter(id -> !id.isEmpty())
            .collect(Collectors.toList());
        context.registerService(IExternalTranslationManager.class, () -> providers, null);
        context.registerService(ITranslatingProjectManager.class, LangProjects::translatingProject, null);
        context.registerService(IStorageSettingsManager.class, project -> LangProjects.storageHolders(project)
            .stream()
            .flatMap(holder -> LangProjects.storages(holder).stream())
            .distinct()
            .collect(Collectors.toList()), null);
        context.registerService(SynchronizationService.class, new SynchronizationService(), null);
        context.registerService(StatisticsService.class, new StatisticsService(), null);
        context.registerService(IConverterService.class, new ConverterService(), null);
        context.registerService(TranslationPreferences.class, new TranslationPreferences(), null);
    }

    @Override
    public void stop(BundleContext context)
    {
        // the framework withdraws the services
    }

    /**
     * Builds a new Configuration on each call from the languages LangProjects gives for the
     * project. It returns null when there are none, and the default language is null when no code
     * matches. The host's provider instead returns the configuration held in the project's model.
     */
    private static Configuration getConfiguration(IDtProject dtProject)
    {
        IProject project = dtProject.getWorkspaceProject();
        List<Language> languages = LangProjects.languages(project)
            .stream()
            .map(l -> new Language(l.getName(), l.getLanguageCode()))
            .collect(Collectors.toList());
        TranslateLanguage defaultLanguage = LangProjects.defaultLanguage(project);
        return languages.isEmpty() ? null
            : new Configuration(languages, languages.stream()
                .filter(l -> defaultLanguage != null && l.getLanguageCode().equals(defaultLanguage.getLanguageCode()))
                .findFirst()
                .orElse(null));
    }

    /**
     * A started project: a workspace project that is open.
     */
    private static final class DtProject
        implements IDtProject
    {
        private final IProject project;

        DtProject(IProject project)
        {
            this.project = project;
        }

        @Override
        public IProject getWorkspaceProject()
        {
            return project;
        }

        @Override
        public String toString()
        {
            return project.getName();
        }
    }
}
