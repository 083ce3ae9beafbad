/*
 * Estimates an orientation from four directional strengths. accumulateGradients sums absolute
 * pixel differences along four axes into a four-slot array owned by the caller, and computeAngle
 * turns such an array into an angle. Both cancel the common part of the opposite slots 0/2 and
 * 1/3, so at most one slot of each pair stays positive. isAllZero tells whether there is anything
 * to measure, and normalizeAngle folds an angle into (-π/2, π/2).
 */
package com.belvovio.metadata.internal.c.a.b.internal.geometry;

import com.belvovio.metadata.internal.core.support.licensing.internal.drawing.ColorComponents;
import com.belvovio.metadata.internal.core.support.licensing.internal.imaging.ByteBitmap;
import com.belvovio.metadata.internal.core.support.licensing.internal.system.MathUtils;

import java.util.List;

public class AngleUtils {
    // Takes the strongest of four directional values and shifts its angle towards the strongest remaining neighbour.
    public static float computeAngle(float[] pVal) {
    	// Working on a copy leaves the caller's array unchanged; four slots are read, one for each
    	// switch case.
    	float[] tmp = (float[])pVal.clone();
        float c = MathUtils.min(tmp[0], tmp[2]);
        tmp[0] -= c;
        tmp[2] -= c;
        c = MathUtils.min(tmp[1], tmp[3]);
        tmp[1] -= c;
        tmp[3] -= c;
        float max = tmp[0];
        int posFst = 0;
        int i = 1;
        int len = tmp.length;
        while (i < len) {
            if (max < tmp[i]) {
                max = tmp[i];
                posFst = i;
            }
            ++i;
        }
        c = tmp[posFst];
        // If every slot is zero after cancellation, no direction dominates, and 0 is returned
        // before the ratio below could divide by zero.
        if ((double)c == 0.0) {
            return 0.0f;
        }
        int posScnd = 0;
        // This maps 0→2, 1→3, 2→0 and 3→1, giving the slot opposite posFst, so only the two
        // neighbouring directions compete; if both are zero, max stays 0 and there is no shift.
        int posThrd = (posFst & 1) | ~posFst & 2;
        max = 0.0f;
        int i2 = 0;
        int len2 = tmp.length;
        while (i2 < len2) {
            if (i2 != posFst && i2 != posThrd && max < tmp[i2]) {
                posScnd = i2;
                max = tmp[i2];
            }
            ++i2;
        }
        float angle = 0.0f;
        c = 1.0f;
        switch (posFst) {
            case 0: {
                if (3 == posScnd) {
                    c = -1.0f;
                }
                angle = 0.0f;
                break;
            }
            case 1: {
                if (0 == posScnd) {
                    c = -1.0f;
                }
                angle = 0.7853982f;
                break;
            }
            case 2: {
                if (1 == posScnd) {
                    c = -1.0f;
                }
                angle = 1.5707964f;
                break;
            }
            case 3: {
                if (2 == posScnd) {
                    c = -1.0f;
                }
                angle = -0.7853982f;
            }
        }
        // Shifts the base angle by up to π/8 in proportion to the neighbour's share. Example: {10,
        // 4, 0, 0} gives posFst 0, posScnd 1 and c = 1, so the angle is 0.3927 × 0.4 ≈ 0.157; {10,
        // 0, 0, 5} gives posScnd 3 and c = -1, so the angle is ≈ -0.196.
        angle = (float)((double)angle + (double)c * (double)(0.3926991f * (max / tmp[posFst])));
        return angle;
    }

    public static void accumulateGradients(List<ColorComponents> pts, ByteBitmap mask, float[] outKey) {
        byte[] mData = mask.data;
        int mWidth = mask.width;
        int[] inVal = new int[4];
        int i = 0;
        int l = pts.size();
        while (i < l) {
            int x = pts.get(i).getX();
            int y = pts.get(i).getY();
            // Border pixels are skipped so the 3×3 window never leaves the bitmap.
            if (x > 0 && y > 0 && mask.width - 1 > x && mask.height - 1 > y) {
                // Absolute differences between the centre pixel and its eight neighbours, summed per direction.
                int pos = (y - 1) * mWidth + x - 1;
                // Slot 0 collects the top and bottom neighbours, slot 1 top-left and bottom-right,
                // slot 2 left and right, and slot 3 top-right and bottom-left. Adding mWidth - 2
                // steps from the right end of one row to the left end of the next.
                inVal[1] = mData[pos] & 255;
                ++pos;
                inVal[0] = mData[pos] & 255;
                ++pos;
                inVal[3] = mData[pos] & 255;
                inVal[2] = mData[pos += mWidth - 2] & 255;
                int val = mData[++pos] & 255;
                inVal[0] = MathUtils.abs(inVal[0] - val);
                inVal[3] = MathUtils.abs(inVal[3] - val);
                inVal[2] = MathUtils.abs(inVal[2] - val);
                inVal[1] = MathUtils.abs(inVal[1] - val);
                inVal[2] += MathUtils.abs((mData[++pos] & 255) - val);
                inVal[3] += MathUtils.abs((mData[pos += mWidth - 2] & 255) - val);
                inVal[0] += MathUtils.abs((mData[++pos] & 255) - val);
                inVal[1] += MathUtils.abs((mData[++pos] & 255) - val);
                int tmp = MathUtils.min(inVal[0], inVal[2]);
                inVal[0] -= tmp;
                inVal[2] -= tmp;
                tmp = MathUtils.min(inVal[1], inVal[3]);
                inVal[1] -= tmp;
                inVal[3] -= tmp;
                for (int j = 0; j < inVal.length; ++j) {
                    // outKey is only added to, so it totals over all qualifying points and must be
                    // zeroed by the caller.
                    outKey[j] += (float)inVal[j];
                }
            }
            ++i;
        }
    }

    public static float normalizeAngle(float a) {
        // For example, a = 3π/4 gives tan -1 and a result of -π/4.
        return (float)Math.atan(Math.tan(a));
    }

    public static double normalizeAngle(double a) {
        return Math.atan(Math.tan(a));
    }

    public static boolean isAllZero(float[] pVal) {
        float max = pVal[0];
        int i = 0;
        int len = pVal.length;
        while (i < len) {
            if (max < pVal[i]) {
                max = pVal[i];
            }
            ++i;
        }
        // True exactly when the largest entry is 0. At least one entry is required, since pVal[0]
        // is read first.
        return 0.0f == max;
    }
}
