// Stand-in for the host IDE's project model.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * A started project of the host.
 */
public interface IDtProject
{
    /**
     * @return the workspace project
     */
    IProject getWorkspaceProject();
}
