// Stand-in for the translation core's statistics manager.
package com.e1c.langtool.stat;

import com.e1c.langtool.internal.LangProjects;
import com.e1c.langtool.platform.TranslateLanguage;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Computes and exports the translation statistics of a project.
 */
public class StatisticsManager
{
    private static final String FAMILY = "Statistics"; //$NON-NLS-1$

    private final IProject project;

    private volatile List<String> statistics;

    public StatisticsManager(IProject project)
    {
        this.project = project;
    }

    /**
     * Schedules a job of family "Statistics" that counts, per language, the strings and those translated in
     * the readable storages.
     */
    public void startRecomputeFullStatistic()
    {
        Job job = new Job("Statistics of " + project.getName()) //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                Map<String, String> strings = LangProjects.strings(project);
                List<String> lines = new ArrayList<>(List.of("language,strings,translated")); //$NON-NLS-1$
                for (TranslateLanguage language : LangProjects.languages(project))
                {
                    Map<String, String> translations = LangProjects.translations(project, language.getLanguageCode());
                    long translated = strings.keySet().stream().filter(translations::containsKey).count();
                    lines.add(language.getLanguageCode() + ',' + strings.size() + ',' + translated);
                }
                statistics = lines;
                return Status.OK_STATUS;
            }

            @Override
            public boolean belongsTo(Object family)
            {
                return FAMILY.equals(family);
            }
        };
        job.schedule();
    }

    /**
     * Writes the computed statistics as CSV.
     *
     * @param location the file
     * @throws IOException if nothing is computed or the file cannot be written
     */
    public void exportStatistics(Path location) throws IOException
    {
        if (statistics == null)
        {
            throw new IOException("Statistics are not computed"); //$NON-NLS-1$
        }
        Files.write(location, statistics);
    }
}
