// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.settings;

/**
 * Registry of the settings validators.
 */
public interface ValidatorRegistry
{
}
