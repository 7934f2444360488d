// Stand-in for the translation core's translated project.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * A project that holds a translation of a translating project into its default language.
 */
public interface ITranslatedProject
{
    IProject getProject();

    String getProjectName();

    TranslateLanguage getDefaultLanguage();

    /**
     * @return whether the project names the project it is a translation of
     */
    boolean isTranslated();
}
