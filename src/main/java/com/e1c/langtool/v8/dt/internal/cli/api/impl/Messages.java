/*
 * Loads the externalized messages ProjectUtils formats, filling each public static field from the
 * same-named key at class initialization.
 */
package com.e1c.langtool.v8.dt.internal.cli.api.impl;

import org.eclipse.osgi.util.NLS;

/**
 * Externalized strings used by this plug-in.
 * 
 */
final class Messages
    extends NLS
{
    private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.internal.cli.api.impl.messages"; //$NON-NLS-1$

    public static String ProjectUtils_Project__0__waiting_for_build_failed;
    public static String ProjectUtils_Provided_location_is_not_existing_directory;

    static
    {
        // initialize resource bundle
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    private Messages()
    {
    }

}
