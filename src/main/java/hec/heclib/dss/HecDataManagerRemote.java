package hec.heclib.dss;

import hec.csinterface.DSSManager;

import java.rmi.Naming;

/**
 * Base of the classes that work on a DSS file through a remote DSSManager.
 */
public class HecDataManagerRemote {
	protected DSSManager _dssmanager;
	protected String _dssFileName;

	public HecDataManagerRemote(DSSManager dssmanager) {
		_dssmanager = dssmanager;
	}

	/**
	 * Looks the manager up at the URL in system property hec.dssmanager.url.
	 */
	public static DSSManager getDSSManager() throws Exception {
		// Without the property, looks in the registry on this host at its default port.
		return (DSSManager) Naming.lookup(System.getProperty("hec.dssmanager.url", "rmi://localhost:1099/DSSManager"));
	}

	public void setDSSFileName(String dssFileName) {
		// Only records the name; nothing is sent to the manager here.
		_dssFileName = dssFileName;
	}
}
