package com.e1c.langtool.v8.dt.cli.api;

import org.eclipse.core.resources.IProject;

/**
 * Externally available API for converting a language project of a project.
 */
public interface IConvertLanguageProjectApi
{
    /**
     * Converts the source language project of the project into the target language project.
     *
     * @param project the project the language projects belong to
     * @param sourceLanguageProject the language project to convert
     * @param targetLanguageProject the language project to convert into
     * @throws TranslationCliApiException if the conversion fails
     */
    void convertLanguageProject(IProject project, IProject sourceLanguageProject, IProject targetLanguageProject)
        throws TranslationCliApiException;
}
