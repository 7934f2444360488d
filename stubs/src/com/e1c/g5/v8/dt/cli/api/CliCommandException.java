// Stand-in for the host IDE's command-line command failure.
package com.e1c.g5.v8.dt.cli.api;

/**
 * Failure of a command-line command.
 */
public class CliCommandException
    extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CliCommandException(String message)
    {
        super(message);
    }

    public CliCommandException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
