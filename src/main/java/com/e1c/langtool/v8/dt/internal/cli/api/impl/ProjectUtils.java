package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.cli.api.TranslationCliApiException;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.jobs.Job;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for project related routines.
 * 
 */
public class ProjectUtils
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ProjectUtils.class);
    
    /**
     * Determines translating project supported languages from external languages list.
     * 
     * @param project translating project
     * @param argsLanguages languages from arguments
     * @param supportedLanguages total supported languages
     * @param unsupportedLanguageIds unsupported languages
     * @return true - if at least one language supported.
     */
    public static boolean determineTranslatingProjectSupportedLanguages(ITranslatingProject project,
        List<String> argsLanguages, List<TranslateLanguage> supportedLanguages,
        List<String> unsupportedLanguageIds)
    {
        // Duplicate arguments collapse here. This set is only read, while unrecognizedLanguages
        // shrinks as matches are found.
        Set<String> uniqLanguages = Sets.newHashSet(argsLanguages);
        Set<String> unrecognizedLanguages = Sets.newHashSet(argsLanguages);
        // Copied so that adding the default language leaves the project's own list untouched.
        List<TranslateLanguage> languages = Lists.newArrayList(project.getInterfaceLanguages());
        TranslateLanguage defaultLanguage = project.getDefaultLanguage();
        // The default language can match even when it is not an interface language, and is checked
        // only once.
        if (defaultLanguage != null && !languages.contains(defaultLanguage))
        {
            languages.add(defaultLanguage);
        }
        for (TranslateLanguage language : languages)
        {
            String languageCode = language.getLanguageCode();
            // Matching tries the code first, then the name. Example: arguments "ru" and "English"
            // against languages ru and en named English select both, and nothing is unrecognized.
            if (uniqLanguages.contains(languageCode))
            {
                supportedLanguages.add(language);
                unrecognizedLanguages.remove(languageCode);
            }
            else
            {
                String languageName = language.getName();
                if (uniqLanguages.contains(languageName))
                {
                    supportedLanguages.add(language);
                    unrecognizedLanguages.remove(languageName);
                }
            }
        }
        // Both output lists are appended to, never cleared, so languages the caller already put in
        // supportedLanguages also make the result true.
        unsupportedLanguageIds.addAll(unrecognizedLanguages);
        return !supportedLanguages.isEmpty();
    }

    /**
     * Waits for completion of auto and manual builds in the workspace.
     * 
     * @param project project whose name is used in the error message
     * @throws CoreException - if waiting job was canceled
     */
    public static void waitForBuildCompletion(IProject project)
        throws CoreException
    {
        // Joins auto builds first, then manual builds. An interrupt restarts both joins, and only
        // cancellation leaves the loop with an exception.
        boolean wasInterrupted;
        do
        {
            try
            {
                Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
                Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
                wasInterrupted = false;
            }
            catch (OperationCanceledException e)
            {
                // The project only provides the name for this message; the wait covers every build
                // in the workspace.
                throw new CoreException(CliPlugin.createErrorStatus( //
                    MessageFormat.format(Messages.ProjectUtils_Project__0__waiting_for_build_failed, project.getName()),
                    e));
            }
            catch (InterruptedException e)
            {
                wasInterrupted = true;
            }
        }
        while (wasInterrupted);
    }

    /**
     * Defines if directory specified by location is dependent project.
     * 
     * @param location location
     * @return true - if directory specified by location is dependent project
     */
    public static boolean isDependentProject(Path location)
    {
        // True only for an existing directory that contains DT-INF/DEPENDENT.PMF; a null location
        // gives false.
        if (location == null || !location.toFile().isDirectory()
            || !location.resolve("DT-INF/DEPENDENT.PMF").toFile().exists()) //$NON-NLS-1$
        {
            return false;
        }
        
        return true;
    }

    /**
     * Search configuration project (from directory) in subdirectories recursively.
     * 
     * @param projectDirs list of path of project directory
     * @return list of project dirs collection
     */
    public static Collection<File> findProjectsRecursively(Collection<Path> projectDirs)
    {
        // A set, so a file reached twice through the same path is kept once; result order is not
        // defined.
        Set<File> projects = Sets.newHashSet();
    
        for (Path projectDir : projectDirs)
        {
            // One path that is not a directory aborts the whole search, even after earlier paths
            // found projects; an empty directory only logs a warning.
            if (!Files.isDirectory(projectDir))
            {
                throw new TranslationCliApiException(
                    MessageFormat.format(Messages.ProjectUtils_Provided_location_is_not_existing_directory, projectDir));
            }
    
            LOGGER.debug("Searching for projects in: {}", projectDir); //$NON-NLS-1$
    
            Set<File> found = getProjectsRecursively(projectDir);
            if (found.isEmpty())
            {
                LOGGER.warn("External Language project not found in {}", projectDir); //$NON-NLS-1$
                continue;
            }
            projects.addAll(found);
        }
        return projects;
    }

    /**
     * Returns list of projects location in specified path.
     * 
     * @param path path
     * @return list of project locations
     */
    private static Set<File> getProjectsRecursively(Path path)
    {
        // Pattern.matches tests the whole name, so only files named exactly ".project" match, not
        // names ending in it.
        return findFilesRecursively(path.toFile(), "\\.project", new HashSet<>()); //$NON-NLS-1$
    }

    /**
     * Returns set of location in specified directory satisfying specified pattern found recursively.
     * 
     * @param root root directory for search
     * @param pattern search pattern
     * @param returnedList - list of files to add found files
     * @return found files
     */
    private static Set<File> findFilesRecursively(File root, String pattern, Set<File> returnedList)
    {
        File[] list = root.listFiles();
        // listFiles gives null for a non-directory or an I/O error; such a root adds nothing.
        if (list == null)
        {
            return returnedList;
        }
    
        for (File f : list)
        {
            // Every subdirectory is searched with no depth limit, and File.isDirectory follows
            // symbolic links.
            if (f.isDirectory())
            {
                // Results go straight into the shared returnedList, so the recursive call's return
                // value is not needed.
                findFilesRecursively(f.getAbsoluteFile(), pattern, returnedList);
            }
            else if (Pattern.matches(pattern, f.getName()))
            {
                returnedList.add(f);
            }
        }
        return returnedList;
    }
}
