// Stand-in for the translation core's generator of the strings of chosen objects.
package com.e1c.langtool.generatestring;

import com.e1c.langtool.TranslationSource;

import java.util.List;

/**
 * Generates the translation strings of the set objects.
 */
public class ProjectObjectsGenerateTranslationStrings
    extends ProjectGenerateTranslationStrings
{
    private List<TranslationSource> projectObjects = List.of();

    public void setProjectObjects(List<TranslationSource> projectObjects)
    {
        this.projectObjects = projectObjects;
    }

    @Override
    protected List<TranslationSource> getSources()
    {
        return projectObjects;
    }
}
