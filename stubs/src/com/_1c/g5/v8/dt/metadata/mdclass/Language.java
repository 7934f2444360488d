// Stand-in for the host IDE's configuration language.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * A language of a configuration.
 */
public class Language
{
    private final String name;

    private final String languageCode;

    public Language(String name, String languageCode)
    {
        this.name = name;
        this.languageCode = languageCode;
    }

    public String getName()
    {
        return name;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }
}
