// Stand-in for the host IDE's workspace orchestrator.
package com.e1c.g5.v8.dt.cli.app;

import com._1c.g5.v8.dt.core.operations.ProjectPipelineJob;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IWorkspaceOrchestrator;

import java.util.Collection;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;

/**
 * An operation holds a job manager rule over its projects until its token ends it. The rule is the workspace
 * root, which holds every project, so that the operation can also save the workspace.
 */
class WorkspaceOrchestrator
    implements IWorkspaceOrchestrator
{
    @Override
    public Object beginExclusiveOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob stage)
    {
        ISchedulingRule rule = ResourcesPlugin.getWorkspace().getRoot();
        Job.getJobManager().beginRule(rule, null);
        return rule;
    }

    @Override
    public Object beginBackgroundOperation(String name, Collection<IDtProject> projects, ProjectPipelineJob stage)
    {
        return beginExclusiveOperation(name, projects, stage);
    }

    @Override
    public void endOperation(Object token)
    {
        Job.getJobManager().endRule((ISchedulingRule)token);
    }
}
