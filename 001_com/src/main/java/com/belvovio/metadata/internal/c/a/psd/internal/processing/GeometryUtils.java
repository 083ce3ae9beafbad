package com.belvovio.metadata.internal.c.a.psd.internal.processing;

import com.belvovio.metadata.internal.imaging.core.psd.PointF;
import com.belvovio.metadata.internal.psd.internal.util.MathHelper;

public final class GeometryUtils {
    /**
     * Rounds up to the next multiple of 4. For example, 5 has remainder 1, so 3 is added to give
     * 8. For 8 the remainder is 0, alignBytes is 4, and the offset stays 8.
     */
    public static long alignToFour(long offset) {
        long result = offset;
        long alignBytes = 4 - (offset % 4);
        if (alignBytes != 4) {
            result = offset + alignBytes;
        }

        return result;
    }

    public static double distance(PointF p1, PointF p2) {
        return MathHelper.sqrt(MathHelper.pow(p1.getX() - p2.getX(), 2) + MathHelper.pow(p1.getY() - p2.getY(), 2));
    }

    public static double toRadians(double degrees) {
        // Plain linear scaling: 180 degrees gives Math.PI.
        return (Math.PI / 180) * degrees;
    }

    public static double toDegrees(double radians) {
        return (180 / Math.PI) * radians;
    }
}
