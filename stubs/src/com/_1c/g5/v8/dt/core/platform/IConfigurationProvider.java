// Stand-in for the host IDE's configuration provider.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.dt.metadata.mdclass.Configuration;

/**
 * Gives the configuration of a project.
 */
public interface IConfigurationProvider
{
    /**
     * @param project the project
     * @return its configuration, or {@code null} if it has none
     */
    Configuration getConfiguration(IDtProject project);
}
