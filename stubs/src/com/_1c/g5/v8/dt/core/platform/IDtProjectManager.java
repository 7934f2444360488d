// Stand-in for the host IDE's project manager.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the host projects of workspace projects.
 */
public interface IDtProjectManager
{
    /**
     * @param project the workspace project
     * @return its host project, or {@code null} if it is missing or closed
     */
    IDtProject getDtProject(IProject project);
}
