package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;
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
     /**
      * Reads a NetCDF grid: precip(y, x) in mm, first row southernmost; x(x) and y(y) the HRAP
      * column and row of each cell; scalar time in seconds since 1970-01-01 00:00 UTC.
      * Returns 0 when read.
      */
     public int getNetcdf(String fileName, FloatArrayContainer container, HecTime time,
                          int[] hrapX, int[] hrapY, int[] numXs, int[] numYs)
          {
          // The file closes on every return, including the early -2.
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
               // The array is read row-major over (y, x), so cell y*numX + x, with the southern
               // row first.
               float[] cells = new float[(int)values.getSize()];
               Attribute fill = precip.findAttribute("_FillValue");
               for (int i = 0; i < cells.length; ++i)
                    {
                    cells[i] = values.getFloat(i);
                    // A cell equal to _FillValue becomes UNDEFINED; with no _FillValue every value
                    // is kept.
                    if (fill != null && cells[i] == fill.getNumericValue().floatValue())
                         cells[i] = GridData.UNDEFINED;
                    }
               numXs[0] = (int)x.getSize();
               numYs[0] = (int)y.getSize();
               // The first coordinate is floored, so a cell-centre value such as 600.5 gives cell
               // 600.
               hrapX[0] = (int)Math.floor(x.read().getDouble(0));
               hrapY[0] = (int)Math.floor(y.read().getDouble(0));
               // floorDiv and floorMod keep the second of the day in 0..86399, even before 1970.
               // For example, 946729200 gives day 10957 and 44400 s, which is 12:20.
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

     /**
      * Decodes a Digital Precipitation Array product (code 81), one byte a char, big-endian:
      * the message header found after any text header, the description block, then packet 17
      * rows of (run, level) pairs. Level 0 is 0 mm, 255 missing, and level L is
      * 10^((minimum + L x increment)/10) mm. Rows come north first and go into harray south
      * first. hrapx and hrapy are the radar's HRAP cell less 65; xx and yy the boxes per row
      * and the rows. Returns 0 when decoded.
      */
     public int getAFOS_HDP(char[] product, float[] harray, HecTime time, String site,
                            intContainer hrapx, intContainer hrapy, intContainer xx,
                            intContainer yy, intContainer badrecord)
          {
          // This stays 1 on every failed return and is cleared only once the product is decoded.
          badrecord.value = 1;
          int m = -1;
          // The bound i + 20 keeps the read at i + 18 inside the product. The first match is used.
          for (int i = 0; i + 20 <= product.length && m < 0; ++i)
               if (halfword(product, i) == 81 && halfword(product, i + 18) == -1) m = i;
          if (m < 0)
               {
               System.out.println("RadarData.getAFOS_HDP: no precipitation product found");
               return -1;
               }
          try
               {
               // For example, -60 gives a minimum of -6.0 and 125 an increment of 0.125.
               double minimum = halfword(product, m + 60) / 10.0;      // halfword 31, dBA x10
               double increment = halfword(product, m + 62) / 1000.0;  // halfword 32, dBA x1000
               // packet 17 follows the symbology block header (10 bytes) and the layer header (6)
               int p = m + 2 * word(product, m + 108) + 16;
               if (halfword(product, p) != 17)
                    {
                    System.out.println("RadarData.getAFOS_HDP: no precipitation array packet");
                    return -2;
                    }
               // The packet code is followed by two halfwords, then the boxes per row and the row
               // count.
               int boxes = halfword(product, p + 6);
               int rows = halfword(product, p + 8);
               p += 10;
               for (int row = 0; row < rows; ++row)
                    {
                    // The byte count of the (run, level) pairs that follow in this row.
                    int bytes = halfword(product, p);
                    p += 2;
                    // Row 0 is northernmost, so it fills the last row of harray. With 131 rows
                    // that row starts at 130 x 131.
                    int cell = (rows - 1 - row) * boxes;
                    for (int k = 0; k < bytes; k += 2)
                         {
                         // The char value is the level, so each char must hold one byte, 0..255.
                         int level = product[p + k + 1];
                         float mm = level == 0 ? 0f : level == 255 ? GridData.UNDEFINED
                                   : (float)Math.pow(10.0, (minimum + level * increment) / 10.0);
                         for (int run = product[p + k]; run > 0; --run) harray[cell++] = mm;
                         }
                    p += bytes;
                    }
               // The radar latitude and longitude are in thousandths of a degree. For example,
               // 32573 gives 32.573.
               double[] hrap = HrapConvertTable.latLonToHrap(word(product, m + 20) / 1000.0,
                                                             word(product, m + 24) / 1000.0);
               hrapx.value = (int)Math.floor(hrap[0]) - 65;
               hrapy.value = (int)Math.floor(hrap[1]) - 65;
               xx.value = boxes;
               yy.value = rows;
               // volume scan date, 1 = 1 January 1970, and start time in seconds
               setTime(time, halfword(product, m + 40) - 1, word(product, m + 42));
               badrecord.value = 0;
               return 0;
               }
          catch (ArrayIndexOutOfBoundsException e)
               {
               System.out.println("RadarData.getAFOS_HDP: product is cut short " + e);
               return -3;
               }
          }

     static int halfword(char[] b, int i)
          {
          // The two bytes are read big-endian as a signed 16-bit value. For example, 0xFF 0xFF
          // gives -1.
          return (short)((b[i] << 8) | b[i + 1]);
          }

     static int word(char[] b, int i)
          {
          // The top byte lands in the sign bit, so a negative stored value such as -97303 comes
          // back as negative.
          return (b[i] << 24) | (b[i + 1] << 16) | (b[i + 2] << 8) | b[i + 3];
          }

     static void setTime(HecTime time, int daysSince1970, int secondsOfDay)
          {
          // Minutes are 0 here, so the second of the day is taken as given. Normalizing turns 0
          // into 86400 of the day before.
          time.setJulian(HecTime.JULIAN_1970 + daysSince1970, 0, secondsOfDay);
          }
     }
