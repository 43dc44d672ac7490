package rma.util;

import java.io.BufferedWriter;
import java.io.IOException;

public class RMAIO {
	/** Writes one line; a write error is ignored. */
	public static void fout(BufferedWriter out, String line) {
		try {
			// An error from either write or newLine is dropped, so a lost line goes unreported.
			out.write(line);
			out.newLine();
		}
		catch (IOException e) {
		}
	}

	/** Parses a float, NaN when the string is not a number. */
	public static float parseFloat(String s) {
		try {
			// Surrounding whitespace is trimmed first.
			return Float.parseFloat(s.trim());
		}
		catch (NumberFormatException e) {
			return Float.NaN;
		}
	}
}
