// Stand-in for the Adobe AIR runtime's FREObject (AIR native extension API): a value passed
// between the ActionScript side and the native functions.
package com.adobe.fre;

public class FREObject {

	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	/** The host's part: a Boolean argument as ActionScript passes it. */
	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return (String) as(String.class);
	}

	public boolean getAsBool() {
		return (Boolean) as(Boolean.class);
	}

	private Object as(Class<?> type) {
		// A type mismatch throws IllegalStateException here, where AIR throws
		// FRETypeMismatchException.
		if (!type.isInstance(value)) {
			throw new IllegalStateException("FREObject holds " + value + ", not a " + type.getSimpleName());
		}
		return value;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
