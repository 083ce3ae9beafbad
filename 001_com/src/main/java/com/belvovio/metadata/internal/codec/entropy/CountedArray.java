/*
 * Pairs an int array with a long total as a value that can be copied and compared. Copies share
 * the array, so writes through one are seen by the other, while total is copied by value.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.conversion2.CloneableValue;

    class CountedArray extends CloneableValue implements Cloneable
    {
        public int[] values;
        public long total;


        public CountedArray()
        {
        }

        /**
         * Copies the fields to another instance.
         *
         * @param other
         *            The other.
         */
        public void copyTo(CountedArray other)
        {
            // Shallow: the array reference is shared, not duplicated.
            other.values = values;
            other.total = total;
        }

        /**
         * Creates a shallow copy.
         *
         * @return The copy.
         */
        public CountedArray copy()
        {
            CountedArray o = new CountedArray();
            copyTo(o);
            return o;
        }


        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean matches(CountedArray other)
        {
            // values is compared through ObjectEquality.areEqual and total by value.
            return ObjectEquality.areEqual(other.values, values) &&
                    other.total == total;
        }


        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof CountedArray))
            {
                return false;
            }

            return matches((CountedArray) obj);
        }


        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        /**
         * e0 must be non-null, since the call goes through e0.equals.
         */
        public static boolean areEqual(CountedArray e0, CountedArray e1)
        {
            return e0.equals(e1);
        }


        @Override
        public Object Clone()
        {
            return copy();
        }

        /**
         * other must be a CountedArray, or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object other)
        {
            copyTo((CountedArray) other);
        }
    }
