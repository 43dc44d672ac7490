/*
 * Stand-in for the remote DSS manager server. It implements DSSManager by handing each call to a
 * HecDSSUtilities kept per file name, and main binds it in an RMI registry on the given port.
 * It listens on loopback only.
 */
package hec.csinterface;

import hec.heclib.dss.HecDSSUtilities;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DSSManagerServer extends UnicastRemoteObject implements DSSManager {
	static final RMIServerSocketFactory LOOPBACK = port -> new ServerSocket(port, 0, InetAddress.getLoopbackAddress());

	Map<String, HecDSSUtilities> _utilities = new HashMap<String, HecDSSUtilities>();
	String _defaultDSSFileName;

	public DSSManagerServer() throws RemoteException {
		super(0, null, LOOPBACK);
	}

	synchronized HecDSSUtilities utilities(String dssFileName) {
		if (dssFileName == null) {
			dssFileName = _defaultDSSFileName;
		}
		HecDSSUtilities utilities = _utilities.get(dssFileName);
		if (utilities == null) {
			utilities = new HecDSSUtilities();
			utilities.setDSSFileName(dssFileName);
			_utilities.put(dssFileName, utilities);
		}
		return utilities;
	}

	public void setDefaultDSSFileName(String dssFileName) {
		_defaultDSSFileName = dssFileName;
	}

	public void cancelCopy(String dssFileName) {
		utilities(dssFileName).cancelCopy();
	}

	public int cancelSqueeze(String dssFileName) {
		return utilities(dssFileName).cancelSqueeze();
	}

	public int copy(String dssFileName, Vector pathnames) {
		return utilities(dssFileName).copy(pathnames);
	}

	public int cut(String dssFileName, Vector pathnames) {
		return utilities(dssFileName).cut(pathnames);
	}

	public int paste(String dssFileName, Vector copyPasteList) {
		return utilities(dssFileName).paste(copyPasteList);
	}

	public Vector copyPasteList(String dssFileName) {
		return utilities(dssFileName).copyPasteList();
	}

	public Vector getPasteListPathnames(String dssFileName) {
		return utilities(dssFileName).getPasteListPathnames();
	}

	public int copyFile(String dssFileName, String toDSSFileName) {
		return utilities(dssFileName).copyFile(toDSSFileName);
	}

	public int copyRecordsFrom(String dssFileName, String toDSSFileName, Vector pathnames) {
		return utilities(dssFileName).copyRecordsFrom(toDSSFileName, pathnames);
	}

	public int copyRecordsInto(String dssFileName, String fromDSSFileName, Vector pathnames) {
		return utilities(dssFileName).copyRecordsInto(fromDSSFileName, pathnames);
	}

	public int delete(String dssFileName, Vector pathnames) {
		return utilities(dssFileName).delete(pathnames);
	}

	public int undelete(String dssFileName, Vector pathnames) {
		return utilities(dssFileName).undelete(pathnames);
	}

	public int undoLastDelete(String dssFileName) {
		return utilities(dssFileName).undoLastDelete();
	}

	public Vector getLastDeletePathnames(String dssFileName) {
		return utilities(dssFileName).getLastDeletePathnames();
	}

	public int duplicateRecords(String dssFileName, Vector pathnames, Vector newPathnames) {
		return utilities(dssFileName).duplicateRecords(pathnames, newPathnames);
	}

	public int renameRecords(String dssFileName, Vector pathnames, Vector newPathnames) {
		return utilities(dssFileName).renameRecords(pathnames, newPathnames);
	}

	public int squeeze(String dssFileName) {
		return utilities(dssFileName).squeeze();
	}

	/** Starts a registry on the port, on loopback, and binds a new server as "DSSManager". */
	public static Registry start(int port) throws RemoteException {
		if (System.getProperty("java.rmi.server.hostname") == null) {
			System.setProperty("java.rmi.server.hostname", "localhost");
		}
		Registry registry = LocateRegistry.createRegistry(port, null, LOOPBACK);
		registry.rebind("DSSManager", new DSSManagerServer());
		return registry;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 1099;
		start(port);
		System.out.println("DSSManager bound at rmi://localhost:" + port + "/DSSManager");
	}
}
