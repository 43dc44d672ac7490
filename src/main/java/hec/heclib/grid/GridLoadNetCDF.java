package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.lang.FloatArrayContainer;

import rma.util.RMAIO;

/**
 * This class provides the capability to perform batch loading of NETCDF radar data into HEC-DSS.
 * It is especially relevant for grid data representing precipitation measurements.
 *
 */
public class GridLoadNetCDF {
    
    int _total, _status;
    String _netcdffile, _hrapx, _hrapy, _header, _dssfile, _jpgname;
    String _apart, _bpart, _fpart, _site, gridtype;
    boolean writeHRAP = false;
    boolean writeSHG = false;
    public static final int PER_CUM = 2;

/**
*  Constructor - for use with huc site
*/
public GridLoadNetCDF(String site) 
{
    _status = 0;
    _apart = "HRAP";
    _bpart = "";
    _fpart = "";
    _hrapx = "";
    _hrapy = "";
    _site = site;
    _header = "";
    _netcdffile = "";
    _jpgname = "";
}

/**
 * This method processes a NETCDF file and stores the grid in DSS
 *
 * @param   netcdffile File containing raw data
 *
 * @param   dssfile File to contain grids
 *
 */
public int load(String netcdffile, String dssfile, 
        String apart, String bpart, String fpart, 
        String jpgname, String jpgsize, String gridtype,
        String units, int dataType)
{

    if (gridtype == null || gridtype.equals("")) {
        System.out.println("No grid type specified.");
        return -1;
    }
    
    // Check for request for HRAP grid
    String gridSwitch = gridtype.toUpperCase();
    // Matching is case-insensitive, and "ALL" turns on both outputs; nothing carries over from an
    // earlier call.
    writeHRAP = writeSHG = false;
    if ( gridSwitch.equals("HRAP") || gridSwitch.equals("ALL") ) {
        writeHRAP = true;
    }

    // Check for request for SHG grid
    if ( gridSwitch.equals("SHG") || gridSwitch.equals("ALL") ) {
        writeSHG = true;
    }

    // None was specified
    if ( writeHRAP == false && writeSHG == false ) {
        System.out.println(gridtype+" is not a valid grid type.");
        return -1;
    }
    
    System.out.println("Processing file: "+netcdffile);

    // The caller's bpart is always replaced by the site. An empty site becomes "-NA-" for both the
    // B part and the default DSS file name.
    if ( _site.equals("") ) {
        bpart = "-NA-";
        _site = "-NA-";
    } else {
        bpart = _site;
    }

    if ( dssfile.equals("") ) {
        dssfile = _site;
    }

/*--------------------*/
/*   Get the data     */
/*--------------------*/

    if (netcdffile == null || netcdffile.length() < 1) {
        System.out.println("A NETCDF file has NOT been specified as an input file\n");
        return -1;
    }
    
    HecTime time = new HecTime();
    FloatArrayContainer arrayContainer = new FloatArrayContainer();
    // One-element arrays act as output parameters filled by getNetcdf.
    int[] hrapX = new int[1];
    int[] hrapY = new int[1];
    int[] numXs = new int[1];
    int[] numYs = new int[1];

    numYs[0] = hrapY[0] = numXs[0] = hrapX[0] = 0;

    RadarData r = new RadarData();
    int rv;
    if ( (rv = r.getNetcdf(netcdffile,arrayContainer, 
                time, hrapX, hrapY, numXs, numYs)) != 0) {
        System.out.println("GridLoadNetCDF.load failed to "+
                "get RadarData for "+netcdffile+" rv="+rv);
        return -1;
    }
    float[] array = arrayContainer.array;

    // Override the lower left cell if one was set
    if ( _hrapx.length() > 0 ) {
        // The 0.0001 nudge keeps a parsed value such as 122.99999 from truncating to 122.
        hrapX[0] = 
            (int)(RMAIO.parseFloat(_hrapx) + 0.0001f);
    }
    if ( _hrapy.length() > 0 ) {
        hrapY[0] =  
            (int)(RMAIO.parseFloat(_hrapy) + 0.0001f);
    }
    // 
    // Write the data
    
    if (_status == 0)
    {

        GriddedData gd = new GriddedData();
        
        if (gd.setDSSFileName(dssfile) != 0) {
            System.out.println("Can not access DSS file: "+dssfile);
            return -1;
        }

        gd.setGriddedPathnameParts(apart, bpart, "precip", fpart);

        // set time window
        // *** must round pathname to nearest hour. ***
        // *** 60 is subtracted from the start time ***
        HecTime nearestHour = new HecTime();
        int ju = time.julian();
        int sm = time.secondsSinceMidnight();
        // Adding half an hour before integer division rounds to the nearest hour. For example,
        // 14:29 becomes 14:00 and 14:30 becomes 15:00. At 23:45 the hour becomes 24, which carries
        // into the next day as hour 0.
        sm += 30*60;
        int hr = sm/3600;
        int dy = hr/24;
        hr %= 24;
        ju += dy;
        nearestHour.setJulian(ju,hr*60,0);
        HecTime start = new HecTime(nearestHour);
        start.showTimeAsBeginningOfDay(true);
        // The pathname window is the one hour ending at the rounded time.
        start.subtract(60);
        gd.setGriddedTimeWindow(start,nearestHour);
        
        HrapInfo header = new HrapInfo();

        // store data types 
        header.setDataType(dataType);
        
        // store data unit string
        header.setDataUnits(units);

        // The header keeps the unrounded file time, unlike the pathname, so the two can differ by
        // up to 30 minutes.
        start = new HecTime(time);
        start.subtract(60); 
        header.setGridTimes(start.getJavaDate(  0 ), 
                time.getJavaDate(0));
        // Store parameter info
        header.setParameterInfo("mm", PER_CUM);

        System.out.println(
            "GridLoadNetCDF.load: lowerLeftCellX="+hrapX[0]+" lowerLeftCellY="+hrapY[0]+"\n"+
            " numberOfCellsX="+numXs[0]+" numberOfCellsY="+numYs[0]+
            "\n cellSize="+4000);
        // The cell size is fixed at 4000 for every file.
        header.setCellInfo(hrapX[0], hrapY[0],
                numXs[0], numYs[0], 4000f);

        // set up a pre-defined range table to be used for filling in stats

        float[] range = new float[13];
        // Counts are kept per threshold. Negative infinity counts every cell, 0 counts
        // non-negative cells, and 0.0000001 counts cells above zero. So c[2], c[4] and c[5] below
        // are the counts for above zero, 10 and 20.
        range[0] = Float.NEGATIVE_INFINITY;
        range[1] = 0.0f;
        range[2] = 0.0000001f;
        range[3] = 5.0f;
        range[4] = 10.0f;
        range[5] = 20.0f;
        range[6] = 50.0f;
        range[7] = 100.0f;
        range[8] = 200.0f;
        range[9] = 500.0f;
        range[10] = 1000.0f;
        range[11] = 2000.0f;
        range[12] = 5000.0f;

        // Counts start at zero and are filled when statistics are computed.
        int[] n = new int[13];
        header.setRangeInfo(13, range, n);
        
        // set the data source string  
        header.setDataSource( _site );
                
        // initialize the grid data object;
        System.out.println("GridLoadNetCDF.load: array size is "+array.length);
        GridData data = new GridData(array, header);


        // *** write out grid record to DSS ***
        if ( writeHRAP == true ) {
            System.out.println("GridLoadNetCDF.load: storing HRAP data");
            try { 		
                // The finally block closes the file on both success and the early return.
                if (gd.storeGriddedData(header, data) != 0) {
                    System.out.println(" Could not write record to DSS ");
                    return -1;
                }
            } finally {
                gd.close();	
            }
        }
        else {
            // Without an HRAP store, statistics are still computed here so the summary below and
            // the SHG conversion have them.
            data.updateStatistics();
            header.setCompressionInfo(0,0,0f,0f);
        }

        int []c = header.getNumEqual();
        System.out.println(
                netcdffile+", "+time.date(14)+
                "@"+time.time() +
                ",\t"+c[2]+">0 "+c[4]+">10 "+c[5]+">20" +
                " Max:"+header.getMaxDataValue() + "mm");

        //=-----------------------------------------------------------------------------------------=//
        // ==== Create and store SHG grid =====

        if ( writeSHG == true ) {
            AlbersInfo SHGinfo = new AlbersInfo();
            GridData SHGdata = new GridData();
            GriddedData SHGgd = new GriddedData();

            // store data type
            SHGinfo.setDataType(dataType);
            // store data units
            SHGinfo.setDataUnits(units);
            
            if (SHGgd.setDSSFileName(dssfile) != 0) {
                System.out.print("Cannot access DSS file: " + dssfile);
                return -1;
            }          
            HrapConvertTable convertTable = new HrapConvertTable();

            if ( (convertTable.convertHrapToShg(header, data, SHGinfo, SHGdata, _site)) != 0) {
                System.out.print("Conversion to SHG from HRAP grid failed.");
                return -1;
            }

            // write the converted grid to DSS
            SHGgd.setGriddedPathnameParts("SHG", _site, "PRECIP", "");
            // Uses the same rounded one-hour window as the HRAP record.
            start = new HecTime(nearestHour);
            start.subtract(60); 
            SHGgd.setGriddedTimeWindow(start, nearestHour);
            System.out.println("GridLoadNetCDF.load: storing SHG data");
            try {
                if (SHGgd.storeGriddedData(SHGinfo, SHGdata) != 0) {
                    System.out.print(" Could not write SHG record to DSS ");
                    return -1;
                }
            } finally {
                SHGgd.close();
            }

            c = SHGinfo.getNumEqual();
            System.out.print(
                    "\tconverted to SHG:"+
                    "\t"+c[2]+">0 "+c[4]+">10 "+c[5]+">20"+
                    " Max:"+SHGinfo.getMaxDataValue() + "mm");
        }

        // ==========================================================================//
        // Cleanup 
        gd = null;
        
        data = null;
    }
    else
    {
        System.out.println("Bad NETCDF file !!\n ");
        System.out.println(" -- Data Not Processed !! -- \n");
    }

 return 0;
}









}
