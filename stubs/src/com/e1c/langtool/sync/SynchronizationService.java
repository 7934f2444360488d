// Stand-in for the translation core's synchronization service.
package com.e1c.langtool.sync;

import com.e1c.langtool.platform.ITranslatedProject;

/**
 * Gives the synchronization managers of translated projects.
 */
public class SynchronizationService
{
    public SynchronizationManager getSynchronizationManager(ITranslatedProject translatedProject)
    {
        return new SynchronizationManager(translatedProject);
    }
}
