// Stand-in for the Adobe AIR runtime's FREExtension (AIR native extension API): the class AIR
// creates when the extension loads, and asks for its contexts.
package com.adobe.fre;

public interface FREExtension {

	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
