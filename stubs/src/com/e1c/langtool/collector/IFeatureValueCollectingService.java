// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.collector;

/**
 * Collects the values of model features.
 */
public interface IFeatureValueCollectingService
{
}
