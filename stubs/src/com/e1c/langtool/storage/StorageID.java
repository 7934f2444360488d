// Stand-in for the translation core's storage id.
package com.e1c.langtool.storage;

/**
 * The id of a translation storage, "type:name".
 *
 * @param type the storage type
 * @param name the storage name
 */
public record StorageID(String type, String name)
{
    /**
     * @param id the id, "type:name"
     * @return the storage id
     * @throws IllegalArgumentException if the id is not "type:name"
     */
    public static StorageID create(String id)
    {
        String[] parts = id.split(":", -1); //$NON-NLS-1$
        if (parts.length != 2 || parts[0].isEmpty() || parts[1].isEmpty())
        {
            throw new IllegalArgumentException("Storage id is not type:name: " + id); //$NON-NLS-1$
        }
        return new StorageID(parts[0], parts[1]);
    }

    @Override
    public String toString()
    {
        return type + ':' + name;
    }
}
