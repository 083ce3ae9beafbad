package com.belvovio.metadata.internal.codec.image.core.internal.filters;

import com.belvovio.metadata.internal.codec.image.core.system.Enum;

/**
 * Contains the filter types.
 */
public final class FilterType extends Enum {

    /**
     * No compression filter.
     */
    public static final int NONE = 0;

    /**
     * Compresses only horizontal image by replacing redundant data with differential information.
     */
    public static final int HORIZONTAL = NONE + 1;

    /**
     * Compresses only vertical image by replacing redundant data with differential information.
     */
    public static final int VERTICAL = HORIZONTAL + 1;

    /**
     * Applies both Horizontal and Vertical filters to achieve the best compression.
     */
    public static final int GRADIENT = VERTICAL + 1;

    /**
     * Requesting to use the method used by the previous call.
     */
    public static final int LAST = GRADIENT + 1;

    /**
     * Picks the best of Horizontal, Vertical and Gradient filters to achieve the best compression.
     */
    public static final int BEST = LAST + 1;

    /**
     * Requests to use fast method that selects the best of Horizontal, Vertical and Gradient filters applied to current line
     * based on sum of absolute differences.
     */
    public static final int FAST = BEST + 1;

    static {
        // Registration runs once, when the class is initialized, and makes the names below known
        // to Enum.
        Enum.register(new Definitions());
    }

    /**
     * Not instantiable; the filter types are only the int constants.
     */
    private FilterType() {
    }

    private static final class Definitions extends SimpleEnum {
        Definitions() {
            super(FilterType.class, Integer.class);
            // These values must stay equal to the int fields: None 0 through Fast 6, each one more
            // than the previous.
            addConstant("None", 0L);
            addConstant("Horizontal", 1L);
            addConstant("Vertical", 2L);
            addConstant("Gradient", 3L);
            addConstant("Last", 4L);
            addConstant("Best", 5L);
            addConstant("Fast", 6L);
        }
    }
}
