/*
 * Adds a data-source name and grid type 410 to the grid header. makeGridInfoFlat writes the base
 * fields and then the name into an HrapInfoFlat. convertToGridInfo reads both back. Only 12
 * characters fit, so a longer name comes back cut to 12.
 */
package hec.heclib.grid;

import hec.heclib.util.Heclib;

/**
 * A grid on the HRAP polar stereographic mesh, with the source of its data.
 */
public class HrapInfo extends GridInfo
     {
     String _dataSource = "";

     public HrapInfo()
          {
          super();
          _gridType = 410;
          }

     public void setDataSource(String dataSource)
          {
          _dataSource = dataSource;
          }

     public void makeGridInfoFlat(HrapInfoFlat flat)
          {
          super.loadFlatData(flat);
          Heclib.StringHol(_dataSource, Math.min(_dataSource.length(), 12), flat._dataSource);
          }

     public int convertToGridInfo(HrapInfoFlat flat)
          {
          super.convertToGridInfo(flat);
          _dataSource = Heclib.holString(flat._dataSource, 12);
          return 0;
          }
     }
