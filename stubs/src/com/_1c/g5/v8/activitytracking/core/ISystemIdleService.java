// Stand-in for the host IDE's idle tracking service; the plug-in only binds it.
package com._1c.g5.v8.activitytracking.core;

/**
 * Tells when the system is idle.
 */
public interface ISystemIdleService
{
}
