package hec.heclib.grid;

/**
 * The cells of a grid, south row first, with the GridInfo that describes them.
 */
public class GridData
     {
     /**
      * Cells equal to this are missing; all tests use ==, so it must be this exact value.
      */
     static final float UNDEFINED = -Float.MAX_VALUE;

     float[] _data;
     GridInfo _info;

     public GridData()
          {
          }

     public GridData(float[] data, GridInfo info)
          {
          _data = data;
          _info = info;
          }

     public float[] getData()
          {
          return _data;
          }

     /**
      * Sets max, min and mean of the cells that are not missing, and the count of those cells
      * equal to or above each range limit, in the GridInfo.
      */
     public void updateStatistics()
          {
          // Only the first X times Y cells are read; the array must hold at least that many.
          int n = _info._numberOfCellsX * _info._numberOfCellsY;
          int valid = 0;
          double sum = 0;
          // With no valid cell, max, min and mean all stay UNDEFINED.
          float max = UNDEFINED, min = UNDEFINED;
          int[] counts = new int[20];
          for (int i = 0; i < n; ++i)
               {
               float v = _data[i];
               if (v == UNDEFINED) continue;
               // valid == 0 seeds max and min from the first valid cell instead of from UNDEFINED.
               if (valid == 0 || v > max) max = v;
               if (valid == 0 || v < min) min = v;
               sum += v;
               ++valid;
               // A cell counts under every limit at or below it: with limits 0, 10, 100, 12.7
               // counts under 0 and 10.
               for (int r = 0; r < _info._numberOfRanges; ++r)
                    if (v >= _info._rangeLimitTable[r]) ++counts[r];
               }
          _info._maxDataValue = max;
          _info._minDataValue = min;
          _info._meanDataValue = valid > 0 ? (float)(sum / valid) : UNDEFINED;
          // The new 20-entry array replaces the old, so counts past _numberOfRanges become 0.
          _info._numberEqualOrExceedingRangeLimit = counts;
          }
     }
