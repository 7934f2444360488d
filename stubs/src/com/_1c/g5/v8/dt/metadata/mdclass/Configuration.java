// Stand-in for the host IDE's configuration.
package com._1c.g5.v8.dt.metadata.mdclass;

import java.util.List;

/**
 * The configuration of a project.
 */
public class Configuration
{
    private final List<Language> languages;

    private final Language defaultLanguage;

    public Configuration(List<Language> languages, Language defaultLanguage)
    {
        this.languages = languages;
        this.defaultLanguage = defaultLanguage;
    }

    public List<Language> getLanguages()
    {
        return languages;
    }

    public Language getDefaultLanguage()
    {
        return defaultLanguage;
    }
}
