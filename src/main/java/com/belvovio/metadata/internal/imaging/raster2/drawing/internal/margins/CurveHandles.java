/*
 * Computes direction vectors at both ends of a line, quadratic or cubic segment, returned as start
 * x, start y, end x, end y. Degenerate legs fall back to other points, and a segment collapsed to
 * one point yields (1,0,1,0), so no zero vector is returned.
 */
package com.belvovio.metadata.internal.imaging.raster2.drawing.internal.margins;

/**
 * Curve calculator
 */
public class CurveHandles {

    public float[] computeLineHandles(float srcBaseX, float srcBaseY, float dstBaseX, float dstBaseY) {
        float newX_len = dstBaseX - srcBaseX;
        float newY_len = dstBaseY - srcBaseY;
        // A zero-length line gets (1,0) so the margins still have a direction; (1,1) to (1,1)
        // returns (1,0,1,0).
        if (newX_len == 0 && newY_len == 0)
            newX_len = 1; //line

        return new float[]{
                newX_len, newY_len,
                newX_len, newY_len  //box => get Margins
        };

    }

    public float[] computeQuadHandles(float srcBaseX, float srcBaseY, float baseX1, float baseY1, float dstBaseX1, float dstBaseY1) {
        float[] handles = new float[16];

        handles[0] = srcBaseX;   // baseX0;
        handles[1] = srcBaseY;
        handles[2] = baseX1;     // control
        handles[3] = baseY1;
        handles[4] = dstBaseX1;   // baseX1;
        handles[5] = dstBaseY1;

        //control point
        float newX_len1 = handles[2] - handles[0];
        float newY_len1 = handles[3] - handles[1];
        //destination point
        float newX_len2 = handles[4] - handles[2];
        float newY_len2 = handles[5] - handles[3];

        boolean firstIsZero = (newX_len1 == 0 && newY_len1 == 0);
        boolean lastIsZero = (newX_len2 == 0 && newY_len2 == 0);

        // If either control leg has zero length, both directions become the chord. Example: (0,0),
        // control (0,0), end (4,2) gives (4,2,4,2); with distinct points, (0,0), (2,0), (2,2)
        // gives (2,0,0,2).
        if (firstIsZero || lastIsZero) //mbrObject is line
        {
            float newX_len = handles[4] - handles[0];
            float newY_len = handles[5] - handles[1];
            newX_len1 = newX_len2 = newX_len;
            newY_len1 = newY_len2 = newY_len;
        }

        //first case -  basePoint enclosed
        if (newX_len1 == 0 && newY_len1 == 0) {
            //line
            return computeLineHandles(srcBaseX, srcBaseY, handles[0], handles[1]);
        }
        // Both vectors here are nonzero, since the zero case above arises only when all three
        // points coincide.
        return new float[]{
                newX_len1, newY_len1, newX_len2, newY_len2
        };

    }

    public float[] computeCurveHandles(float srcBaseX, float srcBaseY, float baseX1, float baseY1, float baseX2, float baseY2, float dstBaseX2, float dstBaseY2) {
        float[] handles = new float[16];

        float newX_len1, newY_len1, newX_len2, newY_len2;

        handles[0] = srcBaseX;    // baseX0;
        handles[1] = srcBaseY;
        handles[2] = baseX1;      // control 1
        handles[3] = baseY1;
        handles[4] = baseX2;      // control 2
        handles[5] = baseY2;
        handles[6] = dstBaseX2;  // baseX2;
        handles[7] = dstBaseY2;

        //control point 1
        newX_len1 = handles[2] - handles[0];
        newY_len1 = handles[3] - handles[1];
        //control point 2
        newX_len2 = handles[6] - handles[4];
        newY_len2 = handles[7] - handles[5];

        boolean firstIsZero = (newX_len1 == 0 && newY_len1 == 0);
        boolean lastIsZero = (newX_len2 == 0 && newY_len2 == 0);

        // A zero start direction falls back to control 2 minus start, then to end minus start.
        // Example: (0,0), (0,0), (3,0), (3,3) gives a start direction of (3,0) and an end
        // direction of (0,3).
        if (firstIsZero) {
            //search through it
            newX_len1 = handles[4] - handles[0];
            newY_len1 = handles[5] - handles[1];
            if (newX_len1 == 0 && newY_len1 == 0) {
                newX_len1 = handles[6] - handles[0];
                newY_len1 = handles[7] - handles[1];
            }
        }

        // The end direction falls back the same way, to end minus control 1 and then to end minus
        // start.
        if (lastIsZero) {
            //search through it
            newX_len2 = handles[6] - handles[2];
            newY_len2 = handles[7] - handles[3];
            if (newX_len2 == 0 && newY_len2 == 0) {
                newX_len2 = handles[6] - handles[0];
                newY_len2 = handles[7] - handles[1];
            }
        }

        // The start direction is still zero only if all four points coincide, in which case the
        // end direction is zero too. Passing the start point twice makes computeLineHandles return
        // (1,0,1,0).
        if (newX_len1 == 0 && newY_len1 == 0) //all points are enclosed
        {
            //line
            return computeLineHandles(srcBaseX, srcBaseY, handles[0], handles[1]);
        }

        return new float[]{
                newX_len1, newY_len1, newX_len2, newY_len2
        };

    }
}
