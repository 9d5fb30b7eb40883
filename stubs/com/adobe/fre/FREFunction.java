// Stand-in for the Adobe AIR runtime's FREFunction (AIR native extension API).
package com.adobe.fre;

public interface FREFunction {

	FREObject call(FREContext context, FREObject[] args);
}
