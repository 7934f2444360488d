// Stand-in for the host IDE's command-line argument annotation.
package com.e1c.g5.v8.dt.cli.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A named argument of a command-line command method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Argument
{
    /**
     * The default value of an argument that must be given.
     */
    String NO_DEFAULT = "\u0000"; //$NON-NLS-1$

    /**
     * @return the argument's name, such as {@code --project}
     */
    String value();

    /**
     * @return the key of the argument's description in the command package's messages
     */
    String descriptor();

    /**
     * @return the value used when the argument is not given
     */
    String defaultValue() default NO_DEFAULT;

    /**
     * @return the type of the elements of an array argument
     */
    Class<?> elementType() default String.class;
}
