/*
 * Defines three small value types that extend DefaultInstance and share one copy and equality
 * pattern. Clone calls copy, copy builds a fresh instance and fills it through copyTo, and equals
 * checks identity, then type, then every field through a private matches. All fields are
 * primitives, so a copy shares no state with its source.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.shapes;

import com.belvovio.metadata.internal.imaging.core.psd.internal.types.DefaultInstance;

public final class Geometry {

    /**
     * Four edge coordinates plus flags; two Bounds are equal only when all five fields match.
     */
    public static class Bounds extends DefaultInstance {

        private int left;
        private int top;
        private int right;
        private int bottom;
        private int flags;

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Overwrites every field of target, which must not be null; passing this leaves the object
         * unchanged.
         */
        public void copyTo(Bounds target) {
            target.left = this.left;
            target.top = this.top;
            target.right = this.right;
            target.bottom = this.bottom;
            target.flags = this.flags;
        }

        public Bounds copy() {
            Bounds clone = new Bounds();
            copyTo(clone);
            return clone;
        }

        private boolean matches(Bounds other) {
            return
                    other.left == this.left &&
                            other.top == this.top &&
                            other.right == this.right &&
                            other.bottom == this.bottom &&
                            other.flags == this.flags;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Bounds)) {
                return false;
            }

            return matches((Bounds) obj);
        }

        @Override
        public int hashCode() {
            // Precedence makes this right | (top ^ ((flags & bottom) | left)); for example right
            // 1, top 2, flags 0, bottom 5 and left 4 give 1 | (2 ^ 4) = 7. It reads only fields
            // that equals compares, so equal Bounds hash alike.
            return this.right | this.top ^ (this.flags & this.bottom | this.left);
        }
    }

    public static class Info extends DefaultInstance {

        private int kind;
        private long size;
        private int flags;

        @Override
        public Object Clone() {
            return copy();
        }

        public void copyTo(Info target) {
            target.kind = this.kind;
            target.size = this.size;
            target.flags = this.flags;
        }

        public Info copy() {
            Info clone = new Info();
            copyTo(clone);
            return clone;
        }

        private boolean matches(Info other) {
            return
                    other.kind == this.kind &&
                            other.size == this.size &&
                            other.flags == this.flags;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Info)) {
                return false;
            }

            return matches((Info) obj);
        }

        @Override
        public int hashCode() {
            // Parsed as (flags ^ (int) size) | kind; the cast keeps only the low 32 bits of size,
            // so sizes that differ only above bit 31 collide.
            return this.flags ^ (int) this.size | this.kind;
        }
    }

    public static class Extent extends DefaultInstance {

        private long start;
        private long end;
        private long step;
        private double weight;

        @Override
        public Object Clone() {
            return copy();
        }

        public void copyTo(Extent target) {
            target.start = this.start;
            target.end = this.end;
            target.step = this.step;
            target.weight = this.weight;
        }

        public Extent copy() {
            Extent clone = new Extent();
            copyTo(clone);
            return clone;
        }

        /**
         * weight is compared with ==, so an Extent whose weight is NaN matches only itself,
         * through the identity check in equals.
         */
        private boolean matches(Extent other) {
            return
                    other.start == this.start &&
                            other.end == this.end &&
                            other.step == this.step &&
                            other.weight == this.weight;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (!(obj instanceof Extent)) {
                return false;
            }

            return matches((Extent) obj);
        }

        @Override
        public int hashCode() {
            // ORs the raw bits of weight with step and (end ^ start), since ^ binds tighter than
            // |, then keeps the low 32 bits.
            return (int) (Double.doubleToRawLongBits(this.weight) | this.step | this.end ^ this.start);
        }
    }

}
