// Stand-in for the translation core's project data: settings, sources and storages, all kept in files.
package com.e1c.langtool.internal;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.storage.StorageID;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Reads and writes the translation data of projects.
 * <p>
 * Settings are the project preferences of node {@value #NODE}. Sources are the files under {@code src/}, read
 * as properties; {@code *.mdo} files hold model strings. A storage {@code type:name} of a project lives in
 * {@code translations/type/name/<language>.properties}, keyed {@code <path under src>/<entry key>}.
 */
public final class LangProjects
{
    public static final String NODE = "com.e1c.langtool.v8.dt"; //$NON-NLS-1$

    public static final String LANGUAGES = "languages"; //$NON-NLS-1$

    public static final String DEFAULT_LANGUAGE = "defaultLanguage"; //$NON-NLS-1$

    public static final String STORAGES = "storages"; //$NON-NLS-1$

    public static final String BASE_PROJECT = "baseProject"; //$NON-NLS-1$

    public static final String TRANSLATING_PROJECT = "translatingProject"; //$NON-NLS-1$

    private static final String SRC = "src"; //$NON-NLS-1$

    public static String get(IProject project, String key)
    {
        return node(project).get(key, ""); //$NON-NLS-1$
    }

    public static void put(IProject project, String key, String value)
    {
        IEclipsePreferences node = node(project);
        node.put(key, value);
        try
        {
            node.flush();
        }
        catch (BackingStoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the entries of a comma list setting
     */
    public static List<String> list(IProject project, String key)
    {
        return Arrays.stream(get(project, key).split(",")) //$NON-NLS-1$
            .map(String::trim)
            .filter(s -> !s.isEmpty())
            .collect(Collectors.toList());
    }

    /**
     * @return the declared languages, each {@code code:name} or {@code code}
     */
    public static List<TranslateLanguage> languages(IProject project)
    {
        return list(project, LANGUAGES).stream().map(entry -> {
            String[] parts = entry.split(":", 2); //$NON-NLS-1$
            return new TranslateLanguage(parts[0], parts.length > 1 ? parts[1] : parts[0]);
        }).collect(Collectors.toList());
    }

    public static TranslateLanguage defaultLanguage(IProject project)
    {
        String code = get(project, DEFAULT_LANGUAGE);
        return code.isEmpty() ? null
            : languages(project).stream()
                .filter(l -> l.getLanguageCode().equals(code))
                .findFirst()
                .orElse(new TranslateLanguage(code, code));
    }

    /**
     * @return the open projects whose setting {@code key} names the project
     */
    public static List<IProject> projectsNaming(IProject project, String key)
    {
        return Arrays.stream(ResourcesPlugin.getWorkspace().getRoot().getProjects())
            .filter(p -> p.isOpen() && project.getName().equals(get(p, key)))
            .collect(Collectors.toList());
    }

    /**
     * @return the projects whose storages are readable for the project: itself and its language projects
     */
    public static List<IProject> storageHolders(IProject project)
    {
        List<IProject> holders = new ArrayList<>(List.of(project));
        holders.addAll(projectsNaming(project, BASE_PROJECT));
        return holders;
    }

    public static List<StorageID> storages(IProject project)
    {
        return list(project, STORAGES).stream().map(StorageID::create).collect(Collectors.toList());
    }

    /**
     * Lists the storage in the project's storages, if it is not there yet.
     */
    public static void addStorage(IProject project, StorageID storage)
    {
        List<String> storages = list(project, STORAGES);
        if (!storages.contains(storage.toString()))
        {
            storages.add(storage.toString());
            put(project, STORAGES, String.join(",", storages)); //$NON-NLS-1$
        }
    }

    public static Path location(IProject project)
    {
        return project.getLocation().toFile().toPath();
    }

    public static Path storageFolder(IProject holder, StorageID storage)
    {
        return location(holder).resolve("translations").resolve(storage.type()).resolve(storage.name()); //$NON-NLS-1$
    }

    public static Path storageFile(IProject holder, StorageID storage, String languageCode)
    {
        return storageFolder(holder, storage).resolve(languageCode + ".properties"); //$NON-NLS-1$
    }

    /**
     * @return the translations to the language in the storages readable for the project
     */
    public static Map<String, String> translations(IProject project, String languageCode)
    {
        Map<String, String> result = new TreeMap<>();
        for (IProject holder : storageHolders(project))
        {
            for (StorageID storage : storages(holder))
            {
                load(storageFile(holder, storage, languageCode)).forEach((k, v) -> {
                    if (!v.isEmpty())
                    {
                        result.putIfAbsent(k, v);
                    }
                });
            }
        }
        return result;
    }

    /**
     * @return the source files of the project
     */
    public static List<IFile> sources(IProject project)
    {
        Path src = location(project).resolve(SRC);
        if (!Files.isDirectory(src))
        {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(src))
        {
            return files.filter(Files::isRegularFile)
                .sorted()
                .map(f -> project.getFile(SRC + '/' + src.relativize(f).toString().replace('\\', '/')))
                .collect(Collectors.toList());
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static boolean isSource(IResource resource)
    {
        return resource instanceof IFile && resource.getProjectRelativePath().segmentCount() > 1
            && SRC.equals(resource.getProjectRelativePath().segment(0));
    }

    public static boolean isModel(String pathOrKey)
    {
        return pathOrKey.contains(".mdo/") || pathOrKey.endsWith(".mdo"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * @return what the storage keys of a source's entries begin with: its path under {@code src/} and a slash
     */
    public static String keyPrefix(IFile source)
    {
        return source.getProjectRelativePath().removeFirstSegments(1).toString() + '/';
    }

    /**
     * @return the strings of a source, by storage key
     */
    public static Map<String, String> strings(IFile source)
    {
        String prefix = keyPrefix(source);
        Map<String, String> result = new LinkedHashMap<>();
        load(source.getLocation().toFile().toPath()).forEach((k, v) -> result.put(prefix + k, v));
        return result;
    }

    /**
     * @return the strings of all sources of the project, by storage key
     */
    public static Map<String, String> strings(IProject project)
    {
        Map<String, String> result = new LinkedHashMap<>();
        sources(project).forEach(source -> result.putAll(strings(source)));
        return result;
    }

    /**
     * @return the entries of a properties file in UTF-8, sorted; none if it does not exist
     */
    public static Map<String, String> load(Path file)
    {
        Properties properties = new Properties();
        if (Files.isRegularFile(file))
        {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8))
            {
                properties.load(reader);
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
        Map<String, String> result = new TreeMap<>();
        properties.forEach((k, v) -> result.put((String)k, (String)v));
        return result;
    }

    public static void store(Path file, Map<String, String> entries)
    {
        try
        {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8))
            {
                Properties properties = new Properties();
                properties.putAll(entries);
                properties.store(writer, null);
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Brings the workspace in line with the project's files.
     */
    public static void refresh(IProject project)
    {
        try
        {
            project.refreshLocal(IResource.DEPTH_INFINITE, null);
        }
        catch (CoreException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public static ITranslatingProject translatingProject(IProject project)
    {
        return new ITranslatingProject()
        {
            @Override
            public IProject getProject()
            {
                return project;
            }

            @Override
            public List<TranslateLanguage> getInterfaceLanguages()
            {
                return languages(project);
            }

            @Override
            public TranslateLanguage getDefaultLanguage()
            {
                return defaultLanguage(project);
            }

            @Override
            public boolean isTranslating()
            {
                return !getInterfaceLanguages().isEmpty();
            }

            @Override
            public List<ITranslatedProject> getTranslatedProjects()
            {
                return projectsNaming(project, TRANSLATING_PROJECT).stream()
                    .map(LangProjects::translatedProject)
                    .collect(Collectors.toList());
            }
        };
    }

    public static ITranslatedProject translatedProject(IProject project)
    {
        return new ITranslatedProject()
        {
            @Override
            public IProject getProject()
            {
                return project;
            }

            @Override
            public String getProjectName()
            {
                return project.getName();
            }

            @Override
            public TranslateLanguage getDefaultLanguage()
            {
                return defaultLanguage(project);
            }

            @Override
            public boolean isTranslated()
            {
                return !get(project, TRANSLATING_PROJECT).isEmpty();
            }

            @Override
            public String toString()
            {
                return project.getName();
            }
        };
    }

    private static IEclipsePreferences node(IProject project)
    {
        return new ProjectScope(project).getNode(NODE);
    }

    private LangProjects()
    {
    }
}
