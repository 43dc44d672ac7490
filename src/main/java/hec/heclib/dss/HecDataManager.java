package hec.heclib.dss;

import hec.heclib.util.Heclib;

import java.util.Vector;

/**
 * Base of the classes that work on one DSS file.
 */
public class HecDataManager {
	protected HecDSSFileData _fileData = new HecDSSFileData();

	/**
	 * Sets the DSS file, creating it when missing. Returns 0 when it opens.
	 */
	public int setDSSFileName(String dssFileName) {
		_fileData.setDSSFileName(dssFileName);
		// Opening once checks the file and creates it when missing; it is released at once, so
		// nothing stays open between calls.
		if (_fileData.requestAccess() == null) {
			return -1;
		}
		_fileData.releaseAccess();
		return 0;
	}

	/**
	 * Opens this manager's file for use by a second manager; it stays open until close() or done().
	 */
	public int[] requestSecondAccess() {
		return _fileData.requestAccess();
	}

	public void close() {
		_fileData.releaseAccess();
	}

	public void done() {
		close();
	}

	/**
	 * Adds the file's pathnames to paths; "DELETE" gives the records flagged deleted.
	 */
	public void searchDSSPaths(String instructions, Vector paths) {
		int[] dssTable = _fileData.requestAccess();
		// An unset or unopenable file adds nothing to paths and reports no error.
		if (dssTable == null) {
			return;
		}
		try {
			// Matched ignoring case; any other instruction passes false.
			Heclib.catalog(dssTable, instructions.equalsIgnoreCase("DELETE"), paths);
		}
		finally {
			_fileData.releaseAccess();
		}
	}

	public void checkForSevereError(int[] ifltab) {
		int error = Heclib.severeError(ifltab);
		if (error != 0) {
			System.out.println("Severe error " + error + " in DSS file " + _fileData.dssFilename());
		}
	}

	public void setMessageLevel(int level) {
		// The call names no file, so the level is not tied to this manager's file.
		Heclib.zset("MLEVEL", "", level);
	}
}
