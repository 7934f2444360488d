// Stand-in for the translation core's storage settings manager.
package com.e1c.langtool.storage;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Manages the storage settings of projects.
 */
public interface IStorageSettingsManager
{
    /**
     * @param project the project
     * @return the ids of the storages readable for the project: its own and its language projects'
     */
    List<StorageID> getReadStorageIds(IProject project);
}
