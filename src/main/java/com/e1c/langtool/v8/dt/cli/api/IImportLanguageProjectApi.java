package com.e1c.langtool.v8.dt.cli.api;

import java.io.File;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Externally available API for importing language projects into the workspace.
 */
public interface IImportLanguageProjectApi
{
    /**
     * Imports every project found in the given folders and ZIP archives.
     *
     * @param languageProjects folders and ZIP archives
     * @return the imported projects
     * @throws TranslationCliApiException if a location cannot be imported
     */
    Collection<IProject> importLanguageProjects(List<Path> languageProjects) throws TranslationCliApiException;

    /**
     * Imports the projects found in the given folder or ZIP archive.
     *
     * @param languageProject a folder or a ZIP archive
     * @return the first imported project, or {@code null} if none was found
     * @throws TranslationCliApiException if the location cannot be imported
     */
    IProject importLanguageProject(Path languageProject) throws TranslationCliApiException;

    /**
     * Finds the project description files in the given folders and their subfolders.
     *
     * @param projectPaths folders to search
     * @return the project description files found
     */
    Collection<File> findProjectsRecursively(List<Path> projectPaths);
}
