/*
 * Implements the list-storages CLI command in three variants that reach the project differently:
 * by a location path, by a location path with language projects imported first, or by name as an
 * existing workspace project. Each variant obtains an IDtProject, asks IProjectInformationApi for
 * its storage IDs and prints them with printResult, returning OK_STATUS when no exception occurs.
 * None of the variants catches exceptions, so a failure in the import, the project start or the
 * lookup leaves the command method unhandled.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com._1c.g5.v8.dt.core.platform.IDtProject;
import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IProjectInformationApi;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.slf4j.Logger;

/**
 * CLI command for listing storage IDs available to language projects of project.
 */
public class ListStoragesCommand
    extends BaseCliCommand
{
    /**
     * Shared by all three variants to read the storage IDs of the resolved project.
     */
    private final IProjectInformationApi projectInformationApi;

    /**
     * Used only by the variant that also takes --language-project-list.
     */
    private final IImportLanguageProjectApi importLanguageProjectApi;

    @Inject
    public ListStoragesCommand(IProjectInformationApi projectInformationApi,
                               IImportLanguageProjectApi importLanguageProjectApi) //
    {
        this.projectInformationApi = projectInformationApi;
        this.importLanguageProjectApi = importLanguageProjectApi;
    }

    @CliCommand(command = "list-storages", //$NON-NLS-1$
                value = "ListStoragesCommand_Description") //$NON-NLS-1$
    public IStatus c1_listStorages(
        @Argument(value = "--project", //$NON-NLS-1$
                  descriptor = "ListStoragesCommand_Param_project_location_description") //$NON-NLS-1$
        Path projectLocation)
    {
        Logger logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Project location: {}", projectLocation); //$NON-NLS-1$
        }

        // The location is resolved against the current working directory, so a relative path such
        // as "conf" points below the directory the tool runs in.
        IDtProject dtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation));
        List<String> availableStorages = projectInformationApi.getProjectStorages(dtProject);

        printResult(availableStorages);
        return Status.OK_STATUS;
    }

    @CliCommand(command = "list-storages", //$NON-NLS-1$
                value = "ListStoragesCommand_Description") //$NON-NLS-1$
    public IStatus c2_listStorages(
        @Argument(value = "--project", //$NON-NLS-1$
                  descriptor = "ListStoragesCommand_Param_project_location_description") //$NON-NLS-1$
        Path projectLocation,
        @Argument(value = "--language-project-list", //$NON-NLS-1$
                  descriptor = "ListStoragesCommand_Param_language_project_locations_description", //$NON-NLS-1$
                  elementType = Path.class)
        Path[] languageProjects)
    {
        Logger logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Language projects: {}", languageProjects); //$NON-NLS-1$
            logger.debug("Project location: {}", projectLocation); //$NON-NLS-1$
        }

        // Language projects are imported before the main project is started, and the paths go to
        // the import API exactly as given.
        importLanguageProjectApi.importLanguageProjects(Arrays.asList(languageProjects));
        IDtProject dtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation));
        List<String> availableStorages = projectInformationApi.getProjectStorages(dtProject);

        printResult(availableStorages);
        return Status.OK_STATUS;
    }

    @CliCommand(command = "list-storages", //$NON-NLS-1$
                value = "ListStoragesCommand_Description") //$NON-NLS-1$
    public IStatus c3_listStorages(
        @Argument(value = "--project-name", //$NON-NLS-1$
                  descriptor = "ListStoragesCommand_Param_project_name_description") //$NON-NLS-1$
        IProject project)
    {
        Logger logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Existing project: {}", project); //$NON-NLS-1$
        }

        // The wait with DT_PROJECT_STARTUP_DURATION comes before the DT project manager lookup,
        // which is made only after the wait returns.
        waitUntilStarted(project, DT_PROJECT_STARTUP_DURATION);
        IDtProject dtProject = getContext().getDtProjectManager().getDtProject(project);
        List<String> availableStorages = projectInformationApi.getProjectStorages(dtProject);

        printResult(availableStorages);
        return Status.OK_STATUS;
    }

    /**
     * An empty list prints its own message. Otherwise the IDs are joined with the platform line
     * separator and substituted for {0}, e.g. ["a", "b"] prints "a", a line break, then "b".
     * Nothing is returned, so the caller's status does not reflect an empty list.
     */
    private void printResult(List<String> result)
    {
        if (result.isEmpty())
        {
            System.out.println(Messages.ListStoragesCommand_List_of_storage_ids_available_for_project_is_empty);
        }
        else
        {
            String info = MessageFormat.format(
                Messages.ListStoragesCommand_List_of_storage_ids_available_for_project__0, //
                result.stream().collect(Collectors.joining(System.lineSeparator())));
            System.out.println(info);
        }

    }
}
