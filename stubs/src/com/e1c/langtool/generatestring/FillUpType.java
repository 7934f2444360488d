// Stand-in for the translation core's fill-up types.
package com.e1c.langtool.generatestring;

/**
 * How the value of a newly generated string is filled.
 */
public enum FillUpType
{
    /** Left empty. */
    DontFillUp,
    /** The source text. */
    CopySource,
    /** The translation provider's translation. */
    Translate;

    /**
     * @param name the type's name
     * @return the type
     * @throws IllegalArgumentException for an unknown name
     */
    public static FillUpType fromString(String name)
    {
        return valueOf(name);
    }
}
