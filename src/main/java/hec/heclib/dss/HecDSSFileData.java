package hec.heclib.dss;

import hec.heclib.util.Heclib;

/**
 * Holds the name of a DSS file and its open table.
 */
public class HecDSSFileData {
	String _dssFileName = "";
	int[] _ifltab = new int[600];
	boolean _open = false;

	public void setDSSFileName(String dssFileName) {
		// Closes any file opened under the old name first, so the table never belongs to a file
		// other than _dssFileName.
		releaseAccess();
		_dssFileName = dssFileName == null ? "" : dssFileName;
	}

	/**
	 * Returns the open table, or null when no name is set or the file cannot be opened.
	 */
	public int[] requestAccess() {
		if (!_open) {
			// A failed open leaves _open false, so the next call tries again.
			if (_dssFileName.length() == 0 || Heclib.open(_ifltab, _dssFileName) != 0) {
				return null;
			}
			_open = true;
		}
		return _ifltab;
	}

	public void releaseAccess() {
		if (_open) {
			Heclib.close(_ifltab);
			_open = false;
		}
	}

	public String dssFilename() {
		return _dssFileName;
	}
}
