package com.e1c.langtool.v8.dt.cli.api;

import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

/**
 * Externally available API for generating the translation strings of a project.
 */
public interface IGenerateTranslationStringsApi
{
    /**
     * Collects the translation strings of the project and saves them to the storage.
     *
     * @param dtProject the project
     * @param languageIds codes or names of the languages to generate strings for
     * @param fullStorageId the storage id, "type:name"
     * @param fillUpStrategy the fill-up type, "name" or "name:providerId"
     * @param fileListPath the file listing the objects to process, or {@code null} for the whole project
     * @param collectModel whether model strings are collected
     * @param collectInterface whether interface strings are collected
     * @param collectModelTypeValue the name of the computed model strings type to collect
     * @param checkTranslationsInAnyAvailableStorage whether translations are looked up in every available storage
     * @param filterParameters the filter parameters
     * @throws TranslationCliApiException if the strings cannot be generated
     */
    void generateTranslationStrings(IDtProject dtProject, List<String> languageIds, String fullStorageId,
        String fillUpStrategy, Path fileListPath, boolean collectModel, boolean collectInterface,
        String collectModelTypeValue, boolean checkTranslationsInAnyAvailableStorage,
        Map<String, String> filterParameters) throws TranslationCliApiException;
}
