// Stand-in for the host IDE's command-line application.
package com.e1c.g5.v8.dt.cli.app;

import com.e1c.g5.v8.dt.cli.api.Argument;
import com.e1c.g5.v8.dt.cli.api.CliCommand;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Optional;
import java.util.ResourceBundle;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;

/**
 * Runs the command that a plug-in contributes to the extension point {@value #COMMANDS}:
 * {@code -command NAME --argument value ...}. The exit code is 0 for an OK status.
 */
public class CliApplication
    implements IApplication
{
    private static final String COMMANDS = "stubs.commands"; //$NON-NLS-1$

    @Override
    public Object start(IApplicationContext context) throws Exception
    {
        String[] args = (String[])context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
        String name = null;
        Map<String, List<String>> given = new LinkedHashMap<>();
        List<String> values = null;
        for (int i = 0; i < args.length; i++)
        {
            if ("-command".equals(args[i]) && i + 1 < args.length) //$NON-NLS-1$
            {
                name = args[++i];
            }
            else if (args[i].startsWith("--")) //$NON-NLS-1$
            {
                values = new ArrayList<>();
                given.put(args[i], values);
            }
            else if (values != null)
            {
                values.add(args[i]);
            }
        }
        String command = name;
        Optional<IConfigurationElement> element = Arrays
            .stream(Platform.getExtensionRegistry().getConfigurationElementsFor(COMMANDS))
            .filter(e -> e.getAttribute("name").equals(command)) //$NON-NLS-1$
            .findFirst();
        if (element.isEmpty())
        {
            System.out.println("Unknown command: " + command); //$NON-NLS-1$
            return 2;
        }
        Object instance = element.get().createExecutableExtension("class"); //$NON-NLS-1$
        List<Method> forms = Arrays.stream(instance.getClass().getMethods())
            .filter(m -> m.isAnnotationPresent(CliCommand.class)
                && m.getAnnotation(CliCommand.class).command().equals(command))
            .sorted(Comparator.comparing(Method::getName))
            .toList();
        for (Method form : forms)
        {
            if (matches(form, given))
            {
                try
                {
                    return run(instance, form, given);
                }
                finally
                {
                    ResourcesPlugin.getWorkspace().save(true, null);
                }
            }
        }
        printUsage(instance.getClass(), forms);
        return 2;
    }

    /**
     * The body is empty, so a framework request to stop does not cut a running command short,
     * whereas Equinox expects stop on an IApplication to force the running application to exit.
     */
    @Override
    public void stop()
    {
        // a command runs to its end
    }

    private static boolean matches(Method form, Map<String, List<String>> given)
    {
        List<String> names = new ArrayList<>();
        for (Parameter parameter : form.getParameters())
        {
            Argument argument = parameter.getAnnotation(Argument.class);
            names.add(argument.value());
            if (Argument.NO_DEFAULT.equals(argument.defaultValue()) && !given.containsKey(argument.value()))
            {
                return false;
            }
        }
        return names.containsAll(given.keySet());
    }

    private static int run(Object instance, Method form, Map<String, List<String>> given) throws Exception
    {
        Parameter[] parameters = form.getParameters();
        Object[] values = new Object[parameters.length];
        for (int i = 0; i < parameters.length; i++)
        {
            Argument argument = parameters[i].getAnnotation(Argument.class);
            List<String> value = given.getOrDefault(argument.value(), List.of(argument.defaultValue()));
            Class<?> type = parameters[i].getType();
            if (type.isArray())
            {
                values[i] = Array.newInstance(argument.elementType(), value.size());
                for (int j = 0; j < value.size(); j++)
                {
                    Array.set(values[i], j, convert(value.get(j), argument.elementType()));
                }
            }
            else
            {
                values[i] = convert(value.isEmpty() ? "" : value.get(0), type); //$NON-NLS-1$
            }
        }
        try
        {
            IStatus status = (IStatus)form.invoke(instance, values);
            if (!status.isOK())
            {
                if (!status.getMessage().isEmpty())
                {
                    System.out.println(status.getMessage());
                }
                if (status.getException() != null)
                {
                    System.out.println(status.getException().getMessage());
                }
            }
            return status.isOK() ? 0 : 1;
        }
        catch (InvocationTargetException e)
        {
            for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
            {
                System.out.println(cause.getMessage());
            }
            return 1;
        }
    }

    private static Object convert(String value, Class<?> type)
    {
        if (type == Path.class)
        {
            return value.isEmpty() ? null : Path.of(value);
        }
        if (type == IProject.class)
        {
            return ResourcesPlugin.getWorkspace().getRoot().getProject(value);
        }
        if (type == boolean.class)
        {
            return Boolean.parseBoolean(value);
        }
        return value;
    }

    private static void printUsage(Class<?> type, List<Method> forms)
    {
        ResourceBundle messages = ResourceBundle.getBundle(type.getPackageName() + ".messages", //$NON-NLS-1$
            java.util.Locale.ROOT, type.getClassLoader());
        for (Method form : forms)
        {
            System.out.println(text(messages, form.getAnnotation(CliCommand.class).value()));
            for (Parameter parameter : form.getParameters())
            {
                Argument argument = parameter.getAnnotation(Argument.class);
                System.out.println("  " + argument.value() + "  " + text(messages, argument.descriptor())); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    private static String text(ResourceBundle messages, String key)
    {
        try
        {
            return messages.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }
}
