/*
 * Implements the CLI command "synchronize" as three methods that share one command name and take
 * different arguments: an existing workspace project (--project-name), a project directory
 * (--project), or a project directory plus a list of language projects that are imported first.
 * Each method logs its arguments at debug level and obtains an IDtProject. It then turns the
 * --languages array into a list and passes it with the --cache-keys flag to the synchronize API.
 * On success it prints a message and returns OK. A TranslationCliApiException becomes an error
 * status rather than escaping the command.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.ISynchronizeProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;

public class SynchronizeProjectCommand
    extends BaseCliCommand
{

    /**
     * Shared default for every --languages argument, so all three variants read an omitted option
     * the same way.
     */
    private static final String DEFAULT_LANGUAGES = "";

    /**
     * Performs the synchronization itself; all three command variants end by calling it with the
     * same kind of arguments.
     */
    private final ISynchronizeProjectApi synchronizeProjectApi;
    /**
     * Used only by the variant taking --language-project-list, before the target project is
     * started.
     */
    private final IImportLanguageProjectApi importLanguageProjectApi;

    @Inject
    public SynchronizeProjectCommand(ISynchronizeProjectApi synchronizeProjectApi,
        IImportLanguageProjectApi importLanguageProjectApi)
    {
        this.synchronizeProjectApi = synchronizeProjectApi;
        this.importLanguageProjectApi = importLanguageProjectApi;
    }

    @CliCommand(value = "SynchronizeProjectCommand_Description", command = "synchronize")
    public IStatus c1_synchronize(
        @Argument(value = "--project-name",
            descriptor = "SynchronizeProjectCommand_Param_project_name_description") IProject project,
        @Argument(value = "--languages", elementType = String.class, defaultValue = DEFAULT_LANGUAGES,
            descriptor = "SynchronizeProjectCommand_Param_languages_description") String[] languages,
        @Argument(value = "--cache-keys", defaultValue = "",
            descriptor = "SynchronizeProjectCommand_Param_cache_keys_description") boolean cacheKeys)
    {
        Logger logger = getContext().getLogger();

        if (logger.isDebugEnabled())
        {
            // The array is cast to Object so SLF4J gets it as the single placeholder argument
            // instead of spreading it as varargs.
            logger.debug("Languages: {}", languages == null ? "null" : (Object)languages);
            logger.debug("Existing project: {}", project);
            logger.debug("Cache keys: {}", cacheKeys);
        }

        try
        {
            // Blocks until the workspace project is started, bounded by the inherited
            // DT_PROJECT_STARTUP_DURATION, so the DT project lookup below sees a running project.
            waitUntilStarted(project, DT_PROJECT_STARTUP_DURATION);

            // Maps the Eclipse workspace project to its DT project, which is the form the
            // synchronize API accepts.
            var dtProject = getContext().getDtProjectManager().getDtProject(project);
            List<String> languageList = getLanguageList(languages);
            synchronizeProjectApi.synchronizeProject(dtProject, languageList, cacheKeys);

            // Reached only when synchronizeProject returned without throwing; the message goes to
            // standard output, not to the logger.
            System.out.println(Messages.SynchronizeProjectCommand_Project_successfully_synchronized);

            return Status.OK_STATUS;

        }
        catch (TranslationCliApiException exception)
        {
            // Only TranslationCliApiException is converted here; any other exception propagates
            // out of the command unchanged.
            return CliPlugin.createErrorStatus(Messages.SynchronizeProjectCommand_Project_synchronization_failed,
                exception);
        }
    }

    @CliCommand(value = "SynchronizeProjectCommand_Description", command = "synchronize")
    public IStatus c2_synchronize(
        @Argument(value = "--project", descriptor = "SynchronizeProjectCommand_Param_project_location_description") Path projectLocation,
        @Argument(value = "--languages", elementType = String.class, defaultValue = DEFAULT_LANGUAGES,
            descriptor = "SynchronizeProjectCommand_Param_languages_description") String[] languages,
        @Argument(value = "--cache-keys", defaultValue = "",
            descriptor = "SynchronizeProjectCommand_Param_cache_keys_description") boolean cacheKeys)
    {
        Logger logger = getContext().getLogger();

        if (logger.isDebugEnabled())
        {
            logger.debug("Languages: {}", languages == null ? "null" : (Object)languages);
            logger.debug("Project location: {}", projectLocation);
            logger.debug("Cache keys: {}", cacheKeys);
        }

        try
        {
            // A relative --project is taken from the current working directory, e.g. "sub/p" under
            // "/w" gives "/w/sub/p"; an absolute path is used as given, per Path.resolve.
            IDtProject targetDtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation));
            List<String> languageList = getLanguageList(languages);
            synchronizeProjectApi.synchronizeProject(targetDtProject, languageList, cacheKeys);

            System.out.println(Messages.SynchronizeProjectCommand_Project_successfully_synchronized);

            return Status.OK_STATUS;

        }
        catch (TranslationCliApiException exception)
        {
            return CliPlugin.createErrorStatus(Messages.SynchronizeProjectCommand_Project_synchronization_failed,
                exception);
        }
    }

    @CliCommand(value = "SynchronizeProjectCommand_Description", command = "synchronize")
    public IStatus c3_synchronize(
        @Argument(value = "--project", descriptor = "SynchronizeProjectCommand_Param_project_location_description") Path projectLocation,
        @Argument(value = "--languages", elementType = String.class, defaultValue = DEFAULT_LANGUAGES,
            descriptor = "SynchronizeProjectCommand_Param_languages_description") String[] languages,
        @Argument(value = "--language-project-list", elementType = Path.class,
            descriptor = "SynchronizeProjectCommand_Param_language_projects_description") Path[] languageProjects,
        @Argument(value = "--cache-keys", defaultValue = "",
            descriptor = "SynchronizeProjectCommand_Param_cache_keys_description") boolean cacheKeys)
    {
        Logger logger = getContext().getLogger();

        if (logger.isDebugEnabled())
        {
            logger.debug("Language projects: {}", (Object[])languageProjects);
            logger.debug("Languages: {}", languages == null ? "null" : (Object)languages);
            logger.debug("Project location: {}", projectLocation);
        }

        try
        {
            // Language projects are imported before the target project is started, so a failed
            // import returns the error status without ever starting the target.
            importLanguageProjectApi.importLanguageProjects(Arrays.asList(languageProjects));

            // From here on the steps match the --project variant above.
            IDtProject targetDtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation));
            List<String> languageList = getLanguageList(languages);
            synchronizeProjectApi.synchronizeProject(targetDtProject, languageList, cacheKeys);

            System.out.println(Messages.SynchronizeProjectCommand_Project_successfully_synchronized);

            return Status.OK_STATUS;

        }
        catch (TranslationCliApiException exception)
        {
            return CliPlugin.createErrorStatus(Messages.SynchronizeProjectCommand_Project_synchronization_failed,
                exception);
        }
    }

    /**
     * Converts the raw option to the form the synchronize API takes, where null means no languages
     * were specified. A null array stays null. ["ru","en"] becomes a two-element list. A single
     * blank element such as [" "] becomes null. A blank element among several, as in ["", "en"],
     * is kept.
     */
    private List<String> getLanguageList(String[] languages)
    {
        // Arrays.asList returns a fixed-size view backed by the array, not a copy.
        List<String> languageList = languages == null ? null : Arrays.asList(languages);
        // A single blank value, as given by the default, is treated as no languages specified
        if (languageList != null && languageList.size() == 1 && StringUtils.isBlank(languageList.get(0)))
        {
            languageList = null;
        }
        
        return languageList;
    }
}
