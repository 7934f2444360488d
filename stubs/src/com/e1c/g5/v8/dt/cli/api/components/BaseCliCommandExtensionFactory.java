// Stand-in for the host IDE's factory of command-line command extensions.
package com.e1c.g5.v8.dt.cli.api.components;

import com.google.inject.Injector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;

/**
 * Creates the command class named after the colon in an extension's {@code class} attribute with the
 * plug-in's injector.
 */
public abstract class BaseCliCommandExtensionFactory
    implements IExecutableExtensionFactory, IExecutableExtension
{
    private String className;

    protected abstract Bundle getBundle();

    protected abstract Injector getInjector();

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
    {
        className = (String)data;
    }

    @Override
    public Object create() throws CoreException
    {
        try
        {
            return getInjector().getInstance(getBundle().loadClass(className));
        }
        catch (ClassNotFoundException | RuntimeException e)
        {
            throw new CoreException(Status.error("Cannot create " + className, e)); //$NON-NLS-1$
        }
    }
}
