/*
 * Holds the header of a grid record in a DSS file, with fields for its type, time window, units,
 * cell layout, compression and statistics. GridData.updateStatistics writes the statistics, and
 * GriddedData sets compression before storing. loadFlatData and convertToGridInfo move every field
 * to and from a GridInfoFlat, which GriddedData turns into the stored header ints. The copy
 * constructor and set make deep copies of the two range tables, so two instances never share them.
 * equals compares every field, including all 20 entries of each table.
 */
package hec.heclib.grid;

import hec.heclib.util.Heclib;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;

import rma.util.RMAIO;

/**
 * Describes a grid held in a DSS file: its type, times, units, cells, compression and statistics.
 * GridInfoFlat holds the same values as ints for storage.
 */
public class GridInfo implements Serializable
     {
     /**
      * The no-argument constructor sets 400. On reading, GriddedData builds an Albers subtype for
      * 420, an HRAP subtype for 410, and a plain GridInfo for anything else.
      */
     int _gridType;
     int _startTime;          // minutes since 1 January 1970, UTC
     /**
      * In the same unit as _startTime; setGridTimes sets both.
      */
     int _endTime;
     /**
      * Only the first 12 characters go into the flat record.
      */
     String _dataUnits = "";
     int _dataType;
     /**
      * The lower-left cell is counted in cells, not map units; FlatGrid multiplies it by _cellSize
      * to get the corner.
      */
     int _lowerLeftCellX;
     int _lowerLeftCellY;
     int _numberOfCellsX;
     int _numberOfCellsY;
     float _cellSize;
     /**
      * GriddedData.storeGriddedData sets these four compression fields to zero before writing.
      */
     int _compressionMethod;
     int _sizeofCompressedElements;
     float _compressionScaleFactor;
     float _compressionBase;
     /**
      * -Float.MAX_VALUE equals GridData.UNDEFINED, so the statistics read as missing until
      * updateStatistics runs; the mean stays missing when no cell has a value.
      */
     float _maxDataValue = -Float.MAX_VALUE;
     float _minDataValue = -Float.MAX_VALUE;
     float _meanDataValue = -Float.MAX_VALUE;
     /**
      * How many leading entries of the two 20-long tables are in use; show and setRangeInfo loop
      * up to it, so it must not exceed 20.
      */
     int _numberOfRanges;
     float[] _rangeLimitTable = new float[20];
     /**
      * Entry r counts the non-missing cells at or above _rangeLimitTable[r].
      */
     int[] _numberEqualOrExceedingRangeLimit = new int[20];

     public GridInfo()
          {
          _gridType = 400;
          }

     public GridInfo(GridInfo g)
          {
          set(g);
          }

     /**
      * Units are shared, since strings do not change, while both tables are cloned.
      */
     public void set(GridInfo g)
          {
          _gridType = g._gridType;
          _startTime = g._startTime;
          _endTime = g._endTime;
          _dataUnits = g._dataUnits;
          _dataType = g._dataType;
          _lowerLeftCellX = g._lowerLeftCellX;
          _lowerLeftCellY = g._lowerLeftCellY;
          _numberOfCellsX = g._numberOfCellsX;
          _numberOfCellsY = g._numberOfCellsY;
          _cellSize = g._cellSize;
          _compressionMethod = g._compressionMethod;
          _sizeofCompressedElements = g._sizeofCompressedElements;
          _compressionScaleFactor = g._compressionScaleFactor;
          _compressionBase = g._compressionBase;
          _maxDataValue = g._maxDataValue;
          _minDataValue = g._minDataValue;
          _meanDataValue = g._meanDataValue;
          _numberOfRanges = g._numberOfRanges;
          _rangeLimitTable = g._rangeLimitTable.clone();
          _numberEqualOrExceedingRangeLimit = g._numberEqualOrExceedingRangeLimit.clone();
          }

     /**
      * Floats are compared with ==, so a NaN field never matches and 0.0 matches -0.0. Table
      * entries beyond _numberOfRanges count too.
      */
     public boolean equals(Object obj)
          {
          if (!(obj instanceof GridInfo)) return false;
          GridInfo g = (GridInfo)obj;
          return _gridType == g._gridType && _startTime == g._startTime && _endTime == g._endTime
               && _dataUnits.equals(g._dataUnits) && _dataType == g._dataType
               && _lowerLeftCellX == g._lowerLeftCellX && _lowerLeftCellY == g._lowerLeftCellY
               && _numberOfCellsX == g._numberOfCellsX && _numberOfCellsY == g._numberOfCellsY
               && _cellSize == g._cellSize && _compressionMethod == g._compressionMethod
               && _sizeofCompressedElements == g._sizeofCompressedElements
               && _compressionScaleFactor == g._compressionScaleFactor
               && _compressionBase == g._compressionBase && _maxDataValue == g._maxDataValue
               && _minDataValue == g._minDataValue && _meanDataValue == g._meanDataValue
               && _numberOfRanges == g._numberOfRanges
               && Arrays.equals(_rangeLimitTable, g._rangeLimitTable)
               && Arrays.equals(_numberEqualOrExceedingRangeLimit, g._numberEqualOrExceedingRangeLimit);
          }

     /**
      * Writes the description to standard output.
      */
     public void show()
          {
          BufferedWriter out = new BufferedWriter(new OutputStreamWriter(System.out));
          show(out);
          // Only flushed, not closed, so System.out stays usable; a flush failure is ignored.
          try { out.flush(); } catch (IOException ioe) {;}
          }

     public void show(BufferedWriter out)
          {
          RMAIO.fout(out, " = = = GridInfo = = =");
          RMAIO.fout(out, "Grid Type: " + _gridType);
          // The long 60000L keeps minutes times 60000 from overflowing int; 30,000,000 minutes
          // gives 1.8e12 ms. Date prints in the JVM's default time zone.
          RMAIO.fout(out, "Start Time: " + new Date(_startTime * 60000L) + "  End Time: " + new Date(_endTime * 60000L));
          RMAIO.fout(out, "Data Units: " + _dataUnits + "  Data Type: " + _dataType);
          RMAIO.fout(out, "Lower Left Cell: " + _lowerLeftCellX + ", " + _lowerLeftCellY);
          RMAIO.fout(out, "Number Of Cells: " + _numberOfCellsX + " x " + _numberOfCellsY + "  Cell Size: " + _cellSize);
          RMAIO.fout(out, "Max: " + _maxDataValue + "  Min: " + _minDataValue + "  Mean: " + _meanDataValue);
          for (int i = 0; i < _numberOfRanges; ++i)
               RMAIO.fout(out, "  >= " + _rangeLimitTable[i] + ": " + _numberEqualOrExceedingRangeLimit[i]);
          }

     /**
      * Fills the base fields of a flat record, in the version-1 layout that flatten writes.
      */
     public void loadFlatData(GridInfoFlat flat)
          {
          flat._gridType = _gridType;
          // _infoSize comes from the flat record itself, while _gridInfoSize and _version are
          // fixed at 124 and 1.
          flat._infoSize = flat.size();
          flat._gridInfoSize = 124;
          flat._version = 1;
          flat._startTime = _startTime;
          flat._endTime = _endTime;
          // Units longer than 12 characters are cut to their first 12.
          Heclib.StringHol(_dataUnits, Math.min(_dataUnits.length(), 12), flat._dataUnits);
          flat._dataType = _dataType;
          flat._lowerLeftCellX = _lowerLeftCellX;
          flat._lowerLeftCellY = _lowerLeftCellY;
          flat._numberOfCellsX = _numberOfCellsX;
          flat._numberOfCellsY = _numberOfCellsY;
          flat._cellSize = _cellSize;
          flat._compressionMethod = _compressionMethod;
          flat._sizeofCompressedElements = _sizeofCompressedElements;
          flat._compressionScaleFactor = _compressionScaleFactor;
          flat._compressionBase = _compressionBase;
          flat._maxDataValue = _maxDataValue;
          flat._minDataValue = _minDataValue;
          flat._meanDataValue = _meanDataValue;
          flat._numberOfRanges = _numberOfRanges;
          flat._rangeLimitTable = _rangeLimitTable.clone();
          flat._numberEqualOrExceedingRangeLimit = _numberEqualOrExceedingRangeLimit.clone();
          }

     /**
      * The reverse of loadFlatData; the flat record's size and version fields are not read, and
      * the result is always 0.
      */
     public int convertToGridInfo(GridInfoFlat flat)
          {
          _gridType = flat._gridType;
          _startTime = flat._startTime;
          _endTime = flat._endTime;
          _dataUnits = Heclib.holString(flat._dataUnits, 12);
          _dataType = flat._dataType;
          _lowerLeftCellX = flat._lowerLeftCellX;
          _lowerLeftCellY = flat._lowerLeftCellY;
          _numberOfCellsX = flat._numberOfCellsX;
          _numberOfCellsY = flat._numberOfCellsY;
          _cellSize = flat._cellSize;
          _compressionMethod = flat._compressionMethod;
          _sizeofCompressedElements = flat._sizeofCompressedElements;
          _compressionScaleFactor = flat._compressionScaleFactor;
          _compressionBase = flat._compressionBase;
          _maxDataValue = flat._maxDataValue;
          _minDataValue = flat._minDataValue;
          _meanDataValue = flat._meanDataValue;
          _numberOfRanges = flat._numberOfRanges;
          // Cloned so later changes to the flat record do not reach this object.
          _rangeLimitTable = flat._rangeLimitTable.clone();
          _numberEqualOrExceedingRangeLimit = flat._numberEqualOrExceedingRangeLimit.clone();
          return 0;
          }

     public void setDataUnits(String units)
          {
          _dataUnits = units;
          }

     public String getDataUnits()
          {
          return _dataUnits;
          }

     public void setDataType(int type)
          {
          _dataType = type;
          }

     public int getDataType()
          {
          return _dataType;
          }

     public void setParameterInfo(String units, int type)
          {
          _dataUnits = units;
          _dataType = type;
          }

     public void setGridTimes(Date start, Date end)
          {
          // Division truncates toward zero, dropping seconds. An int of minutes spans about 4083
          // years.
          _startTime = (int)(start.getTime() / 60000);
          _endTime = (int)(end.getTime() / 60000);
          }

     public void setCellInfo(int lowerLeftCellX, int lowerLeftCellY, int numberOfCellsX,
                             int numberOfCellsY, float cellSize)
          {
          _lowerLeftCellX = lowerLeftCellX;
          _lowerLeftCellY = lowerLeftCellY;
          _numberOfCellsX = numberOfCellsX;
          _numberOfCellsY = numberOfCellsY;
          _cellSize = cellSize;
          }

     public int getNumberOfCellsX()
          {
          return _numberOfCellsX;
          }

     public int getNumberOfCellsY()
          {
          return _numberOfCellsY;
          }

     public void setCompressionInfo(int method, int sizeofCompressedElements, float scaleFactor, float base)
          {
          _compressionMethod = method;
          _sizeofCompressedElements = sizeofCompressedElements;
          _compressionScaleFactor = scaleFactor;
          _compressionBase = base;
          }

     /**
      * Copies the first numberOfRanges entries into the existing tables; later entries keep their
      * old values, and both arguments must hold that many.
      */
     public void setRangeInfo(int numberOfRanges, float[] rangeLimits, int[] counts)
          {
          _numberOfRanges = numberOfRanges;
          for (int i = 0; i < numberOfRanges; ++i)
               {
               _rangeLimitTable[i] = rangeLimits[i];
               _numberEqualOrExceedingRangeLimit[i] = counts[i];
               }
          }

     /**
      * Returns the internal array, so a caller's changes alter this GridInfo.
      */
     public int[] getNumEqual()
          {
          return _numberEqualOrExceedingRangeLimit;
          }

     public float getMaxDataValue()
          {
          return _maxDataValue;
          }
     }
