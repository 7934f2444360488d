// Stand-in for the host IDE's workspace support of command-line commands.
package com.e1c.g5.v8.dt.cli.app;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Sets up, builds and saves workspace projects.
 */
class WorkspaceSupport
    implements IWorkspaceSupport
{
    @Override
    public IProject setUpProject(String name, Path location) throws CoreException
    {
        IWorkspace workspace = ResourcesPlugin.getWorkspace();
        IProject project = workspace.getRoot().getProject(name);
        if (!project.exists())
        {
            org.eclipse.core.runtime.Path folder = new org.eclipse.core.runtime.Path(location.toAbsolutePath().toString());
            IProjectDescription description = Files.exists(location.resolve(".project")) //$NON-NLS-1$
                ? workspace.loadProjectDescription(folder.append(".project")) : workspace.newProjectDescription(name); //$NON-NLS-1$
            description.setName(name);
            description.setLocation(folder.equals(workspace.getRoot().getLocation().append(name)) ? null : folder);
            project.create(description, null);
        }
        project.open(null);
        return project;
    }

    @Override
    public void waitForBuildCompletion(IProject project) throws CoreException
    {
        try
        {
            Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
            Job.getJobManager().join(ResourcesPlugin.FAMILY_MANUAL_BUILD, null);
        }
        catch (InterruptedException | OperationCanceledException e)
        {
            throw new CoreException(Status.error("Waiting for the build of " + project.getName() + " failed", e)); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    public void saveWorkspaseState() throws CoreException
    {
        ResourcesPlugin.getWorkspace().save(true, null);
    }
}
