/*
 * Collects translatable strings from a project for chosen languages and saves them into a storage.
 * The public entry holds an exclusive BUILD-stage workspace operation on the project for the whole
 * run. Inside it, the internal method resolves the translating project and splits the requested
 * languages into supported and unsupported. It then picks a whole-project generator or one limited
 * to objects listed in a file, configures it and runs collection. Errors the generator gathers are
 * printed instead of thrown. The generator is disposed even when collection fails, and the
 * workspace state is saved afterwards.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import com._1c.g5.i18n.DefaultString;
import com._1c.g5.i18n.Localizable;
import com._1c.g5.i18n.LocalizableFactory;
import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.TranslationUtils;
import com.e1c.langtool.collector.ICollectingParameters;
import com.e1c.langtool.common.StringUtils;
import com.e1c.langtool.external.TranslationServiceException;
import com.e1c.langtool.generatestring.FillUpType;
import com.e1c.langtool.generatestring.ProjectGenerateTranslationStrings;
import com.e1c.langtool.generatestring.ProjectObjectsGenerateTranslationStrings;
import com.e1c.langtool.generatestring.TranslationStringsGenerator;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.cli.api.IGenerateTranslationStringsApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.CliPlugin;
import com.e1c.langtool.v8.dt.internal.cli.api.impl.ProjectUtils;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;

public class GenerateTranslationStringsApi implements IGenerateTranslationStringsApi
{
	/**
	 * Maps the workspace project to its translating project, which supplies the languages the
	 * project supports.
	 */
	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	/**
	 * Issues the token for the exclusive operation and takes it back.
	 */
	@Inject
	private IWorkspaceOrchestrator workspaceOrchestrator;

	/**
	 * Used only after generation, to persist workspace state.
	 */
	@Inject
	private IWorkspaceSupport workspaceSupport;

	public GenerateTranslationStringsApi()
	{
	}

	@Override
	public void generateTranslationStrings(IDtProject dtProject, List<String> languageIds, String fullStorageId,
			String fillUpStrategy, Path fileListPath, boolean collectModel, boolean collectInterface,
			String collectModelTypeValue, boolean checkTranslationsInAnyAvailableStorage,
			Map<String, String> filterParameters) throws TranslationCliApiException
	{
		// The token must reach endOperation in the finally block, or the project stays held by
		// this operation after a failure.
		Object token = workspaceOrchestrator.beginExclusiveOperation("generateTranslationStrings", //$NON-NLS-1$
				Lists.newArrayList(dtProject), ProjectPipelineJob.BUILD);
		try
		{
			internalGenerateTranslationStrings(dtProject, languageIds, fullStorageId, fillUpStrategy, fileListPath,
					collectModel, collectInterface, collectModelTypeValue, checkTranslationsInAnyAvailableStorage,
					filterParameters);
		}
		finally
		{
			workspaceOrchestrator.endOperation(token);
		}
	}

	private void internalGenerateTranslationStrings(IDtProject dtProject, List<String> languageIds, String fullStorageId,
			String fillUpStrategy, Path fileListPath, boolean collectModel, boolean collectInterface,
			String collectModelTypeValue, boolean checkTranslationsInAnyAvailableStorage,
			Map<String, String> filterParameters) throws TranslationCliApiException
	{
		System.out.println(IMessagesList.Messages.generatingTranslationStrings());

		// NOTE: Here we use translatingProjectManager to get information about languages supported by that project.
		// It does not conflict with the fact that DtProject is resolved by using IWorkspaceOrchestrator, as DtProject
		// already exists at this point.
		//
		// Better solution: pass IDtProject of the project representing language as a first parameter (as in all other
		// API methods accepting Translation Project as a parameter).
		ITranslatingProject tproject = translatingProjectManager.getProject(dtProject.getWorkspaceProject());

		// Both lists are empty out-parameters that the helper below fills.
		List<TranslateLanguage> supportedLanguages = Lists.newArrayList();
		List<String> unsupportedLanguages = Lists.newArrayList();

		// The helper returns false when none of the requested languages is found. Unknown
		// languages are only printed, and the run stops only when no requested language is
		// supported.
		boolean noLanguagesInProjectFound = !ProjectUtils.determineTranslatingProjectSupportedLanguages(tproject,
				languageIds, supportedLanguages, unsupportedLanguages);
		for (String lang : unsupportedLanguages)
		{
			System.out.println(IMessagesList.Messages.unknownTranslationLanguage(lang));
		}

		if (noLanguagesInProjectFound)
		{
			throw new TranslationCliApiException(
					IMessagesList.Messages.noneOfSpecifiedLanguagesFoundInTheProject(tproject.getProject().getName()));
		}

		TranslationStringsGenerator translationStringsGenerator = null;

		// A file list narrows the run to the objects it names. Without one, the whole project is
		// processed.
		if (fileListPath != null)
		{
			// Some explicit list of files/objects to process had been specified.
			// Let's create a suitable ProjectObjectsGenerateTranslationStrings instance to process objects.
			translationStringsGenerator = createExplicitFileListProcessor(dtProject.getWorkspaceProject(), fileListPath);
		}
		else
		{
			// Create default ProjectGenerateTranslationStrings instance to process the whole project.
			translationStringsGenerator = CliPlugin.getDefault()
					.getInjector()
					.getInstance(ProjectGenerateTranslationStrings.class);
		}

		// When forName returns null, for example for a missing or unknown value, the type falls
		// back to NONE instead of failing.
		ICollectingParameters.CollectModelType collectModelType =
				ICollectingParameters.CollectModelType.forName(collectModelTypeValue);
		if (collectModelType == null)
		{
			collectModelType = ICollectingParameters.CollectModelType.NONE;
		}
		try
		{
			translationStringsGenerator.setTranslatingProject(tproject);
			translationStringsGenerator.setLanguages(supportedLanguages);
			translationStringsGenerator.setCollectModelStrings(collectModel);
			translationStringsGenerator.setCollectInterfaceStrings(collectInterface);
			translationStringsGenerator.setCollectModelType(collectModelType);
			translationStringsGenerator.setCheckTranslationsInAnyAvailableStorage(checkTranslationsInAnyAvailableStorage);
			// Errors are gathered on the generator and printed after collection instead of
			// stopping at the first one.
			translationStringsGenerator.setContinueAfterFirstError(true);

			StorageID storageId = StorageID.create(fullStorageId);
			translationStringsGenerator.setStorageId(storageId);

			// The strategy has the form "type" or "type:providerId". "T:p" splits into ["T","p"],
			// which gives type T and provider p. "T:p:q" has three parts, so only T is used and no
			// provider is set. ":" splits into an empty array, so the length check leaves the name
			// empty. An empty name is also what reaches FillUpType.fromString when no strategy is
			// given.
			String fillUpStrategyName = ""; //$NON-NLS-1$
			if (StringUtils.isNotEmpty(fillUpStrategy))
			{
				String[] fillUpStrategyParts = fillUpStrategy.split("\\:");//$NON-NLS-1$
				if (fillUpStrategyParts.length > 0)
				{
					fillUpStrategyName = fillUpStrategyParts[0];
				}
				if (fillUpStrategyParts.length == 2)
				{
					translationStringsGenerator.setTranslationProviderId(fillUpStrategyParts[1]);
				}
			}
			translationStringsGenerator.setFillUpType(FillUpType.fromString(fillUpStrategyName));

			translationStringsGenerator.setFilterParameters(filterParameters);

			// A NullProgressMonitor reports no progress, and nothing here cancels the collection.
			translationStringsGenerator.collectAndSaveStrings(new NullProgressMonitor());

			// Print statistics
			System.out.println(
					IMessagesList.Messages.collectedObjects(translationStringsGenerator.getCollectedValues().size()));

			// Errors only reach the console and do not change the outcome, so the method still
			// finishes normally. Stack traces are printed only for error types other than the two
			// expected exception classes.
			if (!translationStringsGenerator.getErrors().isEmpty())
			{
				System.out.println(IMessagesList.Messages.errorsFound(translationStringsGenerator.getErrors().size()));
				for (Exception e : translationStringsGenerator.getErrors())
				{
					System.out.println(e.toString());
					if (! (e instanceof TranslationServiceException)
							&& ! (e instanceof TranslationCliApiException))
					{
						e.printStackTrace();
					}
				}
			}
		}
		finally
		{
			// Release locks, under which EObjects are accessed during evaluation.
			// This script will not exit before this job finished, so need to release resources explicitly.
			translationStringsGenerator.dispose();
		}

		try
		{
			// Runs after the generator is disposed but still inside the exclusive operation. A
			// CoreException is wrapped so that callers see a single exception type.
			workspaceSupport.saveWorkspaseState();
		}
		catch (CoreException e)
		{
			throw new TranslationCliApiException(e);
		}

		System.out.println(IMessagesList.Messages.taskFinished());
	}

	/**
	 * Declares no throws clause yet throws TranslationCliApiException, so that exception type is
	 * unchecked. Each line of the file is resolved to one or more translation sources, and lines
	 * that cannot be resolved are recorded as errors instead of aborting. The generator is fetched
	 * from the injector before the file's existence is checked.
	 */
	private ProjectGenerateTranslationStrings createExplicitFileListProcessor(IProject project, Path fileListPath)
	{
		System.out.println(IMessagesList.Messages.processingObjectsListedInFile(fileListPath));
		ProjectObjectsGenerateTranslationStrings result = CliPlugin.getDefault()
				.getInjector()
				.getInstance(ProjectObjectsGenerateTranslationStrings.class);
		if (Files.notExists(fileListPath))
		{
			throw new TranslationCliApiException(IMessagesList.Messages.fileListNotFound(fileListPath));
		}

		// Read lines from file.
		// UTF8 encoding will be used to normalize special characters behaviour between Windows different locales.
		List<TranslationSource> projectObjects = new ArrayList<TranslationSource>();
		try
		{
			// Files.readAllLines with no charset decodes the file as UTF-8 and fails on malformed
			// input. The catch below then reports that as a failure to load the list.
			List<String> filesToProcess = Files.readAllLines(fileListPath);

			// Unresolved lines are added to the collection returned by result.getErrors(), so one
			// bad line does not stop the remaining lines.
			Collection<Exception> errors = result.getErrors();
			IWorkspaceRoot workspaceRoot = project.getWorkspace().getRoot();
			for (String filePath : filesToProcess)
			{
				// The path is resolved against the workspace root, not the project, so its first
				// segment is a project name, as in "MyProject/src/file".
				IResource tsource = workspaceRoot.findMember(filePath);
				if (tsource == null)
				{
					// Maybe this "filePath" is not a relative path under current project, but a file on the external
					// location? Try this possible case.
					// NB: Hope, it is possible to have a config. object referenced both by the relative and by one or
					// several absolute locations...
					IFile[] fileSources = workspaceRoot.findFilesForLocationURI(new File(filePath).toURI());
					if (fileSources.length == 0)
					{
						errors.add(new TranslationCliApiException(IMessagesList.Messages.objectNotFound(filePath)));
						continue;
					}
					else
					{
						// One location can map to several workspace files, and each becomes its
						// own entry. Nothing removes duplicates, including the duplicates produced
						// by a line repeated in the file.
						for (IFile fsource : fileSources)
						{
							addTranslationObject(filePath, fsource, projectObjects, errors);
						}
						continue;
					}
				}
				else
				{
					addTranslationObject(filePath, tsource, projectObjects, errors);
				}
			}
		}
		catch (Exception e)
		{
			throw new TranslationCliApiException(IMessagesList.Messages.failedToLoadFileList(fileListPath));
		}

		// Thrown even when every line failed only with recorded errors, because the run has
		// nothing to process.
		if (projectObjects.isEmpty())
		{
			throw new TranslationCliApiException(IMessagesList.Messages.noObjectsToProcessFound());
		}

		result.setProjectObjects(projectObjects);

		return result;
	}

	/**
	 * Adds the source when the resource resolves to one. Otherwise it records an objectNotFound
	 * error carrying the line as written in the list file.
	 */
	private void addTranslationObject(String filePath, IResource tsource, List<TranslationSource> projectObjects,
			Collection<Exception> errors)
	{
		TranslationSource translationSource = TranslationUtils.getTranslationSource(tsource);
		if (translationSource == null)
		{
			// Maybe strings collection is disabled for the MdObject this source
			// belongs to?
			// Or, maybe this source is a configuration file located under the
			// wrong root directory?
			errors.add(new TranslationCliApiException(IMessagesList.Messages.objectNotFound(filePath)));
		}
		else
		{
			projectObjects.add(translationSource);
		}

	}

	/**
	 * Each method returns a message whose DefaultString text is used, with {0} replaced by the
	 * method's argument.
	 */
	@Localizable
	interface IMessagesList
	{
		/**
		 * A single shared instance created by LocalizableFactory, through which every message in
		 * this class is fetched.
		 */
		IMessagesList Messages = LocalizableFactory.create(IMessagesList.class);

		@DefaultString("Finished.")
		String taskFinished();

		@DefaultString("Generating translation strings...")
		String generatingTranslationStrings();

		@DefaultString("Objects collected: {0}")
		String collectedObjects(int size);

		@DefaultString("Errors found: {0}")
		String errorsFound(int size);

		@DefaultString("Unknown translation language: {0}")
		String unknownTranslationLanguage(String languageCode);

		@DefaultString("None of specified languages found in the project: {0}")
		String noneOfSpecifiedLanguagesFoundInTheProject(String name);

		@DefaultString("File \"{0}\" not found!")
		String fileListNotFound(Path fileListPath);

		@DefaultString("Object \"{0}\" not found!")
		String objectNotFound(String filePath);

		@DefaultString("Processing objects listed in file {0}")
		String processingObjectsListedInFile(Path fileListPath);

		@DefaultString("No objects to process found!")
		String noObjectsToProcessFound();

		/**
		 * Used for any failure while reading or resolving the list, not only for encoding
		 * problems.
		 */
		@DefaultString("Failed to load file list from file \"{0}\". File must be in UTF8 encoding.")
		String failedToLoadFileList(Path fileListPath);
	}
}
