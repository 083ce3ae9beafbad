package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ClipTransform;

/**
 * border-clip property descriptor
 */
public class BorderClip extends Descriptor {
    /**
     * Clip rectangle.
     */
    public static class ClipRectangle {
        private final float bottom;
        private final float top;
        private final float right;
        private final float left;

        /**
         * Initializes a new instance of the {@link ClipRectangle} class.
         *
         * @param left   The left.
         * @param top    The top.
         * @param right  The right.
         * @param bottom The bottom.
         */
        public ClipRectangle(float left, float top, float right, float bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Gets the left.
         *
         * @return The left.
         */
        public float getLeft() {
            return left;
        }

        /**
         * Gets the top.
         *
         * @return The top.
         */
        public float getTop() {
            return top;
        }

        /**
         * Gets the right.
         *
         * @return The right.
         */
        public float getRight() {
            return right;
        }

        /**
         * Gets the bottom.
         *
         * @return The bottom.
         */
        public float getBottom() {
            return bottom;
        }
    }

    private ClipTransform transform;

    /**
     * Never assigned in this class, so getRect always returns null.
     */
    private BorderClip.ClipRectangle rect;

    /**
     * Initializes a new instance of the {@link BorderClip} class.
     *
     * @param source The source {@link CssValue}.
     */
    private BorderClip(CssValue source) {
        // The source is not read here; only the default transform is set.
        super(source);
        this.transform = new ClipTransform();
    }


    /**
     * Parses the specified source.
     *
     * @param source The source {@link CssValue}.
     * @return Instance of {@link BorderClip}.
     */
    public static BorderClip create(CssValue source) {
        return new BorderClip(source);
    }

    public ClipTransform getTransform() {
        return transform;
    }

    public BorderClip.ClipRectangle getRect() {
        return rect;
    }
}
