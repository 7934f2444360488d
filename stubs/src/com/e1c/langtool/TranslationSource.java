// Stand-in for the translation core's translation source.
package com.e1c.langtool;

import org.eclipse.core.resources.IFile;

/**
 * A source file of a project, whose strings are translated.
 */
public class TranslationSource
{
    private final IFile file;

    public TranslationSource(IFile file)
    {
        this.file = file;
    }

    public IFile getFile()
    {
        return file;
    }
}
