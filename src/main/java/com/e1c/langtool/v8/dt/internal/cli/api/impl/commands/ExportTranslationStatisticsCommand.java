/*
 * Implements the export-translation-statistic command in two variants, one taking a project folder
 * and one taking a workspace project. Both make sure the project is started and wait for its build
 * to complete. They then create any missing parent folders of the output file, ask
 * IExportTranslationStatisticsApi to write the statistics there, and print a confirmation. A
 * TranslationCliApiException, CoreException or IOException is logged and returned as an error
 * status.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.v8.dt.cli.api.IExportTranslationStatisticsApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.google.inject.Inject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class ExportTranslationStatisticsCommand extends BaseCliCommand
{
    private final IExportTranslationStatisticsApi exportTranslationStatisticsApi;
    private final IWorkspaceSupport workspaceSupport;

    @Inject
    public ExportTranslationStatisticsCommand(IExportTranslationStatisticsApi exportTranslationStatisticsApi,
            IWorkspaceSupport workspaceSupport)
    {
        this.exportTranslationStatisticsApi = exportTranslationStatisticsApi;
        this.workspaceSupport = workspaceSupport;
    }

    /**
     * Variant addressed by folder: the project path is resolved against the command's working
     * directory, and the project is started before the build wait. The statistics path is used as
     * given, without that resolution.
     */
    @CliCommand(command = "export-translation-statistic", value = "ExportTranslationStatisticsCommand_Description")
    public IStatus c1_exportTranslationStatistics(@Argument(value = "--project", descriptor = "ExportTranslationStatisticsCommand_Param_project_location_description") Path projectLocation,
            @Argument(value = "--statistics-location", descriptor = "ExportTranslationStatisticsCommand_Param_statistic_location_description") Path statisticLocation)
    {
        var logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Project: {}", projectLocation); //$NON-NLS-1$
            logger.debug("Statistic: {}", statisticLocation); //$NON-NLS-1$
        }

        try
        {
            var dtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation).toAbsolutePath());
            var project = dtProject.getWorkspaceProject();
            if (logger.isDebugEnabled())
            {
                logger.debug("Waiting for project {} build...", project.getName()); //$NON-NLS-1$
            }
            // Blocking on the build means the export starts only after the workspace build of the
            // project has completed.
            workspaceSupport.waitForBuildCompletion(project);

            // A bare file name such as stats.csv has no parent, and the helper then creates
            // nothing.
            createDirectoriesIfNotExists(statisticLocation.getParent());
            exportTranslationStatisticsApi.exportTranslationStatistics(project, statisticLocation);
            System.out.println("Translation statistic have been successfully exported."); //$NON-NLS-1$
            return Status.OK_STATUS;
        }
        catch (TranslationCliApiException | CoreException | IOException e)
        {
            // The failure is both logged with its cause and returned, so it appears in the
            // command's log as well as in the status.
            logger.error(Messages.ExportTranslationStatisticsCommand_Export_operation_failed, e);
            return CliPlugin.createErrorStatus(Messages.ExportTranslationStatisticsCommand_Export_operation_failed, e);
        }
    }

    /**
     * Variant addressed by workspace project: instead of starting the project, it waits up to
     * DT_PROJECT_STARTUP_DURATION for it to start, then follows the same steps.
     */
    @CliCommand(command = "export-translation-statistic", value = "ExportTranslationStatisticsCommand_Description")
    public IStatus c2_exportTranslationStatistics(@Argument(value = "--project-name", descriptor = "ExportTranslationStatisticsCommand_Param_project_description") IProject project,
            @Argument(value = "--statistics-location", descriptor = "ExportTranslationStatisticsCommand_Param_statistic_location_description") Path statisticLocation)
    {
        var logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Project: {}", project); //$NON-NLS-1$
            logger.debug("Statistic: {}", statisticLocation); //$NON-NLS-1$
        }

        try
        {
            waitUntilStarted(project, DT_PROJECT_STARTUP_DURATION);
            workspaceSupport.waitForBuildCompletion(project);

            createDirectoriesIfNotExists(statisticLocation.getParent());
            exportTranslationStatisticsApi.exportTranslationStatistics(project, statisticLocation);
            System.out.println("Translation statistic have been successfully exported."); //$NON-NLS-1$
            return Status.OK_STATUS;
        }
        catch (TranslationCliApiException | CoreException | IOException e)
        {
            logger.error(Messages.ExportTranslationStatisticsCommand_Export_operation_failed, e);
            return CliPlugin.createErrorStatus(Messages.ExportTranslationStatisticsCommand_Export_operation_failed, e);
        }
    }

    /**
     * Creates the folder and any missing ancestors when it does not exist. A null path, which
     * comes from a file path without a parent, and an existing path are returned unchanged without
     * creating anything.
     */
    private static Path createDirectoriesIfNotExists(Path directoryPath)
            throws IOException
    {
        if (directoryPath != null && !Files.exists(directoryPath))
        {
            return Files.createDirectories(directoryPath);
        }

        return directoryPath;
    }
}
