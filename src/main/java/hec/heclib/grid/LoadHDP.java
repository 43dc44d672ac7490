/*
 * Loads one gridded precipitation product into a DSS file as an hourly HRAP grid, an SHG grid, or
 * both. load gets the grid values, scan time, grid origin and dimensions from a native library.
 * load2 instead either reads a raw binary file or decodes a text-encoded product through getHDP
 * and crack_line, then parses the bytes with RadarData. Both methods then round the scan time to
 * the nearest hour, build an HRAP header with a 13-step range table and store it, and optionally
 * convert the grid to SHG through HrapConvertTable and store that too. Both return 0 on success
 * and -1 after printing a message.
 */
package hec.heclib.grid;

import hec.heclib.util.HecTime;
import hec.heclib.util.intContainer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class LoadHDP {
    /**
     * Passed to setParameterInfo together with the "mm" units to mark the grid as a
     * period-cumulative value.
     */
    public static final int PER_CUM = 2;

    int _total, _istat;
    /**
     * Parse status: load2 receives it from getAFOS_HDP and writes to DSS only when it is 0, while
     * load clears it before its check.
     */
    intContainer _badrecord = new intContainer();
    String _stage1file = "";
    String _jpgname = "";
    String _jpgsize = "";
    String _textname = "";
    String _inputfile, _outputfile, _dssfile, _logfile, _time;
    String _apart = "HRAP";
    String _bpart = "";
    String _fpart = "";
    String _sitename, _site, _rawname = "";
    short _array;
    String gridtype;
    /**
     * These flags are instance state that load and load2 reset at the start of every call and read
     * later in the same call. Concurrent calls on one instance would therefore overwrite each
     * other's grid choice.
     */
    boolean writeHRAP = false;
    boolean writeSHG = false;

    // Native library to read *.hdp file and retrieve data
    static {
        // A load failure is only printed, so the class still initializes; calling jni_LoadHDP
        // afterwards then throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("rmaUtil");
        } catch (Throwable t) {
            System.out.println("LoadHDP: failed to load rmaUtil library. " + t);
            System.out.println(" java.library.path=" + System.getProperty("java.library.path"));
        }
    }

    /**
     * Returns 0 on success. It fills harray with the grid values, sets time_of_hdp to the product
     * time, and sets the four containers to the grid origin and dimensions that load passes on to
     * setCellInfo.
     */
    private native int jni_LoadHDP(float[] harray,
            String input_file, HecTime time_of_hdp, String site, intContainer hrapx,
            intContainer hrapy, intContainer rows, intContainer columns);

    /**
     * Scratch holder that getHDP fills with pairs of decoded characters.
     */
    public class Carl {
        public char bytes[] = new char[2];
        public short s;

    };

    /* Reads an HDP precipitation product and writes it to DSS
     as an hourly HRAP grid and/or an SHG grid, depending on
     the requested grid type ("HRAP", "SHG" or "ALL").
  */

    public int load(String asciiHDPFile, String binaryHDPFile,
            String dssfile, String sitename, String apart, String bpart, String fpart,
            String gridtype, String units, int dataType) {
        // gridtype and sitename are dereferenced without a null check below, so only binaryHDPFile
        // may be null.
        if (binaryHDPFile == null || binaryHDPFile.length() < 1) {
            System.out.println("No HDP file specified");
            return -1;
        }

        if (gridtype.length() < 1) {
            System.out.println("LoadHDP:No grid type specified.");
            return -1;
        }

        // Upper-casing makes the match case-insensitive, so "all", "Hrap" and "shg" are accepted
        // as well.
        String gridSwitch = gridtype.toUpperCase();

        // Each call writes only the grid types it asks for. The comparison is case-insensitive, so
        // "all" also selects both grids.
        writeHRAP = writeSHG = false;
        if (gridSwitch.equals("HRAP") || gridSwitch.equals("ALL")) {
            writeHRAP = true;
        }

        if (gridSwitch.equals("SHG") || gridSwitch.equals("ALL")) {
            writeSHG = true;
        }

        if (!writeHRAP && !writeSHG) {
            System.out.println("LoadHDP: " + gridtype + " is not a valid grid type.");
            return -1;
        }

        System.out.println("LoadHDP: Processing file: " + binaryHDPFile);
        _site = sitename;
        // 17161 is 131 × 131 cells, the same 131-cell row width that load2 uses to index its grid.
        float harray[] = new float[17161];
        intContainer xx = new intContainer();
        intContainer yy = new intContainer();
        intContainer hrapx = new intContainer();
        intContainer hrapy = new intContainer();
        HecTime time_of_hdp = new HecTime();

        if (jni_LoadHDP(harray, binaryHDPFile, time_of_hdp, sitename,
                hrapx, hrapy, xx, yy) != 0) {
            System.out.println("load: failure returned from jni_LoadHDP");
            return -1;
        }

        // An empty site name falls back to the _site field, which was set from sitename at the
        // start of the call.
        if (sitename.equals("")) {
            sitename = _site;
        }

        bpart = sitename;

        // Send data to DSS
        _badrecord.value = 0;

        // _badrecord was cleared just above, so in load this branch always runs and the else
        // branch is reached only from load2.
        if (_badrecord.value == 0) {
            GriddedData gd = new GriddedData();
            gd.setDSSFileName(dssfile);
            // The HRAP record uses a fixed "HRAP" A part and "precip" C part; the caller's apart
            // is not used.
            gd.setGriddedPathnameParts("HRAP", bpart, "precip", fpart);

            // Round the scan time to the nearest hour
            int ndays, minutes, seconds, hours, julian;
            HecTime nearestHour = new HecTime();
            // endtime is the same object as time_of_hdp, not a copy, so it keeps the unrounded
            // scan time for setGridTimes and the summary line.
            HecTime endtime = time_of_hdp;
            julian = endtime.julian();
            seconds = endtime.secondsSinceMidnight();
            // Adding half an hour before the integer division rounds to the nearest hour. For
            // example, 13:40 gives 49200 + 1800 = 51000 s, which divides to hour 14. At 23:45 the
            // sum is 87300 s, which gives hour 24, so ndays becomes 1 and hours becomes 0 on the
            // next day.
            seconds = seconds + 1800;
            hours = seconds / 3600; // To hours
            ndays = hours / 24; // Number of days
            hours = hours % 24; // Remainder hours
            minutes = hours * 60; // To minutes
            julian += ndays;
            nearestHour.setJulian(julian, minutes, 0);
            System.out.println("nearestHour: " + nearestHour);

            // A rounded time that lands exactly on midnight is set to "2400" and then moved back
            // 1440 minutes, one day.
            if ("00:00".equals(nearestHour.time())) {
                nearestHour.setTime("2400");
                nearestHour.subtract(1440);
            }

            // The grid covers the one hour that ends at the rounded time, e.g. 13:00–14:00 for a
            // 13:40 scan.
            HecTime starttime = new HecTime(nearestHour);
            starttime.subtract(60);

            System.out.println("start_hour: " + starttime);
            System.out.println("end_hour:   " + nearestHour);

            // These GridTime objects are only printed to the console; they do not affect what is
            // stored.
            GridTime start_hour = new GridTime();
            GridTime end_hour = new GridTime();
            start_hour.set(starttime.date(14), starttime.time());
            start_hour.showTimeAsBeginningOfDay(true);
            System.out.println(start_hour.gridDateTime(false));
            System.out.println(start_hour.gridDateTime(true));
            end_hour.setTime(nearestHour.time());
            end_hour.setDate(nearestHour.date());

            if (end_hour.time().equals("00:00")) {
                end_hour.setTime("2400");
            }

            System.out.println(end_hour.gridDateTime(false));
            System.out.println(end_hour.gridDateTime(true));
            System.out.println();

            // Rebuilds the same one-hour start from nearestHour and sets it as the DSS time
            // window.
            starttime = new HecTime(nearestHour);
            starttime.subtract(60);
            gd.setGriddedTimeWindow(starttime, nearestHour);

            // HRAP grid header and data
            HrapInfo header = new HrapInfo();
            header.setDataUnits(units);
            header.setDataType(dataType);
            // The header's start is the rounded hour minus 60 minutes, but its end is the
            // unrounded scan time. A 13:40 scan therefore gives 13:00 and 13:40.
            header.setGridTimes(starttime.getJavaDate(0), endtime.getJavaDate(0));
            header.setParameterInfo("mm", PER_CUM);
            header.setCellInfo(hrapx.value, hrapy.value, xx.value, yy.value, 4000.0f);
            // Thirteen ascending thresholds for value counts, each paired with an integer limit.
            // Index 0 catches everything, and index 2 lies just above zero.
            float range[] = new float[13];
            int rangeLimit[] = new int[13];
            range[0] = Float.NEGATIVE_INFINITY;
            rangeLimit[0] = Integer.MIN_VALUE;
            range[1] = 0.0f;
            rangeLimit[1] = 0;
            // A threshold just above zero lets slot 2 count strictly positive cells, which the
            // summary prints as ">0".
            range[2] = 0.0000001f;
            rangeLimit[2] = 0;
            range[3] = 5.0f;
            rangeLimit[3] = 5;
            range[4] = 10.0f;
            rangeLimit[4] = 10;
            range[5] = 20.0f;
            rangeLimit[5] = 20;
            range[6] = 50.0f;
            rangeLimit[6] = 50;
            range[7] = 100.0f;
            rangeLimit[7] = 100;
            range[8] = 200.0f;
            rangeLimit[8] = 200;
            range[9] = 500.0f;
            rangeLimit[9] = 500;
            range[10] = 1000.0f;
            rangeLimit[10] = 1000;
            range[11] = 2000.0f;
            rangeLimit[11] = 2000;
            range[12] = 5000.0f;
            rangeLimit[12] = 5000;
            header.setRangeInfo(13, range, rangeLimit);
            header.setDataSource(sitename);
            GridData data = new GridData(harray, header);

            int[] c = null;
            // The finally block closes the DSS handle whether the store succeeds, returns nonzero,
            // or throws.
            if (writeHRAP) {
                try {
                    if (gd.storeGriddedData(header, data) != 0) { // 0 is Successful
                        System.out.println("LoadHDP: Could not write record to DSS ");
                        return -1;
                    }
                } finally {
                    gd.close();
                }
            } else {
                // When no HRAP record is stored, statistics are computed here and compression is
                // set to zeros, before the counts and maximum are read from the header below.
                data.updateStatistics();
                header.setCompressionInfo(0, 0, 0f, 0f);
            }

            // Slots 2, 4 and 5 of the counts match the thresholds 0.0000001, 10 and 20, which is
            // why they are labelled ">0", ">10" and ">20".
            c = header.getNumEqual();
            System.out.println(asciiHDPFile + ", " + endtime.date(14) + "@" + endtime.time()
                    + ", \t" + c[2] + ">0 " + c[4] + ">10 " + c[5] + ">20 " + "Max:" + header.getMaxDataValue() + "mm");

            // Convert the HRAP grid to an SHG grid and store it as well
            if (writeSHG) {
                AlbersInfo SHGinfo = new AlbersInfo();
                GridData SHGdata = new GridData();
                GriddedData SHGgd = new GriddedData();

                // Any failure in the SHG step returns -1, even if the HRAP record was already
                // written.
                if (SHGgd.setDSSFileName(dssfile) != 0) {
                    System.out.println("LoadHDP: Cannot access DSS file: " + dssfile);
                    return -1;
                }

                HrapConvertTable converter = new HrapConvertTable();

                // Converts the HRAP header and data into the SHG header and data objects that are
                // stored next.
                if (converter.convertHrapToShg(header, data, SHGinfo, SHGdata, sitename) != 0) {
                    System.out.println("LoadHDP:Conversion to SHG from HRAP grid failed.");
                    return -1;
                }

                // The SHG record uses "PRECIP" and a single-space F part rather than the caller's
                // fpart.
                SHGgd.setGriddedPathnameParts("SHG", bpart, "PRECIP", " ");
                starttime = new HecTime(nearestHour);
                starttime.subtract(60);
                SHGgd.setGriddedTimeWindow(starttime, nearestHour);

                try {
                    if (SHGgd.storeGriddedData(SHGinfo, SHGdata) != 0) { // 0 successful
                        System.out.println("LoadHDP: Could not write SHG record to DSS ");
                        return -1;
                    }
                } finally {
                    SHGgd.close();
                }

                c = SHGinfo.getNumEqual();
                System.out.println("\tconverted to SHG:\t" + c[2] + ">0 " + c[4] + ">10 " + c[5] + ">20 " + "Max:" + SHGinfo.getMaxDataValue() + "mm");
            }

            gd = null;
            data = null;
        } else {
            System.out.println("LoadHDP:Bad STAGE1 input file !! ");
            System.out.println(" -- Data Not written to DSS !! -- ");
        }
        return 0;
    }

    /**
     * Same DSS output as load, but the grid comes from a file read in Java and parsed by
     * RadarData.getAFOS_HDP instead of the native loader. An empty binaryHDPFile selects the
     * text-encoded asciiHDPFile path. Unlike load, it sets no units or data type on the header.
     */
    private int load2(String asciiHDPFile, String binaryHDPFile,
            String dssfile, String sitename, String apart, String bpart, String fpart,
            String gridtype) {
        if (gridtype.length() < 1) {
            System.out.println("LoadHDP:No grid type specified.");
            return -1;
        }

        String gridSwitch = gridtype.toUpperCase();

        writeHRAP = writeSHG = false;
        if (gridSwitch.equals("HRAP") || gridSwitch.equals("ALL")) {
            writeHRAP = true;
        }

        if (gridSwitch.equals("SHG") || gridSwitch.equals("ALL")) {
            writeSHG = true;
        }

        if (!writeHRAP && !writeSHG) {
            System.out.println("LoadHDP: " + gridtype + " is not a valid grid type.");
            return -1;
        }

        _site = sitename;
        System.out.println("LoadHDP: Processing file: " + binaryHDPFile);
        RadarData z = new RadarData();
        float harray[] = new float[17161];
        intContainer xx = new intContainer();
        intContainer yy = new intContainer();
        intContainer hrapx = new intContainer();
        intContainer hrapy = new intContainer();
        HecTime time_of_hdp = new HecTime();
        // Holds the product bytes as chars, one byte each. Input larger than 500000 bytes raises
        // an index exception, which the generic catch below turns into -1.
        char[] bin_HDP = new char[500000];

        if (binaryHDPFile.length() < 1) {
            System.out.println("LoadHDP: Processing Text Encoded File");
            if (getHDP(bin_HDP, asciiHDPFile) != 0) {
                return -1;
            }
        } else // read in a binary hdp file
        {
            System.out.println("LoadHDP: Processing Raw Binary File");
            System.out.println("LoadHDP: input file name: " + binaryHDPFile);
            int c1, count = 0;

            try (BufferedInputStream reader = new BufferedInputStream(new FileInputStream(binaryHDPFile))) {
                System.out.println("successfully opened: " + binaryHDPFile);

                // The first five bytes are stored unconditionally so that the marker test below
                // can look back five positions without a negative index.
                while (count < 5 && (c1 = reader.read()) != -1) {
                    bin_HDP[count++] = (char) c1;
                }

                // Each byte is stored at count, and the last six stored bytes are compared with
                // "TTAA00".
                while ((c1 = reader.read()) != -1) {
                    bin_HDP[count] = (char) c1;

                    // marker for page data: "TTAA00"
                    if (bin_HDP[count - 5] == 'T'
                            && bin_HDP[count - 4] == 'T'
                            && bin_HDP[count - 3] == 'A'
                            && bin_HDP[count - 2] == 'A'
                            && bin_HDP[count - 1] == '0'
                            && bin_HDP[count] == '0') {
                        System.out.println("found marker !");
                        // After the marker, count is set to 15 and then incremented, so the next
                        // byte is stored at index 16. Data after the marker overwrites the buffer
                        // from there.
                        count = 15;
                    }

                    count++;
                }
            } catch (IOException ioe) {
                System.out.println("LoadHDP:error reading " + binaryHDPFile + " " + ioe);
                return -1;
            } catch (Exception e) {
                System.out.println("LoadHDP.load: Exception reading " + binaryHDPFile
                        + " count=" + count + " Error " + e);
                return -1;
            }

        }

        // Console dump of the byte values at indices 270 to 289.
        for (int ii = 270; ii < 290; ii++) {
            System.out.println("bin_HDP[" + ii + "]=" + (int) bin_HDP[ii]);
        }

        // Fills harray, the product time, the grid origin and dimensions, and _badrecord from the
        // byte buffer, using _site as the site.
        if (z.getAFOS_HDP(bin_HDP, harray, time_of_hdp, _site, hrapx, hrapy,
                xx,
                yy,
                _badrecord) != 0) {
            return -1;
        }

        System.out.println("LoadHDP:hrapx: " + hrapx.value);
        System.out.println("LoadHDP:hrapy: " + hrapy.value);

        {
            int hx, hy;

            // Maps each array index to HRAP coordinates using a row width of 131. For example, ic
            // = 262 is row 2, column 0, giving hx = hrapx and hy = hrapy + 2. Cells with x from
            // 613 to 620 and y from 511 to 519 are printed.
            for (int ic = 0; ic < harray.length; ic++) {
                hy = ic / 131; // row

                hx = ic - hy * 131 + hrapx.value; // HRAP x
                hy = hy + hrapy.value; // HRAP y

                if (hx >= 613 && hx <= 620 && hy >= 511 && hy <= 519) {
                    System.out.print("Harriet - ");
                    System.out.print("hx: " + hx + "  " + "hy: " + hy);
                    System.out.println("   array[" + ic + "]: " + harray[ic]);
                }
            }
        }

        System.out.println("LoadHDP:badrecord: " + yy.value);

        if (sitename.equals("")) {
            sitename = _site;
        }

        bpart = sitename;

        // Send data to DSS
        if (_badrecord.value == 0) {
            GriddedData gd = new GriddedData();
            gd.setDSSFileName(dssfile);
            gd.setGriddedPathnameParts("HRAP", bpart, "precip", fpart);

            // Round the scan time to the nearest hour
            int ndays, minutes, seconds, hours, julian;
            HecTime nearestHour = new HecTime();
            HecTime endtime = time_of_hdp;
            // Same nearest-hour rounding as in load: add 1800 s, divide by 3600, and carry whole
            // days into the Julian day.
            julian = endtime.julian();
            seconds = endtime.secondsSinceMidnight();
            seconds = seconds + 1800;
            hours = seconds / 3600; // To hours
            ndays = hours / 24; // Number of days
            hours = hours % 24; // Remainder hours
            minutes = hours * 60; // To minutes
            julian += ndays;
            nearestHour.setJulian(julian, minutes, 0);
            System.out.println("nearestHour: " + nearestHour);

            // Midnight is set to "2400" and moved back one day, as in load.
            if ("00:00".equals(nearestHour.time())) {
                nearestHour.setTime("2400");
                nearestHour.subtract(1440);
            }

            HecTime starttime = new HecTime(nearestHour);
            starttime.subtract(60);

            System.out.println("start_hour: " + starttime);
            System.out.println("end_hour:   " + nearestHour);

            GridTime start_hour = new GridTime();
            GridTime end_hour = new GridTime();
            start_hour.set(starttime.date(14), starttime.time());
            start_hour.showTimeAsBeginningOfDay(true);
            System.out.println(start_hour.gridDateTime(false));
            System.out.println(start_hour.gridDateTime(true));
            end_hour.setTime(nearestHour.time());
            end_hour.setDate(nearestHour.date());

            if (end_hour.time().equals("00:00")) {
                end_hour.setTime("2400");
            }

            System.out.println(end_hour.gridDateTime(false));
            System.out.println(end_hour.gridDateTime(true));
            System.out.println();

            starttime = new HecTime(nearestHour);
            starttime.subtract(60);
            gd.setGriddedTimeWindow(starttime, nearestHour);

            // HRAP grid header and data
            HrapInfo header = new HrapInfo();
            // The start is the rounded hour minus one hour, while the end is the unrounded scan
            // time from time_of_hdp.
            header.setGridTimes(starttime.getJavaDate(0), endtime.getJavaDate(0));
            header.setParameterInfo("mm", PER_CUM);
            header.setCellInfo(hrapx.value, hrapy.value, xx.value, yy.value, 4000.0f);
            float range[] = new float[13];
            int rangeLimit[] = new int[13];
            range[0] = Float.NEGATIVE_INFINITY;
            rangeLimit[0] = Integer.MIN_VALUE;
            range[1] = 0.0f;
            rangeLimit[1] = 0;
            range[2] = 0.0000001f;
            rangeLimit[2] = 0;
            range[3] = 5.0f;
            rangeLimit[3] = 5;
            range[4] = 10.0f;
            rangeLimit[4] = 10;
            range[5] = 20.0f;
            rangeLimit[5] = 20;
            range[6] = 50.0f;
            rangeLimit[6] = 50;
            range[7] = 100.0f;
            rangeLimit[7] = 100;
            range[8] = 200.0f;
            rangeLimit[8] = 200;
            range[9] = 500.0f;
            rangeLimit[9] = 500;
            range[10] = 1000.0f;
            rangeLimit[10] = 1000;
            range[11] = 2000.0f;
            rangeLimit[11] = 2000;
            range[12] = 5000.0f;
            rangeLimit[12] = 5000;
            header.setRangeInfo(13, range, rangeLimit);
            header.setDataSource(sitename);
            GridData data = new GridData(harray, header);

            int[] c2 = null;
            // Closes the DSS handle in every outcome of the store; the else branch computes
            // statistics when no HRAP record is written.
            if (writeHRAP) {
                try {
                    if (gd.storeGriddedData(header, data) != 0) { // 0 is Successful
                        System.out.println("LoadHDP: Could not write record to DSS ");
                        return -1;
                    }
                } finally {
                    gd.close();
                }
            } else {
                data.updateStatistics();
                header.setCompressionInfo(0, 0, 0f, 0f);
            }

            c2 = header.getNumEqual();
            System.out.println(asciiHDPFile + ", " + endtime.date(14) + "@" + endtime.time()
                    + ", \t" + c2[2] + ">0 " + c2[4] + ">10 " + c2[5] + ">20 " + "Max:" + header.getMaxDataValue() + "mm");

            // Convert the HRAP grid to an SHG grid and store it as well
            if (writeSHG) {
                AlbersInfo SHGinfo = new AlbersInfo();
                GridData SHGdata = new GridData();
                GriddedData SHGgd = new GriddedData();

                // Failures from here return -1 even if the HRAP record was already stored.
                if (SHGgd.setDSSFileName(dssfile) != 0) {
                    System.out.println("LoadHDP: Cannot access DSS file: " + dssfile);
                    return -1;
                }

                HrapConvertTable converter = new HrapConvertTable();

                if (converter.convertHrapToShg(header, data, SHGinfo, SHGdata, sitename) != 0) {
                    System.out.println("LoadHDP:Conversion to SHG from HRAP grid failed.");
                    return -1;
                }

                SHGgd.setGriddedPathnameParts("SHG", bpart, "PRECIP", " ");
                starttime = new HecTime(nearestHour);
                starttime.subtract(60);
                SHGgd.setGriddedTimeWindow(starttime, nearestHour);

                try {
                    if (SHGgd.storeGriddedData(SHGinfo, SHGdata) != 0) { // 0 successful
                        System.out.println("LoadHDP: Could not write SHG record to DSS ");
                        return -1;
                    }
                } finally {
                    SHGgd.close();
                }

                c2 = SHGinfo.getNumEqual();
                System.out.println("\tconverted to SHG:\t" + c2[2] + ">0 " + c2[4] + ">10 " + c2[5] + ">20 " + "Max:" + SHGinfo.getMaxDataValue() + "mm");
            }

            gd = null;
            data = null;
        } else {
            System.out.println("LoadHDP:Bad STAGE1 input file !! ");
            System.out.println(" -- Data Not written to DSS !! -- ");
        }
        return 0;
    }

    /**
     * Finds the lines between the ":BOP:" and ":EOP:" lines, starting at column 7, and decodes
     * each one with crack_line. The decoded bytes are appended to new_file in order. Returns 0
     * when ":EOP:" is reached and -1 on an I/O error or when either marker is missing. new_file
     * must have at least 1300 entries because of the loops run at the end.
     */
    int getHDP(char[] new_file, String input_file) {
        int[] line_size = new int[1];
        Carl c = new Carl();
        int file_size;

        char[] pchar = new char[new_file.length];
        file_size = 0;
        System.out.println("input file name: " + input_file);

        try (BufferedReader reader = new BufferedReader(new FileReader(input_file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // startsWith with offset 7 returns false for lines shorter than 8 characters, so
                // short lines are skipped while searching.
                if (line.startsWith(":BOP:", 7)) {
                    System.out.println("start of text encoded product");
                    while ((line = reader.readLine()) != null) {
                        // Inside the product every line must have at least 7 characters, because a
                        // non-marker line is passed through substring(7).
                        if (line.startsWith(":EOP:", 7)) {
                            System.out.println("end of text encoded product");
                            reader.close();

                            BufferedWriter writer;
                            try {
                                // Writes the decoded bytes to hdp.out in the working directory,
                                // which replaces any existing file of that name.
                                writer = new BufferedWriter(new FileWriter("hdp.out"));
                            } catch (IOException ioe) {
                                System.out.println("LoadHDP: can't open file hdp.out " + ioe);
                                return -1;
                            }

                            line_size[0] = 0;

                            int count = 0;
                            for (count = 0; count < file_size; count++) {
                                // Echoes the decoded bytes to the console in rows of 60, printing
                                // "@" for bytes outside printable ASCII 32–126.
                                if (line_size[0] >= 60) {
                                    System.out.println("");
                                    line_size[0] = 0;
                                }
                                if (new_file[count] < 32 || new_file[count] >= 127) {
                                    System.out.println("@");
                                } else {
                                    System.out.print(new_file[count]);
                                }
                                line_size[0]++;
                            }

                            for (count = 0; count < file_size; count++) {
                                writer.write(new_file[count]);
                            }
                            writer.close();

                            System.out.println();
                            count = 0;
                            // Steps through the first 1300 decoded chars two at a time, copying
                            // each pair into c.bytes.
                            while (count < 1300) {
                                c.bytes[0] = new_file[count + 0];
                                c.bytes[1] = new_file[count + 1];
                                count = count + 2;
                            }
                            System.out.println();

                            // Prints the first 1000 decoded values as integers, even if fewer
                            // bytes were decoded.
                            for (count = 0; count < 1000; count++) {
                                System.out.print("count: " + count + "   ");
                                System.out.println((int) new_file[count]);
                            }
                            System.out.println();

                            reader.close();
                            return 0;
                        } else {
                            // Columns 0–6 of each line are dropped before decoding. line_size
                            // returns the number of bytes produced, which is 0 for a line that
                            // fails crack_line's check.
                            crack_line(line.substring(7).toCharArray(), pchar, line_size);
                            // If the running total would exceed new_file's length, arraycopy
                            // throws an IndexOutOfBoundsException, which the IOException handler
                            // below does not catch.
                            System.arraycopy(pchar, 0, new_file, file_size, line_size[0]);
                            file_size = file_size + line_size[0];
                        }
                    }
                }
            }
        } catch (IOException ioe) {
            System.out.println("IO Error reading input file " + ioe);
            return -1;
        }
        // Reached when the file ends before ":BOP:" or before ":EOP:".
        System.out.println("text encoded product not found");
        return -1;
    }

    // Decodes one text line: every 4 characters hold 3 bytes, the 4th carrying their top two bits
    void crack_line(char[] text_array, char[] bin_array,
            int[] bin_size) {
        // bin_array must hold at least (text_size - 2) / 4 * 3 chars, and text_array needs at
        // least 2 chars for the check below.
        int text_count, bin_count, text_size;
        char[] tmp = new char[3];

        text_size = text_array.length;

        // The second-to-last character must be '1', '2' or '3'. Otherwise the line is rejected
        // with a size of 0 and bin_array is left unchanged.
        if (text_array[text_size - 2] != '1' && text_array[text_size - 2] != '2' && text_array[text_size - 2] != '3') {
            System.out.println("error in binary encoded text !!");
            bin_size[0] = 0;
            return;
        }
        // The last two characters are not decoded; only groups of four before them are.
        for (text_count = 0; text_count < text_size - 2; text_count = text_count + 4) {
            // Group n writes bytes 3n to 3n+2; for example, text index 8 maps to bytes 6, 7 and 8.
            bin_count = text_count / 4 * 3;
            // The shifts move bit pairs 5–4, 3–2 and 1–0 of the fourth character into bits 7–6 of
            // the three output bytes. For example, a fourth char of 0x27 gives the top bits 0x80,
            // 0x40 and 0xC0.
            tmp[0] = (char) (text_array[text_count + 3] << 2 & 192); //192: 11000000
            tmp[1] = (char) (text_array[text_count + 3] << 4 & 192);
            tmp[2] = (char) (text_array[text_count + 3] << 6 & 192);

            bin_array[bin_count + 0] = (char) (text_array[text_count + 0] & 63 | tmp[0]); //63:00111111
            bin_array[bin_count + 1] = (char) (text_array[text_count + 1] & 63 | tmp[1]);
            bin_array[bin_count + 2] = (char) (text_array[text_count + 2] & 63 | tmp[2]);
        }
        // For example, a 62-character line produces 60 / 4 * 3 = 45 bytes.
        bin_size[0] = (text_size - 2) / 4 * 3;
    }

}
