/*
 * Builds a record pathname from six parts, taking D and E from a time window through GridTime, and
 * stores or reads one grid record under it. The steps go in order: set the file, the A, B, C and F
 * parts, then the window or setDPart, and finally store or retrieve. Each store or retrieve opens
 * the file through the inherited _fileData and releases it in a finally block. Headers are
 * flattened by subtype, and cells travel as raw float bits. Reading picks the subtype from the
 * stored grid type.
 */
package hec.heclib.grid;

import hec.heclib.dss.HecDataManager;
import hec.heclib.util.HecTime;
import hec.heclib.util.Heclib;

import java.io.File;

/**
 * Stores and retrieves one grid record, /A/B/C/D/E/F/, where D and E are the grid's start and
 * end times.
 */
public class GriddedData extends HecDataManager
     {
     /**
      * Empty by default, so an unset part leaves an empty segment in the pathname.
      */
     String _aPart = "", _bPart = "", _cPart = "", _dPart = "", _ePart = "", _fPart = "";

     /**
      * Returns non-zero when the file must exist and does not, or cannot be opened.
      */
     public int setDSSFileName(String dssFileName, boolean mustExist)
          {
          // Without mustExist, the inherited setDSSFileName is tried even for a file that is not
          // there.
          if (mustExist && !new File(dssFileName).exists()) return -1;
          return setDSSFileName(dssFileName);
          }

     public void setGriddedPathnameParts(String aPart, String bPart, String cPart, String fPart)
          {
          _aPart = aPart;
          _bPart = bPart;
          _cPart = cPart;
          _fPart = fPart;
          }

     public void setGriddedTimeWindow(HecTime start, HecTime end)
          {
          // The start goes through GridTime with beginOfDay true and the end with false; a null or
          // undefined time leaves that part empty.
          _dPart = gridTime(start, true);
          _ePart = gridTime(end, false);
          }

     static String gridTime(HecTime time, boolean beginOfDay)
          {
          if (time == null || !time.isDefined()) return "";
          GridTime gridTime = new GridTime();
          gridTime.set(time);
          return gridTime.gridDateTime(beginOfDay);
          }

     /**
      * Replaces only D, leaving the E part from the window as it is.
      */
     public void setDPart(String dPart)
          {
          _dPart = dPart;
          }

     String pathname()
          {
          return "/" + _aPart + "/" + _bPart + "/" + _cPart + "/" + _dPart + "/" + _ePart + "/" + _fPart + "/";
          }

     /**
      * Updates the statistics, flattens the header by its type and writes header and cells.
      * Returns 0 when stored.
      */
     public int storeGriddedData(GridInfo info, GridData data)
          {
          // With no file name, or a file that will not open, -1 is returned before info or data
          // are touched.
          int[] dssTable = _fileData.requestAccess();
          if (dssTable == null) return -1;
          try
               {
               // The statistics are recomputed before flattening, so the stored max, min, mean and
               // counts match the cells being written.
               data._info = info;
               data.updateStatistics();
               // Zero compression fields go with the cells being written as raw bits.
               info.setCompressionInfo(0, 0, 0f, 0f);
               GridInfoFlat flat;
               if (info instanceof AlbersInfo)
                    {
                    AlbersInfoFlat albersFlat = new AlbersInfoFlat();
                    ((AlbersInfo)info).makeGridInfoFlat(albersFlat);
                    flat = albersFlat;
                    }
               else if (info instanceof HrapInfo)
                    {
                    HrapInfoFlat hrapFlat = new HrapInfoFlat();
                    ((HrapInfo)info).makeGridInfoFlat(hrapFlat);
                    flat = hrapFlat;
                    }
               else
                    {
                    flat = new GridInfoFlat();
                    info.loadFlatData(flat);
                    }
               // size() is divided by 4 to get a count of ints for the header.
               int[] header = new int[flat.size()/4];
               flat.flatten(header);
               // data._data must hold numberOfCellsX * numberOfCellsY values.
               int[] cells = new int[info._numberOfCellsX * info._numberOfCellsY];
               for (int i = 0; i < cells.length; ++i)
                    cells[i] = Float.floatToIntBits(data._data[i]);
               return Heclib.zwrite(dssTable, pathname(), header, cells);
               }
          finally
               {
               _fileData.releaseAccess();
               }
          }

     /**
      * Returns the stored GridInfo, of the subtype its grid type gives, and fills data when
      * withData is set; null with a non-zero status[0] when the record cannot be read.
      */
     public GridInfo retrieveGriddedData(boolean withData, GridData data, int[] status)
          {
          // status starts at -1 so every early return reports failure.
          status[0] = -1;
          int[] dssTable = _fileData.requestAccess();
          if (dssTable == null) return null;
          int[][] record;
          try
               {
               record = Heclib.zread(dssTable, pathname());
               }
          finally
               {
               // The file is released right after the read, before decoding.
               _fileData.releaseAccess();
               }
          if (record == null) return null;

          GridInfoFlat flat = new GridInfoFlat();
          // The header is read as a base record first only to learn its grid type, then read again
          // by the matching subtype.
          flat.unflatten(record[0]);
          GridInfo info;
          if (flat.gridType() == 420)
               {
               AlbersInfoFlat albersFlat = new AlbersInfoFlat();
               albersFlat.unflatten(record[0]);
               AlbersInfo albersInfo = new AlbersInfo();
               albersInfo.convertToGridInfo(albersFlat);
               info = albersInfo;
               }
          else if (flat.gridType() == 410)
               {
               HrapInfoFlat hrapFlat = new HrapInfoFlat();
               hrapFlat.unflatten(record[0]);
               HrapInfo hrapInfo = new HrapInfo();
               hrapInfo.convertToGridInfo(hrapFlat);
               info = hrapInfo;
               }
          else
               {
               info = new GridInfo();
               info.convertToGridInfo(flat);
               }
          if (withData)
               {
               // The cell count comes from the stored record's length, not from the header's cell
               // counts.
               float[] cells = new float[record[1].length];
               for (int i = 0; i < cells.length; ++i)
                    cells[i] = Float.intBitsToFloat(record[1][i]);
               data._data = cells;
               data._info = info;
               }
          status[0] = 0;
          return info;
          }

     public void closeAndClear()
          {
          // The file name stays set, so the same object can be given new parts and used again.
          close();
          _aPart = _bPart = _cPart = _dPart = _ePart = _fPart = "";
          }
     }
