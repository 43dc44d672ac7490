/*
 * Reads one gridded record from a DSS file and writes it as an ASCII grid file, converting
 * millimetre data to inches on the way. save builds the time window from the dates given,
 * retrieves the record for the A, B, C and F parts, passes it through grid2inch and hands it to a
 * FlatGrid for output. It returns 0 or -1, and closes the DSS file on every path after opening it.
 */
package hec.heclib.grid;

import hec.gridUtil.model.GridMath;
import hec.heclib.util.HecTime;
import hec.io.DSSIdentifier;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class DSS2AiGrid
    {
    
        /**
         * Changes data in place only when the units are exactly mm: every cell except the
         * -Float.MAX_VALUE no-data marker is divided by 25.4, so 50.8 becomes 2.0, and the units
         * become inches while the data type is kept. Always returns 0.
         */
        int grid2inch(GridInfo gridInfo, GridData gridData)
          {
          //test to see if grid units are mm, if so, convert to inches
          if (gridInfo.getDataUnits().equals("mm"))
               {
               int i, j, ij, it;

               i = gridInfo.getNumberOfCellsX();
               j = gridInfo.getNumberOfCellsY();

               // Cells are visited by one flat index over cellsX times cellsY, so the data array
               // must hold at least that many values.
               ij = i * j;
               float[] dataArray = gridData.getData();
               for(it = 0; it < ij; ++it)
                    {
                    if ( dataArray[it] != -Float.MAX_VALUE )
                         {
                         dataArray[it] = dataArray[it] / 25.4f;
                         }
                    }
               gridInfo.setParameterInfo("inches", gridInfo.getDataType());

                   // Reset the statistics.
               gridData.updateStatistics();
               }

          return 0;
          }
       
    /**
     * startDate must be non-null but may be undefined; endDate may be null.
     */
    public int save(String outFileName, DSSIdentifier dssId, HecTime startDate, HecTime endDate, String gridTypeName)
          {
          int rv;
          boolean is_time_step = true;      
          
          HecTime startTime = new HecTime();
          HecTime endTime = new HecTime();
          int precision = -1;

          if (outFileName == null || dssId.getFileName() == null
                                  || dssId.getDSSPath() == null
                                  || startDate == null)
             {
             System.out.println("save:null arguments pass in");
             return -1;
             }
                                         
          // normalise the grid type name
          
          gridTypeName = gridTypeName.toUpperCase();
          
          //an undefined start date means no time window is applied
          startDate.showTimeAsBeginningOfDay(true);
          // With an undefined start, the record is looked up by the end date alone if one is
          // defined, with the D part cleared; otherwise no time window is set.
          if (!startDate.isDefined()) is_time_step = false;

          //get dss pathname parts & HecTime window
          String dssFileName = dssId.getFileName();
          String dssPathName = dssId.getDSSPath();
          
          // Only parts 0, 1, 2 and 5 are used, as the A, B, C and F parts; the two between them
          // are not read from the path.
          String[] parts = GridMath.getPathNameParts(dssPathName);
          
          String aPart = parts[0];
          System.out.println("A Part: " + aPart);
          String bPart = parts[1];
          System.out.println("B Part: " + bPart);
          String cPart = parts[2];
          System.out.println("C Part: " + cPart);
          String fPart = parts[5];
          System.out.println("F Part: " + fPart);
          
          if ( is_time_step )
               {
               startTime.set(startDate);
               if (endDate != null && endDate.isDefined())
                    {
                    endTime.set(endDate);
                    }
               else
                    {/* Period cumulative */
                    // As in Ai2DssGrid, a missing end is the start moved on by one step of
                    // increment PER_CUM.
                    endTime.set(startTime);
                    endTime.setTimeIncrement(Ai2DssGrid.PER_CUM);
                    endTime.add(1);
                    }
               System.out.println("Start Time: " + startTime + "\n  End Time: " + endTime + "\n");
               }
          else if ( endDate != null && endDate.isDefined())
               {
               endTime.set(endDate);
               }

          GriddedData inGrid = new GriddedData();
          GridData inData = new GridData();
          GridInfo inInfo;
          
          rv = inGrid.setDSSFileName(dssFileName, true);
          if (rv != 0)
               {
               System.out.println("Cannot open DSS file " + dssFileName + " for input.");
               return -1;
               }

          inGrid.setGriddedPathnameParts(aPart, bPart, cPart, fPart);
          if (is_time_step)
               {
               inGrid.setGriddedTimeWindow(startTime, endTime);
               }
          else if (endTime.isDefined())
               {
               inGrid.setGriddedTimeWindow(startTime, endTime);
               inGrid.setDPart("");
               }

          int[] stat = new int[1];
          // stat is a one-element array that the call writes its status into; a null result and a
          // nonzero status both count as failure.
          inInfo = inGrid.retrieveGriddedData(true, inData, stat);
          
          // Check the return;
          
          if ((inInfo == null) || (stat[0] != 0))
               {
               System.out.println("Could not retrieve record /" + aPart + '/' + bPart + '/' + cPart +
                      "/ / /" + fPart + '\n' + "for interval from " + startTime.date() + " at " +
                      startTime.time() + "\n               to " + endTime.date() + " at " + endTime.time() );
               inGrid.closeAndClear();
               return -1;
               }
               
          // Shown before and after grid2inch, so both the original and the converted units appear
          // in the output.
          inInfo.show();
          grid2inch(inInfo, inData);
          inInfo.show();
        
                
          BufferedWriter writer = null;
          try
               {
               //open output grid file
               File outFile = new File(outFileName);
               // An existing file that cannot be written fails here; the return still passes
               // through the finally block, which closes the DSS file.
               if (outFile.exists())
                    if (!outFile.canWrite())
                         {
                         System.out.println("Cannot open " +outFileName+ " for output.");
                         return -1;
                         }
               writer = new BufferedWriter(new FileWriter(outFile));
               
               FlatGrid theGrid = new FlatGrid();
               theGrid.fromDssGrid(inInfo, inData, precision);
               theGrid.toArc(writer);
               // Closed here so that errors while flushing reach the catch below and are reported.
               writer.close();
               }
          catch(IOException ioe)
               {
               System.out.println("IOError writing to output " +outFileName+ " error " + ioe);
               return -1;
               }
          finally
               {
               inGrid.closeAndClear();
               // Only a writer left open by an error already reported is closed here.
               try{if(writer != null)writer.close();}catch(IOException ioe){;}
               }
          
          return 0;
          }
    }
