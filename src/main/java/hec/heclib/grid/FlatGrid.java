/*
 * Converts between Arc ASCII grid text and the flat float array used by GridData. fromArc reads
 * the header keywords, then the values, storing rows south first and turning NODATA into
 * GridData.UNDEFINED. toGriddedData hands that array and the origin cell indices to a GridInfo and
 * GridData; fromArc never sets the origin, so setOriginIndices must come first. fromDssGrid goes
 * the other way, deriving the corner from the cell indices, and toArc writes rows north first with
 * UNDEFINED shown as the NODATA value.
 */
package hec.heclib.grid;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

/**
 * An Arc ASCII grid (ncols, nrows, xllcorner, yllcorner, cellsize, NODATA_value, then rows from
 * the top), held as DSS grid cells: rows from the bottom, NODATA as the missing value.
 */
public class FlatGrid
     {
     int _ncols, _nrows;
     double _xll, _yll;
     float _cellSize;
     /**
      * Stays -9999 when the header has no NODATA_value, and toArc writes it for missing cells.
      */
     float _noData = -9999f;
     /**
      * Cell indices, not map coordinates; fromDssGrid multiplies them by the cell size.
      */
     int _originX, _originY;
     /**
      * Row-major, south row at index 0, ncols values per row.
      */
     float[] _data;

     /**
      * Reads an Arc ASCII grid; 0 when it holds a whole grid.
      */
     public int fromArc(BufferedReader in)
          {
          try
               {
               StringBuilder text = new StringBuilder();
               String line;
               while ((line = in.readLine()) != null) text.append(line).append(' ');
               String[] tokens = text.toString().trim().split("\\s+");
               int pos = 0;
               // Keyword pairs are read while a token starts with a letter; values such as "-9999"
               // or "0" start with a sign or digit and end the header. pos + 1 < length makes sure
               // a value follows.
               while (pos + 1 < tokens.length && Character.isLetter(tokens[pos].charAt(0)))
                    {
                    String key = tokens[pos++].toLowerCase();
                    String value = tokens[pos++];
                    if (key.equals("ncols")) _ncols = Integer.parseInt(value);
                    else if (key.equals("nrows")) _nrows = Integer.parseInt(value);
                    else if (key.equals("xllcorner")) _xll = Double.parseDouble(value);
                    else if (key.equals("yllcorner")) _yll = Double.parseDouble(value);
                    else if (key.equals("cellsize")) _cellSize = Float.parseFloat(value);
                    else if (key.equals("nodata_value")) _noData = Float.parseFloat(value);
                    else return -1;
                    }
               // Extra values beyond ncols * nrows are ignored; too few give -1.
               if (_ncols < 1 || _nrows < 1 || _cellSize <= 0 || tokens.length - pos < _ncols * _nrows)
                    return -1;
               _data = new float[_ncols * _nrows];
               // The file's first row goes to row nrows - 1: in the example grid "25.4 50.8 -9999"
               // fills indices 3 to 5 and "0 12.7 254" fills 0 to 2.
               for (int row = _nrows - 1; row >= 0; --row)
                    for (int col = 0; col < _ncols; ++col)
                         {
                         float v = Float.parseFloat(tokens[pos++]);
                         _data[row * _ncols + col] = v == _noData ? GridData.UNDEFINED : v;
                         }
               return 0;
               }
          catch (IOException | NumberFormatException e)
               {
               // Fields parsed before the failure keep their new values.
               return -1;
               }
          }

     public double getLLXcoord()
          {
          return _xll;
          }

     public double getLLYcoord()
          {
          return _yll;
          }

     public float getCellSize()
          {
          return _cellSize;
          }

     public void setOriginIndices(int x, int y)
          {
          _originX = x;
          _originY = y;
          }

     public void toGriddedData(GridInfo info, GridData data)
          {
          info.setCellInfo(_originX, _originY, _ncols, _nrows, _cellSize);
          // The array is shared, not copied, so later changes to either object show in the other.
          data._data = _data;
          data._info = info;
          }

     /**
      * Takes the cells of a DSS grid; a precision of 0 or more rounds them to that many decimals,
      * -1 keeps them as they are.
      */
     public void fromDssGrid(GridInfo info, GridData data, int precision)
          {
          _ncols = info._numberOfCellsX;
          _nrows = info._numberOfCellsY;
          _cellSize = info._cellSize;
          _originX = info._lowerLeftCellX;
          _originY = info._lowerLeftCellY;
          // For example origin -2 with 2000-unit cells gives xllcorner -4000.
          _xll = (double)_originX * _cellSize;
          _yll = (double)_originY * _cellSize;
          _data = new float[_ncols * _nrows];
          double scale = Math.pow(10, precision);
          for (int i = 0; i < _data.length; ++i)
               {
               // data._data must hold at least ncols * nrows values.
               float v = data._data[i];
               // Rounding is done in double, then cast back to float: with precision 2, scale is
               // 100, so 12.7 gives round(1270.0) / 100 = 12.7.
               _data[i] = (precision < 0 || v == GridData.UNDEFINED) ? v : (float)(Math.round(v * scale) / scale);
               }
          }

     public void toArc(BufferedWriter out) throws IOException
          {
          out.write("ncols " + _ncols + "\nnrows " + _nrows + "\nxllcorner " + format(_xll)
                    + "\nyllcorner " + format(_yll) + "\ncellsize " + format(_cellSize)
                    + "\nNODATA_value " + format(_noData) + "\n");
          // The top row is written first, undoing fromArc's flip.
          for (int row = _nrows - 1; row >= 0; --row)
               {
               StringBuilder line = new StringBuilder();
               for (int col = 0; col < _ncols; ++col)
                    {
                    float v = _data[row * _ncols + col];
                    if (col > 0) line.append(' ');
                    line.append(format(v == GridData.UNDEFINED ? _noData : v));
                    }
               out.write(line.append('\n').toString());
               }
          }

     static String format(double v)
          {
          // Whole values print without a decimal point (254.0 gives "254", -9999 gives "-9999");
          // others go through float, keeping about seven significant digits.
          return v == Math.rint(v) ? Long.toString((long)v) : Float.toString((float)v);
          }
     }
