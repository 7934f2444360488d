/*
 * Checks that the plug-in registers its six CLI API interfaces as OSGi services while its bundle
 * runs and unregisters them all when the bundle stops. The test starts the framework on a
 * workspace that has two providers configured. It waits for the services, then calls one of them
 * through reflection, and finally stops the plug-in bundle.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.e1c.g5.v8.dt.cli.app.Launcher;

import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

class ServicesTest
    extends CliTestCase
{
    /**
     * Service lookups use the fully qualified interface name built from this package prefix and
     * each simple name.
     */
    private static final List<String> APIS = List.of("IGenerateTranslationStringsApi", "ISynchronizeProjectApi",
        "IProjectInformationApi", "IImportLanguageProjectApi", "IExportTranslationStatisticsApi",
        "IConvertLanguageProjectApi");

    private static ServiceReference<?> reference(BundleContext context, String api)
    {
        return context.getServiceReference("com.e1c.langtool.v8.dt.cli.api." + api);
    }

    @Test
    void registersTheApisWhileThePluginIsStarted() throws Exception
    {
        providers("p1,p2");
        BundleContext context = Launcher.startup(classpath(), "-data", workspace().toString());
        try
        {
            // Polls up to 100 times at 100 ms, about 10 seconds in all, until the last API in the
            // list is registered.
            for (int i = 0; i < 100 && reference(context, APIS.get(5)) == null; i++)
            {
                Thread.sleep(100);
            }
            for (String api : APIS)
            {
                assertNotNull(reference(context, api), api);
            }
            // The provider ids are read from the workspace preferences written above, so the
            // service should return p1 and p2 in that order.
            Object information = context.getService(reference(context, "IProjectInformationApi"));
            assertEquals(List.of("p1", "p2"),
                information.getClass().getMethod("getTranslationProvidersIds").invoke(information));

            Bundle plugin = Arrays.stream(context.getBundles())
                .filter(b -> b.getSymbolicName().equals(CliPlugin.PLUGIN_ID))
                .findFirst()
                .orElseThrow();
            // Stopping only the plug-in bundle must remove all six services while the framework
            // keeps running.
            plugin.stop();

            for (String api : APIS)
            {
                assertNull(reference(context, api), api);
            }
        }
        finally
        {
            // The framework is shut down in finally, so a failed assertion does not leave it
            // running for the next test.
            EclipseStarter.shutdown();
        }
    }
}
