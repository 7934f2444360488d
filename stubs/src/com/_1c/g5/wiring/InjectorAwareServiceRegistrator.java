// Stand-in for the host IDE's registration of injector-created OSGi services.
package com._1c.g5.wiring;

import com.google.inject.Injector;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers OSGi services whose instances the plug-in's injector creates.
 */
public class InjectorAwareServiceRegistrator
{
    private final BundleContext context;

    private final Supplier<Injector> injector;

    private final List<ServiceRegistration<?>> registrations = new ArrayList<>();

    public InjectorAwareServiceRegistrator(BundleContext context, Supplier<Injector> injector)
    {
        this.context = context;
        this.injector = injector;
    }

    /**
     * Starts the registration of a service.
     *
     * @param <T> the service type
     * @param type the service type
     * @return the registration
     */
    public <T> Registration<T> service(Class<T> type)
    {
        return new Registration<>(type);
    }

    /**
     * Withdraws every service registered through this registrator.
     */
    public synchronized void unregisterServices()
    {
        for (ServiceRegistration<?> registration : registrations)
        {
            try
            {
                registration.unregister();
            }
            catch (IllegalStateException e)
            {
                // already withdrawn with its bundle
            }
        }
        registrations.clear();
    }

    /**
     * Registration of one service type.
     *
     * @param <T> the service type
     */
    public class Registration<T>
    {
        private final Class<T> type;

        Registration(Class<T> type)
        {
            this.type = type;
        }

        /**
         * Registers the service; its instance is taken from the injector when first requested.
         */
        public void registerInjected()
        {
            ServiceFactory<T> factory = new ServiceFactory<>()
            {
                @Override
                public T getService(Bundle bundle, ServiceRegistration<T> registration)
                {
                    return injector.get().getInstance(type);
                }

                @Override
                public void ungetService(Bundle bundle, ServiceRegistration<T> registration, T service)
                {
                    // the injector owns the instance
                }
            };
            synchronized (InjectorAwareServiceRegistrator.this)
            {
                registrations.add(context.registerService(type, factory, null));
            }
        }
    }
}
