// Stand-in for the host IDE's base of command-line commands.
package com.e1c.g5.v8.dt.cli.api.components;

import com._1c.g5.v8.dt.cli.api.IWorkspaceSupport;
import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;
import com.e1c.g5.v8.dt.cli.api.CliCommandException;
import com.google.inject.Inject;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of command-line commands: gives the command's context and starts the projects it works on.
 */
public abstract class BaseCliCommand
{
    /**
     * How long a command waits for a project to start.
     */
    protected static final Duration DT_PROJECT_STARTUP_DURATION = Duration.ofMinutes(5);

    @Inject
    private IDtProjectManager dtProjectManager;

    @Inject
    private IWorkspaceSupport workspaceSupport;

    @Inject
    private IWorkspaceOrchestrator workspaceOrchestrator;

    private final Context context = new Context();

    /**
     * @return the command's context
     */
    protected Context getContext()
    {
        return context;
    }

    /**
     * @return the working directory of the command line
     */
    protected Path getCurrentWorkDir()
    {
        return Path.of("").toAbsolutePath(); //$NON-NLS-1$
    }

    /**
     * Imports the folder as a workspace project, named in its {@code .project} or after the folder.
     *
     * @param location the project folder
     * @return the started project
     */
    protected IDtProject startDtProject(Path location)
    {
        try
        {
            if (!Files.isDirectory(location))
            {
                throw new CliCommandException("Project folder not found: " + location); //$NON-NLS-1$
            }
            Path description = location.resolve(".project"); //$NON-NLS-1$
            String name = Files.exists(description) ? ResourcesPlugin.getWorkspace()
                .loadProjectDescription(new org.eclipse.core.runtime.Path(description.toString()))
                .getName() : location.getFileName().toString();
            return dtProjectManager.getDtProject(workspaceSupport.setUpProject(name, location));
        }
        catch (CoreException e)
        {
            throw new CliCommandException("Project cannot be started: " + location, e); //$NON-NLS-1$
        }
    }

    /**
     * Fails when the project is not in the workspace and open.
     *
     * @param project the project
     * @param duration how long to wait
     */
    protected void waitUntilStarted(IProject project, Duration duration)
    {
        if (dtProjectManager.getDtProject(project) == null)
        {
            throw new CliCommandException("Project is not started: " + project.getName()); //$NON-NLS-1$
        }
    }

    /**
     * Runs the operation as an exclusive workspace operation on the project.
     *
     * @param <T> the result type
     * @param name the operation's name
     * @param project the project
     * @param stage the pipeline stage
     * @param operation the operation
     * @return the operation's result
     */
    protected <T> T exclusiveOperation(String name, IDtProject project, ProjectPipelineJob stage,
        Supplier<T> operation)
    {
        Object token = workspaceOrchestrator.beginExclusiveOperation(name, List.of(project), stage);
        try
        {
            return operation.get();
        }
        finally
        {
            workspaceOrchestrator.endOperation(token);
        }
    }

    /**
     * The context of a command.
     */
    protected class Context
    {
        public Logger getLogger()
        {
            return LoggerFactory.getLogger(BaseCliCommand.this.getClass());
        }

        public IDtProjectManager getDtProjectManager()
        {
            return dtProjectManager;
        }

        public IWorkspaceSupport getWorkspaceSupport()
        {
            return workspaceSupport;
        }
    }
}
