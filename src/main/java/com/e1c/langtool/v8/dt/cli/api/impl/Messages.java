/*
 * Localized message strings for SynchronizeProjectApi, loaded from the messages bundle when the
 * class is first initialized; each takes the translated project's name.
 */
package com.e1c.langtool.v8.dt.cli.api.impl;

import org.eclipse.osgi.util.NLS;

final class Messages extends NLS
{
	private static final String BUNDLE_NAME = "com.e1c.langtool.v8.dt.cli.api.impl.messages"; //$NON-NLS-1$
	
	public static String SynchronizeProjectApi_Project_synchronized_successfully;
	public static String SynchronizeProjectApi_Project_synchronization_failed;

	static
	{
		// initialise all messages
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages()
	{
	}
}
