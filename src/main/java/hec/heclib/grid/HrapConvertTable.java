package hec.heclib.grid;

import org.locationtech.proj4j.CRSFactory;
import org.locationtech.proj4j.ProjCoordinate;
import org.locationtech.proj4j.proj.Projection;

/**
 * Resamples HRAP grids onto SHG grids. HRAP is polar stereographic, true at 60N, about
 * longitude -105 on a sphere of radius 6371.2 km, with a mesh of 4.7625 km and the pole at
 * x 401, y 1601; HRAP cell (i, j) covers x from i to i+1 and y from j to j+1. SHG is the Albers
 * equal-area projection that Ai2DssGrid sets, with 2000 m cells.
 */
public class HrapConvertTable
     {
     static final double EARTH_RADIUS = 6371200.0;
     static final double MESH = 4762.5;
     /**
      * HRAP units per unit of r = cos(lat) / (1 + sin(lat)), about 2496.37, so a point at 60N lies
      * about 669 cells from the pole.
      */
     static final double SCALE = EARTH_RADIUS * (1.0 + Math.sin(Math.toRadians(60.0))) / MESH;
     static final float SHG_CELL_SIZE = 2000f;
     static final Projection SHG = new CRSFactory().createFromParameters("SHG",
               "+proj=aea +lat_1=29.5 +lat_2=45.5 +lat_0=23 +lon_0=-96 +x_0=0 +y_0=0 +ellps=GRS80 +units=m").getProjection();

     /**
      * Returns the HRAP x and y of a latitude and longitude in degrees.
      */
     static double[] latLonToHrap(double lat, double lon)
          {
          double phi = Math.toRadians(lat);
          // Longitude is measured from -105, so -105 itself falls straight below the pole at x
          // 401.
          double lambda = Math.toRadians(lon + 105.0);
          double r = SCALE * Math.cos(phi) / (1.0 + Math.sin(phi));
          return new double[] { 401.0 + r * Math.sin(lambda), 1601.0 - r * Math.cos(lambda) };
          }

     static double[] hrapToShg(double x, double y)
          {
          double dx = x - 401.0, dy = y - 1601.0;
          // Inverse of latLonToHrap: r / SCALE = tan((90 - lat) / 2), hence the factor 2.
          double lat = 90.0 - 2.0 * Math.toDegrees(Math.atan(Math.hypot(dx, dy) / SCALE));
          // atan2(dx, -dy) undoes x = sin(lambda), y = -cos(lambda).
          double lon = Math.toDegrees(Math.atan2(dx, -dy)) - 105.0;
          // x is longitude and y latitude.
          ProjCoordinate shg = SHG.project(new ProjCoordinate(lon, lat), new ProjCoordinate());
          return new double[] { shg.x, shg.y };
          }

     /**
      * Fills shgInfo and shgData with the HRAP grid resampled onto the SHG cells that cover it:
      * each SHG cell takes the HRAP cell holding its centre, or is missing. Returns 0.
      */
     public int convertHrapToShg(HrapInfo hrapInfo, GridData hrapData, AlbersInfo shgInfo,
                                 GridData shgData, String site)
          {
          int hx0 = hrapInfo._lowerLeftCellX, hy0 = hrapInfo._lowerLeftCellY;
          int hnx = hrapInfo._numberOfCellsX, hny = hrapInfo._numberOfCellsY;

          // The SHG extent of the HRAP grid's edges, one point per cell corner
          double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE;
          double maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
          for (int i = 0; i <= hnx; ++i)
               for (int j = 0; j <= hny; ++j)
                    {
                    // Only the corners on the grid's edges set the extent; interior corners are
                    // skipped.
                    if (i > 0 && i < hnx && j > 0 && j < hny) continue;
                    double[] xy = hrapToShg(hx0 + i, hy0 + j);
                    minX = Math.min(minX, xy[0]);
                    maxX = Math.max(maxX, xy[0]);
                    minY = Math.min(minY, xy[1]);
                    maxY = Math.max(maxY, xy[1]);
                    }
          // Floor and ceil widen the extent to whole SHG cells: x from -5100 to 3100 gives llx -3
          // and nx 5.
          int llx = (int)Math.floor(minX / SHG_CELL_SIZE);
          int lly = (int)Math.floor(minY / SHG_CELL_SIZE);
          int nx = (int)Math.ceil(maxX / SHG_CELL_SIZE) - llx;
          int ny = (int)Math.ceil(maxY / SHG_CELL_SIZE) - lly;

          float[] cells = new float[nx * ny];
          ProjCoordinate latLon = new ProjCoordinate();
          for (int row = 0; row < ny; ++row)
               for (int col = 0; col < nx; ++col)
                    {
                    // Samples each cell's centre; inverseProject returns longitude as x and
                    // latitude as y.
                    SHG.inverseProject(new ProjCoordinate((llx + col + 0.5) * SHG_CELL_SIZE,
                              (lly + row + 0.5) * SHG_CELL_SIZE), latLon);
                    double[] hrap = latLonToHrap(latLon.y, latLon.x);
                    // Floor follows cell i spanning i to i+1: HRAP x 410.7 falls in column 410
                    // before the offset.
                    int i = (int)Math.floor(hrap[0]) - hx0;
                    int j = (int)Math.floor(hrap[1]) - hy0;
                    // Cells outside the HRAP grid are missing; HRAP row j starts at j times hnx,
                    // south row first.
                    cells[row * nx + col] = (i >= 0 && i < hnx && j >= 0 && j < hny)
                              ? hrapData._data[j * hnx + i] : GridData.UNDEFINED;
                    }

          // 29.5, 45.5, -96 and 23 repeat the aea parameters of SHG above; keep the two in step.
          shgInfo.setProjectionInfo(2, "METERS", 29.5f, 45.5f, -96f, 23f, 0, 0, 0, 0);
          shgInfo.setCellInfo(llx, lly, nx, ny, SHG_CELL_SIZE);
          shgInfo.setParameterInfo(hrapInfo._dataUnits, hrapInfo._dataType);
          shgInfo._startTime = hrapInfo._startTime;
          shgInfo._endTime = hrapInfo._endTime;
          // Range limits are copied but counts start at zero until updateStatistics runs, as
          // storeGriddedData does.
          shgInfo.setRangeInfo(hrapInfo._numberOfRanges, hrapInfo._rangeLimitTable, new int[20]);
          shgData._data = cells;
          shgData._info = shgInfo;
          return 0;
          }
     }
