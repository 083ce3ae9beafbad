/*
 * Nests two value types, Point4 with four longs and Segment with three longs plus a Point4 array,
 * that extend DefaultInstance. Clone goes through copy, copy through copyTo, and equals checks
 * identity, then type, then fields through a private matches.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.snapshots;

import com.belvovio.metadata.internal.imaging.core.psd.internal.comparison.ObjectComparer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.DefaultInstance;

final class SnapshotSet {

    protected static class Point4 extends DefaultInstance {

        protected long x;
        protected long y;
        protected long z;
        protected long w;

        public Point4() {

        }

        @Override
        public Object Clone() {
            return copy();
        }

        public void copyTo(Point4 target) {
            target.x = this.x;
            target.y = this.y;
            target.z = this.z;
            target.w = this.w;
        }

        public Point4 copy() {
            Point4 clone = new Point4();
            copyTo(clone);
            return clone;
        }

        private boolean matches(Point4 other) {
            return
                    other.x == this.x &&
                            other.y == this.y &&
                            other.z == this.z &&
                            other.w == this.w;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Point4)) {
                return false;
            }

            return matches((Point4) obj);
        }

        @Override
        public int hashCode() {
            // ORs all four coordinates and keeps the low 32 bits, so (1, 2, 0, 0) and (3, 0, 0, 0)
            // both hash to 3.
            return (int) (this.x | this.y | this.w | this.z);
        }
    }

    protected static class Segment extends DefaultInstance {

        protected long x;
        protected long y;
        protected long z;
        protected Point4[] points;

        public Segment() {

        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * points is assigned by reference, so a copy and its source share one array and a change
         * to an element shows in both.
         */
        public void copyTo(Segment target) {
            target.x = this.x;
            target.y = this.y;
            target.z = this.z;
            target.points = this.points;
        }

        public Segment copy() {
            Segment clone = new Segment();
            copyTo(clone);
            return clone;
        }

        /**
         * The longs are compared with ==; the two points arrays go through
         * ObjectComparer.arrayEquals.
         */
        private boolean matches(Segment other) {
            return
                    other.x == this.x &&
                            other.y == this.y &&
                            other.z == this.z &&
                            ObjectComparer.arrayEquals(other.points, this.points);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Segment)) {
                return false;
            }

            return matches((Segment) obj);
        }

        @Override
        public int hashCode() {
            // Parsed as (x ^ y) | z and cut to 32 bits; points is left out, so Segments that
            // differ only in points hash alike.
            return (int) (this.x ^ this.y | this.z);
        }
    }

}
