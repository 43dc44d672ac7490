/*
 * Declares record and file operations on DSS files, reached over RMI. They cover copy, cut and
 * paste, copying records between files, delete and undelete, duplicating, renaming and squeezing.
 * Every method takes the name of the file it works on first. Every method can fail with
 * RemoteException when the remote call fails. Pathname lists travel as raw Vectors.
 */
package hec.csinterface;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * A DSS manager reached over RMI. Each call works on the DSS file named first.
 */
public interface DSSManager extends Remote {
	void setDefaultDSSFileName(String dssFileName) throws RemoteException;

	void cancelCopy(String dssFileName) throws RemoteException;

	int cancelSqueeze(String dssFileName) throws RemoteException;

	int copy(String dssFileName, Vector pathnames) throws RemoteException;

	int cut(String dssFileName, Vector pathnames) throws RemoteException;

	int paste(String dssFileName, Vector copyPasteList) throws RemoteException;

	Vector copyPasteList(String dssFileName) throws RemoteException;

	Vector getPasteListPathnames(String dssFileName) throws RemoteException;

	int copyFile(String dssFileName, String toDSSFileName) throws RemoteException;

	/**
	 * In copyRecordsFrom the first file is the source and the second the target, while
	 * copyRecordsInto takes the second file as source; both name the records with pathnames.
	 */
	int copyRecordsFrom(String dssFileName, String toDSSFileName, Vector pathnames) throws RemoteException;

	int copyRecordsInto(String dssFileName, String fromDSSFileName, Vector pathnames) throws RemoteException;

	int delete(String dssFileName, Vector pathnames) throws RemoteException;

	int undelete(String dssFileName, Vector pathnames) throws RemoteException;

	int undoLastDelete(String dssFileName) throws RemoteException;

	Vector getLastDeletePathnames(String dssFileName) throws RemoteException;

	int duplicateRecords(String dssFileName, Vector pathnames, Vector newPathnames) throws RemoteException;

	int renameRecords(String dssFileName, Vector pathnames, Vector newPathnames) throws RemoteException;

	int squeeze(String dssFileName) throws RemoteException;
}
