// Stand-in for the translation core's language project converter service.
package com.e1c.langtool.converter;

import org.eclipse.core.resources.IProject;

/**
 * Gives the converter managers of projects.
 */
public interface IConverterService
{
    IConverterManager getManager(IProject project);
}
