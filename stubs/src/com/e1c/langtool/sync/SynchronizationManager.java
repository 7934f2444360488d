// Stand-in for the translation core's synchronization of a translated project.
package com.e1c.langtool.sync;

import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.platform.ITranslatedProject;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Writes the sources of the translating project into the translated project, translated to its language.
 */
public class SynchronizationManager
{
    private final ITranslatedProject translatedProject;

    public SynchronizationManager(ITranslatedProject translatedProject)
    {
        this.translatedProject = translatedProject;
    }

    /**
     * Replaces each text with its translation from the readable storages, kept where there is none.
     *
     * @param monitor the progress monitor
     * @return the OK status, or an error status
     */
    public IStatus synchronize(IProgressMonitor monitor)
    {
        IProject target = translatedProject.getProject();
        IProject source = ResourcesPlugin.getWorkspace()
            .getRoot()
            .getProject(LangProjects.get(target, LangProjects.TRANSLATING_PROJECT));
        if (!source.isOpen())
        {
            return Status.error("Translating project is not open: " + source.getName()); //$NON-NLS-1$
        }
        try
        {
            Map<String, String> translations =
                LangProjects.translations(source, translatedProject.getDefaultLanguage().getLanguageCode());
            for (IFile file : LangProjects.sources(source))
            {
                String prefix = LangProjects.keyPrefix(file);
                Map<String, String> texts = new LinkedHashMap<>();
                LangProjects.load(file.getLocation().toFile().toPath())
                    .forEach((key, text) -> texts.put(key, translations.getOrDefault(prefix + key, text)));
                Path path = LangProjects.location(target).resolve(file.getProjectRelativePath().toString());
                LangProjects.store(path, texts);
            }
            LangProjects.refresh(target);
            return Status.OK_STATUS;
        }
        catch (RuntimeException e)
        {
            return Status.error(e.getMessage(), e);
        }
    }
}
