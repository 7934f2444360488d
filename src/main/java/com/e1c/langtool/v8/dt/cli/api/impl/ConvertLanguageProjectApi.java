/*
 * Converts a source language project into a target language project. It asks the injected
 * converter service for the manager of the given base project and has that manager run the
 * conversion.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import com.e1c.langtool.converter.IConverterManager;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.v8.dt.cli.api.IConvertLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.google.inject.Inject;

import org.eclipse.core.resources.IProject;

public class ConvertLanguageProjectApi implements IConvertLanguageProjectApi
{
	/**
	 * Field-injected by Guice, so it is set only when the instance comes from an injector. With a
	 * plain constructor call it stays null.
	 */
	@Inject
	private IConverterService converterService;

	public ConvertLanguageProjectApi()
	{
	}

	@Override
	public void convertLanguageProject(IProject project, IProject sourceLanguageProject, IProject targetLanguageProject)
			throws TranslationCliApiException
	{
		executeConvertLanguageProject(project, sourceLanguageProject, targetLanguageProject);
	}

	/**
	 * The converter manager is looked up for the base project on every call. The two language
	 * projects are only passed through to runConverter.
	 */
	private void executeConvertLanguageProject(IProject project, IProject sourceLanguageProject, IProject targetLanguageProject)
	{
		IConverterManager converterManager = converterService.getManager(project);

		converterManager.runConverter(sourceLanguageProject, targetLanguageProject);
	}

}
