/*
 * Declares two package-visible value types in the same style as the graphics-state types. equals
 * compares every field through a private matches, copy builds a new instance filled by copyTo, and
 * Clone and CloneTo delegate to those two methods. PackedNodeState carries a PackedWideState
 * array, but copyTo, and therefore copy and Clone, give the receiver the same array object. Array
 * equality is left to ObjectUtils.areEqual, while hashCode ignores the array.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.packedstate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ObjectUtils;

final class PackedStates
{
    private PackedStates() {}

    /**
     * Four long fields, all zero on a new instance.
     */
    protected static class PackedWideState extends CloneableBase
    {
        public PackedWideState()
        {
        }

        public static boolean isEqual(PackedWideState lhs, PackedWideState rhs)
        {
            return lhs.equals(rhs);
        }

        public void copyTo(PackedWideState reciever)
        {
            reciever.first = this.first;
            reciever.second = this.second;
            reciever.third = this.third;
            reciever.fourth = this.fourth;
        }

        public PackedWideState copy()
        {
            PackedWideState instance = new PackedWideState();
            this.copyTo(instance);
            return instance;
        }

        private boolean matches(PackedWideState obj)
        {
            return obj.first == this.first && obj.second == this.second && obj.third == this.third && obj.fourth == this.fourth;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof PackedWideState))
            {
                return false;
            }

            return this.matches((PackedWideState)obj);
        }

        @Override
        public int hashCode()
        {
            // ORs the four longs and keeps the low 32 bits; e.g. first 1 and third 0x100000002
            // give 0x100000003, cast to 3.
            return (int)(this.first | this.second | this.fourth | this.third);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object receiver)
        {
            // A receiver of another type throws ClassCastException at the cast.
            this.copyTo((PackedWideState)receiver);
        }

        protected long first;
        protected long second;
        protected long third;
        protected long fourth;
    }

    protected static class PackedNodeState extends CloneableBase
    {
        public PackedNodeState()
        {
        }

        public static boolean isEqual(PackedNodeState lhs, PackedNodeState rhs)
        {
            return lhs.equals(rhs);
        }

        public void copyTo(PackedNodeState reciever)
        {
            reciever.kind = this.kind;
            reciever.value = this.value;
            reciever.flags = this.flags;
            // Assigns the array reference rather than copying elements, so both instances then
            // share one array and any change to a slot is seen through either.
            reciever.wideStates = this.wideStates;
        }

        public PackedNodeState copy()
        {
            PackedNodeState instance = new PackedNodeState();
            this.copyTo(instance);
            return instance;
        }

        private boolean matches(PackedNodeState obj)
        {
            // Scalars are compared with ==, and the array goes through ObjectUtils.areEqual.
            return obj.kind == this.kind && obj.value == this.value && obj.flags == this.flags && ObjectUtils.areEqual(obj.wideStates, this.wideStates);
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof PackedNodeState))
            {
                return false;
            }

            return this.matches((PackedNodeState)obj);
        }

        @Override
        public int hashCode()
        {
            // Evaluates as (kind ^ value) | flags, then keeps the low 32 bits; e.g. kind 5, value
            // 3, flags 8 gives 6 | 8 = 14, and two instances that differ only in wideStates hash
            // alike.
            return (int)(this.kind ^ this.value | this.flags);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object receiver)
        {
            this.copyTo((PackedNodeState)receiver);
        }

        protected long kind;
        protected long value;
        protected long flags;
        protected PackedWideState[] wideStates;
    }
}
