// Stand-in for the host IDE's launcher: starts real Equinox with the command-line application.
package com.e1c.g5.v8.dt.cli.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.BundleContext;

/**
 * Runs {@code -data WORKSPACE -command NAME --argument value ...} on the bundles of the class path in the system
 * property {@code cli.bundles}. Libraries stay on the class path and their packages are exported by the system
 * bundle.
 */
public final class Launcher
{
    public static void main(String[] args) throws Exception
    {
        System.exit(run(System.getProperty("cli.bundles"), args)); //$NON-NLS-1$
    }

    /**
     * @param classpath the bundles and libraries, separated by the path separator
     * @param args the command line
     * @return the exit code
     * @throws Exception if the framework fails
     */
    public static int run(String classpath, String... args) throws Exception
    {
        try
        {
            startup(classpath, args);
            Object result = EclipseStarter.run(null);
            return result instanceof Integer ? (Integer)result : 1;
        }
        finally
        {
            EclipseStarter.shutdown();
        }
    }

    /**
     * Starts the framework without running the application; {@link EclipseStarter#shutdown()} stops it.
     *
     * @param classpath the bundles and libraries, separated by the path separator
     * @param args the command line
     * @return the system bundle's context
     * @throws Exception if the framework fails
     */
    public static BundleContext startup(String classpath, String... args) throws Exception
    {
        List<String> bundles = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        for (String entry : classpath.split(File.pathSeparator))
        {
            File file = new File(entry);
            String name = symbolicName(file);
            if (name == null || name.startsWith("com.google.") || name.startsWith("slf4j.")) //$NON-NLS-1$ //$NON-NLS-2$
            {
                packages.addAll(packages(file));
            }
            else if (!name.equals("org.eclipse.osgi")) //$NON-NLS-1$
            {
                bundles.add("reference:" + file.toURI() + (name.equals("org.apache.felix.scr") ? "@2:start" : "@start")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
            }
        }
        Path configuration = Files.createTempDirectory("cli-configuration"); //$NON-NLS-1$
        Map<String, String> properties = new HashMap<>();
        properties.put("osgi.bundles", String.join(",", bundles)); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.bundles.defaultStartLevel", "4"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("org.osgi.framework.system.packages.extra", String.join(",", packages)); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.framework.useSystemProperties", "false"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.clean", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("osgi.configuration.area", configuration.toUri().toString()); //$NON-NLS-1$
        properties.put("osgi.install.area", configuration.toUri().toString()); //$NON-NLS-1$
        properties.put("eclipse.application", "stubs.cli"); //$NON-NLS-1$ //$NON-NLS-2$
        properties.put("eclipse.consoleLog", "true"); //$NON-NLS-1$ //$NON-NLS-2$
        List<String> applicationArgs = new ArrayList<>(List.of(args));
        int data = applicationArgs.indexOf("-data"); //$NON-NLS-1$
        if (data >= 0 && data + 1 < args.length)
        {
            properties.put("osgi.instance.area", Path.of(args[data + 1]).toAbsolutePath().toUri().toString()); //$NON-NLS-1$
            applicationArgs.subList(data, data + 2).clear();
        }
        EclipseStarter.setInitialProperties(properties);
        return EclipseStarter.startup(applicationArgs.toArray(String[]::new), null);
    }

    private static String symbolicName(File file) throws IOException
    {
        Manifest manifest = null;
        if (file.isDirectory())
        {
            File path = new File(file, "META-INF/MANIFEST.MF"); //$NON-NLS-1$
            if (path.exists())
            {
                try (InputStream in = Files.newInputStream(path.toPath()))
                {
                    manifest = new Manifest(in);
                }
            }
        }
        else
        {
            try (JarFile jar = new JarFile(file))
            {
                manifest = jar.getManifest();
            }
        }
        String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName"); //$NON-NLS-1$
        return name == null ? null : name.split(";")[0].trim(); //$NON-NLS-1$
    }

    private static Set<String> packages(File file) throws IOException
    {
        Set<String> result = new TreeSet<>();
        if (file.isFile())
        {
            try (JarFile jar = new JarFile(file))
            {
                jar.stream()
                    .map(e -> e.getName())
                    .filter(n -> n.endsWith(".class") && n.contains("/") && !n.startsWith("META-INF")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    .forEach(n -> result.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.')));
            }
        }
        return result;
    }

    private Launcher()
    {
    }
}
