/*
 * Feeds the base CLI command extension factory this plug-in's bundle and Guice injector.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com.e1c.g5.v8.dt.cli.api.components.BaseCliCommandExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * Extension factory that creates CLI command extensions with this plug-in's injector.
 * 
 */
public class ExecutableExtensionFactory
    extends BaseCliCommandExtensionFactory
{

    @Override
    protected Bundle getBundle()
    {
        // Relies on CliPlugin.start having run, since getDefault is null before start and after
        // stop.
        return CliPlugin.getDefault().getBundle();
    }

    @Override
    protected Injector getInjector()
    {
        return CliPlugin.getDefault().getInjector();
    }

}
