// Stand-in for the host IDE's project pipeline stages.
package com._1c.g5.v8.dt.core.operations;

/**
 * Stages of a project's pipeline that a workspace operation waits for.
 */
public enum ProjectPipelineJob
{
    BEFORE_BUILD_DD,
    BUILD
}
