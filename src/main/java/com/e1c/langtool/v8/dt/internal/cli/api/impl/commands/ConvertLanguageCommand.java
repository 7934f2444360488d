/*
 * Implements the convert-languages command in two variants, one taking the configuration project's
 * folder and one taking a workspace project. Both parse the storage identifier and obtain the
 * language project at the given folder through importOrCreateProject. They stop with an error
 * status when that call yields nothing, or yields a project whose location differs from the
 * requested folder. They then read the configuration's languages under an exclusive project
 * operation, keep the requested non-default ones, and pass them with both projects to
 * LanguageConverter. Any exception along the way becomes a single conversion-failed error status.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl.commands;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.metadata.mdclass.Configuration;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;
import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommand;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.e1c.langtool.v8.dt.languageconverter.LanguageConverter;
import com.google.inject.Inject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;

public class ConvertLanguageCommand extends BaseCliCommand
{
    /**
     * Used only by getSelectedLanguages to read the configuration of the project being converted.
     */
    private final IConfigurationProvider configurationProvider;

    @Inject
    public ConvertLanguageCommand(IConfigurationProvider configurationProvider)
    {
        this.configurationProvider = configurationProvider;
    }

    /**
     * Variant addressed by the configuration project's folder; it differs from the second variant
     * in starting the project from its path instead of waiting for a named one. When the options
     * are omitted, the storage defaults to edit:default and interface saving to true.
     */
    @CliCommand(command = "convert-languages", value = "ConvertLanguageCommand_Description")
    public IStatus c1_convertLanguages(@Argument(value = "--project", descriptor = "ConvertLanguageCommand_Param_project_location_description") Path projectLocation,
            @Argument(value = "--languages", descriptor = "ConvertLanguageCommand_Param_languages_description") String[] languages,
            @Argument(value = "--language-project", descriptor = "ConvertLanguageCommand_Param_language_project_location_description") Path languagesProjectLocation,
            @Argument(value = "--storage", defaultValue = "edit:default", descriptor = "ConvertLanguageCommand_Param_storage_description") String targetStorage,
            @Argument(value = "--save-interface-to-storage", defaultValue = "true", descriptor = "ConvertLanguageCommand_Param_save_interface_to_storage_description") boolean saveInterfaceToStorage)
    {
        var logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Project location: {}", projectLocation); //$NON-NLS-1$
            logger.debug("Languages to convert: {}", String.join(", ", languages)); //$NON-NLS-1$ //$NON-NLS-2$
            logger.debug("Languages project location: {}", languagesProjectLocation); //$NON-NLS-1$
            logger.debug("Languages interface translation storage: {}", targetStorage); //$NON-NLS-1$
            logger.debug("Save interface to storage: {}", saveInterfaceToStorage); //$NON-NLS-1$
        }

        try
        {
            // Parsed first, so a storage string that StorageID.create rejects with an exception
            // ends in the catch below before any workspace project is imported or created.
            var targetStorageId = StorageID.create(targetStorage);

            // The path is made absolute against the process working directory so that it can be
            // compared with the returned project's location just below.
            var target = importOrCreateProject(languagesProjectLocation.toAbsolutePath());

            // importOrCreateProject matches workspace projects by name, so it can return a project
            // that lives elsewhere. For example, asking for /work/lang while the workspace already
            // holds a project named lang at /old/lang yields that project and this error. The
            // comparison uses Path.equals, so it compares path text rather than file identity.
            if (target != null && !target.getLocation().toFile().toPath().equals(languagesProjectLocation.toAbsolutePath()))
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageCommand_Other_project_exist_in_workspace_with_same_name__0, //
                        target.getName());
                return CliPlugin.createErrorStatus(message, null);
            }

            // Checked after the location test, which already skips null, so a missing project gets
            // its own message.
            if (target == null)
            {
                var message =
                    MessageFormat.format(
                        Messages.ConvertLanguageCommand_Langauge_project_cannot_be_created_or_imported__0, //
                        languagesProjectLocation);
                return CliPlugin.createErrorStatus(message, null);
            }

            // Starting is delegated to the inherited startDtProject; the configuration project
            // path is made absolute the same way as the language project path.
            var dtProject = startDtProject(projectLocation.toAbsolutePath());
            // null means no configuration could be read for the project; an empty set means none
            // of the requested names matched a non-default language. The two cases are reported
            // differently below.
            var selectedLanguages = getSelectedLanguages(dtProject, languages);

            if (selectedLanguages == null)
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageCommand_Configuration_project_not_found__0, //
                        projectLocation);
                return CliPlugin.createErrorStatus(message, null);
            }

            if (selectedLanguages.isEmpty())
            {
                var message =
                    MessageFormat.format(
                        Messages.ConvertLanguageCommand_Not_selected_any_languges_from_configuration_language_names__0, //
                        String.join(", ", languages)); //$NON-NLS-1$
                // Having nothing to convert is not reported as an error: the message goes to
                // standard output and the command returns CANCEL_STATUS.
                System.out.println(message);
                return Status.CANCEL_STATUS;
            }

            // The converter works on the Eclipse project behind the DT project, not on the DT
            // project itself.
            var project = dtProject.getWorkspaceProject();

            var languageConverter = LanguageConverter.create();
            // With a NullProgressMonitor the conversion reports its progress nowhere.
            languageConverter.convertLanguage(project, //
                selectedLanguages, //
                target, //
                saveInterfaceToStorage, //
                targetStorageId, //
                true, //
                new NullProgressMonitor());
        }
        catch (Exception e)
        {
            // Every exception becomes the same failure status with the exception attached. This
            // includes a CoreException from importing or creating the project and anything thrown
            // by the converter.
            return CliPlugin.createErrorStatus(Messages.ConvertLanguageCommand_Language_conversion_unsuccessful, e);
        }

        return Status.OK_STATUS;
    }

    /**
     * Variant addressed by an existing workspace project. Instead of starting the project, it
     * waits up to the inherited DT_PROJECT_STARTUP_DURATION for it to start and then looks up its
     * DT project. It hands the given project to the converter directly.
     */
    @CliCommand(command = "convert-languages", value = "ConvertLanguageCommand_Description")
    public IStatus c2_convertLanguages(@Argument(value = "--project-name", descriptor = "ConvertLanguageCommand_Param_project_name_description") IProject project,
            @Argument(value = "--languages", descriptor = "ConvertLanguageCommand_Param_languages_description") String[] languages,
            @Argument(value = "--language-project", descriptor = "ConvertLanguageCommand_Param_language_project_location_description") Path languagesProjectLocation,
            @Argument(value = "--storage", defaultValue = "edit:default", descriptor = "ConvertLanguageCommand_Param_storage_description") String targetStorage,
            @Argument(value = "--save-interface-to-storage", defaultValue = "true", descriptor = "ConvertLanguageCommand_Param_save_interface_to_storage_description") boolean saveInterfaceToStorage)
    {
        var logger = getContext().getLogger();
        if (logger.isDebugEnabled())
        {
            logger.debug("Project: {}", project); //$NON-NLS-1$
            logger.debug("Languages to convert: {}", String.join(", ", languages)); //$NON-NLS-1$ //$NON-NLS-2$
            logger.debug("Languages project location: {}", languagesProjectLocation); //$NON-NLS-1$
            logger.debug("Languages interface translation storage: {}", targetStorage); //$NON-NLS-1$
            logger.debug("Save interface to storage: {}", saveInterfaceToStorage); //$NON-NLS-1$
        }

        try
        {
            var targetStorageId = StorageID.create(targetStorage);

            var target = importOrCreateProject(languagesProjectLocation.toAbsolutePath());

            if (target != null && !target.getLocation().toFile().toPath().equals(languagesProjectLocation.toAbsolutePath()))
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageCommand_Other_project_exist_in_workspace_with_same_name__0, //
                        target.getName());
                return CliPlugin.createErrorStatus(message, null);
            }

            if (target == null)
            {
                var message =
                    MessageFormat.format(
                        Messages.ConvertLanguageCommand_Langauge_project_cannot_be_created_or_imported__0, //
                        languagesProjectLocation);
                return CliPlugin.createErrorStatus(message, null);
            }

            // The wait precedes the DT project lookup so that the language selection below runs
            // against a started project.
            waitUntilStarted(project, DT_PROJECT_STARTUP_DURATION);
            IDtProject dtProject = getContext().getDtProjectManager().getDtProject(project);

            var selectedLanguages = getSelectedLanguages(dtProject, languages);

            if (selectedLanguages == null)
            {
                var message =
                    MessageFormat.format(Messages.ConvertLanguageCommand_Configuration_project_not_found__0, //
                        project);
                return CliPlugin.createErrorStatus(message, null);
            }

            if (selectedLanguages.isEmpty())
            {
                var message =
                    MessageFormat.format(
                        Messages.ConvertLanguageCommand_Not_selected_any_languges_from_configuration_language_names__0, //
                        String.join(", ", languages)); //$NON-NLS-1$
                System.out.println(message);
                return Status.CANCEL_STATUS;
            }

            var languageConverter = LanguageConverter.create();
            languageConverter.convertLanguage(project, //
                selectedLanguages, //
                target, //
                saveInterfaceToStorage, //
                targetStorageId, //
                true, //
                new NullProgressMonitor());
        }
        catch (Exception e)
        {
            return CliPlugin.createErrorStatus(Messages.ConvertLanguageCommand_Language_conversion_unsuccessful, e);
        }

        return Status.OK_STATUS;
    }

    /**
     * Returns the configuration languages whose names were requested, matching names
     * case-insensitively and never including the default language; returns null when the project
     * has no configuration. The work runs inside exclusiveOperation at the
     * ProjectPipelineJob.BEFORE_BUILD_DD stage. Example: configuration languages English
     * (default), French and German, with arguments french, English and Spanish. Removing English
     * leaves the name set french and Spanish, and the filter keeps only French; Spanish is dropped
     * without a message.
     */
    private Set<Language> getSelectedLanguages(IDtProject dtProject,
            String[] languages)
    {
        return exclusiveOperation("LT-convert-languages-get-languages", dtProject, ProjectPipelineJob.BEFORE_BUILD_DD, () -> //$NON-NLS-1$
        {
            Configuration configuration = configurationProvider.getConfiguration(dtProject);
            if (configuration == null)
            {
                return null;
            }

            // The case-insensitive comparator also makes duplicates such as en and EN count once.
            Set<String> languageNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            languageNames.addAll(List.of(languages));

            Language defaultLang = configuration.getDefaultLanguage();
            if (defaultLang != null)
            {
                // Removal uses the same comparator, so the default language is dropped however its
                // name was cased in the arguments.
                languageNames.remove(defaultLang.getName());
            }

            // Names with no matching configuration language are ignored, which is how the result
            // can end up empty.
            return configuration.getLanguages()
                .stream()
                .filter(l -> languageNames.contains(l.getName()))
                .collect(Collectors.toSet());
        });
    }

    /**
     * Returns the workspace project for a folder, importing or creating it when needed. With a
     * .project file the name comes from that descriptor and may differ from the folder name. An
     * existing project of that name is returned as is, wherever it is located; otherwise the
     * folder is set up through the workspace support. Without a descriptor the folder's last
     * segment is the name, and a missing project is created at that folder. Callers check the
     * returned project's location themselves.
     */
    private IProject importOrCreateProject(Path projectDir)
            throws CoreException
    {
        var workspace = ResourcesPlugin.getWorkspace();
        var projectFile = projectDir.resolve(".project").toFile(); //$NON-NLS-1$
        if (projectFile.exists())
        {
            IProjectDescription description =
                workspace.loadProjectDescription(new org.eclipse.core.runtime.Path(projectFile.toString()));
            var projectName = description.getName();
            var project = workspace.getRoot().getProject(projectName);

            if (project.exists())
            {
                return project;
            }

            getContext().getLogger().info("Importing project: {}", projectName); //$NON-NLS-1$
            return getContext().getWorkspaceSupport().setUpProject(projectName, projectDir);
        }

        // Example: /work/lang gives the project name lang.
        var projectName = projectDir.getFileName().toString();
        var project = workspace.getRoot().getProject(projectName);

        if (project.exists())
        {
            return project;
        }

        getContext().getLogger().info("Creating project: {}", projectName); //$NON-NLS-1$
        var description = workspace.newProjectDescription(projectName);
        description.setLocation(new org.eclipse.core.runtime.Path(projectDir.toString()));
        // Create, open and the charset change run as one IWorkspace.run operation, so the
        // workspace reports their resource changes together. The project must be open before its
        // default charset can be set.
        workspace.run(monitor ->
        {
            project.create(description, monitor);
            project.open(monitor);
            project.setDefaultCharset(StandardCharsets.UTF_8.name(), monitor);
        }, new NullProgressMonitor());

        return project;
    }
}
