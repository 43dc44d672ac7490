/*
 * Reads an ASCII grid file into a FlatGrid, sets its origin indices and stores it as one gridded
 * record in a DSS file, under the given A, B, C and F parts and a start/end time window. The grid
 * type name chooses the GridInfo subclass that describes the record. Progress and errors go to
 * standard output, and 0 or -1 is returned.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Ai2DssGrid
     {

    /**
     * Used both as the time increment when a default end time is derived and as the second
     * argument to setParameterInfo; DSS2AiGrid reuses it the same way.
     */
    public static final int PER_CUM = 2;  /* Constant for Period Cumulative time types */

    /**
     * Returns 0 on success and -1 on any failure; endingTime may be null or undefined.
     */
    public int load(String inFileName, String dssFileName, String gridTypeName, String APart,
             String BPart, String CPart, String FPart,HecTime startingTime, HecTime endingTime,
		     String dataUnits, int dataType)
        {
        BufferedReader inFile;
        HecTime StartTime = new HecTime();
        HecTime EndTime = new HecTime();
        int rv;

        // normalise the grid type name
		
		if (gridTypeName != null) gridTypeName = gridTypeName.toUpperCase();

		if (inFileName == null || inFileName.length() < 1 )
			{
			System.out.println("load: null or empty inFileName");
			return -1;
			}
        //open input grid file
        try
             {
             inFile = new BufferedReader(new FileReader(inFileName));
             }
        catch (IOException ioe)
             {
             System.out.println("Cannot open " +inFileName+ " for input.");
             return -1;
             }

        FlatGrid theGrid = new FlatGrid();
        // A nonzero result from fromArc rejects the file, checked only after the reader is closed.
        rv = theGrid.fromArc(inFile);
        try { inFile.close(); } catch (IOException ioe) {;}
		
        if (rv != 0)
             {
             System.out.println("Input file " +inFileName+" does not contain valid grid data. ");
             return -1;
             }
        
		// set up origin
        if (gridTypeName == null || gridTypeName.equals("HRAP") || gridTypeName.equals("SHG"))
             {
             // Origin indices count whole cells from the coordinate origin to the lower-left
             // corner, rounded down: LLX -1500 with cell size 2000 gives floor(-0.75) = -1, not 0.
             theGrid.setOriginIndices( (int)Math.floor(theGrid.getLLXcoord() / theGrid.getCellSize()),
                                       (int)Math.floor(theGrid.getLLYcoord() / theGrid.getCellSize()) );
             }
        else if ( gridTypeName.equals("LOCAL"))
             {
             theGrid.setOriginIndices(0, 0);
             }

        //report dss pathname parts & HecTime window
        System.out.println("A Part: " + APart);
        System.out.println("B Part: " + BPart);
        System.out.println("C Part: " + CPart);
        System.out.println("F Part: " + FPart);
		
        StartTime.set(startingTime);
        StartTime.showTimeAsBeginningOfDay(true);

        // Without a defined end time, the end is the start time moved on by one step of increment
        // PER_CUM.
        if (endingTime != null && endingTime.isDefined() )
             {
             EndTime.set(endingTime);
             }
        else
             {
             EndTime.set(StartTime);
             EndTime.setTimeIncrement(PER_CUM);
             EndTime.add(1);
             }

        System.out.println("Start Time: "+StartTime +"\n  End Time: "+EndTime+"\n");

        //set up DSS file
        GriddedData outGrid = new GriddedData();
        GridData outData = new GridData();
		

        //set the grid descr pathnames and store the data
        outGrid.setGriddedPathnameParts( APart, BPart, CPart, FPart);

        outGrid.setGriddedTimeWindow(StartTime, EndTime);

        // The false flag opens the file for output; DSS2AiGrid passes true when it reads.
        rv = outGrid.setDSSFileName(dssFileName, false);
        if (rv != 0)
             {
             System.out.println("Cannot open DSS file " +dssFileName+ " for output.");
             return -1;
             }


        //set up the GridInfo for storing
        GridInfo outInfoPtr;
        // Only HRAP and SHG get a GridInfo here; any other name, null included, returns -1 before
        // anything is stored.
        if ( "HRAP".equals(gridTypeName) )
             {
             outInfoPtr = new HrapInfo();
             }
        else
			 {
            if ("SHG".equals(gridTypeName))
                 {
                 outInfoPtr = new AlbersInfo();
                 ((AlbersInfo)outInfoPtr).setProjectionInfo(2, "METERS", 29.5f, 45.5f, -96f, 23f, 0, 0, 0, 0);
                 }
            else
                 {
                 System.out.println("Invalid GridType " +gridTypeName);
                 return -1;
                 }
			}
		
		outInfoPtr.setDataUnits(dataUnits);
		outInfoPtr.setDataType(dataType);
        
        theGrid.toGriddedData(outInfoPtr, outData);
        outInfoPtr.setGridTimes(StartTime.getJavaDate(0), EndTime.getJavaDate(0));

		String userUnits = "mm";
		// Called after setDataType, with the fixed units mm and PER_CUM rather than the dataUnits
		// and dataType arguments.
		outInfoPtr.setParameterInfo(userUnits, PER_CUM);
        
        // Thirteen bounds beginning at -Float.MAX_VALUE, each paired with a zero count; the 13
        // passed to setRangeInfo matches both array lengths.
        float[] range = { -Float.MAX_VALUE, 0.0f, 0.0000001f, 5.0f, 10.0f,  20.0f,  50.0f,  100.0f,  200.0f,  500.0f,  1000.0f,  2000.0f,  5000.0f };
        int[]   n     = {             0,    0,          0,    0,    0,     0,     0,      0,      0,      0,         0,        0,        0,};
        if ( range[0] > 0 ) range[0] *= -1.0f;
        outInfoPtr.setRangeInfo(13, range, n);
        
        outGrid.setGriddedTimeWindow(StartTime, EndTime);

        try
             {
             // The finally block closes the DSS file whether the store returns or throws.
             rv = outGrid.storeGriddedData(outInfoPtr, outData);
             }
        finally
             {
             outGrid.close();
             }

        if (rv != 0)
             return -1;

        outInfoPtr.show();
        return 0;
        }

    }
