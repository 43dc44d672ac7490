/*
 * Runs ASCII grids through the grid loaders. Ai2DssGrid writes a 3 by 2 grid into one DSS record,
 * GriddedData reads it back with its header, and DSS2AiGrid writes it out again in inches. The
 * tests also store and read an AlbersInfo header, unflatten the two int layouts of GridInfoFlat,
 * and check the -1 returns. Each test builds its own files in the temporary folder and reads them
 * through fresh handles.
 */
package hec.heclib.grid;

import static hec.heclib.dss.HecDSSUtilitiesTest.paths;
import static org.junit.Assert.*;

import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GridTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static final String PATH = "/SHG/BASIN/PRECIP/01JAN2000:0000/01JAN2000:0100/RUN/";

	String dss;

	static HecTime time(String date, String hhmm) {
		HecTime t = new HecTime();
		t.set(date, hhmm);
		return t;
	}

	int load(String type) throws Exception {
		File arc = tmp.newFile();
		// Rows run north first, so 25.4 50.8 -9999 is the northern row; a lower-left corner of
		// -4000, 2000 with 2000 m cells puts the lower-left cell at x -4000/2000 = -2, y 1.
		Files.writeString(arc.toPath(), "ncols 3\nnrows 2\nxllcorner -4000\nyllcorner 2000\ncellsize 2000\n"
				+ "NODATA_value -9999\n25.4 50.8 -9999\n0 12.7 254\n");
		dss = new File(tmp.getRoot(), "grid.dss").getPath();
		// type picks the grid kind: "shg" and "SHG" both load, "HRAP" gives an HrapInfo record,
		// and "LOCAL" fails with -1.
		return new Ai2DssGrid().load(arc.getPath(), dss, type, "SHG", "BASIN", "PRECIP", "RUN",
				time("01Jan2000", "0000"), time("01Jan2000", "0100"), "mm", 2);
	}

	/** Reads the grid record /a/b/c/D/E/f/ of the hour from start to end on 1 January 2000. */
	static GridInfo retrieve(String dss, String a, String b, String c, String f, String start, String end,
			GridData data) {
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss);
		gd.setGriddedPathnameParts(a, b, c, f);
		gd.setGriddedTimeWindow(time("01Jan2000", start), time("01Jan2000", end));
		int[] status = new int[1];
		GridInfo info = gd.retrieveGriddedData(true, data, status);
		gd.done();
		return info;
	}

	@Test
	public void arcGridLoadsIntoOneShgRecord() throws Exception {
		assertEquals(0, load("shg"));
		assertEquals(1, paths(dss).size());
		assertEquals(PATH, paths(dss).get(0));
		GridData data = new GridData();
		AlbersInfo info = (AlbersInfo) retrieve(dss, "SHG", "BASIN", "PRECIP", "RUN", "0000", "0100", data);
		assertEquals(-2, info._lowerLeftCellX);
		assertEquals(1, info._lowerLeftCellY);
		assertEquals(3, info.getNumberOfCellsX());
		assertEquals(2000f, info._cellSize, 0);
		assertEquals("mm", info.getDataUnits());
		assertEquals("METERS", info.getProjectionUnits());
		assertEquals(254f, info.getMaxDataValue(), 0);
		assertEquals(0f, info._minDataValue, 0);
		int[] counts = info.getNumEqual();
		assertEquals(5, counts[1]);
		assertEquals(4, counts[2]);
		assertEquals(1, counts[7]);
		// Data come back south row first, 0 12.7 254 then 25.4 50.8, with -9999 turned into
		// GridData.UNDEFINED.
		assertArrayEquals(new float[] {0, 12.7f, 254, 25.4f, 50.8f, GridData.UNDEFINED}, data.getData(), 0);

		assertEquals(0, load("HRAP"));
		// Loading as HRAP into the same pathname leaves a record whose header reads back as
		// HrapInfo.
		assertTrue(retrieve(dss, "SHG", "BASIN", "PRECIP", "RUN", "0000", "0100", new GridData()) instanceof HrapInfo);
	}

	@Test
	public void dssGridSavesAsArcGridInInches() throws Exception {
		load("SHG");
		File out = new File(tmp.getRoot(), "out.asc");
		assertEquals(0, new DSS2AiGrid().save(out.getPath(), new DSSIdentifier(dss, PATH),
				time("01Jan2000", "0000"), time("01Jan2000", "0100"), "SHG"));
		String[] lines = Files.readString(out.toPath()).split("\n");
		assertEquals("xllcorner -4000", lines[2]);
		assertEquals("yllcorner 2000", lines[3]);
		assertEquals("NODATA_value -9999", lines[5]);
		String[] top = lines[6].split(" ");
		// Values come back in inches, top row first: 25.4 mm is 1, 50.8 is 2, 12.7 is 0.5 and 254
		// is 10, while no-data stays -9999.
		assertEquals(1f, Float.parseFloat(top[0]), 1e-6);
		assertEquals(2f, Float.parseFloat(top[1]), 1e-6);
		assertEquals("-9999", top[2]);
		String[] bottom = lines[7].split(" ");
		assertEquals(0.5f, Float.parseFloat(bottom[1]), 1e-6);
		assertEquals(10f, Float.parseFloat(bottom[2]), 1e-6);
	}

	@Test
	public void albersHeaderSurvivesStoreAndRetrieve() throws Exception {
		dss = new File(tmp.getRoot(), "h.dss").getPath();
		AlbersInfo info = new AlbersInfo();
		info.setProjectionInfo(2, "DECIMAL DEGREES", 29.5f, 45.5f, -96f, 23f, 1f, 2f, 3f, 4f);
		info.setCellInfo(5, 6, 2, 1, 2000f);
		info.setParameterInfo("mm", 2);
		info.setRangeInfo(2, new float[] {0f, 1f}, new int[2]);
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss);
		gd.setGriddedPathnameParts("SHG", "BASIN", "PRECIP", "RUN");
		gd.setGriddedTimeWindow(time("01Jan2000", "0000"), time("01Jan2000", "0100"));
		assertEquals(0, gd.storeGriddedData(info, new GridData(new float[] {0.5f, 3f}, info)));
		AlbersInfo back = (AlbersInfo) retrieve(dss, "SHG", "BASIN", "PRECIP", "RUN", "0000", "0100", new GridData());
		// Projection units are held to 12 characters, so "DECIMAL DEGREES" returns as "DECIMAL
		// DEGR"; the stored header gets the same cut name before the equality check.
		assertEquals("DECIMAL DEGR", back.getProjectionUnits());
		info.setProjectionInfo(2, "DECIMAL DEGR", 29.5f, 45.5f, -96f, 23f, 1f, 2f, 3f, 4f);
		assertEquals(info, back);
		assertEquals(1, back.getNumEqual()[1]);
	}

	@Test
	public void unflattenReadsBothLayouts() {
		int[] v1 = new int[63];
		// In this 63-int layout, the cell count in x is at index 12 and the cell size at 14, and
		// unflatten reports version 1.
		v1[3] = 124;
		v1[12] = 7;
		// Floats travel as raw bits, so floatToIntBits puts 2000 where unflatten reads a float.
		v1[14] = Float.floatToIntBits(2000f);
		GridInfoFlat flat = new GridInfoFlat();
		flat.unflatten(v1);
		assertEquals(1, flat._version);
		assertEquals(7, flat._numberOfCellsX);
		assertEquals(2000f, flat._cellSize, 0);

		int[] v2 = new int[66];
		v2[3] = 136;
		// The 66-int layout with 2 at index 4 shifts those fields one place, to 13 and 15, and
		// adds offset x at 16 and the range count at 25; size() then gives 66 x 4 = 264 bytes.
		v2[4] = 2;
		v2[13] = 7;
		v2[15] = Float.floatToIntBits(2000f);
		v2[16] = Float.floatToIntBits(0.5f);
		v2[25] = 3;
		flat.unflatten(v2);
		assertEquals(2, flat._version);
		assertEquals(7, flat._numberOfCellsX);
		assertEquals(0.5f, flat._offsetX, 0);
		assertEquals(3, flat._numberOfRanges);
		assertEquals(264, flat.size());
	}

	@Test
	public void errorPaths() throws Exception {
		// An unknown type fails before any record is written.
		assertEquals(-1, load("LOCAL"));
		assertEquals(0, paths(dss).size());
		// An empty input name fails with -1.
		assertEquals(-1, new Ai2DssGrid().load("", dss, "SHG", "A", "B", "C", "F",
				time("01Jan2000", "0000"), null, "mm", 2));
		File out = new File(tmp.getRoot(), "none.asc");
		// The DSS file holds no record after the failed load, so save returns -1 and makes no
		// output file.
		assertEquals(-1, new DSS2AiGrid().save(out.getPath(), new DSSIdentifier(dss, PATH),
				time("01Jan2000", "0000"), time("01Jan2000", "0100"), "SHG"));
		assertFalse(out.exists());
	}
}
