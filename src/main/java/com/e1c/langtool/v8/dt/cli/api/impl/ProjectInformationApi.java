/*
 * Answers queries about a project's translation setup: which storages it reads from and which
 * external translation providers are registered. The storage lookup runs inside a background
 * workspace operation on the project's build pipeline, and a finally block ends that operation
 * even when the lookup throws. Provider IDs come directly from the translation manager's registry.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.ITranslationProviderRegistry;
import com.e1c.langtool.storage.IStorageSettingsManager;
import com.e1c.langtool.storage.StorageID;
import com.e1c.langtool.v8.dt.cli.api.IProjectInformationApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;

/**
 * The implementation of externally available API for querying information about
 * project state.
 */
public class ProjectInformationApi implements IProjectInformationApi
{
	@Inject
	private IStorageSettingsManager storageSettingsManager;

	@Inject
	private IExternalTranslationManager translationManager;

	@Inject
	private IWorkspaceOrchestrator workspaceOrchestrator;

	public ProjectInformationApi()
	{
	}

	@Override
	public List<String> getProjectStorages(IDtProject dtProject)
	{
		Preconditions.checkNotNull(dtProject);

		// The returned handle is the only way to end this operation, so it is passed to
		// endOperation in the finally block.
		Object handle = workspaceOrchestrator.beginBackgroundOperation("getProjectStorages", //$NON-NLS-1$
				Lists.newArrayList(dtProject), ProjectPipelineJob.BUILD);
		try
		{
			return internalGetProjectStorages(dtProject.getWorkspaceProject());
		}
		finally
		{
			workspaceOrchestrator.endOperation(handle);
		}
	}

	@Override
	public List<String> getTranslationProvidersIds() throws TranslationCliApiException
	{
		ITranslationProviderRegistry registry = translationManager.getTranslationProviderRegistry();

		return registry.getExternalTranslationProvidersIds();
	}

	private List<String> internalGetProjectStorages(IProject project)
	{
		List<StorageID> availableStorages = storageSettingsManager.getReadStorageIds(project);

		// Each storage ID is turned into its string form, keeping the order of the list the
		// settings manager returned.
		return availableStorages.stream().map(StorageID::toString).collect(Collectors.toList());
	}
}
