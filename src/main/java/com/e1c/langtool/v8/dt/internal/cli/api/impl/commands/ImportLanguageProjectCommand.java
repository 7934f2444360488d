/*
 * Implements the import-language-projects CLI command. It passes the listed paths to
 * IImportLanguageProjectApi, prints a success message and returns OK_STATUS, or returns an error
 * status from CliPlugin when the import throws TranslationCliApiException.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;

/**
 * CLI command that imports language projects to workspace.
 */
public class ImportLanguageProjectCommand
    extends BaseCliCommand
{
    /**
     * Injected by Guice through the constructor and used for the single import call.
     */
    private final IImportLanguageProjectApi importLanguageProjectApi;

    @Inject
    public ImportLanguageProjectCommand(IImportLanguageProjectApi importLanguageProjectApi)
    {
        this.importLanguageProjectApi = importLanguageProjectApi;
    }

    /**
     * --language-project-list has no default value here, unlike in generate-strings. The paths are
     * passed as given, without being resolved against the working directory and without empty
     * entries being dropped.
     */
    @CliCommand(command = "import-language-projects", //$NON-NLS-1$
                value = "ImportLanguageProjectCommand_Description") //$NON-NLS-1$
    public IStatus importLanguageProjects(
        @Argument(value = "--language-project-list", //$NON-NLS-1$
                  descriptor = "ImportLanguageProjectCommand_Param_language_project_locations_description", //$NON-NLS-1$
                  elementType = Path.class)
        Path[] languageProjects)
    {
        Logger logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Language projects: {}", languageProjects); //$NON-NLS-1$
        }
        try
        {
            // Only TranslationCliApiException becomes an error status; any other exception raised
            // by the import leaves the method.
            importLanguageProjectApi.importLanguageProjects(Arrays.asList(languageProjects));
            System.out.println(Messages.ImportLanguageProjectCommand_Language_projects_successfully_imported);
            return Status.OK_STATUS;
        }
        catch (TranslationCliApiException e)
        {
            return CliPlugin.createErrorStatus( //
                Messages.ImportLanguageProjectCommand_Language_projects_import_failed, //
                e);
        }
    }
}
