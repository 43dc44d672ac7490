/*
 * Checks the record operations of HecDSSUtilities on small DSS files in a temporary folder. The
 * operations are copy and paste, cut, delete with undo and undelete, copying between files,
 * duplicate, rename and squeeze, along with their -1 returns. The same kind of jobs then run
 * through HecDSSUtilitiesRemote against an RMI registry started by the test. file() writes the
 * records, and paths() and data() read them back through fresh handles, so each assertion looks at
 * what the file holds.
 */
package hec.heclib.dss;

import static org.junit.Assert.*;

import hec.csinterface.DSSManagerServer;
import hec.heclib.util.Heclib;

import java.io.File;
import java.net.ServerSocket;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HecDSSUtilitiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String P1 = "/A/B/FLOW/01JAN2000/1DAY/ONE/";
	static final String P2 = "/A/B/FLOW/01JAN2000/1DAY/TWO/";

	String file(String name, String... paths) throws Exception {
		String f = new File(tmp.getRoot(), name).getPath();
		int[] ifltab = new int[600];
		assertEquals(0, Heclib.open(ifltab, f));
		for (int i = 0; i < paths.length; ++i) {
			// Record i gets header {i} and values {10i, 10i + 1}, so P1 holds {0, 1} and P2 holds
			// {10, 11}; the data checks rely on this.
			Heclib.zwrite(ifltab, paths[i], new int[] {i}, new int[] {10 * i, 10 * i + 1});
		}
		Heclib.close(ifltab);
		return f;
	}

	static HecDSSUtilities open(String f) {
		HecDSSUtilities u = new HecDSSUtilities();
		assertEquals(0, u.setDSSFileName(f));
		return u;
	}

	static Vector list(String... items) {
		return new Vector(Arrays.asList(items));
	}

	/** Live pathnames, read by a new manager on the file. */
	public static Vector paths(String f) {
		Vector v = new Vector();
		HecDSSUtilities u = open(f);
		// An empty search string lists every live record, which is why the tests compare the
		// result with all pathnames written.
		u.searchDSSPaths("", v);
		u.done();
		return v;
	}

	static int[] data(String f, String path) {
		int[] ifltab = new int[600];
		Heclib.open(ifltab, f);
		int[][] r = Heclib.zread(ifltab, path);
		Heclib.close(ifltab);
		// r[1] holds the record's values; null is returned when zread gives nothing.
		return r == null ? null : r[1];
	}

	@Test
	public void copyAndPasteIntoAnotherFile() throws Exception {
		String a = file("a.dss", P1, P2);
		String b = file("b.dss");
		HecDSSUtilities ua = open(a);
		// The unknown pathname does not fail the copy; only the two records found enter the paste
		// list, and file a keeps both.
		assertEquals(0, ua.copy(list(P1, P2, "/NO/SUCH////X/")));
		assertEquals(list(P1, P2), ua.getPasteListPathnames());
		HecDSSUtilities ub = open(b);
		assertEquals(0, ub.paste(ua.copyPasteList()));
		assertEquals(list(P1, P2), paths(b));
		assertArrayEquals(new int[] {10, 11}, data(b, P2));
		assertEquals(list(P1, P2), paths(a));
	}

	@Test
	public void cutDeleteAndUndo() throws Exception {
		String a = file("a.dss", P1, P2);
		HecDSSUtilities u = open(a);
		// cut removes P1 from the file at once, and undoLastDelete brings it back.
		assertEquals(0, u.cut(list(P1)));
		assertEquals(list(P2), paths(a));
		assertEquals(0, u.undoLastDelete());
		assertEquals(list(P1, P2), paths(a));

		assertEquals(0, u.delete(list(P2, "/NO/SUCH////X/")));
		// The unknown path is skipped, so both the last-delete list and the deleted records seen
		// by a new handle name only P2.
		assertEquals(list(P2), u.getLastDeletePathnames());
		assertEquals(list(P2), open(a).getDeletedRecords());
		assertEquals(0, u.undelete(list(P2)));
		assertEquals(list(P1, P2), paths(a));
		assertArrayEquals(new int[] {10, 11}, data(a, P2));
	}

	@Test
	public void copyRecordsBetweenFiles() throws Exception {
		String a = file("a.dss", P1, P2);
		String b = file("b.dss");
		String c = file("c.dss");
		// Called on a's handle, copyRecordsFrom puts P2 into b, and copyRecordsInto on c's handle
		// fills c from a; both return the number of records copied.
		assertEquals(1, open(a).copyRecordsFrom(b, list(P2)));
		assertEquals(list(P2), paths(b));
		assertEquals(2, open(c).copyRecordsInto(a, list(P1, P2)));
		assertEquals(list(P1, P2), paths(c));
		assertArrayEquals(new int[] {0, 1}, data(c, P1));
	}

	@Test
	public void copyWholeFileSkipsDeletedRecords() throws Exception {
		String a = file("a.dss", P1, P2);
		HecDSSUtilities u = open(a);
		u.delete(list(P1));
		String b = new File(tmp.getRoot(), "new.dss").getPath();
		// P1 was deleted before the copy, so only P2 reaches the new file.
		assertEquals(0, u.copyFile(b));
		assertEquals(list(P2), paths(b));
	}

	@Test
	public void duplicateAndRename() throws Exception {
		String a = file("a.dss", P1);
		HecDSSUtilities u = open(a);
		// Old and new lists pair up by position; the pair whose source is missing is skipped, so
		// the count is 1.
		assertEquals(1, u.duplicateRecords(list(P1, "/NO/SUCH////X/"), list(P2, "/Y/Y////Y/")));
		assertArrayEquals(data(a, P1), data(a, P2));
		String p3 = "/A/B/FLOW/01JAN2000/1DAY/THREE/";
		assertEquals(1, u.renameRecords(list(P2, "/NO/SUCH////X/"), list(p3, "/Y/Y////Y/")));
		assertEquals(list(P1, p3), paths(a));
	}

	@Test
	public void squeezeDropsDeletedRecords() throws Exception {
		String a = file("a.dss", P1, P2);
		HecDSSUtilities u = open(a);
		u.delete(list(P1));
		long before = new File(a).length();
		assertEquals(0, u.squeeze());
		// Squeeze rewrites the file without the deleted record, so the file shrinks and a new
		// handle sees no deleted records.
		assertTrue(new File(a).length() < before);
		assertEquals(0, open(a).getDeletedRecords().size());
		assertEquals(list(P2), paths(a));
		assertEquals(0, u.cancelSqueeze());
		u.cancelCopy();
		// a cancel with no copy running leaves the next copy whole
		String b = new File(tmp.getRoot(), "after.dss").getPath();
		assertEquals(0, u.copyFile(b));
		assertEquals(list(P2), paths(b));
	}

	@Test
	public void errorPaths() throws Exception {
		String a = file("a.dss", P1);
		HecDSSUtilities u = open(a);
		// A paste with no earlier copy, a delete that finds nothing, an undo with nothing deleted
		// and old and new lists of different lengths each return -1.
		assertEquals(-1, u.paste());
		assertEquals(-1, u.delete(list("/NO/SUCH////X/")));
		assertEquals(-1, u.undoLastDelete());
		assertEquals(-1, u.duplicateRecords(list(P1), list()));
		assertEquals(-1, u.renameRecords(list(P1), list()));
		// squeeze needs a file name set first.
		assertEquals(-1, new HecDSSUtilities().squeeze());
		// empty.dss holds no P1, so nothing is copied and a's records stay as they were.
		assertEquals(0, u.copyRecordsInto(file("empty.dss"), list(P1)));
		assertEquals(list(P1), paths(a));
	}

	@Test
	public void remoteManagerRunsTheJobs() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port, which is closed again and handed to the
		// registry.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Registry registry = DSSManagerServer.start(port);
		try {
			System.setProperty("hec.dssmanager.url", "rmi://localhost:" + port + "/DSSManager");
			String a = file("a.dss", P1, P2);
			String b = file("b.dss");
			HecDSSUtilitiesRemote ra = HecDSSUtilitiesRemote.createHecDSSUtilitiesRemote();
			// Before a file name is set, a remote copy returns -1.
			assertEquals(-1, ra.copy(list(P1)));
			ra.setDSSFileName(a);
			assertEquals(0, ra.copy(list(P1, P2)));
			// The paste list from one remote handle is given to another, as with local handles.
			Vector pasteList = ra.copyPasteList();
			HecDSSUtilitiesRemote rb = HecDSSUtilitiesRemote.createHecDSSUtilitiesRemote();
			rb.setDSSFileName(b);
			assertEquals(0, rb.paste(pasteList));
			assertEquals(list(P1, P2), paths(b));
			assertArrayEquals(new int[] {10, 11}, data(b, P2));

			assertEquals(0, rb.delete(list(P1)));
			assertEquals(list(P2), paths(b));
			assertEquals(0, rb.undoLastDelete());
			String p3 = "/A/B/FLOW/01JAN2000/1DAY/THREE/";
			assertEquals(1, rb.renameRecords(list(P1), list(p3)));
			assertEquals(list(P2, p3), paths(b));
		}
		finally {
			// Forced unexport ends the registry even with calls in progress, freeing the port.
			UnicastRemoteObject.unexportObject(registry, true);
		}
	}
}
