/*
 * Carries pen settings (thickness, dash offset, dash pattern and a Border) and defines value
 * equality over them. INSTANCE is a shared default with border Border.DEFAULT and thickness 5; its
 * setters are public, so any change made through them is seen by every user of INSTANCE.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.shapepath;

public final class Paint2 {
        /**
         * The width of the pen.
         */
        int thickness;
        /**
         * The offset of the dash pattern.
         */
        int offset;
        /**
         * The dash pattern.
         */
        int[] pattern;

        /**
		         * The border style.
		         */
        Border border;

        private Border pendingBorder;

        public static final Paint2 INSTANCE = new Paint2();

		static {
            INSTANCE.border = Border.DEFAULT;
            INSTANCE.thickness = 5;
        }

        @Override
        /**
         * Returns true if the given object is another {@code Paint2}.
         *
         * @param obj the pen to compare.
         * @return true if the specified pen is equal to this one;
         * false otherwise.
         */
        public boolean equals(Object obj) {
            // Two pens are equal when thickness and offset match, their patterns are both null or
            // equal element by element, and their borders are both null or equal by Border.equals;
            // pendingBorder is not compared.
            if ((obj == null) || !(obj instanceof Paint2))
                return false;
            Paint2 f = (Paint2) obj;
            if (this.thickness != f.thickness ||
                    this.offset != f.offset)
                return false;
            if (this.pattern != f.pattern) {
                if (this.pattern == null || f.pattern == null || this.pattern.length != f.pattern.length)
                    return false;
                for (int i = 0; i < this.pattern.length; i++)
                    if (this.pattern[i] != f.pattern[i])
                        return false;
            }
            if (this.border != f.border) {
                if (this.border == null || f.border == null)
                    return false;
                if (!this.border.equals(f.border))
                    return false;
            }

             return true;
        }

        /**
         * Returns a hash code for this pen.
         *
         * @return a hash code for this pen.
         */
        @Override
        public int hashCode() {
            // Built from the same fields as equals, so equal pens give equal hashes; a null
            // pattern or border adds nothing.
            int hash = (thickness)*11 +
                    (offset)*17;
            if (this.pattern != null)
                for (int i = 0; i < this.pattern.length; i++)
                    hash = 31*hash + this.pattern[i];
            if (this.border != null)
                hash = 47 * hash + this.border.hashCode();
            return hash;
        }

    public void setThickness(int thickness) {
        this.thickness = thickness;
    }

    public int getThickness() {
        return thickness;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * The array is stored and later returned by reference, so changing it afterwards changes this
     * pen's equality and hash.
     */
    public void setPattern(int[] pattern) {
        this.pattern = pattern;
    }

    public int[] getPattern() {
        return pattern;
    }

    /**
     * Sets only pendingBorder; border, which getBorder returns, is left unchanged.
     */
    public void setPendingBorder(Border pendingBorder) {
        this.pendingBorder = pendingBorder;
    }

    public Border getBorder() {
        return border;
    }

}
