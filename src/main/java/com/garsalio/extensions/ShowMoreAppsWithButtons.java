/*
 * Opens the Tnk more-apps screen with three strings from ActionScript and reports how it ends.
 * call stores the context and registers this object as listener. onClose sends metapsExit only for
 * close type 2, and onFailure sends metapsPopExit.
 */
package com.garsalio.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

public class ShowMoreAppsWithButtons implements FREFunction, TnkAdListener
{
	
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		 
		FREObject result = null;
		
		try{
			
			_context = context;
			
			// Needs at least three arguments. With fewer, the index error is caught and null is
			// returned.
			TnkSession.showMoreAppsWithButtons(context.getActivity(), args[0].getAsString(), args[1].getAsString(), args[2].getAsString(), this);
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public void onClose(int type) {
		
		if(type == 2)	 
		{
			_context.dispatchStatusEventAsync("metapsExit", "metapsExit");
		}
		
	}

	@Override
	public void onFailure(int errcode) {
		
		_context.dispatchStatusEventAsync("metapsPopExit", "metapsPopExit");
	}

	@Override
	public void onLoad() {
		 
	}

	@Override
	public void onShow() {
		
	}

}
