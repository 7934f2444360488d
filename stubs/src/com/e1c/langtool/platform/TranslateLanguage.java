// Stand-in for the translation core's language.
package com.e1c.langtool.platform;

import java.util.Objects;

/**
 * A language, equal to another of the same code.
 */
public class TranslateLanguage
{
    private final String languageCode;

    private final String name;

    public TranslateLanguage(String languageCode, String name)
    {
        this.languageCode = languageCode;
        this.name = name;
    }

    public String getLanguageCode()
    {
        return languageCode;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object other)
    {
        return other instanceof TranslateLanguage && languageCode.equals(((TranslateLanguage)other).languageCode);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(languageCode);
    }

    @Override
    public String toString()
    {
        return languageCode;
    }
}
