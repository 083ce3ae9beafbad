package com.belvovio.metadata.internal.c.a.b.internal.marks;

import java.awt.Shape;
import java.awt.geom.PathIterator;

/**
 * Rounds path coordinates to a grid.
 */
public class PathRounding {
    /**
     * Applies rounder to the path
     *
     * @param pathIterator Path iterator object
     * @param gridSize     Grid size to calculate snapping threshold
     * @return Aggregated path object which represents a geometrical form made up of straight lines, quadratic and/or
     * cubic Bezier Curves.
     */
    public static Shape roundPath(PathIterator pathIterator, double gridSize) {
        return applyRounder(pathIterator, new ThresholdRounder(gridSize));
    }

    /**
     * Applies rounder to the path
     *
     * @param pathIterator Path iterator object
     * @param gridSize     Grid size to calculate snapping offset
     * @return Aggregated path object which represents a geometrical form made up of straight lines, quadratic and/or
     * cubic Bezier Curves.
     */
    public static Shape roundPathOffset(PathIterator pathIterator, double gridSize) {
        return applyRounder(pathIterator, new OffsetRounder(gridSize));
    }

    private static Shape applyRounder(PathIterator pathIterator, Rounder rounder) {
        return PathConverter.convert(pathIterator, rounder);
    }

    private static class OffsetRounder implements Rounder {

        private final double gridSize;
        private final double correction;

        OffsetRounder(double gridSize) {
            // Both grid values scale linearly with gridSize: 0.25 gives a step of 0.0625, and 1.0
            // gives a step of 0.25.
            double scale = gridSize / 0.25;
            this.gridSize = 0.0625 * scale;
            correction = 0.5 * this.gridSize;
        }

        @Override
        public double roundForward(double value) {
            return roundTowards(value);
        }

        @Override
        public double roundBackward(double value) {
            return roundTowards(value);
        }

        private double roundTowards(double value) {
            // Round to the nearest grid multiple, halves away from 0.0
            value = value > 0.0 ? value + correction : value - correction;
            // The % operator keeps the sign of value, so subtracting it truncates toward zero
            // after the half-step shift. With a step of 0.0625, 0.1 becomes 0.13125 and then
            // 0.125, and -0.1 becomes -0.125.
            return value - (value % gridSize);
        }
    }

    private static class ThresholdRounder implements Rounder {

        private final double gridSize;
        private final double threshold;
        private final double negativeThreshold;

        private ThresholdRounder(double gridSize) {
            double scale = gridSize / 0.25;
            this.gridSize = 0.0625 * scale;
            // With gridSize 0.25 the threshold is 0.002. A positive value snaps down only when it
            // sits less than 0.002 above a grid line, and otherwise it rounds up.
            threshold = 0.002 * scale;
            negativeThreshold = this.gridSize - threshold;
        }

        @Override
        public double roundForward(double value) {
            return roundTowards(value);
        }

        @Override
        public double roundBackward(double value) {
            return roundTowards(value);
        }

        private double roundTowards(double value) {
            double mod = value % gridSize;
            if (value < 0.0) {
                // For negatives mod is at most 0. When |mod| is below step minus threshold (0.0605
                // at gridSize 0.25), the value is truncated toward zero. Otherwise it moves one
                // step further from zero.
                if (Math.abs(mod) < negativeThreshold) {
                    return value - mod;
                } else {
                    return value - gridSize - mod;
                }
            } else if (mod < threshold) {
                // This branch is reached with mod in [0, threshold). Exact grid values, including
                // 0.0, come back unchanged.
                return value - mod;
            }
            // From here the result is always the next grid line above, so 0.01 becomes 0.0625 with
            // gridSize 0.25.
            return value + gridSize - mod;
        }
    }
}
