/*
 * Implements the generate-strings CLI command in two variants that differ only in how the target
 * project is obtained, then hands the same set of options to IGenerateTranslationStringsApi. The
 * first variant resolves a project location against the current working directory, imports any
 * listed language projects and starts the project. The second waits for an existing workspace
 * project and looks it up in the DT project manager. Both first parse the flat --filter array into
 * a key/value map with getFilterParameters and log every option at debug level. They then print a
 * success message and return OK_STATUS, or turn a TranslationCliApiException into an error status
 * from CliPlugin.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.v8.dt.cli.api.IGenerateTranslationStringsApi;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;

/**
 * Built by Guice; the class itself adds only two final injected API references, so the command
 * methods share no mutable fields of their own.
 */
public class GenerateTranslationStringsCommand extends BaseCliCommand
{
    /**
     * Compared with each language project path to detect an empty entry; Path.of("") is the empty
     * path, so equals matches only a path with no name elements.
     */
    private static final Path DEFAULT_EMPTY_PATH = Path.of(""); //$NON-NLS-1$

    private final IGenerateTranslationStringsApi generateTranslationStringsApi;

    private final IImportLanguageProjectApi importLanguageProjectApi;

    /**
     * Guice injects both APIs; the import API is used only by the path-based variant.
     */
    @Inject
    public GenerateTranslationStringsCommand(IGenerateTranslationStringsApi generateTranslationStringsApi,
                                             IImportLanguageProjectApi importLanguageProjectApi) //
    {
        this.generateTranslationStringsApi = generateTranslationStringsApi;
        this.importLanguageProjectApi = importLanguageProjectApi;
    }

    /**
     * Variant taking --project as a filesystem path, with an optional list of language projects to
     * import before generation.
     */
    @CliCommand(command = "generate-strings", //$NON-NLS-1$
                value = "GenerateTranslationStringsCommand_Description") //$NON-NLS-1$
    public IStatus c1_generateStrings(
        @Argument(value = "--project", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_project_location_description") //$NON-NLS-1$
        Path projectLocation,
        @Argument(value = "--language-project-list", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  elementType = Path.class,
                  descriptor = "GenerateTranslationStringsCommand_Param_language_project_location_description") //$NON-NLS-1$
        Path[] languageProjects,
        @Argument(value = "--languages", //$NON-NLS-1$
                  elementType = String.class,
                  descriptor = "GenerateTranslationStringsCommand_Param_languages_description") //$NON-NLS-1$
        String[] languages,
        @Argument(value = "--storage", //$NON-NLS-1$
                  defaultValue = "edit:default", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_storage_description") //$NON-NLS-1$
        String storageId,
        @Argument(value = "--fillup", //$NON-NLS-1$
                  defaultValue = "DontFillUp", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_fillup_description") //$NON-NLS-1$
        String fillUpStrategy,
        @Argument(value = "--file-list", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_file_list_description") //$NON-NLS-1$
        Path fileListPath,
        @Argument(value = "--collect-model", //$NON-NLS-1$
                  defaultValue = "true", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_model_description") //$NON-NLS-1$
        boolean collectModel,
        @Argument(value = "--collect-interface", //$NON-NLS-1$
                  defaultValue = "true", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_interface_description") //$NON-NLS-1$
        boolean collectInterface,
        @Argument(value = "--collect-computed", //$NON-NLS-1$
                  defaultValue = "none", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_computed_description") //$NON-NLS-1$
        String collectModelType,
        @Argument(value = "--check-translations-in-any-available-storage", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_check_in_any_available_description") //$NON-NLS-1$
        boolean checkTranslationsInAnyAvailableStorage,
        @Argument(value = "--filter", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  elementType = String.class,
                  descriptor = "GenerateTranslationStringsCommand_Param_filter_description") //$NON-NLS-1$
        String[] filter)
    {
        try
        {
            // Filter parsing runs first, so a malformed --filter stops the command before any
            // import or project start. Its RuntimeException is not a TranslationCliApiException,
            // so it leaves this method instead of becoming an error status.
            Map<String, String> filterParameters = getFilterParameters(filter);

            // A null array becomes an empty list; otherwise the array is wrapped as a list in its
            // given order.
            List<Path> languageProjectsList =
                (languageProjects == null) ? Collections.emptyList() : Arrays.asList(languageProjects);
            // A single entry that is null or the empty path, such as [Path.of("")] from the empty
            // default value, collapses to an empty list. A list of two or more entries is kept
            // even if one of them is empty.
            if (languageProjectsList.size() == 1 //
                && (languageProjectsList.get(0) == null || DEFAULT_EMPTY_PATH.equals(languageProjectsList.get(0))))
                languageProjectsList = Collections.emptyList();
            // --languages has no default value; the array is wrapped as a list in its given order
            // and passed through to the generation API.
            List<String> languageList = Arrays.asList(languages);

            Logger logger = getContext().getLogger();
            // Each option is logged only when debug output is on; logging does not change any
            // value.
            if (logger.isDebugEnabled())
            {
                logger.debug("Language projects: {}", languageProjectsList); //$NON-NLS-1$
                logger.debug("Languages: {}", languageList); //$NON-NLS-1$
                logger.debug("Project location: {}", projectLocation); //$NON-NLS-1$
                logger.debug("Storage ID: {}", storageId); //$NON-NLS-1$
                logger.debug("Fill-up strategy: {}", fillUpStrategy); //$NON-NLS-1$
                logger.debug("Path to file-list: {}", fileListPath); //$NON-NLS-1$
                logger.debug("Collect interface features: {}", collectInterface); //$NON-NLS-1$
                logger.debug("Collect model features: {}", collectModel); //$NON-NLS-1$
                logger.debug("Collect model computed features: {}", collectModelType); //$NON-NLS-1$
                logger.debug("Check translations in any available storage: {}", checkTranslationsInAnyAvailableStorage); //$NON-NLS-1$
                logger.debug("Filter parameters: {}", filterParameters); //$NON-NLS-1$
            }

            // Language projects are imported before the main project is started, and generation
            // runs only after both calls return. With an empty list the import API is still
            // called, with an empty list.
            importLanguageProjectApi.importLanguageProjects(languageProjectsList);
            // A relative --project value is resolved against the current working directory, e.g.
            // work dir /w and "conf" give /w/conf; under Path.resolve an absolute value replaces
            // the work dir.
            IDtProject dtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation));

            // Both variants pass the same ten arguments in the same order. The defaults are
            // "edit:default" for storage, "DontFillUp" for fill-up and "none" for
            // collect-computed, and both collect flags default to true.
            generateTranslationStringsApi.generateTranslationStrings(dtProject, languageList, storageId, fillUpStrategy, //
                fileListPath, collectModel, collectInterface, collectModelType, checkTranslationsInAnyAvailableStorage, //
                filterParameters);

            // The success text goes to standard output; the returned OK_STATUS is what marks the
            // command as succeeded.
            System.out.println(Messages.GenerateTranslationStringsCommand_Translation_strings_are_successfully_generated);
            return Status.OK_STATUS;
        }
        catch (TranslationCliApiException e)
        {
            // Only TranslationCliApiException is mapped here, wrapped with the generic failure
            // message; other runtime exceptions propagate to the caller.
            return CliPlugin.createErrorStatus(
                Messages.GenerateTranslationStringsCommand_Translation_strings_generation_operation_failed, //
                e);
        }
    }

    /**
     * Variant taking --project-name for a project already in the workspace; it has no
     * --language-project-list option and imports nothing.
     */
    @CliCommand(command = "generate-strings", //$NON-NLS-1$
                value = "GenerateTranslationStringsCommand_Description") //$NON-NLS-1$
    public IStatus c2_generateStrings(
        @Argument(value = "--project-name", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_project_name_description") //$NON-NLS-1$
        IProject project,
        @Argument(value = "--languages", //$NON-NLS-1$
                  elementType = String.class,
                  descriptor = "GenerateTranslationStringsCommand_Param_languages_description") //$NON-NLS-1$
        String[] languages,
        @Argument(value = "--storage", //$NON-NLS-1$
                  defaultValue = "edit:default", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_storage_description") //$NON-NLS-1$
        String storageId,
        @Argument(value = "--fillup", //$NON-NLS-1$
                  defaultValue = "DontFillUp", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_fillup_description") //$NON-NLS-1$
        String fillUpStrategy,
        @Argument(value = "--file-list", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_file_list_description") //$NON-NLS-1$
        Path fileListPath,
        @Argument(value = "--collect-model", //$NON-NLS-1$
                  defaultValue = "true", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_model_description") //$NON-NLS-1$
        boolean collectModel,
        @Argument(value = "--collect-interface", //$NON-NLS-1$
                  defaultValue = "true", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_interface_description") //$NON-NLS-1$
        boolean collectInterface,
        @Argument(value = "--collect-computed", //$NON-NLS-1$
                  defaultValue = "none", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_collect_computed_description") //$NON-NLS-1$
        String collectModelType,
        @Argument(value = "--check-translations-in-any-available-storage", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  descriptor = "GenerateTranslationStringsCommand_Param_check_in_any_available_description") //$NON-NLS-1$
        boolean checkTranslationsInAnyAvailableStorage,
        @Argument(value = "--filter", //$NON-NLS-1$
                  defaultValue = "", //$NON-NLS-1$
                  elementType = String.class,
                  descriptor = "GenerateTranslationStringsCommand_Param_filter_description") //$NON-NLS-1$
        String[] filter)
    {
        try
        {
            Map<String, String> filterParameters = getFilterParameters(filter);

            List<String> languageList = Arrays.asList(languages);

            Logger logger = getContext().getLogger();
            if (logger.isDebugEnabled())
            {
                logger.debug("Languages: {}", languageList); //$NON-NLS-1$
                logger.debug("Existing project: {}", project); //$NON-NLS-1$
                logger.debug("Storage ID: {}", storageId); //$NON-NLS-1$
                logger.debug("Fill-up strategy: {}", fillUpStrategy); //$NON-NLS-1$
                logger.debug("Path to file-list: {}", fileListPath); //$NON-NLS-1$
                logger.debug("Collect interface features: {}", collectInterface); //$NON-NLS-1$
                logger.debug("Collect model features: {}", collectModel); //$NON-NLS-1$
                logger.debug("Collect model computed features: {}", collectModelType); //$NON-NLS-1$
                logger.debug("Check translations in any available storage: {}", checkTranslationsInAnyAvailableStorage); //$NON-NLS-1$
                logger.debug("Filter parameters: {}", filterParameters); //$NON-NLS-1$
            }

            // waitUntilStarted is called with DT_PROJECT_STARTUP_DURATION before the DT project
            // manager is asked for the IDtProject, so the lookup is made only after the wait
            // returns.
            waitUntilStarted(project, DT_PROJECT_STARTUP_DURATION);
            IDtProject dtProject = getContext().getDtProjectManager().getDtProject(project);

            generateTranslationStringsApi.generateTranslationStrings(dtProject, languageList, storageId, fillUpStrategy, //
                fileListPath, collectModel, collectInterface, collectModelType, checkTranslationsInAnyAvailableStorage, //
                filterParameters);

            System.out.println(Messages.GenerateTranslationStringsCommand_Translation_strings_are_successfully_generated);
            return Status.OK_STATUS;
        }
        catch (TranslationCliApiException e)
        {
            return CliPlugin.createErrorStatus(
                Messages.GenerateTranslationStringsCommand_Translation_strings_generation_operation_failed, //
                e);
        }
    }

    /**
     * Turns a flat array of alternating keys and values into an unmodifiable map, e.g. ["a", "1",
     * "b", "2"] gives {a=1, b=2}. A null array, or one holding a single null or empty element,
     * yields an empty map.
     */
    private Map<String, String> getFilterParameters(String[] filter)
    {
        if (filter == null || filter.length == 1 && StringUtils.isNullOrEmpty(filter[0]))
            return Map.of();

        Map<String, String> builder = new HashMap<>();
        // Each pass consumes two elements: i points at a key, the ++i below moves it onto the
        // value, and the for-update then steps past both.
        for (int i = 0; i < filter.length; i++)
        {
            String key = filter[i];
            // An odd count leaves the last key without a value: for ["a", "1", "b"] the second
            // pass has i == 2, finds i + 1 == 3, and throws a RuntimeException naming "b".
            if (i + 1 >= filter.length)
            {
                String message = MessageFormat
                    .format(Messages.GenerateTranslationStringsCommand_Filter_parameter_key__0__has_no_value_string, key); //
                throw new RuntimeException(message);
            }
            String value = filter[++i];
            // A repeated key keeps the value from its last occurrence because put overwrites, e.g.
            // ["a", "1", "a", "2"] gives {a=2}.
            builder.put(key, value);
        }
        // Map.copyOf returns an unmodifiable map, so the generation API cannot alter the filter;
        // it also rejects a null key or value with a NullPointerException.
        return Map.copyOf(builder);
    }
}
