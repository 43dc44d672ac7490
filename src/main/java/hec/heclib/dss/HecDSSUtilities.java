package hec.heclib.dss;

import hec.heclib.util.Heclib;

import java.util.Vector;

/**
* HecDSSUtilities performs various operations on DSS files which involve a modification on
* the structure or content of the file.  Functions are provided for: deleting and undeleting records,
* cutting or copying records into memory and pasting them into a DSS file, copying records
* from one DSS file to another, duplicating and renaming records, copying an entire DSS file,
* and squeezing (compressing) the file, along with functions to cancel a squeeze or copy.
* <p>
* A copy/paste example: <br>
* <pre>
*     int status;
*     String filename = "c:/dss.dss"; 
*     HecDSSUtilities dss = new HecDSSUtilities();
*     dss.setDSSFileName(filename);
* 
*     // Define records to be copied.
*     Vector copyList = new Vector();
*     copyList.add("Record 1 pathname");
*     copyList.add("Record 2 pathname");
* 
*     // Copy records into the paste list.
*     status = dss.copy(copyList);
*     
*     // Paste the records back into the file.
*     status = dss.paste();
*     
*     // Close and cleanup the DSS file.
*     dss.done();
* </pre>
*/
public class HecDSSUtilities extends HecDataManager 
{
	
	// ----------------------------------------------------------------------------------
	// Protected Data Members
	// ----------------------------------------------------------------------------------
	Vector _copyPasteList = new Vector();       // Copy objects -- stored to be pasted later

	/**
	 * Holds only the pathnames removed by the most recent delete() or cut(). Each of those calls
	 * clears it first, and undoLastDelete() empties it after restoring them.
	 */
	Vector _lastDeletedList = new Vector();    // List of last pathnames which were deleted
	                            // List can be used to undo the last delete
	// ----------------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------------

	/**
	 * Cuts a list of records from a DSS file into the internal memory of HecDSSUtilities.
	 * Removes all previous entries from this list.
	 * <p>
	 * The records are flagged as deleted in the DSS file and can be restored
	 * with undoLastDelete().  The cut list can then be pasted into a DSS file.
	 * <p>
	* <code>int ierr = cut (pathnameList)</code><br>
	* <code>Vector pathnameList - </code>List of pathnames to cut.<br>
	* <code>int ierr - </code>error code:<br>
	* <code>0 - </code>successful<br>
	* <code>-1 - </code>no records were cut.<br>
	* <code>-2 - </code>data manager cannot get access to DSS file.<br>
	 */
	public int cut(Vector pathnameList) {return cutCopy(pathnameList, true);}
	
	/**
	 * Copies specified pathname list into internal memory.
	 * Note that this does not modify the DSS file at all.
	 * <p>
	* <code>int ierr = copy(pathnameList);</code><br>
	* <code>Vector pathnameList  - </code>list of pathnames to copy.<br>
	* <code>int ierr  - </code>error code:<br>
	* <code>0  - </code>successful.<br>
	* <code>-1  - </code>no records were copied.<br>
	* <code>-2 - </code>data manager cannot get access to DSS file.<br>
	 */
	public int copy(Vector pathnameList) {return cutCopy(pathnameList, false);}

	
	/**
	 * Replaces the internal copy paste list with a copy of the given list and pastes
	 * its records into the DSS file.
	 * <p>
	 * 
	 * @param copyPasteList - list of DSSCopyPaste objects to paste
	 * @return status of the last paste
	 * <br>-1  - if no data cut copied into memory
	 * <br>-2  - if data manager cannot get access to DSS file.
	 */
	public int paste(Vector copyPasteList) {
		// Vector.clone is shallow. Later changes to the caller's Vector do not alter the paste
		// list, but both lists share the same DSSCopyPaste objects.
		_copyPasteList = (Vector) copyPasteList.clone();
		return paste();
	}
	
	/**
	* Pastes the records previously cut or copied into memory into the DSS file.
	* <p>
	* <code>int ierr = paste();</code><br>
	* <code>int ierr - </code>status of the last paste:<br>
	* <code>0 - </code>paste successfully.<br>
	* <code>-1 - </code>no data cut copied into memory.<br>
	* <code>-2 - </code>data manager cannot get access to DSS file.<br>
	 */
	public int paste() {
		// If no copied data
		if (_copyPasteList.size() == 0) {
			// Checked before requesting access, so an empty list never opens the file.
			return -1;
		}
		// See if we can get access to the DSS file
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		
		DSSCopyPaste copyPaste;
		// Only the last record's status is returned. An earlier failed paste is hidden if the last
		// one succeeds, and an empty loop leaves 0.
		int status = 0;
		
		try {		
			// Cycle through all the records they wish to paste
			for (int i = 0; i < _copyPasteList.size(); ++i) {
				copyPaste = (DSSCopyPaste) _copyPasteList.elementAt(i);
				status = copyPaste.paste(dssTable);
			}
		}
		catch(Throwable t) {
			// A Throwable stops the loop, and status keeps the result of the last paste that
			// completed.
			t.printStackTrace();
		}
		finally {
			// Release access and close file
			_fileData.releaseAccess();
		}
		return status;
	}

	
	/**
	 * Deletes the list of DSS records from the DSS file.<br>
	 * Note that the user may undelete any record deleted, by using function
	 * undelete (pathnames).
	 * <p>
	 * 
	 * @param pathnameList - Vector of pathnames to delete
	 * @return int error code 0 = successful
	 * <br> -1 = no records deleted
	 * <br> -2 = failed to get access to DSS file
	 */
	public int delete(Vector pathnameList) {
		// See if we can get access to the DSS file
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}

		int found = 0;
		try {
			// Initialize the deleted records list
			_lastDeletedList.removeAllElements();
			// Cycle through the list of records
			for (int i = 0; i < pathnameList.size(); ++i) {
				String pathname = (String) pathnameList.elementAt(i);
				found = Heclib.zdelet(dssTable, pathname);
				// If we found it record the pathname
				if (found != 0) {
					_lastDeletedList.addElement(pathname);
				}
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		finally {
			// Release access and close file
			_fileData.releaseAccess();
		}

		// Any record found counts as success. If 1 of 3 pathnames is found, the result is still 0.
		if (_lastDeletedList.size() > 0) {
			return 0;
		}
		return -1;
	}

	/**
	 * Returns a vector of pathnames flagged to be deleted.<br>
	 * The vector's contents are of type String.
	 */
	public Vector getDeletedRecords() {
		Vector deletedRecords = new Vector();
		// Search for deleted records
		searchDSSPaths("DELETE", deletedRecords);
		
		return deletedRecords;
	}

	/**
	 * Returns the copy paste list defined when the cut or copy function was used.
	 * <p>
	 * @return Vector The records cut or copied into memory.<br>
	 * Vector contents will be of type DSSCopyPaste.  This object contains the
	 * pathname of the record and the record's data to paste into a DSS file.
	 */
	public Vector copyPasteList() {
		// Returns the live list, not a copy, unlike getLastDeletePathnames(). Changes made by the
		// caller change what paste() writes.
		return _copyPasteList;
	}
	
	/**
	 * Undeletes all specified pathnames which had been previously deleted.
	 * <p>
	 * 
	 * @param pathnames - Undeletes pathnames.
	 * @return int error code of the last undelete, 0 = successful
	 * <br> -2 = failed to get access to DSS file
	 */
	public int undelete(Vector pathnames) {
		// See if we can get access to the DSS file
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		// Only the status of the last zundel is returned, and an empty list returns 0. This method
		// never touches _lastDeletedList, so undoLastDelete() still replays the last delete.
		int status = 0;
		try {
			for (int i = 0; i < pathnames.size(); ++i) {
				String pathname = (String) pathnames.elementAt(i);
				status = Heclib.zundel(dssTable, pathname);
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}

		return status;
	}
	
	/**
	 * Undeletes all records deleted in the previous call to the function delete () or cut ().
	 * <p>
	 * 
	 * @return int error code (0 if successful, -1 if nothing to undelete,
	 * -2 if no access to the DSS file).
	 */
	public int undoLastDelete() {
		// If nothing was deleted
		if (_lastDeletedList.size() == 0) {
			return -1;
		}
		// See if we can get access to the DSS file
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		int status = 0;
		try {
			// Cycle through the deleted record list
			for (int i = 0; i < _lastDeletedList.size(); ++i) {
				String pathname = (String) _lastDeletedList.elementAt(i);
				status = Heclib.zundel(dssTable, pathname);
			}
			// Initialize list
			_lastDeletedList.removeAllElements();
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}

		return status;
	}
	
	/**
	 * Copies the specified records in the pathname list from the DSS file specified
	 * by the HecDataManager into the current DSS file.
	 * 
	 * @param fromDataManager - HecDataMananger the DSS file we are copying records from.
	 * @param pathnameList - Vector of pathnamess to copy.
	 * @return number of records copied
	 * <br>-1 = no access to a DSS file
	 * <br>other negative values = error copying a record
	 */
	public int copyRecordsInto(HecDataManager fromDataManager, Vector pathnameList) {
		// Initialize
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -1;
		}
		int status = 0;
		try {
			// Get access to the second DSS file
			int[] dssTableFrom = fromDataManager.requestSecondAccess();
			if (dssTableFrom == null) {
				// The finally block still releases this file's access on this early return.
				return -1;
			}
			status = copyRecords(dssTableFrom, dssTable, pathnameList);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}

		return status;
	}

	/**
	 * Copies the specified records from the DSS file specified in the input parameters
	 * into the current DSS file (the one specified by this HecDataManager object).<br>
	 * Example: <br>
	* <code>String dss1_filename = "e:/temp/file1.dss";</code><br>
	* <code>Vector record_names_and_D_parts = vector of Strings containing pathnames of records to copy</code><br>
	* <code>HecDSSUtilities utility = new HecDSSUtilities();</code><br>
	* <code>int ierr = utility.copyRecordsInto(dss1_filename, record_names_and_D_parts);</code><br>
	* will copy all the records in the pathnames list from file1.dss into the current DSS file.
	 * 
	 * @param fromDSSFilename - String the DSS file we are copying records from (file1.dss above).
	 * @param pathnameList - Vector of pathnames to copy
	 * @return number of records copied, or a negative error code
	 */
	public int copyRecordsInto(String fromDSSFilename, Vector pathnameList) {
		// Initialize
		HecDataManager fromDataManager = new HecDataManager();
		// Set the filename
		int status = fromDataManager.setDSSFileName(fromDSSFilename);
		// A nonzero status from opening the source file is passed back unchanged, after its
		// manager is closed.
		if (status != 0) {
			fromDataManager.done();
			return status;
		}
				
		// Do the actual work
		status = copyRecordsInto(fromDataManager, pathnameList);

		// Cleanup
		fromDataManager.done();

		return status;
	}

	/**
	 * Copies the specified records from the currently open DSS file into the DSS file specified
	 * by the HecDataManager.
	 * 
	 * @param toDataManager - HecDataMananger the DSS file we are copying records to.
	 * @param pathnameList - Vector of pathnames to copy.
	 * @return number of records copied
	 * <br>-1 = no access to a DSS file
	 * <br>other negative values = error copying a record
	 */
	public int copyRecordsFrom(HecDataManager toDataManager, Vector pathnameList) {
		// Initialize
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -1;
		}
		int status = 0;
		try {
			// Get access to the second DSS file
			int[] dssTableTo = toDataManager.requestSecondAccess();
			if (dssTableTo == null) {
				return -1;
			}
			// The argument order is reversed from copyRecordsInto: the current file is the source
			// here.
			status = copyRecords(dssTable, dssTableTo, pathnameList);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}

		return status;
	}

	/**
	 * Copies the specified records from the current DSS file (the one specified by this
	 * HecDataManager object) into the DSS file specified in the input parameters.
	 * 
	 * @param toDSSFilename - String the DSS file that we are copying the records to.
	 * @param pathnameList - Vector of pathnames to copy.
	 * @return number of records copied, or a negative error code
	 */
	public int copyRecordsFrom(String toDSSFilename, Vector pathnameList) {
		// Initialize
		HecDataManager toDataManager = new HecDataManager();
		// Set the filename
		int status = toDataManager.setDSSFileName(toDSSFilename);
		if (status != 0) {
			toDataManager.done();
			return status;
		}
				
		// Do the actual work
		status = copyRecordsFrom(toDataManager, pathnameList);

		// Cleanup
		toDataManager.done();

		return status;
	}

	/**
	 * Copies the entire contents of the current DSS file into the DSS file specified
	 * by the HecDataManager.
	 * 
	 * @param toDataManager - HecDataManager the DSS file we are copying to.
	 * @return int error code 0 = successful
	 * <br>-1 = no access to a DSS file
	 */
	public int copyFile(HecDataManager toDataManager) {
		// Initialize
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -1;
		}
		int status =0;
		try {
			// Get access to the second DSS file
			int[] dssTableTo = toDataManager.requestSecondAccess();
			if (dssTableTo == null) {
				return -1;
			}
			// Do the actual copy
			int buffer1Size = 10000;
			int buffer2Size = 2000;
			int [] buffer1 = new int[buffer1Size];
			int [] buffer2 = new int[buffer2Size];
			status = Heclib.zcofil(dssTable, dssTableTo, buffer1, buffer1Size, buffer2, buffer2Size);
			buffer1=null;
			buffer2=null;
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}

		return status;
	}

	/**
	 * Copies the entire contents of the current DSS file into the DSS file specified
	 * by the DSS filename input.
	 * 
	 * @param toDSSFilename - String the DSS file we are copying to.
	 * @return int error code 0 = successful
	 * <br>other values = error
	 */
	public int copyFile(String toDSSFilename) {
		// Initialize
		HecDataManager toDataManager = new HecDataManager();
		// Set the filename
		int status = toDataManager.setDSSFileName(toDSSFilename);
		if (status != 0) {
			toDataManager.done();
			return status;
		}
				
		// Do the actual work
		status = copyFile(toDataManager);

		// Cleanup
		toDataManager.done();

		return status;
	}
	
	// ----------------------------------------------------------------------------------
	// Protected Methods
	// ----------------------------------------------------------------------------------

	
	/**
	* Copies a list of pathnames from the DSS file into the hidden buffer.
	* Allows cutting (delete after copy) or just copies the data out.
	 * 
	* Returns 0 if OK.  Returns -1 if no records were copied.
	* Returns -2 if we cannot get access to the DSS file.
	*/
	protected int cutCopy(Vector pathnameList, boolean delete) {
		// See if we can get access to the DSS file
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		try {
			DSSCopyPaste copyPaste;
			int status;
			// Reset the copy list and delete list
			_copyPasteList.removeAllElements();
			if (delete) {
				_lastDeletedList.removeAllElements();
			}
			// Cycle through all the pathnames
			for (int i = 0; i < pathnameList.size(); ++i) {			
				String pathname = (String) pathnameList.elementAt(i);
				copyPaste = new DSSCopyPaste(pathname);
				status = copyPaste.cutCopy(dssTable, delete);
				// If successful keep it
				if (status == 0) {
					_copyPasteList.addElement(copyPaste);
					// If we are cutting record the pathnames since they got deleted
					if (delete) {
						_lastDeletedList.addElement(pathname);
					}
				}
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access and close file
		finally {
			_fileData.releaseAccess();
		}
		// Make sure we got some data
		if (_copyPasteList.size() == 0) {
			return -1;
		}
		return 0;
	}
	
	/**
	 * Returns the vector of pathnames which were last deleted.  Contents are of class String.
	 */
	public Vector getLastDeletePathnames() {
		return (Vector) _lastDeletedList.clone();
	}
	
	/**
	 * Returns the vector of pathnames in the paste list.  Contents are of class String.
	 */
	public Vector getPasteListPathnames() {
		Vector pathnames = new Vector();
		for (int i = 0; i < _copyPasteList.size(); ++i) {
			String path = ((DSSCopyPaste) _copyPasteList.elementAt(i)).pathname();
			pathnames.addElement(path);
		}
		return pathnames;
	}
	
	
	/**
	 * Copies each listed record between two DSS files.
	 * Returns the number of records copied, or the negative status of a failed copy.
	 */
	protected int copyRecords(int [] fromDSSTable, int [] toDSSTable, Vector pathnameList) {
		int count = 0;
		int number = pathnameList.size();
		// Now cycle through record list
		int buffer1Size = 10000;
		int buffer2Size = 2000;
		int [] buffer1 = new int[buffer1Size];
		int [] buffer2 = new int[buffer2Size];
		for (int i = 0; i < number; ++i) {
			// Copy the record
			String pathname = (String) pathnameList.elementAt(i);
			// The source and target pathnames are the same, so the record keeps its name in the
			// target file.
			int status = Heclib.zcorec(fromDSSTable, toDSSTable, 
					pathname, pathname,	buffer1, buffer1Size, buffer2, buffer2Size);
			// No such record
			if (status == 1) {
				System.out.println("Record does not exist: " + pathname);
			}
			// Existing is write protected
			else if (status == 2) {
				System.out.println("Existing record is write protected: " + pathname);
			}
			else if (status < 0) {
				System.out.println("Error in record copy: " + pathname);
				buffer1 = null;
				buffer2 = null;
				return status;
			}
			else {
				// Status 0 and any positive value other than 1 or 2 are counted.
				++count;
			}
		}
		buffer1 = null;
		buffer2 = null;
		return count;
	}
	
	/**
	 * Duplicates records in the DSS file already open in this data manager.
	 * <p>
	* <code>int ierr  = duplicateRecords (pathnameList, newPathnameList)</code><br>
	* <code>Vector pathnameList</code><br>
	* <code>Vector newPathnameList</code><br>
	 * @param pathnameList - The pathnames to duplicate.
	 * @param newPathnameList  -  The newly duplicated pathnames.
	 * @return the number duplicated, or <0 for an error
	 * <br> -1 = lists are different size
	 * <br> -2 = cannot obtain access to file
	 */
	public int duplicateRecords(Vector pathnameList, Vector newPathnameList) {
		// Copy the records to duplicate them
		int count = 0;
		int number = pathnameList.size();
		// The list lengths are compared before the file is touched, so a mismatch returns without
		// opening it.
		if (number != newPathnameList.size()) {
			return -1;
		}

		// See if we can get access to the DSS files
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		try {
			// Cycle through list of records and copy to new record
			int buffer1Size = 10000;
			int buffer2Size = 2000;
			int [] buffer1 = new int[buffer1Size];
			int [] buffer2 = new int[buffer2Size];
			for (int i = 0; i < number; ++i) {
				// Get the pathnames
				String pathname = (String) pathnameList.elementAt(i);
				String newPathname = (String) newPathnameList.elementAt(i);

				// Copy the record
				int status = Heclib.zcorec(dssTable, dssTable, 
					pathname, newPathname, buffer1, buffer1Size, buffer2, buffer2Size);
				// No such record
				if (status == 1) {
					System.out.println("Record does not exist: " + pathname);
				}
				// Existing is write protected
				else if (status == 2) {
					System.out.println("Existing record is write protected: " + newPathname);
				}
				else if (status < 0) {
					System.out.println("Error in record copy: " + pathname);
					return status;
				}
				// Got it
				else {
					++count;
				}
			}
			buffer1 = null;
			buffer2 = null;
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		finally {
			// Check for any severe errors after processing
			checkForSevereError(dssTable);
			// Release access
			_fileData.releaseAccess();
		}
		return count;
	}

	/**
	 * Renames a vector of records in the DSS file.<br>
	 * Can use to change a missed A or B pathname part, etc.
	 * <p>
	* <code>HecDSSUtilities utility = new HecDSSUtilities();</code><br>
	* <code>Vector old_pathnames = Vector of string pathnames;</code><br>
	* <code>Vector new_pathnames = Vector of string pathnames;</code><br>
	* <code>int n_moved = utility.renameRecords (old_pathnames, new_pathnames);</code><br>
	 * @param pathnameList - Vector of String pathnames of record to rename.
	 * @param newPathnameList - Vector of String record's new pathnames.
	 * @return number renamed
	 * <br> -1 = lists of different size
	 * <br> -2 = can't get access to DSS file.
	 */
	public int renameRecords(Vector pathnameList, Vector newPathnameList) {
		// Rename the records
		int count = 0;
		int number = pathnameList.size();
		if (number != newPathnameList.size()) {
			return -1;
		}

		// See if we can get access to the DSS files
		int [] dssTable = _fileData.requestAccess();
		if (dssTable == null) {
			return -2;
		}
		try {
			// Cycle through list of records and rename
			for (int i = 0; i < number; ++i) {
				// Get the pathnames
				String pathname = (String) pathnameList.elementAt(i);
				String newPathname = (String) newPathnameList.elementAt(i);

				// Rename the record
				int status = Heclib.zrenam(dssTable, pathname, newPathname);
				// No such record
				if (status != 0) {
					System.out.println("Record does not exist: " + pathname);
				}
				else {
					++count;
				}
			}
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
		// Release access
		finally {
			_fileData.releaseAccess();
		}
		return count;
	}

	

	/**
	 * Compresses the file (packs and squeezes dead space).
	 * <p>
	* <code>HecDSSUtilities utility = new HecDSSUtilities();</code><br>
	* <code>int ierr = utility.squeeze();</code><br>
	 * @return  error code, -1 if no file name is set.
	 */
	public int squeeze() {
		// Get the filename
		String filename = _fileData.dssFilename();

		// Now squeeze it
		if (filename.length() == 0) {
			return -1;
		}
		// Have to close it first
		close();
		int retval = Heclib.squeezeDSS(filename);

		// The same file is reopened afterwards. The reopen status is ignored and the squeeze
		// status is returned.
		setDSSFileName(filename);

		return retval;
	}

	/**
	 * Cancels the DSS file in the middle of a squeeze operation.
	 * <p>
	* <code>HecDSSUtilities utility = new HecDSSUtilities();</code><br>
	* <code>int ierr = utility.cancelSqueeze();</code><br>
	 * @return error code
	 */
	public int cancelSqueeze() {
		String filename = _fileData.dssFilename();

		// Now cancel squeeze if active
		if (filename.length() == 0) {
			return -1;
		}

		// Cancel the squeeze currently underway, then reset the file.
		Heclib.cancelSqueeze();
		// Have to close it first
		close();
		// Give it a little time to complete
		try {
			Thread.sleep(100);
		}
		catch (Exception e) {}
		// Now issue the cancel again
		Heclib.cancelSqueeze();
		// Reset the DSS error messages
		setMessageLevel(4);

		// Returns the status of reopening the file, not of the cancel.
		return setDSSFileName(filename);
	}

	/**
	 * Causes a DSS Copy operation to be canceled.<br>
	* <code>HecDSSUtilities utility = new HecDSSUtilities();</code><br>
	* <code>utility.cancelCopy ();</code><br>
	 */
	public void cancelCopy() {

		// Uses the same cancel call as cancelSqueeze() but never closes or reopens the file, so
		// the open file stays in place.
		Heclib.cancelSqueeze();
		// Give it a little time to complete
		try {
			Thread.sleep(100);
		}
		catch (Exception e) {}
		// Now issue the cancel again
		Heclib.cancelSqueeze();
		// Reset the DSS error messages
		setMessageLevel(4);	
	}
	
	// ---------------------------------------------------------------------------------
	// Protected classes
	// ---------------------------------------------------------------------------------
	
	// Used to store copy/paste objects
	protected static class DSSCopyPaste implements java.io.Serializable {
		String _pathname;
		int [] _buffer = null;

		public DSSCopyPaste(String pathname) {
			_pathname = new String(pathname);
		}

		/**
		* Returns the pathname of the record cut copied into memory.
		*/
		public String pathname() {
			return _pathname;
		}

		/**
		* Cuts or copies a record from a DSS file into the private buffer for
		* this class.
		* Note -- if delete record is true the record in the DSS file actually
		* gets flagged to be deleted.
		*
		* Returns 0 if OK, otherwise the error status from Heclib.
		*/
		public int cutCopy(int [] ifltab, boolean delete) {
			int [] size = new int[1];
			// zcutsz writes the record size into size[0]. The one-element array serves as an
			// output parameter.
			int status = Heclib.zcutsz(ifltab, _pathname, size);
			// If successful, then lets allocate storage and cut it
			if (status != 0) {
				return status;
			}

			// OK, so lets make the space for this record
			_buffer = new int[size[0]];

			// Now cut it
			status = Heclib.zcut(ifltab, _pathname, delete, _buffer, size[0]);

			if (status != 0) {
				// Dropped on failure, so a later paste returns -1 instead of writing a partial
				// record.
				_buffer=null;
			}
			return status;
		}

		/**
		* Pastes a record of data previously cut into a dss file.
		*/
		public int paste(int [] ifltab) {
			// -1 means this record was never cut or copied successfully.
			if (_buffer == null) {
				return -1;
			}
			// This will work since pathname is already in record
			return Heclib.zpaste(ifltab, _buffer);
		}

	}
}
