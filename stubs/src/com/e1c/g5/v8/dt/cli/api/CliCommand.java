// Stand-in for the host IDE's command-line command annotation.
package com.e1c.g5.v8.dt.cli.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A form of a command-line command; the method returns an {@code IStatus}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CliCommand
{
    /**
     * @return the command's name
     */
    String command();

    /**
     * @return the key of the command's description in the command package's messages
     */
    String value();
}
