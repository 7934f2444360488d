// Stand-in for the host IDE's localization factory.
package com._1c.g5.i18n;

import java.lang.reflect.Proxy;
import java.text.MessageFormat;

/**
 * Creates the implementations of {@link Localizable} interfaces.
 */
public final class LocalizableFactory
{
    /**
     * Gives a proxy whose methods format their {@link DefaultString} with their arguments.
     *
     * @param <T> the interface type
     * @param type the interface
     * @return the messages
     */
    public static <T> T create(Class<T> type)
    {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
            (proxy, method, args) -> MessageFormat.format(method.getAnnotation(DefaultString.class).value(),
                args == null ? new Object[0] : args)));
    }

    private LocalizableFactory()
    {
    }
}
