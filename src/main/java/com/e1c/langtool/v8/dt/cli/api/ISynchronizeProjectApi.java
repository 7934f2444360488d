package com.e1c.langtool.v8.dt.cli.api;

import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.util.List;

/**
 * Externally available API for synchronizing a translating project.
 */
public interface ISynchronizeProjectApi
{
    /**
     * Synchronizes the translated projects of the project.
     *
     * @param dtProject the translating project
     * @param languages codes or names of the languages whose translated projects are synchronized,
     *            or {@code null} for all of them
     * @param cacheKeys whether the persistent key mapping cache is enabled while synchronizing
     * @throws TranslationCliApiException if the project cannot be synchronized
     */
    void synchronizeProject(IDtProject dtProject, List<String> languages, boolean cacheKeys)
        throws TranslationCliApiException;
}
