// Stand-in for the translation core's generator of the strings of a whole project.
package com.e1c.langtool.generatestring;

import com.e1c.langtool.TranslationSource;
import com.e1c.langtool.internal.LangProjects;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Generates the translation strings of all sources of the project.
 */
public class ProjectGenerateTranslationStrings
    extends TranslationStringsGenerator
{
    @Override
    protected List<TranslationSource> getSources()
    {
        return LangProjects.sources(getTranslatingProject().getProject())
            .stream()
            .map(TranslationSource::new)
            .collect(Collectors.toList());
    }
}
