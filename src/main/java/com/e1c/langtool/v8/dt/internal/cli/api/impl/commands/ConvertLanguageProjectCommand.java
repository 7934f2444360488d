/*
 * Implements the convert-language-project command, which converts a source language project into a
 * target language project for one configuration project. Paths are resolved against the command's
 * working directory. The configuration project is started, the source project is imported through
 * IImportLanguageProjectApi, and the target is imported or created by importOrCreateProject. Each
 * language project must resolve to the requested folder, checked with Files.isSameFile, before the
 * conversion API is called. The command then blocks until no job of the Converter family remains;
 * a target created from scratch is given a dependent-project nature and two builders.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.CliCommandException;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.v8.dt.cli.api.IConvertLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class ConvertLanguageProjectCommand extends BaseCliCommand
{
    /**
     * Performs the conversion once both language projects are resolved.
     */
    private final IConvertLanguageProjectApi convertLanguageProjectApi;
    /**
     * Used both to import the source project and, inside importOrCreateProject, to find and import
     * a target folder that already holds project files.
     */
    private final IImportLanguageProjectApi importLanguageProjectApi;

    @Inject
    public ConvertLanguageProjectCommand(IConvertLanguageProjectApi convertLanguageProjectApi,
            IImportLanguageProjectApi importLanguageProjectApi)
    {
        this.convertLanguageProjectApi = convertLanguageProjectApi;
        this.importLanguageProjectApi = importLanguageProjectApi;
    }

    /**
     * Resolves the projects in a fixed order, configuration, source, then target. It returns an
     * error status on the first mismatch or missing project, so conversion starts only when all
     * three are resolved. I/O and core failures while resolving are thrown as CliCommandException
     * instead of being returned as a status.
     */
    @CliCommand(command = "convert-language-project", value = "ConvertLanguageProjectCommand_Description") //$NON-NLS-1$
    public IStatus convertLanguageProject(@Argument(value = "--project", descriptor = "ConvertLanguageProjectCommand_Param_Project_location_description") Path projectLocation, //$NON-NLS-1$
            @Argument(value = "--language-project", descriptor = "ConvertLanguageProjectCommand_Param_source_language_project_location_description") //$NON-NLS-1$
            Path sourceProjectLocation,
            @Argument(value = "--target-language-project", descriptor = "ConvertLanguageProjectCommand_Param_target_language_project_location_description") Path targetProjectLocation) //$NON-NLS-1$
    {
        var logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug(Messages.ConvertLanguageProjectCommand_Project__0, projectLocation);
            logger.debug(Messages.ConvertLanguageProjectCommand_Source_project__0, sourceProjectLocation);
            logger.debug(Messages.ConvertLanguageProjectCommand_Target_project__0, targetProjectLocation);
        }

        // Unlike plain toAbsolutePath, resolving against getCurrentWorkDir makes relative
        // arguments relative to the command's working directory.
        var dtProject = startDtProject(getCurrentWorkDir().resolve(projectLocation).toAbsolutePath());
        var sourcePath = getCurrentWorkDir().resolve(sourceProjectLocation)
            .toAbsolutePath();
        IProject sourceProject = importLanguageProjectApi.importLanguageProject(sourcePath);
        try
        {
            // Files.isSameFile treats two spellings of one folder, for example through a symbolic
            // link, as equal, so only a same-named project in another folder is rejected. It
            // throws IOException when it must access a file that cannot be read, which leads to
            // the exception below.
            if (sourceProject != null && !Files.isSameFile(sourceProject.getLocation()
                .toFile()
                .toPath(),
                sourcePath))
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageProjectCommand_Other_project_exists_in_workspace_with_the_same_name__0, //
                        sourceProject.getName());
                return CliPlugin.createErrorStatus(message, null);
            }

            if (sourceProject == null)
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageProjectCommand_Language_project_cannot_be_created_or_imported__0, //
                        sourceProjectLocation);
                return CliPlugin.createErrorStatus(message, null);
            }
        }
        catch (IOException e)
        {
            // I/O failures here are thrown as a CliCommandException carrying the cause, not
            // returned as a status.
            throw new CliCommandException(Messages.ConvertLanguageProjectCommand_The_language_project_convert_failed, e);
        }

        var targetPath = getCurrentWorkDir().resolve(targetProjectLocation)
            .toAbsolutePath();
        IProject targetProject;
        try
        {
            // Uses this class's importOrCreateProject, which, unlike the source path, may create
            // the target project and attach the dependent nature and builders.
            targetProject = importOrCreateProject(targetPath);

            if (targetProject != null && !Files.isSameFile(targetProject.getLocation()
                .toFile()
                .toPath(),
                targetPath))
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageProjectCommand_Other_project_exists_in_workspace_with_the_same_name__0, //
                        targetProject.getName());
                return CliPlugin.createErrorStatus(message, null);
            }

            if (targetProject == null)
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageProjectCommand_Language_project_cannot_be_created_or_imported__0, //
                        targetProjectLocation);
                return CliPlugin.createErrorStatus(message, null);
            }
        }
        catch (IOException | CoreException e)
        {
            throw new CliCommandException(Messages.ConvertLanguageProjectCommand_The_language_project_convert_failed, e);
        }

        var project = dtProject.getWorkspaceProject();
        // The command treats conversion as finished only when no Converter job remains, so
        // waitConvertFinished runs before success is reported.
        convertLanguageProjectApi.convertLanguageProject(project, sourceProject, targetProject);
        waitConvertFinished();
        var message =
            MessageFormat.format(Messages.ConvertLanguageProjectCommand_The_language_project__0__have_been_successfully_converted, //
                targetProject.getName());
        // Success is written only to the debug log; nothing is printed to standard output.
        CliPlugin.logDebug(message);
        return Status.OK_STATUS;
    }

    /**
     * Blocks until the job manager finds no job belonging to the Converter family. join waits for
     * the jobs present at that moment, and the loop then checks again, so jobs scheduled meanwhile
     * are waited for too. Cancellation or interruption of the wait is ignored and leads to another
     * check.
     */
    private static void waitConvertFinished()
    {
        while (Job.getJobManager()
            .find("Converter").length > 0) //$NON-NLS-1$
        {

            try
            {
                Job.getJobManager()
                    .join("Converter", //$NON-NLS-1$
                        null);
            }
            catch (OperationCanceledException | InterruptedException e)
            {
                // Do nothing
            }
        }
    }

    /**
     * Appends a builder to the project's build spec unless a command with that builder name is
     * already there, in which case the description is not written. Example: spec A, B with builder
     * C becomes A, B, C; with builder B it stays A, B.
     */
    private void addBuilderIfNotExist(IProject project,
            String builderId)
            throws CoreException
    {
        var desc = project.getDescription();
        ICommand[] commands = desc.getBuildSpec();
        for (int i = 0; i < commands.length; ++i)
        {
            if (commands[i].getBuilderName()
                .equals(builderId))
            {
                return;
            }
        }
        ICommand command = desc.newCommand();
        command.setBuilderName(builderId);
        ICommand[] nc = new ICommand[commands.length + 1];
        System.arraycopy(commands, 0, nc, 0, commands.length);
        nc[commands.length] = command;
        desc.setBuildSpec(nc);
        project.setDescription(desc, null);
    }

    /**
     * Adds a nature id at the end of the nature list unless the id is already present; the
     * description is written back only when it changed.
     */
    private void addNature(IProject project,
            String natureId)
            throws CoreException
    {
        var desc = project.getDescription();
        var prevNatures = desc.getNatureIds();
        boolean isExist = Arrays.stream(prevNatures)
            .anyMatch(natureId::equals);
        if (isExist)
        {
            return;
        }
        var newNatures = new String[prevNatures.length + 1];
        System.arraycopy(prevNatures, 0, newNatures, 0, prevNatures.length);
        newNatures[prevNatures.length] = natureId;
        desc.setNatureIds(newNatures);
        project.setDescription(desc, new NullProgressMonitor());
    }

    /**
     * Returns the target language project for a folder, named by the folder's last segment. An
     * existing workspace project of that name is returned wherever it lives, leaving the location
     * check to the caller. Otherwise the folder is searched for project files, and the parent
     * folder of the first one the collection yields is imported. Only when none is found is a new
     * UTF-8 project created at the folder.
     */
    private IProject importOrCreateProject(Path projectDir)
            throws CoreException
    {
        var workspace = ResourcesPlugin.getWorkspace();
        var projectName = projectDir.getFileName()
            .toString();
        var project = workspace.getRoot()
            .getProject(projectName);

        if (project.exists())
        {
            return project;
        }

        Collection<File> projects = importLanguageProjectApi.findProjectsRecursively(List.of(projectDir));
        getContext().getLogger()
            .debug("Projects found: {}", //$NON-NLS-1$
                projects);

        if (!projects.isEmpty())
        {
            Path projectFolder = projects.iterator()
                .next()
                .getParentFile()
                .toPath();
            return importLanguageProjectApi.importLanguageProject(projectFolder);
        }

        getContext().getLogger()
            .info("Creating project: {}", //$NON-NLS-1$
                projectName);
        var description = workspace.newProjectDescription(projectName);
        description.setLocation(new org.eclipse.core.runtime.Path(projectDir.toString()));
        // Create, open and the charset change run as one workspace operation; the project has to
        // be open before its charset can be set.
        workspace.run(monitor ->
                      {
                          project.create(description, monitor);
                          project.open(monitor);
                          project.setDefaultCharset(StandardCharsets.UTF_8.name(), monitor);
                      }, new NullProgressMonitor());
        // Nature and builders are added only to projects created here. A failure to add them is
        // logged without undoing the creation, and the project is still returned.
        try
        {
            // The nature is added before the builders, and each call writes the project
            // description separately.
            addNature(project, "com.e1c.langtool.v8.dt.resourcestorage.dependentProjectNature"); //$NON-NLS-1$
            addBuilderIfNotExist(project, "com.e1c.langtool.v8.dt.resourcestorage.dependentTranslationBuilder"); //$NON-NLS-1$
            addBuilderIfNotExist(project, "com.e1c.langtool.v8.dt.resourcestorage.dependentSynchronizationBuilder"); //$NON-NLS-1$
        }
        catch (CoreException e)
        {
            getContext().getLogger()
                .error(e.getMessage(), e);
        }
        return project;
    }
}
