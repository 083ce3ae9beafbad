/*
 * Rounds every coordinate of a path by passing the PathIterator and a Rounder to
 * PathRounder.roundPath, which builds the resulting Shape. Both rounders work on a cell of one
 * quarter of gridSize. roundShape snaps with a small tolerance. roundShapeToGrid rounds to the
 * nearest cell. Each rounder applies the same rule to low and high coordinates.
 */
package com.belvovio.metadata.internal.c.a.s.internal.combiningmarks;

import java.awt.Shape;
import java.awt.geom.PathIterator;

public class ShapeRounding {

    public static java.awt.Shape roundShape(PathIterator shape, double gridSize) {
        return roundWith(shape, new SnapRounder(gridSize));
    }

    public static Shape roundShapeToGrid(PathIterator shape, double gridSize) {
        return roundWith(shape, new GridRounder(gridSize));
    }

    private static Shape roundWith(PathIterator shape, Rounder rounder) {
        return PathRounder.roundPath(shape, rounder);
    }

    private static class GridRounder implements Rounder {
        private final double gridSize;
        private final double shift;

        GridRounder(double gridSize) {
            // 0.0625 * (g / 0.25) equals g / 4, so a gridSize of 1 gives a 0.25 cell and a 0.125
            // shift.
            this.gridSize = 0.0625 * (gridSize / 0.25);
            this.shift = this.gridSize / 2.0;
        }

        @Override
        public double roundLow(double coordinate) {
            return this.roundToGrid(coordinate);
        }

        @Override
        public double roundHigh(double coordinate) {
            return this.roundToGrid(coordinate);
        }

        // shifts away from zero by half a cell, then truncates to the grid
        private double roundToGrid(double c) {
            // Java's % keeps the dividend's sign, so negatives mirror positives: with a 0.25 cell,
            // 0.3 gives 0.425 - 0.175 = 0.25, -0.3 gives -0.25, and 0.125 gives 0.25.
            return (c > 0.0D ? c + this.shift : c - this.shift) - (c > 0.0D ? c + this.shift : c - this.shift) % this.gridSize;
        }

    }

    private static class SnapRounder implements Rounder {

        private final double gridSize;
        private final double fuzz;
        private final double low;

        private SnapRounder(double gridSize) {
            double scale = gridSize / 0.25;
            this.gridSize = 0.0625 * scale;
            this.fuzz = 0.002 * scale;
            this.low = this.gridSize - this.fuzz;
        }

        @Override
        public double roundLow(double coordinate) {
            return this.snapToGrid(coordinate);
        }

        @Override
        public double roundHigh(double coordinate) {
            return this.snapToGrid(coordinate);
        }

        /**
         * Rounds up to the next cell line unless the value lies within fuzz above a line, where it
         * drops to that line; with cell 0.25 and fuzz 0.008, 0.255 gives 0.25, 0.26 gives 0.5,
         * -0.255 gives -0.25 and -0.495 gives -0.5, while exact multiples stay put.
         */
        private double snapToGrid(double c) {
            double r = c % this.gridSize;
            if (c < 0.0) {
                return Math.abs(r) < this.low ? c - r : c - this.gridSize - r;
            } else {
                return r < this.fuzz ? c - r : c + this.gridSize - r;
            }
        }
    }

}
