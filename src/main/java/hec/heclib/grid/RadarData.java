package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.lang.FloatArrayContainer;

import java.io.IOException;

import ucar.ma2.Array;
import ucar.nc2.Attribute;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/**
 * Reads radar precipitation grids on the HRAP mesh.
 */
public class RadarData
     {
     static final int JULIAN_1970 = 25568;   // 1 January 1970, with day 1 = 1 January 1900

     /**
      * Reads a NetCDF grid: precip(y, x) in mm, first row southernmost; x(x) and y(y) the HRAP
      * column and row of each cell; scalar time in seconds since 1970-01-01 00:00 UTC.
      * Returns 0 when read.
      */
     public int getNetcdf(String fileName, FloatArrayContainer container, HecTime time,
                          int[] hrapX, int[] hrapY, int[] numXs, int[] numYs)
          {
          try (NetcdfFile nc = NetcdfFile.open(fileName))
               {
               Variable precip = nc.findVariable("precip");
               Variable x = nc.findVariable("x");
               Variable y = nc.findVariable("y");
               Variable t = nc.findVariable("time");
               if (precip == null || x == null || y == null || t == null)
                    {
                    System.out.println("RadarData.getNetcdf: " + fileName + " lacks precip, x, y or time");
                    return -2;
                    }
               Array values = precip.read();
               float[] cells = new float[(int)values.getSize()];
               Attribute fill = precip.findAttribute("_FillValue");
               for (int i = 0; i < cells.length; ++i)
                    {
                    cells[i] = values.getFloat(i);
                    if (fill != null && cells[i] == fill.getNumericValue().floatValue())
                         cells[i] = GridData.UNDEFINED;
                    }
               numXs[0] = (int)x.getSize();
               numYs[0] = (int)y.getSize();
               hrapX[0] = (int)Math.floor(x.read().getDouble(0));
               hrapY[0] = (int)Math.floor(y.read().getDouble(0));
               long seconds = (long)t.read().getDouble(0);
               setTime(time, (int)Math.floorDiv(seconds, 86400L), (int)Math.floorMod(seconds, 86400L));
               container.array = cells;
               return 0;
               }
          catch (IOException ioe)
               {
               System.out.println("RadarData.getNetcdf: cannot read " + fileName + " " + ioe);
               return -1;
               }
          }

     static void setTime(HecTime time, int daysSince1970, int secondsOfDay)
          {
          time.setJulian(JULIAN_1970 + daysSince1970, 0, secondsOfDay);
          }
     }
