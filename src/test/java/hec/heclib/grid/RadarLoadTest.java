package hec.heclib.grid;

import static org.junit.Assert.*;

import hec.heclib.dss.HecDSSUtilities;

import java.io.File;
import java.util.Vector;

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

	static final float M = GridData.UNDEFINED;

	String dss() {
		return new File(tmp.getRoot(), "radar.dss").getPath();
	}

	/** Reads the record of the hour 11:00 to 12:00 on 1 January 2000. */
	GridInfo retrieve(String a, String b, String c, String f, GridData data) {
		GriddedData gd = new GriddedData();
		gd.setDSSFileName(dss());
		gd.setGriddedPathnameParts(a, b, c, f);
		gd.setGriddedTimeWindow(GridTest.time("01Jan2000", "1100"), GridTest.time("01Jan2000", "1200"));
		int[] status = new int[1];
		GridInfo info = gd.retrieveGriddedData(true, data, status);
		gd.done();
		return info;
	}

	Vector paths() {
		Vector v = new Vector();
		HecDSSUtilities u = new HecDSSUtilities();
		u.setDSSFileName(dss());
		u.searchDSSPaths("", v);
		return v;
	}

	/** Three HRAP cells by two at x 600, y 200 in Texas; 7.5 mm in one, one cell missing. */
	String netcdf() throws Exception {
		String name = new File(tmp.getRoot(), "radar.nc").getPath();
		NetcdfFileWriter w = NetcdfFileWriter.createNew(NetcdfFileWriter.Version.netcdf3, name);
		w.addDimension(null, "y", 2);
		w.addDimension(null, "x", 3);
		Variable precip = w.addVariable(null, "precip", DataType.FLOAT, "y x");
		w.addVariableAttribute(precip, new Attribute("_FillValue", -1f));
		Variable x = w.addVariable(null, "x", DataType.INT, "x");
		Variable y = w.addVariable(null, "y", DataType.INT, "y");
		Variable time = w.addVariable(null, "time", DataType.DOUBLE, "");
		w.create();
		w.write(precip, Array.factory(DataType.FLOAT, new int[] {2, 3}, new float[] {0, 7.5f, -1, 0, 0, 0}));
		w.write(x, Array.factory(new int[] {600, 601, 602}));
		w.write(y, Array.factory(new int[] {200, 201}));
		// 1 January 2000 12:20 UTC
		w.write(time, Array.factory(DataType.DOUBLE, new int[0], new double[] {946729200}));
		w.close();
		return name;
	}

	@Test
	public void netcdfLoadsAsHrapAndShg() throws Exception {
		assertEquals(0, new GridLoadNetCDF("TX").load(netcdf(), dss(), "HRAP", "", "NC", "", "", "ALL", "mm", 2));
		assertEquals(2, paths().size());
		assertTrue(paths().contains("/HRAP/TX/precip/01JAN2000:1100/01JAN2000:1200/NC/"));
		assertTrue(paths().contains("/SHG/TX/PRECIP/01JAN2000:1100/01JAN2000:1200//"));

		GridData hrap = new GridData();
		HrapInfo hrapInfo = (HrapInfo) retrieve("HRAP", "TX", "precip", "NC", hrap);
		assertEquals(600, hrapInfo._lowerLeftCellX);
		assertEquals(200, hrapInfo._lowerLeftCellY);
		assertEquals(4000f, hrapInfo._cellSize, 0);
		assertEquals("TX", hrapInfo._dataSource);
		assertArrayEquals(new float[] {0, 7.5f, M, 0, 0, 0}, hrap.getData(), 0);

		GridData shg = new GridData();
		AlbersInfo shgInfo = (AlbersInfo) retrieve("SHG", "TX", "PRECIP", "", shg);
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
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc, dss(), "HRAP", "", "", "", "", "", "mm", 2));
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc, dss(), "HRAP", "", "", "", "", "LOCAL", "mm", 2));
		assertEquals(-1, new GridLoadNetCDF("TX").load(nc + ".none", dss(), "HRAP", "", "", "", "", "ALL", "mm", 2));
		assertFalse(new File(dss()).exists());
	}
}
