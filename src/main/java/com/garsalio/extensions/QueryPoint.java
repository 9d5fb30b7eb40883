/*
 * Starts an asynchronous Tnk point query and reports its result to ActionScript. call stores the
 * context, hands the SDK a callback and returns the string true at once. The callback later sends
 * the point count as a queryPoint status event. The listener methods have empty bodies.
 */
package com.garsalio.extensions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

public class QueryPoint implements FREFunction, TnkAdListener
{
	
	/**
	 * Set on each call and read by the callback, so the latest call's context receives the event.
	 */
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		
		FREObject result = null;
		
		try{
			
			_context = context;
			
			TnkSession.queryPoint(context.getActivity(), true, new ServiceCallback() {
				@Override
				public void onReturn(Context context, Object obj) 
				{
			        // Runs after call has returned, so an exception here is not caught by the try
			        // block in call.
			        Integer point = (Integer) obj;
			    
			        _context.dispatchStatusEventAsync("queryPoint", point.toString());
				}
			});
			
			result = FREObject.newObject("true");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return result;
		
	}

	@Override
	public void onClose(int type) {
		
	}

	@Override
	public void onFailure(int errCode) {
		
	}

	@Override
	public void onLoad() {
		 
	}

	@Override
	public void onShow() {

	}

}
