// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.platform;

/**
 * Manages the translated projects.
 */
public interface ITranslatedProjectManager
{
}
