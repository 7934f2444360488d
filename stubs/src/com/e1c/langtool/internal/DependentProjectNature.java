// Stand-in for the translation core's nature of language projects.
package com.e1c.langtool.internal;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

/**
 * The nature of a language project that depends on a configuration project.
 */
public class DependentProjectNature
    implements IProjectNature
{
    private IProject project;

    @Override
    public void configure()
    {
        // nothing to set up
    }

    @Override
    public void deconfigure()
    {
        // nothing to remove
    }

    @Override
    public IProject getProject()
    {
        return project;
    }

    @Override
    public void setProject(IProject project)
    {
        this.project = project;
    }
}
