package hec.io;

import java.io.Serializable;

/**
 * Names a data source.
 */
public class Identifier implements Serializable {
	/**
	 * Subclasses are Serializable too, so their fields must be serializable.
	 */
	protected String _name;

	public Identifier(String name) {
		_name = name;
	}
}
