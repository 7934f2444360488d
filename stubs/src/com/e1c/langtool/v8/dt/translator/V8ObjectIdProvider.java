// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.v8.dt.translator;

/**
 * Gives the ids of model objects.
 */
public interface V8ObjectIdProvider
{
}
