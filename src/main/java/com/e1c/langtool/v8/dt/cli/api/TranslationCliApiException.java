/*
 * Unchecked exception that the translation CLI API operations raise. Because it extends
 * RuntimeException, callers need not catch it, although the interfaces still list it in their
 * throws clauses.
 */
package com.e1c.langtool.v8.dt.cli.api;

/**
 * Failure of a translation CLI API operation.
 */
public class TranslationCliApiException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TranslationCliApiException(String message)
    {
        super(message);
    }

    public TranslationCliApiException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public TranslationCliApiException(Throwable cause)
    {
        super(cause);
    }
}
