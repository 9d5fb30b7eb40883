/*
 * AIR calls these three hooks over the extension's life. Only createContext does any work: it
 * ignores the requested context type and builds a fresh context on every call.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR creates for the contact manager extension; every context it hands out is a
 * ContactMgrContext.
 */
public class ContactMgrExtension implements FREExtension
{

	@Override
	public void initialize()
	{
		
	}

	@Override
	public FREContext createContext(String contextType)
	{
		return new ContactMgrContext();
	}

	@Override
	public void dispose()
	{
		
	}

}
