// Stand-in for the translation core's statistics service.
package com.e1c.langtool.stat;

import org.eclipse.core.resources.IProject;

/**
 * Gives the statistics managers of projects.
 */
public class StatisticsService
{
    public StatisticsManager getManager(IProject project)
    {
        return new StatisticsManager(project);
    }
}
