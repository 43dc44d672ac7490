/*
 * Holds Albers projection parameters on top of the shared GridInfo fields and converts them to and
 * from AlbersInfoFlat, where the projection units are kept as hollerith in three ints.
 * makeGridInfoFlat fills a flat record with the base fields and then these, and convertToGridInfo
 * reads one back with the units taken as 12 characters. The constructors, set, equals and show
 * each handle the base part through super before this class's own fields.
 */
package hec.heclib.grid;

import hec.heclib.util.Heclib;

import java.io.BufferedWriter;
import java.io.Serializable;

import rma.util.RMAIO;

public class AlbersInfo extends GridInfo implements Serializable
     {
     int _projectionDatum;     // integer code representing the datum.
     /**
      * Starts as an empty string, not null; equals calls equals on it directly.
      */
     String _projectionUnits = new String();  // the units of the projection
     float _firstStandardParallel;     // first standard parallel for the projection
     float _secondStandardParallel;    // second standard parallel for the projection
     float _centralMeridian;           // value of the central meridian for the projection
     float _latitudeOfProjectionOrigin; // latitude of the projection origin for the projection
     float _falseEasting;               // false easting for the projection
     float _falseNorthing;              // false northing for the projection
     float _xCoordOfGridCellZero;       // X-coordinate value of the center of grid cell [zero, zero]
     float _yCoordOfGridCellZero;       // Y-coordinate value of the center of grid cell [zero, zero]

     public AlbersInfo()
          {
          super();
          _gridType = 420;
          _projectionDatum = 0;
          // -Float.MAX_VALUE marks each float here as unset, the same value DSS2AiGrid skips as
          // missing data; the datum alone starts at 0, whereas AlbersInfoFlat starts it at
          // Integer.MIN_VALUE.
          _firstStandardParallel = -Float.MAX_VALUE;
          _secondStandardParallel = -Float.MAX_VALUE;
          _centralMeridian = -Float.MAX_VALUE;
          _latitudeOfProjectionOrigin = -Float.MAX_VALUE;
          _falseEasting = -Float.MAX_VALUE;
          _falseNorthing = -Float.MAX_VALUE;
          _xCoordOfGridCellZero = -Float.MAX_VALUE;
          _yCoordOfGridCellZero = -Float.MAX_VALUE;
          }

     /**
      * Copies every projection field after super(a) copies the base part; the units String
      * reference is shared, and since Strings cannot change, the two objects stay independent.
      */
     public AlbersInfo(AlbersInfo a)
          {
          super(a);

          _projectionDatum = a._projectionDatum;
          _projectionUnits = a._projectionUnits;
          _firstStandardParallel = a._firstStandardParallel;
          _secondStandardParallel = a._secondStandardParallel;
          _centralMeridian = a._centralMeridian;
          _latitudeOfProjectionOrigin = a._latitudeOfProjectionOrigin;
          _falseEasting = a._falseEasting;
          _falseNorthing = a._falseNorthing;
          _xCoordOfGridCellZero = a._xCoordOfGridCellZero;
          _yCoordOfGridCellZero = a._yCoordOfGridCellZero;
          }

     public String getProjectionUnits()
          {
          return _projectionUnits;
          }

     /**
      * Writes the Albers block first and the base GridInfo block after it, all to the same writer.
      */
     public void show(BufferedWriter out)
          {
          RMAIO.fout(out," = = = AlbersInfo = = =");
          RMAIO.fout(out, "Projection Datum: " + _projectionDatum);
          RMAIO.fout(out, "Projection Units: " + _projectionUnits);
          RMAIO.fout(out, "First Standard Parallel: " + _firstStandardParallel);
          RMAIO.fout(out, "Second Standard Parallel: " + _secondStandardParallel);
          RMAIO.fout(out, "Central Meridian: " + _centralMeridian);
          RMAIO.fout(out, "Latitude Of ProjectionOrigin: " + _latitudeOfProjectionOrigin);
          RMAIO.fout(out, "False Easting: " + _falseEasting);
          RMAIO.fout(out, "False Northing: " + _falseNorthing);
          RMAIO.fout(out,"XCoord Of Grid Cell Zero: " + _xCoordOfGridCellZero);
          RMAIO.fout(out,"YCoord Of Grid Cell Zero: " + _yCoordOfGridCellZero);
          RMAIO.fout(out, "=========================================================");

          super.show(out);
        }

     /**
      * Stores each argument unchanged and always returns 0.
      */
     public int setProjectionInfo(int projectionDatum, String projectionUnits,
                                  float firstStandardParallel,
                                  float secondStandardParallel,
                                  float centralMeridian, float latitudeOfProjectionOrigin,
                                  float falseEasting, float falseNorthing,
                                  float xCoordOfGridCellZero,
                                  float yCoordOfGridCellZero)
          {
          // Set the "projection" info
          _projectionDatum = projectionDatum;
          _projectionUnits = projectionUnits;
          _firstStandardParallel = firstStandardParallel;
          _secondStandardParallel = secondStandardParallel;
          _centralMeridian  = centralMeridian;
          _latitudeOfProjectionOrigin = latitudeOfProjectionOrigin;
          _falseEasting = falseEasting;
          _falseNorthing = falseNorthing;
          _xCoordOfGridCellZero = xCoordOfGridCellZero;
          _yCoordOfGridCellZero = yCoordOfGridCellZero;

          return 0;
          }

     /**
      * The super call fills the base fields of flat; the unqualified call resolves to this class's
      * AlbersInfoFlat overload, which adds the projection fields.
      */
     public void makeGridInfoFlat(AlbersInfoFlat flat)
          {
          super.loadFlatData(flat);
          loadFlatData(flat);
          }

     /**
      * Copies the projection fields into flat and returns 0; the units pass through
      * Heclib.StringHol into flat's int array.
      */
     public int loadFlatData(AlbersInfoFlat flat)
          {
          flat._projectionDatum = _projectionDatum;

          // clip the units string to the hollerith capacity (4 chars per int)
          int strlen = _projectionUnits.length();
          // Each int holds four characters, so with the three-int array in AlbersInfoFlat at most
          // 12 characters fit: METERS (6) is kept whole, while a 15-character name is cut to its
          // first 12.
          int hollen = flat._projectionUnits.length * 4;
          if ( strlen > hollen )
               strlen = hollen;

          Heclib.StringHol(_projectionUnits, strlen, flat._projectionUnits);

          flat._firstStandardParallel = _firstStandardParallel;
          flat._secondStandardParallel = _secondStandardParallel;
          flat._centralMeridian = _centralMeridian;
          flat._latitudeOfProjectionOrigin = _latitudeOfProjectionOrigin;
          flat._falseEasting = _falseEasting;
          flat._falseNorthing = _falseNorthing;
          flat._xCoordOfGridCellZero = _xCoordOfGridCellZero;
          flat._yCoordOfGridCellZero = _yCoordOfGridCellZero;

          return 0;
          }


     /**
      * Reverse of makeGridInfoFlat: super restores the base fields, then each projection field is
      * read from flat and 0 is returned.
      */
     public int convertToGridInfo(AlbersInfoFlat flat)
          {
          super.convertToGridInfo(flat);

          _projectionDatum = flat._projectionDatum;
          // Reads a fixed 12 characters, the most that loadFlatData can pack into the three ints.
          _projectionUnits = Heclib.holString(flat._projectionUnits, 12);
          _firstStandardParallel = flat._firstStandardParallel;
          _secondStandardParallel = flat._secondStandardParallel;
          _centralMeridian = flat._centralMeridian;
          _latitudeOfProjectionOrigin = flat._latitudeOfProjectionOrigin;
          _falseEasting = flat._falseEasting;
          _falseNorthing = flat._falseNorthing;
          _xCoordOfGridCellZero = flat._xCoordOfGridCellZero;
          _yCoordOfGridCellZero = flat._yCoordOfGridCellZero;

          return 0;
          }

     /**
      * super.equals runs before the type check; the float fields use !=, so NaN never matches
      * itself while 0.0f and -0.0f count as equal.
      */
     public boolean equals(Object obj)
          {
          if (!super.equals(obj)) return false;

          if (!(obj instanceof AlbersInfo)) return false;

          AlbersInfo ai = (AlbersInfo)obj;

          // Fields are compared in declaration order and the first difference returns false.
          if      (_projectionDatum           != ai._projectionDatum) return false;
          else if (!_projectionUnits.equals(ai._projectionUnits) ) return false;
          else if (_firstStandardParallel     != ai._firstStandardParallel) return false;
          else if (_secondStandardParallel    != ai._secondStandardParallel) return false;
          else if (_centralMeridian           != ai._centralMeridian) return false;
          else if (_latitudeOfProjectionOrigin!= ai._latitudeOfProjectionOrigin) return false;
          else if (_falseEasting              != ai._falseEasting) return false;
          else if (_falseNorthing             != ai._falseNorthing) return false;
          else if (_xCoordOfGridCellZero      != ai._xCoordOfGridCellZero) return false;
          else if (_yCoordOfGridCellZero      != ai._yCoordOfGridCellZero) return false;

          return true;
          }

     /**
      * The same field copy as the copy constructor, but into an existing object, with super.set
      * handling the base fields first.
      */
     public void set(AlbersInfo ai)
          {
          super.set(ai);

          _projectionDatum = ai._projectionDatum;
          _projectionUnits = ai._projectionUnits;
          _firstStandardParallel = ai._firstStandardParallel;
          _secondStandardParallel = ai._secondStandardParallel;
          _centralMeridian = ai._centralMeridian;
          _latitudeOfProjectionOrigin = ai._latitudeOfProjectionOrigin;
          _falseEasting = ai._falseEasting;
          _falseNorthing = ai._falseNorthing;
          _xCoordOfGridCellZero = ai._xCoordOfGridCellZero;
          _yCoordOfGridCellZero = ai._yCoordOfGridCellZero;
          }

     }
