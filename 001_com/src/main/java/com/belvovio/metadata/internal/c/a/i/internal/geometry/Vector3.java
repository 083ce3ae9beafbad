package com.belvovio.metadata.internal.c.a.i.internal.geometry;

import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.DoubleHashing;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.runtime.MathUtils;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.points.PointF2;
import com.belvovio.metadata.internal.vendor.graphics.core.internal.conversion.ColorMath;
import com.belvovio.metadata.internal.vendor.graphics.core.system.DataContract;

/**
     * Represents a three-dimensional vector.
     */
    @DataContract
    public class Vector3 {
        /**
         * Components are set only in the constructors and there are no setters, so an instance
         * never changes after creation.
         */
        private double x;
        private double y;
        private double z;

        public final double getX() {
            return this.x;
        }

        public final double getY() {
            return this.y;
        }

        public final double getZ() {
            return this.z;
        }

        /**
         * Initializes a new instance of the <see cref="Vector3"/> structure.
         * 
         */
        public Vector3()
        {
            this(0, 0);
        }

        /**
         * Initializes a new instance of the <see cref="Vector3"/> structure with Z set to zero.
         * 
         * @param x
         *            The X component of the vector.
         * @param y
         *            The Y component of the vector.
         */
        public Vector3(double x, double y)
        {
            this(x, y, 0);
        }

        /**
         * Initializes a new instance of the <see cref="Vector3"/> structure.
         * 
         * @param x
         *            The X component of the vector.
         * @param y
         *            The Y component of the vector.
         * @param z
         *            The Z component of the vector.
         */
        public Vector3(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
        }

        /**
         * Represents a vector with the X, Y and Z components set to zero.
         */
        public static final Vector3 ORIGIN = new Vector3();

        /**
         * Converts a point to a Vector3 with Z set to zero.
         * 
         */
        public static Vector3 fromPointD(PointF2 p) {
            // The resulting Z is always 0.
            return new Vector3(p.x(), p.y());
        }

        /**
         * Compare two objects for equality.
         * 
         * @param obj
         *            The object to compare.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Vector3)) {
                return false;
            }

            Vector3 v = ColorMath.tryCast(obj, Vector3.class);
            return v != null && approxEquals(this.x, v.x, 1e-06) && approxEquals(this.y,
                    v.y, 1e-06) && approxEquals(this.z, v.z,
                            1e-06);
        }

        /**
         * Identical values, including two zeros, always match. If either value is zero, or the
         * summed magnitudes are below Double.MIN_NORMAL, the absolute difference must be under
         * tolerance times MIN_NORMAL. Otherwise the difference is divided by the smaller of the
         * summed magnitudes and Double.MAX_VALUE, and the quotient must be under tolerance.
         */
        private static boolean approxEquals(double a, double b, double tolerance) {
            double maxRelError;
            double a0 = MathUtils.abs(a);
            double b0 = MathUtils.abs(b);
            double diff = MathUtils.abs(a - b);

            // Making sure all the bit are equal handles epsilon == 0
            if (a == b) {
                return true;
            } else // If A or B is 0.0, then ulps no longer have any meaning, so we take the absolute error
            if ((a == 0.0) || (b == 0.0) || ((a0 + b0) < Double.MIN_NORMAL)) {
                return diff < (tolerance * Double.MIN_NORMAL);
            } else { // Use relative error
                maxRelError = diff / Math.min((a0 + b0), Double.MAX_VALUE);
            }

            return maxRelError < tolerance;
        }

        @Override
        public int hashCode() {
            // Sums the component hashes, so vectors with swapped components hash alike, for
            // example (1,2,0) and (2,1,0).
            return DoubleHashing.getHashCode(this.x) + DoubleHashing.getHashCode(this.y) + DoubleHashing.getHashCode(this.z);
        }

    }
