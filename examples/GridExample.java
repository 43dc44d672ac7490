/*
 * Writes a 3-by-2 Arc ASCII grid into a temporary directory and loads it into a new DSS file as
 * one grid record. It then duplicates that record under a second F part and saves the copy back
 * out as Arc text. The status of each step and both text files are printed. The pathnames used for
 * the copy are typed out by hand from the same parts and time window that were given to load.
 */
import hec.heclib.dss.HecDSSUtilities;
import hec.heclib.grid.Ai2DssGrid;
import hec.heclib.grid.DSS2AiGrid;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

/**
 * Loads a small Arc ASCII grid into a DSS file, duplicates the record and writes the copy back
 * out as an Arc grid, in inches.
 */
public class GridExample {
	public static void main(String[] args) throws Exception {
		File dir = Files.createTempDirectory("grid-example").toFile();
		File arc = new File(dir, "precip.asc");
		// The text's first data row is the top of the grid, so with FlatGrid's flip the row "0
		// 12.7 254" becomes the south row; -9999 marks the one missing cell.
		Files.writeString(arc.toPath(), "ncols 3\nnrows 2\nxllcorner -4000\nyllcorner 2000\n"
				+ "cellsize 2000\nNODATA_value -9999\n25.4 50.8 -9999\n0 12.7 254\n");
		String dss = new File(dir, "precip.dss").getPath();

		HecTime start = new HecTime();
		start.set("01Jan2000", "0000");
		HecTime end = new HecTime(start);
		// end is start moved by 60, the one-hour window that the pathnames below write as
		// 01JAN2000:0000 to 01JAN2000:0100.
		end.add(60);
		int status = new Ai2DssGrid().load(arc.getPath(), dss, "SHG", "SHG", "BASIN", "PRECIP", "EXAMPLE",
				start, end, "mm", 2);
		// A non-zero status is only printed; the later steps run anyway.
		System.out.println("Ai2DssGrid.load: " + status);

		String path = "/SHG/BASIN/PRECIP/01JAN2000:0000/01JAN2000:0100/EXAMPLE/";
		String copy = "/SHG/BASIN/PRECIP/01JAN2000:0000/01JAN2000:0100/COPY/";
		HecDSSUtilities utilities = new HecDSSUtilities();
		utilities.setDSSFileName(dss);
		Vector from = new Vector();
		from.add(path);
		Vector to = new Vector();
		to.add(copy);
		System.out.println("duplicated: " + utilities.duplicateRecords(from, to));
		// The utilities object is finished with before DSS2AiGrid reads the same file.
		utilities.done();

		File out = new File(dir, "copy.asc");
		status = new DSS2AiGrid().save(out.getPath(), new DSSIdentifier(dss, copy), start, end, "SHG");
		System.out.println("DSS2AiGrid.save: " + status + "\n" + arc + ":\n" + Files.readString(arc.toPath())
				+ out + ":\n" + Files.readString(out.toPath()));
	}
}
