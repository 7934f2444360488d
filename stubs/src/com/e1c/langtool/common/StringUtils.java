// Stand-in for the translation core's string utilities.
package com.e1c.langtool.common;

/**
 * String utilities.
 */
public final class StringUtils
{
    public static boolean isNullOrEmpty(String value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value)
    {
        return !isNullOrEmpty(value);
    }

    public static boolean isBlank(String value)
    {
        return value == null || value.isBlank();
    }

    private StringUtils()
    {
    }
}
