package hec.io;

/**
 * Names one record of a DSS file.
 */
public class DSSIdentifier extends Identifier {
	/**
	 * The file name is held in _name from Identifier.
	 */
	protected String _dssPath;

	public DSSIdentifier(String fileName, String dssPath) {
		super(fileName);
		_dssPath = dssPath;
	}

	public String getFileName() {
		return _name;
	}

	public String getDSSPath() {
		return _dssPath;
	}
}
