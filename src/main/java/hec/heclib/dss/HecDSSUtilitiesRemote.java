/*
 * Forwards DSS file operations to a remote DSSManager instead of touching the file directly. Cut,
 * copy, paste, delete, undelete, rename, duplicate, squeeze, cancel and file copies all go through
 * this manager. Each call sends the file name held in _dssFileName together with the caller's
 * arguments. Each method first checks that the manager is set and, except cancelCopy, that the
 * file name is set. On a failed check or an exception it prints a message and returns -1, an empty
 * Vector, or nothing.
 */
package hec.heclib.dss;

import hec.csinterface.DSSManager;

import java.util.Vector;

public class HecDSSUtilitiesRemote extends HecDataManagerRemote {
	/**
	 * The manager is handed to the superclass constructor; the methods below reach a manager only
	 * through the inherited _dssmanager field.
	 */
	public HecDSSUtilitiesRemote (DSSManager dssmgr){
		super (dssmgr);
	}
	
	/**
	 * Returns null both when getDSSManager throws and when it yields null, so callers must check
	 * the result before use.
	 */
	public static HecDSSUtilitiesRemote createHecDSSUtilitiesRemote () {
		DSSManager dssmgr = null;
		try {
			dssmgr = HecDataManagerRemote.getDSSManager();
	    } catch (Exception e){
	      System.out.println ("failed to get dssfilemanager");
	    }
	    if (dssmgr != null){
	      return new HecDSSUtilitiesRemote (dssmgr);
	    } else {
	      return null;
	    }
	}
	
	/**
	 * Only the manager is checked here; _dssFileName is passed to cancelCopy as it stands, even
	 * when null.
	 */
	public void cancelCopy (){
		if (_dssmanager == null) {
			return;
		}
		try {
			_dssmanager.cancelCopy (_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
		} 
	}
	
	public void cancelSqueeze (){
		if (_dssmanager == null) {
			return;
		}
		if (_dssFileName == null) {
			return;
		}
		try {
			if (_dssFileName != null){
				// The remote manager's default file name is set to this file before the cancel is
				// sent, so that default stays changed afterwards.
				_dssmanager.setDefaultDSSFileName(_dssFileName);
			}
			_dssmanager.cancelSqueeze (_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
		} 
	}
	
	/**
	 * A result of -1 can come from a failed guard, a thrown exception or the remote manager
	 * itself, and the caller cannot tell which.
	 */
	public int copy (Vector pathnames){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.copy (_dssFileName, pathnames);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	
	public int copyFile (String secondDSSFilename){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.copyFile (_dssFileName, secondDSSFilename);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	
	/**
	 * On a failed guard or exception this returns a new empty Vector, so these paths never hand
	 * back null.
	 */
	public Vector copyPasteList (){
		if (_dssmanager == null) {
			return new Vector();
		}
		if (_dssFileName == null) {
			return new Vector();
		}
		try {
			return _dssmanager.copyPasteList(_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return new Vector();
		} 
	}
	
	public Vector getPasteListPathnames (){
		if (_dssmanager == null) {
			return new Vector();
		}
		if (_dssFileName == null) {
			return new Vector();
		}
		try {
			return _dssmanager.getPasteListPathnames(_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return new Vector();
		} 
	}
	/**
	 * This file name is sent as the source and toDSSFilename as the target of the record copy.
	 */
	public int copyRecordsFrom (String toDSSFilename, Vector pathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.copyRecordsFrom (_dssFileName, toDSSFilename, pathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	/**
	 * The direction is the reverse of copyRecordsFrom: fromDSSFilename is the source and this file
	 * receives the records.
	 */
	public int copyRecordsInto (String fromDSSFilename, Vector pathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.copyRecordsInto (_dssFileName, fromDSSFilename, pathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	public int cut (Vector pathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.cut (_dssFileName, pathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	public int delete (Vector pathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.delete (_dssFileName, pathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	/**
	 * Both lists go to the remote manager as given; this method itself returns -1 only for an
	 * unset manager or file name, or a failed call.
	 */
	public int duplicateRecords (Vector pathnameList, Vector newPathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.duplicateRecords (_dssFileName, pathnameList, newPathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	/**
	 * The caller's list is sent with the file name; nothing is kept in this object for a later
	 * paste.
	 */
	public int paste (Vector pasteList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.paste (_dssFileName, pasteList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	public int renameRecords (Vector pathnameList, Vector newPathnameList){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.renameRecords (_dssFileName, pathnameList, newPathnameList);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	/**
	 * The squeeze is requested remotely by file name alone; nothing is closed or reopened on this
	 * side.
	 */
	public int squeeze (){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.squeeze (_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	public int undelete (Vector pathnames){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.undelete (_dssFileName, pathnames);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	/**
	 * No deleted-pathname list is kept in this object; only the file name is sent, so the record
	 * of the last delete is held by the remote side.
	 */
	public int undoLastDelete (){
		if (_dssmanager == null) {
			return -1;
		}
		if (_dssFileName == null) {
			return -1;
		}
		try {
			return _dssmanager.undoLastDelete (_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return -1;
		} 
	}
	public Vector getLastDeletePathnames (){
		if (_dssmanager == null) {
			return new Vector();
		}
		if (_dssFileName == null) {
			return new Vector();
		}
		try {
			return _dssmanager.getLastDeletePathnames(_dssFileName);
		} catch (Exception e) {
			System.out.println ("remote dssfilemanager call failed");
			return new Vector();
		} 
	}
}
