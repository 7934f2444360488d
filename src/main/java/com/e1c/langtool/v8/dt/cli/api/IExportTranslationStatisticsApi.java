package com.e1c.langtool.v8.dt.cli.api;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;

/**
 * Externally available API for exporting the translation statistics of a project.
 */
public interface IExportTranslationStatisticsApi
{
    /**
     * Recomputes the translation statistics of the project and exports them.
     *
     * @param project the project
     * @param statisticsLocation the file to export to
     * @throws TranslationCliApiException if the statistics cannot be computed or exported
     */
    void exportTranslationStatistics(IProject project, Path statisticsLocation) throws TranslationCliApiException;
}
