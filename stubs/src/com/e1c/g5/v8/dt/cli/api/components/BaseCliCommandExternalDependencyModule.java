// Stand-in for the host IDE's module that binds OSGi services for a plug-in's injector.
package com.e1c.g5.v8.dt.cli.api.components;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.ProvisionException;

import org.eclipse.core.runtime.Plugin;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Binds types to the OSGi services of those types, found through the plug-in's bundle context.
 */
public abstract class BaseCliCommandExternalDependencyModule
    implements Module
{
    private final Plugin plugin;

    private Binder binder;

    protected BaseCliCommandExternalDependencyModule(Plugin plugin)
    {
        this.plugin = plugin;
    }

    @Override
    public final void configure(Binder moduleBinder)
    {
        this.binder = moduleBinder;
        doConfigure();
    }

    /**
     * Binds the host services that commands use.
     */
    protected void doConfigure()
    {
        bind(IDtProjectManager.class).toService();
        bind(IWorkspaceSupport.class).toService();
        bind(IWorkspaceOrchestrator.class).toService();
    }

    protected <T> ServiceBinding<T> bind(Class<T> type)
    {
        return new ServiceBinding<>(type);
    }

    /**
     * Binding of a type to an OSGi service.
     *
     * @param <T> the type
     */
    protected class ServiceBinding<T>
    {
        private final Class<T> type;

        ServiceBinding(Class<T> type)
        {
            this.type = type;
        }

        /**
         * Binds the type to the OSGi service of that type.
         */
        public void toService()
        {
            binder.bind(type).toProvider((com.google.inject.Provider<T>)() -> {
                BundleContext context = plugin.getBundle().getBundleContext();
                ServiceReference<T> reference = context.getServiceReference(type);
                if (reference == null)
                {
                    throw new ProvisionException("No service " + type.getName()); //$NON-NLS-1$
                }
                return context.getService(reference);
            });
        }
    }
}
