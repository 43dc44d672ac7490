/*
 * Holds the fixed-size header of a grid record as plain fields and converts it to and from an int
 * array. The constructor fills the fields with marker values and sets the stored size from size().
 * flatten writes the fields in a fixed order, storing floats as their raw bit patterns. unflatten
 * reads them back in the same order, but first decides from _gridInfoSize whether the record
 * carries a version word and two offset floats. size() reports the byte length for the current
 * _version.
 */
package hec.heclib.grid;

/**
 * This is a base class container used to hold information about a grid that resides in a DSS file
 */
public class GridInfoFlat {

    // version 1: 63 x 4 bytes = 252 bytes
    // version > 1: 66 x 4 bytes = 264 bytes
    int _infoFlatSize;		// 1 int
    int _gridType;			// 1 int
    int _infoSize;			// 1 int
    int _gridInfoSize;		// 1 int
    /**
     * Starts at 1, so a new object reports the 252-byte layout until unflatten reads a different
     * version.
     */
    int _version = 1;		// 1 int
    int _startTime;			// 1 int
    int _endTime;			// 1 int
    int _dataUnits[] = new int[3];	 	// 3 ints
    int _dataType;			// 1 int
    int _lowerLeftCellX;	// 1 int
    int _lowerLeftCellY;	// 1 int
    int _numberOfCellsX;	// 1 int
    int _numberOfCellsY;	// 1 int
    float _cellSize;		// 1 float
    /**
     * Filled only by unflatten, and only when the version is above 1.
     */
    float _offsetX;         // 1 float, if version > 1
    float _offsetY;         // 1 float, if version > 1
    int _compressionMethod; // 1 int
    int _sizeofCompressedElements; // 1 int
    float _compressionScaleFactor; // 1 float
    float _compressionBase; // 1 float
    float _maxDataValue;	// 1 float
    float _minDataValue; 	// 1 float
    float _meanDataValue; 	// 1 float
    int _numberOfRanges;	// 1 int
    float _rangeLimitTable[] = new float[20];			// 20 floats
    int _numberEqualOrExceedingRangeLimit[] = new int[20]; //20 ints

    /**
    *  Constructor
    */
    public GridInfoFlat(){
        // Integer.MIN_VALUE and -Float.MAX_VALUE serve as "not set" markers, so a caller can tell
        // unset fields from real zeros.
        _gridType = Integer.MIN_VALUE;
        _infoSize = Integer.MIN_VALUE;
        _gridInfoSize = Integer.MIN_VALUE;
        _startTime = Integer.MIN_VALUE;
        _endTime = Integer.MIN_VALUE;
        _dataType = Integer.MIN_VALUE;
        _lowerLeftCellX= Integer.MIN_VALUE;
        _lowerLeftCellY= Integer.MIN_VALUE;
        _numberOfCellsX= Integer.MIN_VALUE;
        _numberOfCellsY= Integer.MIN_VALUE;
        _cellSize = -Float.MAX_VALUE;
        _compressionMethod= Integer.MIN_VALUE;
        _sizeofCompressedElements= Integer.MIN_VALUE;
        _compressionScaleFactor = -Float.MAX_VALUE;
        _compressionBase = -Float.MAX_VALUE;
        _maxDataValue = -Float.MAX_VALUE;
        _minDataValue = -Float.MAX_VALUE;
        _meanDataValue = -Float.MAX_VALUE;
        _numberOfRanges = 0;

        int i;

        // Initialize arrays

        for (i = 0; i < 3; i++)
        {
            _dataUnits[i] = 0;
        }

        for (i = 0; i < 20; i++)
        {
            _rangeLimitTable[i] = 0.f;
            _numberEqualOrExceedingRangeLimit[i] = 0;
        }
        
        // Runs after _version is set to 1, so a new object always stores 252 here.
        _infoFlatSize = size(); 
    }

    /**
     * Return the size of GridInfoFlat in bytes
     * @return  the size of GridInfoFlat in bytes
     */
    public int size() {
        // Version 1 has 63 four-byte words (252 bytes); later versions add a version word and two
        // offsets, giving 66 words (264 bytes).
        if (_version==1)
            return 63*4;
        else
            return 66*4;
    }

    /**
    * Flatten the object into an integer array.
    * @param array 63 element array.
    */
    public void flatten(int[] array) {
        // Writes exactly 63 ints: 23 scalar words, then 20 range limits and 20 counts. The array
        // must hold at least 63 elements or an ArrayIndexOutOfBoundsException is thrown partway
        // through.
        int pos = 0;
        array[pos++] = _infoFlatSize;
        array[pos++] = _gridType;
        array[pos++] = _infoSize;
        array[pos++] = _gridInfoSize;
        array[pos++] = _startTime;
        array[pos++] = _endTime;
        array[pos++] = _dataUnits[0];
        array[pos++] = _dataUnits[1];
        array[pos++] = _dataUnits[2];
        array[pos++] = _dataType;
        array[pos++] = _lowerLeftCellX;
        array[pos++] = _lowerLeftCellY;
        array[pos++] = _numberOfCellsX;
        array[pos++] = _numberOfCellsY;
        // Float.floatToIntBits keeps the exact IEEE bits, so Float.intBitsToFloat in unflatten
        // restores the same value.
        array[pos++] = Float.floatToIntBits(_cellSize);
        array[pos++] = _compressionMethod;
        array[pos++] = _sizeofCompressedElements;
        array[pos++] = Float.floatToIntBits(_compressionScaleFactor);
        array[pos++] = Float.floatToIntBits(_compressionBase);
        array[pos++] = Float.floatToIntBits(_maxDataValue);
        array[pos++] = Float.floatToIntBits(_minDataValue);
        array[pos++] = Float.floatToIntBits(_meanDataValue);
        array[pos++] = _numberOfRanges;
        
        int i;
        for (i=0; i<20; i++) {
            array[pos++] = Float.floatToIntBits(_rangeLimitTable[i]);
        }
        for (i=0; i<20; i++) {
            array[pos++] = _numberEqualOrExceedingRangeLimit[i];
        }
    }

     /**
     * Load the object from the flat file.
     * @param array 63 or 66 element array.
     */
    public void unflatten(int[] array) {
        int pos = 0;
        _infoFlatSize = array[pos++];
        _gridType = array[pos++];
        _infoSize = array[pos++]; 
        _gridInfoSize = array[pos++];
        // A value of 124 marks a version 1 record, which has no version word. For any other value,
        // the fifth int is read as the version, and every later field shifts by one.
        if ( _gridInfoSize == 124 )
        {
        	_version = 1;	// Original grid records
        }
        else
        {
        	_version = array[pos++];	// Version >= 2 grid records
        }
        _startTime = array[pos++];
        _endTime = array[pos++];
        _dataUnits[0] = array[pos++];
        _dataUnits[1] = array[pos++];
        _dataUnits[2] = array[pos++];
        _dataType = array[pos++];
        _lowerLeftCellX = array[pos++];
        _lowerLeftCellY = array[pos++];
        _numberOfCellsX = array[pos++];
        _numberOfCellsY = array[pos++];
        _cellSize = Float.intBitsToFloat(array[pos++]);
        // For version 2 or above, two more words follow the cell size. For example, a version 2
        // record reads 4 + 1 + 10 + 2 + 8 + 40 = 65 words, with the 66th word left unread.
        if(_version > 1) {
            _offsetX = Float.intBitsToFloat(array[pos++]);
            _offsetY = Float.intBitsToFloat(array[pos++]);
        }
        _compressionMethod = array[pos++];
        _sizeofCompressedElements = array[pos++];
        _compressionScaleFactor = Float.intBitsToFloat(array[pos++]);
        _compressionBase = Float.intBitsToFloat(array[pos++]);
        _maxDataValue = Float.intBitsToFloat(array[pos++]);
        _minDataValue = Float.intBitsToFloat(array[pos++]);
        _meanDataValue = Float.intBitsToFloat(array[pos++]);
        _numberOfRanges = array[pos++];
        
        int i;
        // Always reads all 20 limit and count entries, whatever _numberOfRanges says, so the
        // tables keep a fixed position in the array.
        for (i=0; i<20; i++) {
            _rangeLimitTable[i] = Float.intBitsToFloat(array[pos++]);
        }
        for (i=0; i<20; i++) {
            _numberEqualOrExceedingRangeLimit[i] = array[pos++];
        }
    }

    public int gridType(){
        return _gridType;
 }
}
