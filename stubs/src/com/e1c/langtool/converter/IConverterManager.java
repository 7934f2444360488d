// Stand-in for the translation core's language project converter.
package com.e1c.langtool.converter;

import org.eclipse.core.resources.IProject;

/**
 * Converts the language projects of a project.
 */
public interface IConverterManager
{
    /**
     * Schedules a job of family "Converter" that converts the source language project into the target.
     *
     * @param source the source language project
     * @param target the target language project
     */
    void runConverter(IProject source, IProject target);
}
