package hec.lang;

/**
 * Holds a float array handed back by a call.
 */
public class FloatArrayContainer {
	/**
	 * The callee replaces the array; the caller reads it once the call returns.
	 */
	public float[] array;
}
