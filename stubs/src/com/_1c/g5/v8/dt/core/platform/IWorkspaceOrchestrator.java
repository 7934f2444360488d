// Stand-in for the host IDE's workspace orchestrator.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;

import java.util.Collection;

/**
 * Keeps other workspace operations off projects while an operation runs on them.
 */
public interface IWorkspaceOrchestrator
{
    Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob stage);

    Object beginBackgroundOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob stage);

    /**
     * @param token the token that began the operation
     */
    void endOperation(Object token);
}
