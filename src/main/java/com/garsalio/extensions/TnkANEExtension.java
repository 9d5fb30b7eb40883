/*
 * Entry point whose hooks are empty except createContext, which ignores the context type and
 * returns a new context object on each call.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * The class AIR creates for the Tnk and Unity Ads extension; every context it hands out is a
 * TnkANEContext.
 */
public class TnkANEExtension implements FREExtension
{

	@Override
	public void initialize()
	{
		
	}

	@Override
	public FREContext createContext(String contextType)
	{
		return new TnkANEContext();
	}

	@Override
	public void dispose()
	{
		
	}

}
