// Stand-in for the host IDE's workspace support of command-line commands.
package com._1c.g5.v8.dt.cli.api;

import java.nio.file.Path;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Workspace routines of command-line commands.
 */
public interface IWorkspaceSupport
{
    /**
     * Gives the open workspace project of that name, created at the location if there is none.
     *
     * @param name the project name
     * @param location the project folder
     * @return the project
     * @throws CoreException if the project cannot be created or opened
     */
    IProject setUpProject(String name, Path location) throws CoreException;

    /**
     * Waits until the builds of the workspace are done.
     *
     * @param project the project being waited for
     * @throws CoreException if the wait is canceled
     */
    void waitForBuildCompletion(IProject project) throws CoreException;

    /**
     * Saves the workspace.
     *
     * @throws CoreException if the workspace cannot be saved
     */
    void saveWorkspaseState() throws CoreException;
}
