package hec.heclib.util;

/**
 * Holds an int handed back by a call.
 */
public class intContainer {
	/**
	 * Public, so the callee writes it and the caller reads it after the call.
	 */
	public int value;
}
