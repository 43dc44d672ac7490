package hec.heclib.grid;

import hec.heclib.util.HecTime;

public class GridTime extends HecTime {

//--------------------------------------------------------------------------------------------
    
/**
     * Returns a date/time in a format used by incremental precip DSS files.
     * @return the formatted date/time
*/
public String gridDateTime()
{
    return gridDateTime(false);
}
    

/**
     * Returns a date/time in a format used by incremental precip DSS files.
     * @param beginOfDay if true, a time of 2400 is shown as 0000 of the next day
*/
public String gridDateTime(boolean beginOfDay)
{
    // A time of 2400 is moved onto the next day at 0000. _julian is bumped only long enough to
    // format that date and is then restored, so the object itself is left unchanged.
    if(beginOfDay && _secondsSinceMidnight == 86400) {
        ++_julian;
        String temp = date(114) + ":" + "0000";
        --_julian;
        return temp;
    }
    return date(114) + ":" + hourMinutes();
}



}
