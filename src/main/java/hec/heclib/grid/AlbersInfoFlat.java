package hec.heclib.grid;

/**
 * Fixed-width int form of AlbersInfo, appended after the GridInfoFlat fields when a grid header is
 * flattened.
 */
public class AlbersInfoFlat extends GridInfoFlat
     {
     int _projectionDatum;     // integer code representing the datum.
     /**
      * Three ints of packed characters, 12 characters in all. AlbersInfo.convertToGridInfo reads
      * back exactly 12.
      */
     int[] _projectionUnits = new int[3];  // the units of the projection, as hollerith
     float _firstStandardParallel;     // first standard parallel for the projection
     float _secondStandardParallel;    // second standard parallel for the projection
     float _centralMeridian;           // value of the central meridian for the projection
     float _latitudeOfProjectionOrigin; // latitude of the projection origin for the projection
     float _falseEasting;               // false easting for the projection
     float _falseNorthing;              // false northing for the projection
     float _xCoordOfGridCellZero;       // X-coordinate value of the center of grid cell [zero, zero]
     float _yCoordOfGridCellZero;       // Y-coordinate value of the center of grid cell [zero, zero]

     public AlbersInfoFlat()
          {
          super();

          // An unset datum is Integer.MIN_VALUE here, while a new AlbersInfo uses 0.
          _projectionDatum = Integer.MIN_VALUE;
          _firstStandardParallel = -Float.MAX_VALUE;
          _secondStandardParallel = -Float.MAX_VALUE;
          _centralMeridian = -Float.MAX_VALUE;
          _latitudeOfProjectionOrigin = -Float.MAX_VALUE;
          _falseEasting = -Float.MAX_VALUE;
          _falseNorthing = -Float.MAX_VALUE;
          _xCoordOfGridCellZero = -Float.MAX_VALUE;
          _yCoordOfGridCellZero = -Float.MAX_VALUE;
          for (int i = 0; i < 3; ++i)
               {
               _projectionUnits[i] = 0;
               }

          // Set last, after the fields, so the size includes this class's 12 ints.
          _infoFlatSize = size();
          }

    /**
     * Returns the byte size of the object
     * @return size in bytes
     */
    public int size()
         {
         // 12 ints: the datum, three unit ints and eight floats, which is 48 bytes beyond the base
         // record.
         return super.size() + 12*4;
         }

     /**
      * The array must hold at least size()/4 ints. Albers values start right after the base
      * fields, and the order here and in unflatten must match word for word.
      */
     public void flatten(int[] array)
          {
          super.flatten(array);

          int pos = (super.size()/4);
          
          array[  pos++ ] = _projectionDatum;
          array[  pos++ ] = _projectionUnits[0];
          array[  pos++ ] = _projectionUnits[1];
          array[  pos++ ] = _projectionUnits[2];
          // Floats are stored as raw IEEE bits so that finite values round-trip exactly.
          array[  pos++ ] = Float.floatToIntBits(_firstStandardParallel);
          array[  pos++ ] = Float.floatToIntBits(_secondStandardParallel);
          array[  pos++ ] = Float.floatToIntBits(_centralMeridian);
          array[  pos++ ] = Float.floatToIntBits(_latitudeOfProjectionOrigin);
          array[  pos++ ] = Float.floatToIntBits(_falseEasting);
          array[  pos++ ] = Float.floatToIntBits(_falseNorthing);
          array[  pos++ ] = Float.floatToIntBits(_xCoordOfGridCellZero);
          array[  pos++ ] = Float.floatToIntBits(_yCoordOfGridCellZero);
          }

     public void unflatten(int[] array)
          {
          super.unflatten(array);

          int pos = (super.size()/4);

          _projectionDatum = array[  pos++ ];
          _projectionUnits[0] = array[  pos++ ];
          _projectionUnits[1] = array[  pos++ ];
          _projectionUnits[2] = array[  pos++ ];
          _firstStandardParallel = Float.intBitsToFloat(array[  pos++ ]);
          _secondStandardParallel = Float.intBitsToFloat(array[  pos++ ]);
          _centralMeridian = Float.intBitsToFloat(array[  pos++ ]);
          _latitudeOfProjectionOrigin = Float.intBitsToFloat(array[  pos++ ]);
          _falseEasting = Float.intBitsToFloat(array[  pos++ ]);
          _falseNorthing = Float.intBitsToFloat(array[  pos++ ]);
          _xCoordOfGridCellZero = Float.intBitsToFloat(array[  pos++ ]);
          _yCoordOfGridCellZero = Float.intBitsToFloat(array[  pos++ ]);
          }

    public void show()
          {
          }
     }
