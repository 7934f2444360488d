// Stand-in for the translation core's generator of translation strings.
package com.e1c.langtool.generatestring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.collector.ICollectingParameters.CollectModelType;
import com.e1c.langtool.external.IExternalTranslationManager;
import com.e1c.langtool.external.TranslationServiceException;
import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.StorageID;
import com.google.inject.Inject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Collects the strings of sources and adds the missing ones to the storage of each language.
 */
public abstract class TranslationStringsGenerator
{
    @Inject
    private IExternalTranslationManager translationManager;

    private ITranslatingProject translatingProject;

    private List<TranslateLanguage> languages = List.of();

    private boolean collectModelStrings = true;

    private boolean collectInterfaceStrings = true;

    private CollectModelType collectModelType;

    private boolean checkTranslationsInAnyAvailableStorage;

    private boolean continueAfterFirstError;

    private StorageID storageId;

    private String translationProviderId;

    private FillUpType fillUpType = FillUpType.DontFillUp;

    private Map<String, String> filterParameters = Map.of();

    private final List<String> collectedValues = new ArrayList<>();

    private final List<Exception> errors = new ArrayList<>();

    /**
     * @return the sources whose strings are collected
     */
    protected abstract List<TranslationSource> getSources();

    protected ITranslatingProject getTranslatingProject()
    {
        return translatingProject;
    }

    public void setTranslatingProject(ITranslatingProject translatingProject)
    {
        this.translatingProject = translatingProject;
    }

    public void setLanguages(List<TranslateLanguage> languages)
    {
        this.languages = languages;
    }

    public void setCollectModelStrings(boolean collectModelStrings)
    {
        this.collectModelStrings = collectModelStrings;
    }

    public void setCollectInterfaceStrings(boolean collectInterfaceStrings)
    {
        this.collectInterfaceStrings = collectInterfaceStrings;
    }

    public void setCollectModelType(CollectModelType collectModelType)
    {
        this.collectModelType = collectModelType;
    }

    public void setCheckTranslationsInAnyAvailableStorage(boolean checkTranslationsInAnyAvailableStorage)
    {
        this.checkTranslationsInAnyAvailableStorage = checkTranslationsInAnyAvailableStorage;
    }

    public void setContinueAfterFirstError(boolean continueAfterFirstError)
    {
        this.continueAfterFirstError = continueAfterFirstError;
    }

    public void setStorageId(StorageID storageId)
    {
        this.storageId = storageId;
    }

    public void setTranslationProviderId(String translationProviderId)
    {
        this.translationProviderId = translationProviderId;
    }

    public void setFillUpType(FillUpType fillUpType)
    {
        this.fillUpType = fillUpType;
    }

    public void setFilterParameters(Map<String, String> filterParameters)
    {
        this.filterParameters = filterParameters;
    }

    public Collection<String> getCollectedValues()
    {
        return collectedValues;
    }

    public Collection<Exception> getErrors()
    {
        return errors;
    }

    /**
     * Collects the strings that the model and interface flags allow, and adds each missing key to the storage
     * file of each language, filled up as the fill-up type says.
     *
     * @param monitor the progress monitor
     */
    public void collectAndSaveStrings(IProgressMonitor monitor)
    {
        Map<String, String> strings = new LinkedHashMap<>();
        for (TranslationSource source : getSources())
        {
            boolean model = LangProjects.isModel(source.getFile().getName());
            if (model ? collectModelStrings : collectInterfaceStrings)
            {
                strings.putAll(LangProjects.strings(source.getFile()));
            }
        }
        collectedValues.addAll(strings.values());

        IProject project = translatingProject.getProject();
        for (TranslateLanguage language : languages)
        {
            Path file = LangProjects.storageFile(project, storageId, language.getLanguageCode());
            Map<String, String> storage = LangProjects.load(file);
            try
            {
                strings.forEach((key, text) -> storage.computeIfAbsent(key, k -> fillUp(text, language)));
            }
            catch (TranslationServiceException e)
            {
                if (!continueAfterFirstError)
                {
                    throw e;
                }
                errors.add(e);
                continue;
            }
            LangProjects.store(file, storage);
        }
        LangProjects.addStorage(project, storageId);
    }

    /**
     * Releases what the collection holds.
     */
    public void dispose()
    {
        // nothing is held
    }

    private String fillUp(String text, TranslateLanguage language)
    {
        switch (fillUpType)
        {
        case CopySource:
            return text;
        case Translate:
            if (!translationManager.getTranslationProviderRegistry()
                .getExternalTranslationProvidersIds()
                .contains(translationProviderId))
            {
                throw new TranslationServiceException("Unknown translation provider: " + translationProviderId); //$NON-NLS-1$
            }
            // This stub never asks the provider for a translation. Once the provider id is found
            // in the registry, the value is just the language code in brackets followed by the
            // source text, so "Hello" for code "en" becomes "[en] Hello". The translation core's
            // Translate fill-up would instead put in the text the provider returns.
            return '[' + language.getLanguageCode() + "] " + text; //$NON-NLS-1$
        default:
            return ""; //$NON-NLS-1$
        }
    }
}
