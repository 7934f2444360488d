// Stand-in for the host IDE's deferred service initialization.
package com._1c.g5.wiring;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Runs service initializations outside of bundle activation.
 */
public final class ServiceInitialization
{
    /**
     * Schedules the initialization as a system job.
     *
     * @param initialization the initialization
     */
    public static void schedule(Runnable initialization)
    {
        Job job = new Job("Service initialization") //$NON-NLS-1$
        {
            @Override
            protected IStatus run(IProgressMonitor monitor)
            {
                initialization.run();
                return Status.OK_STATUS;
            }
        };
        job.setSystem(true);
        job.schedule();
    }

    private ServiceInitialization()
    {
    }
}
