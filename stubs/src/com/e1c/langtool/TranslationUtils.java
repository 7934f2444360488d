// Stand-in for the translation core's utilities.
package com.e1c.langtool;

import com.e1c.langtool.internal.LangProjects;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Translation utilities.
 */
public final class TranslationUtils
{
    /**
     * @param resource a resource
     * @return the translation source of a file under the project's {@code src} folder, otherwise {@code null}
     */
    public static TranslationSource getTranslationSource(IResource resource)
    {
        return LangProjects.isSource(resource) ? new TranslationSource((IFile)resource) : null;
    }

    private TranslationUtils()
    {
    }
}
