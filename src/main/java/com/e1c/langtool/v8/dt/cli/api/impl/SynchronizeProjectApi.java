/*
 * Synchronizes a translating project with its translated projects from the command line. Both
 * public methods call internalSynchronizeProject. That method checks that the project is
 * translating and picks the translated projects whose default language was requested, or all of
 * them when no language list is given. It synchronizes each one and prints the result to standard
 * output. It then waits for their builds, opens and closes an exclusive build operation over their
 * DT projects, and saves the workspace state. The cacheKeys variant temporarily switches the
 * persistent key-mapping cache property and restores it in a finally block.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.SynchronizationManager;
import com.e1c.langtool.sync.SynchronizationService;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.cli.api.ISynchronizeProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.ProjectUtils;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The implementation of externally available API for synchronizing translating
 * project.
 */
public class SynchronizeProjectApi implements ISynchronizeProjectApi
{
	private static final Logger LOGGER = LoggerFactory.getLogger(SynchronizeProjectApi.class);

	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	@Inject
	private SynchronizationService syncService;

	@Inject
	private IWorkspaceOrchestrator workspaceOrchestrator;

	@Inject
	private TranslationPreferences translationPreferences;

	@Inject
	private IWorkspaceSupport workspaceSupport;

	@Inject
	private IDtProjectManager dtProjectManager;

	public SynchronizeProjectApi()
	{
	}

	/**
	 * A null language list means every translated project of this project is synchronized.
	 */
	public void synchronizeProject(IDtProject dtProject, List<String> languages) throws TranslationCliApiException
	{
		Preconditions.checkNotNull(dtProject);
		internalSynchronizeProject(dtProject.getWorkspaceProject(), languages);
	}

	@Override
	public void synchronizeProject(IDtProject dtProject, List<String> languages, boolean cacheKeys)
			throws TranslationCliApiException
	{
		Preconditions.checkNotNull(dtProject);

		TranslationProperties translationProperties = translationPreferences
				.getTranslationProperties(dtProject.getWorkspaceProject());

		// The property is written only when it differs from the requested value and restored only
		// in that case, so a call matching the current setting leaves the properties untouched.
		boolean prevValue = translationProperties.isEnablePersistentKeyMappingCache();

		if (prevValue != cacheKeys)
		{
			translationProperties.setEnablePersistentKeyMappingCache(cacheKeys);
		}

		try
		{
			internalSynchronizeProject(dtProject.getWorkspaceProject(), languages);
		}
		finally
		{
			if (prevValue != cacheKeys)
			{
				translationProperties.setEnablePersistentKeyMappingCache(prevValue);
			}
		}
	}

	private void internalSynchronizeProject(IProject project, List<String> languageIds)
	{
		// Progress and per-project results go to standard output for the command-line user, while
		// details go to the logger.
		System.out.println(IMessagesList.Messages.performingProjectSynchronization());

		ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
		if (!translatingProject.isTranslating())
		{
			throw new TranslationCliApiException(
					IMessagesList.Messages.projectIsNotTranslatable(translatingProject.getProject().getName()));
		}

		List<TranslateLanguage> supportedLanguages = Lists.newArrayList();
		List<String> unsupportedLanguages = Lists.newArrayList();
		List<ITranslatedProject> translatedProjects = Lists.newArrayList();
		List<ITranslatedProject> allKnownTranslatedProjects = translatingProject.getTranslatedProjects();

		if (languageIds != null)
		{
			// The helper splits the requested IDs into supported languages and unknown IDs, and
			// returns false when none matched. Unknown IDs are only printed. For example, with
			// "en" and "xx", where only "en" is known, "xx" is reported and synchronization goes
			// on for "en".
			boolean noLanguagesInProjectFound = !ProjectUtils.determineTranslatingProjectSupportedLanguages(
					translatingProject, languageIds, supportedLanguages, unsupportedLanguages);

			for (String language : unsupportedLanguages)
			{
				System.out.println(IMessagesList.Messages.unknownTranslationLanguage(language));
			}

			if (noLanguagesInProjectFound)
			{
				throw new TranslationCliApiException(IMessagesList.Messages
						.noneOfSpecifiedLanguagesFoundInTheProject(translatingProject.getProject().getName()));
			}

			// Translated projects are matched by their default language against the supported
			// languages collected above.
			for (ITranslatedProject translatedProject : allKnownTranslatedProjects)
			{
				if (supportedLanguages.contains(translatedProject.getDefaultLanguage()))
				{
					translatedProjects.add(translatedProject);
				}
			}
		}
		else
		{
			translatedProjects.addAll(allKnownTranslatedProjects);
		}

		// Reached when the project has no translated projects, or when none of them has a
		// requested language as its default.
		if (translatedProjects.isEmpty())
		{
			throw new TranslationCliApiException(IMessagesList.Messages.nothingToProcess());
		}

		LOGGER.debug("Found Translated projects: {}", translatedProjects); //$NON-NLS-1$

		// All selected projects are synchronized before any build wait. A null or non-translated
		// entry throws and skips the remaining projects and the save.
		for (ITranslatedProject translatedProject : translatedProjects)
		{

			collectChangesAndTranslate(translatingProject, translatedProject);
		}

		try
		{
			List<IDtProject> projects = new ArrayList<>();

			for (ITranslatedProject translatedProject : translatedProjects)
			{
				// Translated projects that have no DT project are waited on but left out of the
				// build operation.
				workspaceSupport.waitForBuildCompletion(translatedProject.getProject());
				IDtProject dtProject = dtProjectManager.getDtProject(translatedProject.getProject());
				if (dtProject != null) {
					projects.add(dtProject);
				}
			}
			if (!projects.isEmpty()) {
				// The exclusive BUILD operation over the collected DT projects is begun and ended
				// at once, with no work done between the two calls.
				Object token = workspaceOrchestrator.beginExclusiveOperation("After-Synchronize-build-translated", projects, //$NON-NLS-1$
						ProjectPipelineJob.BUILD);
				workspaceOrchestrator.endOperation(token);
			}

			workspaceSupport.saveWorkspaseState();
			LOGGER.debug("Workspace state saved"); //$NON-NLS-1$
		} catch (CoreException e)
		{
			throw new TranslationCliApiException(e);
		}
	}

	private void collectChangesAndTranslate(ITranslatingProject translatingProject,
			ITranslatedProject translatedProject)
	{
		// A missing or non-translated project fails the whole synchronization rather than being
		// skipped.
		if (translatedProject == null || !translatedProject.isTranslated())
		{

			throw new TranslationCliApiException(IMessagesList.Messages.projectShouldBeTranslatable());
		}

		LOGGER.debug("Synchronize Translated project: {}", translatedProject.getProjectName()); //$NON-NLS-1$

		SynchronizationManager manager = syncService.getSynchronizationManager(translatedProject);

		// The status only selects which message is printed. A failed synchronization does not
		// throw, so the caller continues with the next project and gets no exception.
		IStatus status = manager.synchronize(new NullProgressMonitor());
		String message = null;
		if (status.isOK())
		{
			message = MessageFormat.format(Messages.SynchronizeProjectApi_Project_synchronized_successfully,
					translatedProject.getProjectName());
		}
		else
		{
			message = MessageFormat.format(Messages.SynchronizeProjectApi_Project_synchronization_failed,
					translatedProject.getProjectName());
		}
		System.out.println(message);
	}

	/**
	 * A set of localized message strings for this API class.
	 */
	@Localizable
	interface IMessagesList
	{
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Synchronizing project...")
		String performingProjectSynchronization();

		@DefaultString("Project should be translatable.")
		String projectShouldBeTranslatable();

		@DefaultString("Unknown translation language: {0}")
		String unknownTranslationLanguage(String languageName);

		@DefaultString("None of specified languages found in the project: {0}")
		String noneOfSpecifiedLanguagesFoundInTheProject(String projectName);

		@DefaultString("No projects to process found.")
		String nothingToProcess();

		@DefaultString("Project \"{0}\" is not translatable.")
		String projectIsNotTranslatable(String projectName);
	}
}
