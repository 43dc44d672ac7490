package hec.gridUtil.model;

public class GridMath {
	/** Returns the six parts, A to F, of a pathname "/A/B/C/D/E/F/". */
	public static String[] getPathNameParts(String pathname) {
		// Element 0 is the text before the first slash, so part i comes from element i+1; missing
		// parts become empty.
		String[] split = pathname.split("/", -1);
		String[] parts = new String[6];
		for (int i = 0; i < 6; ++i) {
			parts[i] = i + 1 < split.length ? split[i + 1] : "";
		}
		return parts;
	}
}
