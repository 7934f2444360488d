package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com._1c.g5.wiring.InjectorAwareServiceRegistrator;
import com._1c.g5.wiring.ServiceInitialization;
import com.e1c.langtool.v8.dt.cli.api.IConvertLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IExportTranslationStatisticsApi;
import com.e1c.langtool.v8.dt.cli.api.IGenerateTranslationStringsApi;
import com.e1c.langtool.v8.dt.cli.api.IImportLanguageProjectApi;
import com.e1c.langtool.v8.dt.cli.api.IProjectInformationApi;
import com.e1c.langtool.v8.dt.cli.api.ISynchronizeProjectApi;
import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 * 
 */
public class CliPlugin extends Plugin
{
    /**
     * Plugin identifier.
     */
    public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.cli.api.impl"; //$NON-NLS-1$

    // The shared instance
    private static CliPlugin plugin;
    /**
     * Set in start and cleared in stop, so it is null outside the bundle's active period.
     */
    private static BundleContext context;

    // Guice injector
    private volatile Injector injector;
    
    /**
     * Created in start; stop uses it without a null check, so stop relies on start having run.
     */
    private InjectorAwareServiceRegistrator registrator;
    
    /**
     * Returns the shared instance.
     * 
     * @return the shared instance
     */
    public static CliPlugin getDefault()
    {
        // Returns null before start and after stop; the static helpers below that go through it
        // then throw NullPointerException.
        return plugin;
    }

    /**
     * Getter for bundle context.
     * 
     * @return bundle context 
     */
    static BundleContext getContext()
    {
        return context;
    }

    /**
     * Helper for log
     * 
     * @param status status
     */
    public static void log(IStatus status)
    {
        // Logs through the shared instance, so logging only works while the bundle is started.
        plugin.getLog().log(status);
    }
    
    /**
     * Logs debug message
     * 
     * @param message log message
     */
    public static void logDebug(String message)
    {
        if (getDefault().isDebugging())
        {
            log(createInfoStatus(message));
        }
    }

    /**
     * Logs error message for throwable
     * 
     * @param throwable log message
     */
    public static void logError(Throwable throwable)
    {
        // The throwable must not be null; its message, which may itself be null, becomes the
        // status message.
        log(createErrorStatus(throwable.getMessage(), throwable));
    }
    
    /**
     * Creates error status for message
     * 
     * @param message error message
     * @param throwable throwable
     * @return status
     */
    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, IStatus.OK, message, throwable);
    }
    
    /**
     * Creates information status for message
     * 
     * @param message information message
     * @return status
     */
    public static IStatus createInfoStatus(String message)
    {
        return new Status(IStatus.INFO, PLUGIN_ID, IStatus.OK, message, null);
    }
    
    /**
     * Creates warning status for message
     * 
     * @param message warning message
     * @return status
     */
    public static IStatus createWarningStatus(String message)
    {
        return new Status(IStatus.WARNING, PLUGIN_ID, IStatus.OK, message, null);
    }

    /**
     * Creates warning status for message
     * 
     * @param message warning message
     * @param throwable throwable
     * @return status
     */
    public static IStatus createWarningStatus(String message, Exception throwable)
    {
        return new Status(IStatus.WARNING, PLUGIN_ID, IStatus.OK, message, throwable);
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        super.start(bundleContext);

        context = bundleContext;
        plugin = this;
        // A method reference is passed instead of an injector, so no injector is built during
        // start; it is created on first use.
        registrator = new InjectorAwareServiceRegistrator(bundleContext, this::getInjector);
        // The registrations run inside the scheduled task, not here, so creating the injector and
        // resolving its external services happens when that task runs.
        ServiceInitialization.schedule(() -> {
            this.registrator.service(IGenerateTranslationStringsApi.class).registerInjected();
            this.registrator.service(ISynchronizeProjectApi.class).registerInjected();
            this.registrator.service(IProjectInformationApi.class).registerInjected();
            this.registrator.service(IImportLanguageProjectApi.class).registerInjected();
            this.registrator.service(IExportTranslationStatisticsApi.class).registerInjected();
            this.registrator.service(IConvertLanguageProjectApi.class).registerInjected();
        });
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        // Services are withdrawn first, while the injector behind them is still reachable.
        this.registrator.unregisterServices();
        context = null;
        plugin = null;
        // Dropping the injector means a later getInjector call builds a new one.
        injector = null;
        super.stop(bundleContext);
    }

    /**
     * Returns guice injector for this plugin
     * 
     * @return injector guice injector
     */
    public Injector getInjector()
    {
        // Double-checked locking: the field is volatile, so a thread that reads a non-null
        // injector also sees it fully built; the local copy avoids a second volatile read.
        Injector localInstance = injector;
        if (localInstance == null)
        {
            synchronized (CliPlugin.class)
            {
                localInstance = injector;
                if (localInstance == null)
                {
                    injector = localInstance = createInjector();
                }
            }
        }
        return localInstance;
    }
    
    private Injector createInjector()
    {
        try
        {
            // On failure the error is logged with the bundle name and rethrown unchecked; the
            // field stays null, so the next getInjector call tries again.
            return Guice.createInjector(new CliApiModule(), new ExternalDependenciesModule(this));
        }
        catch (Exception e)
        {
            log(createErrorStatus("Failed to create injector for " //$NON-NLS-1$
                + this.getBundle().getSymbolicName(), e));
            throw new RuntimeException("Failed to create injector for " + this.getBundle().getSymbolicName(), e); //$NON-NLS-1$
        }
    }
}
