// Stand-in for the host IDE's derived data provider; the plug-in only binds it.
package com._1c.g5.v8.dt.core.platform;

/**
 * Provides the derived data managers of projects.
 */
public interface IDerivedDataManagerProvider
{
}
