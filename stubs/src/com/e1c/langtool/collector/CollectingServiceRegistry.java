// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.collector;

/**
 * Registry of the string collecting services.
 */
public interface CollectingServiceRegistry
{
}
