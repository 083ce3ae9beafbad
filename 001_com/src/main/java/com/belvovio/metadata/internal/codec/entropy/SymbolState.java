/*
 * Holds a short code, a byte length and a flag as a copyable value. All three fields are
 * primitives, so copy gives an independent instance, and equals compares the three fields
 * directly.
 */
package com.belvovio.metadata.internal.codec.entropy;

import com.belvovio.metadata.internal.conversion2.CloneableValue;

    class SymbolState extends CloneableValue implements Cloneable
    {
        public short code;
        public byte length;
        public boolean flag;


        public SymbolState()
        {
        }

        /**
         * Copies the fields to another instance.
         *
         * @param other
         *            The other.
         */
        public void copyTo(SymbolState other)
        {
            // Every field is copied by value, so the two instances share nothing afterward.
            other.code = code;
            other.length = length;
            other.flag = flag;
        }

        /**
         * Creates a copy.
         *
         * @return The copy.
         */
        public SymbolState copy()
        {
            SymbolState o = new SymbolState();
            copyTo(o);
            return o;
        }


        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean matches(SymbolState other)
        {
            return other.code == code &&
                    other.length == length &&
                    other.flag == flag;
        }


        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }

            if (!(obj instanceof SymbolState))
            {
                return false;
            }

            return matches((SymbolState) obj);
        }


        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        /**
         * e0 must be non-null, since the call goes through e0.equals.
         */
        public static boolean areEqual(SymbolState e0, SymbolState e1)
        {
            return e0.equals(e1);
        }


        @Override
        public Object Clone()
        {
            return copy();
        }

        /**
         * other must be a SymbolState, or the cast throws ClassCastException.
         */
        @Override
        public void CloneTo(Object other)
        {
            copyTo((SymbolState) other);
        }
    }
