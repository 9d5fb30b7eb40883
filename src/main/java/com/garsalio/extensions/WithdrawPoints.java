/*
 * Withdraws the user's Tnk points and reports the amount to ActionScript as a withdrawPoint status
 * event. call stores the context, starts the request with the fixed string star and returns the
 * string true without waiting. The callback fires later. The listener methods have empty bodies.
 */
package com.garsalio.extensions;

import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tnkfactory.ad.ServiceCallback;
import com.tnkfactory.ad.TnkAdListener;
import com.tnkfactory.ad.TnkSession;

public class WithdrawPoints implements FREFunction, TnkAdListener
{
 
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {

		FREObject result = null;
		
		try{
			
			_context = context;
			
			TnkSession.withdrawPoints(context.getActivity(),"star", true, new ServiceCallback() {
			    @Override
			    public void onReturn(final Context context, Object obj) 
			    {
			        // Runs after call has returned, so a failed cast or dispatch here escapes the
			        // try block in call.
			        Integer point = (Integer) obj;
			        _context.dispatchStatusEventAsync("withdrawPoint", point.toString());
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
