/*
 * Stand-in for the native DSS file library, in plain Java. A file holds records by pathname
 * (header ints, data ints and a deleted flag) and is written out on every change. Files opened
 * more than once share one table in memory. ifltab[0] holds the handle, ifltab[1] the last
 * severe error.
 */
package hec.heclib.util;

import java.io.*;
import java.util.*;

/**
 * Records live in Java maps and are saved with DataOutputStream in a layout of its own (a record
 * count, then for each record its UTF pathname, its deleted flag and two length-prefixed int
 * arrays), while the public Heclib passes these calls to the native DSS library, which reads and
 * writes DSS-format files; files written here are not DSS files, and zcofil and zcorec ignore
 * their buffer and size arguments.
 */
public class Heclib {

	static class Record {
		int[] header;
		int[] data;
		boolean deleted;

		Record(int[] header, int[] data) {
			this.header = header;
			this.data = data;
		}
	}

	static class DssFile {
		File file;
		int users;
		LinkedHashMap<String, Record> records = new LinkedHashMap<String, Record>();

		DssFile(File file) throws IOException {
			this.file = file;
			if (!file.exists()) {
				write();
				return;
			}
			try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
				int n = in.readInt();
				for (int i = 0; i < n; ++i) {
					String path = in.readUTF();
					boolean deleted = in.readBoolean();
					Record r = new Record(readInts(in), readInts(in));
					r.deleted = deleted;
					records.put(path, r);
				}
			}
		}

		void write() throws IOException {
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
				out.writeInt(records.size());
				for (Map.Entry<String, Record> e : records.entrySet()) {
					out.writeUTF(e.getKey());
					out.writeBoolean(e.getValue().deleted);
					writeInts(out, e.getValue().header);
					writeInts(out, e.getValue().data);
				}
			}
		}

		Record live(String path) {
			Record r = records.get(path);
			return (r == null || r.deleted) ? null : r;
		}
	}

	static final Map<String, DssFile> openFiles = new HashMap<String, DssFile>();
	static final Map<Integer, DssFile> handles = new HashMap<Integer, DssFile>();
	static int nextHandle = 1;
	static volatile boolean cancel;

	static int[] readInts(DataInputStream in) throws IOException {
		int[] a = new int[in.readInt()];
		for (int i = 0; i < a.length; ++i) a[i] = in.readInt();
		return a;
	}

	static void writeInts(DataOutputStream out, int[] a) throws IOException {
		out.writeInt(a.length);
		for (int v : a) out.writeInt(v);
	}

	static DssFile table(int[] ifltab) {
		return handles.get(ifltab[0]);
	}

	static int save(int[] ifltab, DssFile f) {
		try {
			f.write();
			return 0;
		}
		catch (IOException e) {
			ifltab[1] = -1;
			return -1;
		}
	}

	/** Opens (or creates) a file; 0 when open. */
	public static synchronized int open(int[] ifltab, String filename) {
		try {
			String key = new File(filename).getCanonicalPath();
			DssFile f = openFiles.get(key);
			if (f == null) {
				f = new DssFile(new File(key));
				openFiles.put(key, f);
			}
			f.users++;
			ifltab[0] = nextHandle++;
			ifltab[1] = 0;
			handles.put(ifltab[0], f);
			return 0;
		}
		catch (IOException e) {
			return -1;
		}
	}

	public static synchronized void close(int[] ifltab) {
		DssFile f = handles.remove(ifltab[0]);
		ifltab[0] = 0;
		if (f != null && --f.users == 0) {
			openFiles.values().remove(f);
		}
	}

	/** The stand-in writes no messages, so message levels are not kept. */
	public static void zset(String item, String cstr, int number) {
	}

	public static int severeError(int[] ifltab) {
		return ifltab[1];
	}

	/** Adds the live pathnames, or the deleted ones, to paths. */
	public static synchronized void catalog(int[] ifltab, boolean deleted, Vector paths) {
		for (Map.Entry<String, Record> e : table(ifltab).records.entrySet()) {
			if (e.getValue().deleted == deleted) paths.addElement(e.getKey());
		}
	}

	public static synchronized int zwrite(int[] ifltab, String path, int[] header, int[] data) {
		DssFile f = table(ifltab);
		f.records.put(path, new Record(header.clone(), data.clone()));
		return save(ifltab, f);
	}

	/** Returns {header, data} of a live record, or null. */
	public static synchronized int[][] zread(int[] ifltab, String path) {
		Record r = table(ifltab).live(path);
		return r == null ? null : new int[][] {r.header.clone(), r.data.clone()};
	}

	public static synchronized int zdelet(int[] ifltab, String path) {
		DssFile f = table(ifltab);
		Record r = f.live(path);
		if (r == null) return 0;
		r.deleted = true;
		save(ifltab, f);
		return 1;
	}

	public static synchronized int zundel(int[] ifltab, String path) {
		DssFile f = table(ifltab);
		Record r = f.records.get(path);
		if (r == null || !r.deleted) return -1;
		r.deleted = false;
		return save(ifltab, f);
	}

	public static int zcofil(int[] from, int[] to, int[] buf1, int n1, int[] buf2, int n2) {
		cancel = false;
		synchronized (Heclib.class) {
			DssFile target = table(to);
			for (Map.Entry<String, Record> e : new ArrayList<Map.Entry<String, Record>>(table(from).records.entrySet())) {
				if (cancel) {
					save(to, target);
					return -1;
				}
				Record r = e.getValue();
				if (!r.deleted) target.records.put(e.getKey(), new Record(r.header.clone(), r.data.clone()));
			}
			return save(to, target);
		}
	}

	public static synchronized int zcorec(int[] from, int[] to, String path, String newPath,
			int[] buf1, int n1, int[] buf2, int n2) {
		Record r = table(from).live(path);
		if (r == null) return 1;
		DssFile target = table(to);
		target.records.put(newPath, new Record(r.header.clone(), r.data.clone()));
		return save(to, target);
	}

	public static synchronized int zrenam(int[] ifltab, String oldPath, String newPath) {
		DssFile f = table(ifltab);
		Record r = f.live(oldPath);
		if (r == null) return 1;
		f.records.remove(oldPath);
		f.records.put(newPath, r);
		return save(ifltab, f);
	}

	/** Rewrites a file without its deleted records; 0 ok. */
	public static int squeezeDSS(String filename) {
		cancel = false;
		int[] ifltab = new int[2];
		if (!new File(filename).exists() || open(ifltab, filename) != 0) return -1;
		try {
			synchronized (Heclib.class) {
				DssFile f = table(ifltab);
				LinkedHashMap<String, Record> kept = new LinkedHashMap<String, Record>();
				for (Map.Entry<String, Record> e : f.records.entrySet()) {
					if (cancel) return -1;
					if (!e.getValue().deleted) kept.put(e.getKey(), e.getValue());
				}
				f.records = kept;
				return save(ifltab, f);
			}
		}
		finally {
			close(ifltab);
		}
	}

	public static void cancelSqueeze() {
		cancel = true;
	}

	public static synchronized int zcutsz(int[] ifltab, String path, int[] size) {
		Record r = table(ifltab).live(path);
		if (r == null) return -1;
		size[0] = 3 + (path.length() + 3) / 4 + r.header.length + r.data.length;
		return 0;
	}

	/** Buffer: path length, packed path, header length, header, data length, data. */
	public static synchronized int zcut(int[] ifltab, String path, boolean delete, int[] buffer, int size) {
		DssFile f = table(ifltab);
		Record r = f.live(path);
		if (r == null) return -1;
		int pos = 0;
		buffer[pos++] = path.length();
		int[] hol = new int[(path.length() + 3) / 4];
		StringHol(path, path.length(), hol);
		for (int v : hol) buffer[pos++] = v;
		buffer[pos++] = r.header.length;
		for (int v : r.header) buffer[pos++] = v;
		buffer[pos++] = r.data.length;
		for (int v : r.data) buffer[pos++] = v;
		if (delete) {
			r.deleted = true;
			return save(ifltab, f);
		}
		return 0;
	}

	public static synchronized int zpaste(int[] ifltab, int[] buffer) {
		int pos = 0;
		int len = buffer[pos++];
		int nhol = (len + 3) / 4;
		String path = holString(Arrays.copyOfRange(buffer, pos, pos + nhol), len);
		pos += nhol;
		int[] header = Arrays.copyOfRange(buffer, pos + 1, pos + 1 + buffer[pos]);
		pos += 1 + header.length;
		int[] data = Arrays.copyOfRange(buffer, pos + 1, pos + 1 + buffer[pos]);
		return zwrite(ifltab, path, header, data);
	}

	/** Packs len characters, 4 to an int, and pads the rest of hol with blanks. */
	public static void StringHol(String str, int len, int[] hol) {
		for (int i = 0; i < hol.length * 4; ++i) {
			int c = i < len && i < str.length() ? str.charAt(i) & 0xff : ' ';
			int shift = (i % 4) * 8;
			hol[i / 4] = (hol[i / 4] & ~(0xff << shift)) | (c << shift);
		}
	}

	public static String holString(int[] hol, int len) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < len && i < hol.length * 4; ++i) {
			s.append((char) ((hol[i / 4] >> ((i % 4) * 8)) & 0xff));
		}
		int end = s.length();
		while (end > 0 && s.charAt(end - 1) == ' ') --end;
		return s.substring(0, end);
	}
}
