package com.e1c.langtool.v8.dt.cli.api;

import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.util.List;

/**
 * Externally available API for querying information about project state.
 */
public interface IProjectInformationApi
{
    /**
     * Returns the ids of the storages readable for the project.
     *
     * @param dtProject the project
     * @return storage ids, "type:name"
     */
    List<String> getProjectStorages(IDtProject dtProject);

    /**
     * Returns the ids of the available translation providers.
     *
     * @return translation provider ids
     * @throws TranslationCliApiException if the providers cannot be listed
     */
    List<String> getTranslationProvidersIds() throws TranslationCliApiException;
}
