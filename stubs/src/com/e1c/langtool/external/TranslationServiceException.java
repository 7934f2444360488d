// Stand-in for the translation core's translation service failure.
package com.e1c.langtool.external;

/**
 * Failure of a translation provider.
 */
public class TranslationServiceException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TranslationServiceException(String message)
    {
        super(message);
    }
}
