/*
 * Base fill style holding a fill type, color, pattern, outline and visibility flag, where fill
 * type 0 means no fill. Subclasses supply the geometry and may override adjustColor, which does
 * nothing here.
 */
package com.belvovio.metadata.internal.shapes;

class ShapeStyle2
    {
        protected Pattern2 pattern;
        protected int fillType;
        protected boolean visible = true;
        protected Brush color;
        protected GradientStop2 outline;

        public Geometry geometry() {
            return null;
        }

        public int getFillType() {
            return fillType;
        }

        public void setFillType(int fillType) {
            // Only fill type 3 keeps a pattern, so setting any other type drops it.
            if (fillType != 3)
                this.pattern = null;

            this.fillType = fillType;
        }

        public Pattern2 getPattern() {
            return pattern;
        }

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public Brush getColor() {
            // With no fill the stored color is ignored and an empty brush is reported.
            if (fillType == 0)
                return Brush.getEmpty();

            return color;
        }

        public void setColor(Brush color) {
            this.color = color;
        }

        public GradientStop2 getOutline() {
            return outline;
        }

        public void setOutline(GradientStop2 outline) {
            this.outline = outline;
        }

        public boolean hasFill() {
            if (fillType == 0)
                return false;

            return true;
        }

        boolean hasVisibleFill() {
            // Stops at the first failing check, so geometry() is reached only for filled styles
            // and must be overridden, since the base returns null. A filled style with a
            // zero-length geometry or a fully transparent color (alpha 0) counts as not visible.
            if (!hasFill())
                return false;

            if (geometry().getLength() <= 0)
                return false;

            if (getColor().isEmpty())
                return false;

            if (getColor().getA() == 0)
                return false;

            return true;
        }

        void adjustColor() {
        }

    }
