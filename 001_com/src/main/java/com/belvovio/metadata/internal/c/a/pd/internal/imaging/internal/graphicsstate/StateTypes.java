/*
 * Groups three small value types that follow one pattern. equals checks identity, then type, then
 * compares every field in a private matches. copyTo writes each field into an existing receiver,
 * and copy builds a new instance and fills it through copyTo. Clone and CloneTo override
 * CloneableBase by delegating to copy and copyTo, so the copy routes give the same field values.
 * isEqual forwards to lhs.equals, so a null lhs throws NullPointerException while a null rhs
 * yields false. Each hashCode combines fields with bitwise operators and keeps the low 32 bits.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphicsstate;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lang.CloneableBase;

public final class StateTypes
{
    /**
     * Holder for the nested types only; the private constructor prevents instances.
     */
    private StateTypes() {}

    /**
     * Five int fields, all zero on a new instance because no constructor sets them.
     */
    public static class ColorState extends CloneableBase
    {
        public static boolean isEqual(ColorState lhs, ColorState rhs)
        {
            return lhs.equals(rhs);
        }

        public void copyTo(ColorState reciever)
        {
            reciever.colorSpace = this.colorSpace;
            reciever.componentA = this.componentA;
            reciever.componentB = this.componentB;
            reciever.componentC = this.componentC;
            reciever.alpha = this.alpha;
        }

        public ColorState copy()
        {
            ColorState instance = new ColorState();
            this.copyTo(instance);
            return instance;
        }

        private boolean matches(ColorState obj)
        {
            return obj.colorSpace == this.colorSpace && obj.componentA == this.componentA && obj.componentB == this.componentB && obj.componentC == this.componentC && obj.alpha == this.alpha;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof ColorState))
            {
                return false;
            }

            return this.matches((ColorState)obj);
        }

        @Override
        public int hashCode()
        {
            // Java applies & first, then ^, then |, giving componentB | (componentA ^ ((alpha &
            // componentC) | colorSpace)); e.g. componentB 4, componentA 1, alpha 3, componentC 2,
            // colorSpace 0 gives 4 | (1 ^ 2) = 7.
            return (int)(this.componentB | this.componentA ^ (this.alpha & this.componentC | this.colorSpace));
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object receiver)
        {
            // The cast throws ClassCastException for a receiver of another type, and a null
            // receiver fails with NullPointerException inside copyTo.
            this.copyTo((ColorState)receiver);
        }

        private int colorSpace;
        private int componentA;
        private int componentB;
        private int componentC;
        private int alpha;
    }

    public static class LongState extends CloneableBase
    {
        public static boolean isEqual(LongState lhs, LongState rhs)
        {
            return lhs.equals(rhs);
        }

        public void copyTo(LongState reciever)
        {
            reciever.kind = this.kind;
            reciever.value = this.value;
            reciever.flags = this.flags;
        }

        public LongState copy()
        {
            LongState instance = new LongState();
            this.copyTo(instance);
            return instance;
        }

        private boolean matches(LongState obj)
        {
            return obj.kind == this.kind && obj.value == this.value && obj.flags == this.flags;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof LongState))
            {
                return false;
            }

            return this.matches((LongState)obj);
        }

        @Override
        public int hashCode()
        {
            // Evaluates as kind | (value ^ flags) in long arithmetic, then keeps the low 32 bits;
            // e.g. kind 1, value 0x100000006, flags 2 gives 0x100000005, cast to 5, so the high
            // half of value never affects the hash.
            return (int)(this.kind | this.value ^ this.flags);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object receiver)
        {
            this.copyTo((LongState)receiver);
        }

        private int kind;
        private long value;
        private int flags;
    }

    public static class WideState extends CloneableBase
    {
        public static boolean isEqual(WideState lhs, WideState rhs)
        {
            return lhs.equals(rhs);
        }

        public void copyTo(WideState reciever)
        {
            reciever.first = this.first;
            reciever.second = this.second;
            reciever.third = this.third;
            reciever.ratio = this.ratio;
        }

        public WideState copy()
        {
            WideState instance = new WideState();
            this.copyTo(instance);
            return instance;
        }

        private boolean matches(WideState obj)
        {
            // ratio is compared with ==, so a NaN ratio makes an instance unequal to every other
            // WideState, even its own copy; only the identity check in equals returns true for it.
            return obj.first == this.first && obj.second == this.second && obj.third == this.third && obj.ratio == this.ratio;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (obj == this)
            {
                return true;
            }

            if (!(obj instanceof WideState))
            {
                return false;
            }

            return this.matches((WideState)obj);
        }

        @Override
        public int hashCode()
        {
            // ORs the raw bits of ratio, third, and second ^ first (the ^ binds tighter), then
            // keeps the low 32 bits, so the high words of the longs are dropped.
            return (int)(Double.doubleToRawLongBits(this.ratio) | this.third | this.second ^ this.first);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object receiver)
        {
            this.copyTo((WideState)receiver);
        }

        private long first;
        private long second;
        private long third;
        private double ratio;
    }
}
