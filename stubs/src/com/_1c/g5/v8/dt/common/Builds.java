// Stand-in for the host IDE's build utilities.
package com._1c.g5.v8.dt.common;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Build utilities.
 */
public final class Builds
{
    /**
     * Schedules a build job of the project in the manual build family.
     *
     * @param project the project
     * @param fullBuild whether a full build is run instead of an incremental one
     */
    public static void scheduleBuild(IProject project, boolean fullBuild)
    {
        Job job = new Job("Building " + project.getName()) //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                try
                {
                    project.build(fullBuild ? IncrementalProjectBuilder.FULL_BUILD
                        : IncrementalProjectBuilder.INCREMENTAL_BUILD, monitor);
                    return Status.OK_STATUS;
                }
                catch (CoreException e)
                {
                    return e.getStatus();
                }
            }

            @Override
            public boolean belongsTo(Object family)
            {
                return ResourcesPlugin.FAMILY_MANUAL_BUILD == family;
            }
        };
        job.setRule(ResourcesPlugin.getWorkspace().getRuleFactory().buildRule());
        job.schedule();
    }

    private Builds()
    {
    }
}
