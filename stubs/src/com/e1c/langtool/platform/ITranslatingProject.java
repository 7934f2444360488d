// Stand-in for the translation core's translating project.
package com.e1c.langtool.platform;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * A project whose strings are translated.
 */
public interface ITranslatingProject
{
    IProject getProject();

    List<TranslateLanguage> getInterfaceLanguages();

    TranslateLanguage getDefaultLanguage();

    /**
     * @return whether the project declares a language
     */
    boolean isTranslating();

    /**
     * @return the open projects that are translations of this project
     */
    List<ITranslatedProject> getTranslatedProjects();
}
