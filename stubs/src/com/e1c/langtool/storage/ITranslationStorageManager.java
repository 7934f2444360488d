// Stand-in for a translation core type that the plug-in only binds.
package com.e1c.langtool.storage;

/**
 * Manages the translation storages.
 */
public interface ITranslationStorageManager
{
}
