/*
 * Drives the radar loaders end to end on inputs built in the test. GridLoadNetCDF gets a 3 by 2
 * NetCDF grid and LoadHDP gets a binary precipitation array product. Each is stored as an HRAP
 * record and an SHG record and read back through GridTest.retrieve. RadarData.getAFOS_HDP is
 * checked directly on the product, and LoadHDP.getHDP on a text-encoded copy of it. product()
 * places its fields at the byte offsets getAFOS_HDP reads, so a change to either needs the same
 * change in the other.
 */
package hec.heclib.grid;

import static hec.heclib.dss.HecDSSUtilitiesTest.paths;
import static org.junit.Assert.*;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ucar.ma2.Array;
import ucar.ma2.DataType;
import ucar.nc2.Attribute;
import ucar.nc2.NetcdfFileWriter;
import ucar.nc2.Variable;

public class RadarLoadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Marks a missing cell in the expected arrays.
	 */
	static final float M = GridData.UNDEFINED;

	String dss() {
		return new File(tmp.getRoot(), "radar.dss").getPath();
	}

	/** Three HRAP cells by two at x 600, y 200 in Texas; 7.5 mm in one, one cell missing. */
	String netcdf() throws Exception {
		String name = new File(tmp.getRoot(), "radar.nc").getPath();
		NetcdfFileWriter w = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, name);
		w.addDimension(null, "y", 2);
		w.addDimension(null, "x", 3);
		Variable precip = w.addVariable(null, "precip", DataType.FLOAT, "y x");
		// Cells equal to -1 read back as GridData.UNDEFINED, as the third expected value shows.
		w.addVariableAttribute(precip, new Attribute("_FillValue", -1f));
		Variable x = w.addVariable(null, "x", DataType.INT, "x");
		Variable y = w.addVariable(null, "y", DataType.INT, "y");
		Variable time = w.addVariable(null, "time", DataType.DOUBLE, "");
		w.create();
		w.write(precip, Array.factory(DataType.FLOAT, new int[] {2, 3}, new float[] {0, 7.5f, -1, 0, 0, 0}));
		// x and y give the HRAP column and row of each cell, and the first of each, 600 and 200,
		// becomes the lower-left cell.
		w.write(x, Array.factory(new int[] {600, 601, 602}));
		w.write(y, Array.factory(new int[] {200, 201}));
		// 1 January 2000 12:20 UTC
		w.write(time, Array.factory(DataType.DOUBLE, new int[0], new double[] {946729200}));
		w.close();
		return name;
	}

	@Test
	public void netcdfLoadsAsHrapAndShg() throws Exception {
		// The last grid choice "ALL" writes both the HRAP and the SHG record; "" and "LOCAL" fail,
		// as netcdfErrorPaths shows.
		assertEquals(0, new GridLoadNetCDF("TX").load(netcdf(), dss(), "HRAP", "", "NC", "", "", "ALL", "mm", 2));
		assertEquals(2, paths(dss()).size());
		assertTrue(paths(dss()).contains("/HRAP/TX/precip/01JAN2000:1100/01JAN2000:1200/NC/"));
		assertTrue(paths(dss()).contains("/SHG/TX/PRECIP/01JAN2000:1100/01JAN2000:1200//"));

		GridData hrap = new GridData();
		HrapInfo hrapInfo = (HrapInfo) GridTest.retrieve(dss(), "HRAP", "TX", "precip", "NC", "1100", "1200", hrap);
		assertEquals(600, hrapInfo._lowerLeftCellX);
		assertEquals(200, hrapInfo._lowerLeftCellY);
		// HRAP cells come back 4000 in size, and the name TX given to the loader becomes the
		// header's data source.
		assertEquals(4000f, hrapInfo._cellSize, 0);
		assertEquals("TX", hrapInfo._dataSource);
		assertArrayEquals(new float[] {0, 7.5f, M, 0, 0, 0}, hrap.getData(), 0);

		GridData shg = new GridData();
		AlbersInfo shgInfo = (AlbersInfo) GridTest.retrieve(dss(), "SHG", "TX", "PRECIP", "", "1100", "1200", shg);
		assertEquals(7.5f, shgInfo.getMaxDataValue(), 0);
		assertEquals(0f, shgInfo._minDataValue, 0);
		assertEquals(-44, shgInfo._lowerLeftCellX);
		assertEquals(434, shgInfo._lowerLeftCellY);
		assertEquals(7, shgInfo._numberOfCellsX);
		assertEquals(6, shgInfo._numberOfCellsY);
		assertEquals(2000f, shgInfo._cellSize, 0);
	}

	@Test
	public void netcdfErrorPaths() throws Exception {
		String nc = netcdf();
		// Empty and "LOCAL" grid choices, and a missing input file, each give -1 before any DSS
		// file exists.
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc, dss(), "HRAP", "", "", "", "", "", "mm", 2));
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc, dss(), "HRAP", "", "", "", "", "LOCAL", "mm", 2));
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc + ".none", dss(), "HRAP", "", "", "", "", "ALL", "mm", 2));
		assertFalse(new File(dss()).exists());
	}

	/**
	 * A precipitation array product from a radar at 32.573N 97.303W scanned 1 January 2000
	 * 12:20 UTC, after a text header: 131 boxes by 131 rows, rain in the two northern rows.
	 */
	byte[] product() {
		byte[] text = "SDUS54 KFWD 011220\r\r\nDPAFWD\r\r\n".getBytes();
		ByteBuffer b = ByteBuffer.allocate(text.length + 680);
		b.put(text);
		int m = text.length;
		// The halfword 81 here and the -1 at m + 18 are the pair getAFOS_HDP scans for, so
		// decoding starts at m, right after the text header.
		b.putShort(m, (short) 81);
		b.putShort(m + 18, (short) -1);
		// Radar latitude and longitude, in thousandths of a degree, read as words at m + 20 and m
		// + 24.
		b.putInt(m + 20, 32573);
		b.putInt(m + 24, -97303);
		b.putShort(m + 30, (short) 81);
		// Day 10958 less 1 gives 10957 days, and 44400 s is the start time, so the decoded time is
		// 12:20 of that day.
		b.putShort(m + 40, (short) 10958);
		b.putInt(m + 42, 44400);
		// Minimum -60 is read as -6.0 and increment 125 as 0.125, so level L gives 10^((-6 + 0.125
		// L)/10) mm.
		b.putShort(m + 60, (short) -60);
		b.putShort(m + 62, (short) 125);
		// A count of 60 halfwords puts packet 17 at m + 2 x 60 + 16 = m + 136, where it is written
		// below; getAFOS_HDP does not read the halfwords at m + 120 to m + 130.
		b.putInt(m + 108, 60);
		b.putShort(m + 120, (short) -1);
		b.putShort(m + 122, (short) 1);
		b.putShort(m + 128, (short) 1);
		b.putShort(m + 130, (short) -1);
		b.position(m + 136);
		// Packet code 17, two halfwords the decoder skips, then 131 boxes per row at p + 6 and 131
		// rows at p + 8.
		b.putShort((short) 17).putShort((short) 0).putShort((short) 0).putShort((short) 131).putShort((short) 131);
		// First, northernmost row: 6 bytes of (run, level) pairs, with 10 boxes at level 0, 3 at
		// level 100 and 118 at level 0, 131 in all; level 100 gives 10^0.65 = 4.4668 mm.
		b.putShort((short) 6).put(new byte[] {10, 0, 3, 100, 118, 0});
		// Second row: 5 boxes at 0, 1 at level 200 (10^1.9 = 79.4328 mm), 1 missing at 255 and 124
		// at 0; values above 127 are stored as negative bytes.
		b.putShort((short) 8).put(new byte[] {5, 0, 1, (byte) 200, 1, (byte) 255, 124, 0});
		// The other 129 rows are one run of 131 zeros each; with the 164 bytes before them from m,
		// they fill the 680 bytes exactly.
		for (int row = 2; row < 131; ++row) {
			b.putShort((short) 2).put(new byte[] {(byte) 131, 0});
		}
		return b.array();
	}

	@Test
	public void hdpDecodesRunsAndLevels() {
		byte[] bytes = product();
		char[] chars = new char[bytes.length];
		for (int i = 0; i < bytes.length; ++i) {
			// Masking with 0xff keeps bytes such as 200 and 255 from becoming large chars through
			// sign extension.
			chars[i] = (char) (bytes[i] & 0xff);
		}
		// 131 x 131 cells.
		float[] cells = new float[17161];
		HecTime time = new HecTime();
		intContainer x = new intContainer(), y = new intContainer(), nx = new intContainer(), ny = new intContainer();
		assertEquals(0, new RadarData().getAFOS_HDP(chars, cells, time, "FWD", x, y, nx, ny, new intContainer()));
		assertEquals(131, nx.value);
		assertEquals(131, ny.value);
		assertEquals("01Jan2000, 12:20", time.toString());
		// Rows land south first, so the first product row starts at index 130 x 131 = 17030 and
		// the second one 131 earlier.
		int north = 130 * 131;
		assertEquals(0f, cells[north + 9], 0);
		// Boxes 10 to 12 of the northern row hold level 100.
		assertEquals(4.4668f, cells[north + 10], 1e-4);
		assertEquals(4.4668f, cells[north + 12], 1e-4);
		assertEquals(0f, cells[north + 13], 0);
		assertEquals(79.4328f, cells[north - 131 + 5], 1e-3);
		assertEquals(M, cells[north - 131 + 6], 0);
		// The southern rows are all zeros.
		assertEquals(0f, cells[0], 0);
	}

	@Test
	public void hdpLoadsAsHrapAndShg() throws Exception {
		File hdp = tmp.newFile("fwd.hdp");
		Files.write(hdp.toPath(), product());
		assertEquals(0, new LoadHDP().load("", hdp.getPath(), dss(), "FWD", "HRAP", "", "F", "ALL", "mm", 2));
		assertTrue(paths(dss()).contains("/HRAP/FWD/precip/01JAN2000:1100/01JAN2000:1200/F/"));
		assertTrue(paths(dss()).contains("/SHG/FWD/PRECIP/01JAN2000:1100/01JAN2000:1200/ /"));

		GridData hrap = new GridData();
		GridInfo hrapInfo = GridTest.retrieve(dss(), "HRAP", "FWD", "precip", "F", "1100", "1200", hrap);
		assertEquals(519, hrapInfo._lowerLeftCellX);
		assertEquals(180, hrapInfo._lowerLeftCellY);
		// HRAP cell x 524, y 309: the sixth box of the second row from the north
		assertEquals(79.4328f, hrap.getData()[(309 - 180) * 131 + (524 - 519)], 1e-3);
		// The SHG record's largest value is that same 79.4328 mm cell.
		assertEquals(79.4328f, GridTest.retrieve(dss(), "SHG", "FWD", "PRECIP", " ", "1100", "1200", new GridData()).getMaxDataValue(), 1e-3);
	}

	/**
	 * The same product text encoded: lines of 7 columns, then groups of 4 characters for 3 bytes,
	 * the 4th carrying their top two bits, and 2 closing characters.
	 */
	@Test
	public void hdpTextProductDecodes() throws Exception {
		byte[] bytes = product();
		StringBuilder text = new StringBuilder("0000000:BOP:\n");
		// Each line carries 45 bytes as 15 groups of four characters between the 7-column prefix
		// and the 2 closing characters; bytes past the end are padded with 0.
		for (int i = 0; i < bytes.length; i += 45) {
			text.append("0000000");
			for (int k = i; k < i + 45; k += 3) {
				int high = 0;
				for (int j = k; j < k + 3; ++j) {
					int b = j < bytes.length ? bytes[j] & 0xff : 0;
					// The low six bits of each byte are raised by 64 into a printable range; the
					// top two bits of the three bytes gather in the fourth character, first byte
					// highest.
					text.append((char) (64 | b & 63));
					high = high << 2 | b >> 6;
				}
				text.append((char) (64 | high));
			}
			text.append("1X\n");
		}
		File file = tmp.newFile("fwd.txt");
		Files.writeString(file.toPath(), text.append("0000000:EOP:\n"));
		// Room for far more than the product; only the first bytes.length chars are compared.
		char[] decoded = new char[500000];
		try {
			assertEquals(0, new LoadHDP().getHDP(decoded, file.getPath()));
		} finally {
			// The decode leaves hdp.out in the working directory, and the finally removes it even
			// when the call fails.
			new File("hdp.out").delete();
		}
		for (int i = 0; i < bytes.length; ++i) {
			assertEquals(bytes[i] & 0xff, decoded[i]);
		}
	}

	@Test
	public void hdpErrorPaths() throws Exception {
		File hdp = tmp.newFile("fwd.hdp");
		Files.write(hdp.toPath(), product());
		assertEquals(-1, new LoadHDP().load("", "", dss(), "FWD", "HRAP", "", "F", "ALL", "mm", 2));
		assertEquals(-1, new LoadHDP().load("", hdp.getPath(), dss(), "FWD", "HRAP", "", "F", "LOCAL", "mm", 2));
		// A text header with no product has no message header to find, so the load gives -1.
		Files.writeString(hdp.toPath(), "SDUS54 KFWD 011220\nno product here\n");
		assertEquals(-1, new LoadHDP().load("", hdp.getPath(), dss(), "FWD", "HRAP", "", "F", "ALL", "mm", 2));
		// None of the failed loads creates the DSS file.
		assertFalse(new File(dss()).exists());
	}
}
