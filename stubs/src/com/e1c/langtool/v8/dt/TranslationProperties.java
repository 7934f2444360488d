// Stand-in for the translation core's translation properties of a project.
package com.e1c.langtool.v8.dt;

import com.e1c.langtool.internal.LangProjects;

import org.eclipse.core.resources.IProject;

/**
 * The translation properties of a project, kept in its settings.
 */
public class TranslationProperties
{
    private static final String CACHE = "enablePersistentKeyMappingCache"; //$NON-NLS-1$

    private final IProject project;

    public TranslationProperties(IProject project)
    {
        this.project = project;
    }

    public boolean isEnablePersistentKeyMappingCache()
    {
        return Boolean.parseBoolean(LangProjects.get(project, CACHE));
    }

    public void setEnablePersistentKeyMappingCache(boolean enable)
    {
        LangProjects.put(project, CACHE, Boolean.toString(enable));
    }
}
