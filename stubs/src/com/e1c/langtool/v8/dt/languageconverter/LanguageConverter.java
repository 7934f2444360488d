// Stand-in for the translation core's converter of configuration languages into a language project.
package com.e1c.langtool.v8.dt.languageconverter;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.storage.StorageID;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Moves the translations of languages of a project into a storage of its language project.
 */
public final class LanguageConverter
{
    public static LanguageConverter create()
    {
        return new LanguageConverter();
    }

    /**
     * Moves the languages' translations from the project's storages into the target's storage, makes the
     * target a language project of the project and removes the languages from the project.
     *
     * @param project the project
     * @param languages the languages to move
     * @param target the language project
     * @param saveInterfaceToStorage whether interface strings are moved too, not only model strings
     * @param storageId the target's storage
     * @param removeLanguages whether the languages are removed from the project's languages
     * @param monitor the progress monitor
     */
    public void convertLanguage(IProject project, Set<Language> languages, IProject target,
        boolean saveInterfaceToStorage, StorageID storageId, boolean removeLanguages, IProgressMonitor monitor)
    {
        for (Language language : languages)
        {
            Path targetFile = LangProjects.storageFile(target, storageId, language.getLanguageCode());
            Map<String, String> moved = LangProjects.load(targetFile);
            for (StorageID storage : LangProjects.storages(project))
            {
                Path file = LangProjects.storageFile(project, storage, language.getLanguageCode());
                Map<String, String> kept = new TreeMap<>();
                LangProjects.load(file).forEach((key, text) -> {
                    (saveInterfaceToStorage || LangProjects.isModel(key) ? moved : kept).put(key, text);
                });
                if (Files.exists(file))
                {
                    LangProjects.store(file, kept);
                }
            }
            LangProjects.store(targetFile, moved);
        }
        LangProjects.put(target, LangProjects.BASE_PROJECT, project.getName());
        LangProjects.addStorage(target, storageId);
        if (removeLanguages)
        {
            Set<String> codes = languages.stream().map(Language::getLanguageCode).collect(Collectors.toSet());
            LangProjects.put(project, LangProjects.LANGUAGES, LangProjects.list(project, LangProjects.LANGUAGES)
                .stream()
                .filter(entry -> !codes.contains(entry.split(":")[0])) //$NON-NLS-1$
                .collect(Collectors.joining(","))); //$NON-NLS-1$
        }
        LangProjects.refresh(project);
        LangProjects.refresh(target);
    }
}
