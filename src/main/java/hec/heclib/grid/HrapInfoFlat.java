/*
 * Appends three ints of packed data-source characters to the base flat header. size() grows by 12
 * bytes, and flatten and unflatten place those ints right after the base fields, so the array
 * passed in must hold at least size()/4 ints.
 */
package hec.heclib.grid;

/**
 * Fixed-width int form of HrapInfo, appended after the GridInfoFlat fields.
 */
public class HrapInfoFlat extends GridInfoFlat
     {
     int[] _dataSource = new int[3];  // the data source, as hollerith

     public HrapInfoFlat()
          {
          super();
          _infoFlatSize = size();
          }

     public int size()
          {
          return super.size() + 3*4;
          }

     public void flatten(int[] array)
          {
          super.flatten(array);
          // super.size() counts bytes, so dividing by 4 gives the first int after the base fields;
          // with a 264-byte base the source fills ints 66 to 68.
          int pos = (super.size()/4);
          for (int i = 0; i < 3; ++i)
               array[ pos++ ] = _dataSource[i];
          }

     public void unflatten(int[] array)
          {
          super.unflatten(array);
          int pos = (super.size()/4);
          for (int i = 0; i < 3; ++i)
               _dataSource[i] = array[ pos++ ];
          }
     }
