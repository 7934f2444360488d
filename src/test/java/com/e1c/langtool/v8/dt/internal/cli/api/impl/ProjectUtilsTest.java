/*
 * Unit tests for ProjectUtils.determineTranslatingProjectSupportedLanguages, run against an
 * in-memory translating project. The method sorts the requested language strings into supported
 * languages and unsupported strings, filling the two lists that it is given. It returns whether
 * any supported language was found.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

class ProjectUtilsTest
{
    private static final TranslateLanguage EN = new TranslateLanguage("en", "English");

    private static final TranslateLanguage DE = new TranslateLanguage("de", "German");

    private static final TranslateLanguage RU = new TranslateLanguage("ru", "Russian");

    /**
     * The helper fills these two lists as output; each test starts with empty ones.
     */
    private final List<TranslateLanguage> supported = new ArrayList<>();

    private final List<String> unsupported = new ArrayList<>();

    /**
     * Builds a stub project and passes the requested strings to the method under test, collecting
     * into the shared lists.
     */
    private boolean determine(String... languages)
    {
        ITranslatingProject project = new ITranslatingProject()
        {
            @Override
            public IProject getProject()
            {
                return null;
            }

            @Override
            public List<TranslateLanguage> getInterfaceLanguages()
            {
                // The stub's interface languages are EN and DE, while its default language RU is
                // returned separately.
                return List.of(EN, DE);
            }

            @Override
            public TranslateLanguage getDefaultLanguage()
            {
                return RU;
            }

            @Override
            public boolean isTranslating()
            {
                return true;
            }

            @Override
            public List<ITranslatedProject> getTranslatedProjects()
            {
                return List.of();
            }
        };
        return ProjectUtils.determineTranslatingProjectSupportedLanguages(project, List.of(languages), supported,
            unsupported);
    }

    @Test
    void matchesLanguagesByCodeOrNameIncludingTheDefaultOne()
    {
        // German matches by name, en by code and ru through the default language, while xx matches
        // nothing.
        assertTrue(determine("German", "en", "ru", "xx"));

        // The supported order is EN, DE, RU, although German was given first, so the result
        // follows the project's own language order.
        assertEquals(List.of(EN, DE, RU), supported);
        assertEquals(List.of("xx"), unsupported);
    }

    @Test
    void findsNoneWhenNoLanguageIsKnown()
    {
        // Deutsch is not the name of any of the stub's languages, so nothing matches and the
        // method returns false.
        assertFalse(determine("xx", "Deutsch"));

        assertEquals(2, unsupported.size());
    }
}
