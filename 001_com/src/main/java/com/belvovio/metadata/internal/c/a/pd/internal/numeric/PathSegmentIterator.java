/*
 * Presents the segments of a MarkedPath through the java.awt.geom.PathIterator interface,
 * optionally applying an AffineTransform to each segment's coordinates. Two cursors move together:
 * typeIndex into the per-point type bytes and coordIndex into the flat coordinate array. The low
 * three bits of a type byte select the segment type, and coordsPerSegment says how many
 * coordinates, and so how many points, that segment consumes. Callers use the usual loop of
 * isDone, currentSegment and next.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.numeric;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.debug.DebugLog;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayConverter;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;

public class PathSegmentIterator implements PathIterator
{
    private  int typeIndex = 0; // current points type index
    private  int coordIndex = 0; // current point coordinates index
    private final MarkedPath pathData;
    private final AffineTransform transform;
    /**
     * Indexed by the PathIterator segment codes 0 to 4 (move, line, quad, cubic, close). A close
     * segment here still consumes one coordinate pair.
     */
    private static int[] coordsPerSegment = new int[] {2, 2, 4, 6, 2}; // coordinates per segment type

    /**
     * Creates an iterator without a transform.
     * @param pathData the path to iterate
     */
    public PathSegmentIterator(MarkedPath pathData)
    {
        this(pathData, null);
    }


    public PathSegmentIterator(MarkedPath pathData, AffineTransform transform)
    {
        this.pathData = pathData;
        this.transform = transform;
    }

    @Override
    public int getWindingRule()
    {
        return pathData.getWindingRule();
    }

    @Override
    public boolean isDone()
    {
        // getPointCount is the number of type bytes, so iteration ends once typeIndex has passed
        // the last point's type.
        return typeIndex >= pathData.getPointCount();
    }

    @Override
    public void next()
    {
        // A cubic segment (type 3) advances typeIndex by 3 points and coordIndex by 6 coordinates,
        // which keeps both cursors aligned.
        int type = (int) pathData.getPointTypes()[typeIndex] & 0x7;
        typeIndex += coordsPerSegment[type] / 2;
        coordIndex += coordsPerSegment[type];
    }

    @Override
    public int currentSegment(float[] coords)
    {
        // The float array is widened, filled by the double overload and narrowed back, so both
        // overloads share one implementation.
        double[] dcoords = ArrayConverter.floatsToDoubles(coords, null);
        int result = currentSegment(dcoords);
        ArrayConverter.doublesToFloats(dcoords, coords);
        return result;
    }

    @Override
    public int currentSegment(double[] coords)
    {
        byte[] types = pathData.getPointTypes();
        int type = (int) (types[typeIndex]) & 0x7;
        int numCoords = coordsPerSegment[type];
        // With a transform, numCoords/2 points are transformed straight from the path's coordinate
        // array into coords.
        if (numCoords > 0 && transform != null)
        {
            transform.transform(
                    pathData.getCoordinates(), coordIndex,
                    coords, 0, numCoords / 2);
        }
        else
        {
            // This bounds check only logs diagnostics; the copy loop below still runs afterwards.
            if (coordIndex + numCoords > pathData.getCoordinateCount()) {

                DebugLog.log("ATTENTION: pointIdx=" + coordIndex + ", numCoords=" + numCoords
                        + ", coords.length=" + coords.length);
                DebugLog.log("getCoordsCount()=" + pathData.getCoordinateCount()
                        + ", getPointCount()=" + pathData.getPairCount()
                        + ", getTypesCount()=" + pathData.getPointCount());
                DebugLog.log("types:");
                ArrayUtils.toPrintableString(types, 0, types.length);
            }

            // Without a transform, the raw coordinates are copied starting at coordIndex.
            float[] tempCooords = pathData.getCoordinates();
            for (int i = 0; i < numCoords; i++) {
                coords[i] = tempCooords[coordIndex + i];
            }
        }
        // The type byte of the segment's last point is returned with only its low three bits, so
        // flag bits above them are dropped from the result.
        return (int) types[typeIndex + numCoords / 2 - 1] & 0x7;
    }
}
