// Stand-in for the translation core's translating project manager.
package com.e1c.langtool.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translating projects of workspace projects.
 */
public interface ITranslatingProjectManager
{
    ITranslatingProject getProject(IProject project);
}
