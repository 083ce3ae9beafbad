/*
 * Lists dither modes, each constant carrying a display label set by its constructor. allValues
 * returns a fresh array copy of the constants. fromName looks up a constant by its exact
 * identifier, not by its label.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette;

/**
 * The dither type identifiers, each with a display label.
 */
public enum DitherType {
    CONTINUOUS_TONE( "Continuous tone" ),

    SNAP_TO_PRIMARIES( "Snap to primaries" ),

    SNAP_BLACK_TO_WHITE_COLOR_TO_BLACK( "Snap black to white, color to black" ),

    DEVICE_BEST_DITHER( "Device best dither" ),

    ERROR_DIFFUSION( "Error diffusion" ),

    MONOCHROME_DEVICE_BEST_DITHER( "Monochrome device best dither" ),

    MONOCHROME_ERROR_DIFFUSION( "Monochrome error diffusion" ),

    CLUSTER_ORDERED_DITHER( "Cluster ordered dither" ),

    MONOCHROME_CLUSTER_ORDERED_DITHER( "Monochrome cluster ordered dither" ),

    USER_DEFINED_DITHER( "User-defined dither" ),

    MONOCHROME_USER_DEFINED_DITHER( "Monochrome user-defined dither" ),

    ORDERED_DITHER( "Ordered dither" ),

    MONOCHROME_ORDERED_DITHER( "Monochrome ordered dither" ),

    NOISE_ORDERED_DITHER( "Noise ordered dither" ),

    MONOCHROME_NOISE_ORDERED_DITHER( "Monochrome noise ordered dither" ),

    CONTINUOUS_TONE_SMOOTH_150( "Continuous tone smooth 150 lpi" ),

    MONOCHROME_CONTINUOUS_TONE_DETAIL_300( "Monochrome continuous tone detail 300 lpi" ),

    MONOCHROME_CONTINUOUS_TONE_SMOOTH_150( "Monochrome continuous tone smooth 150 lpi" ),

    CONTINUOUS_TONE_BASIC_100( "Continuous tone basic 100 lpi" ),

    MONOCHROME_CONTINUOUS_TONE_BASIC_100( "Monochrome continuous tone basic 100 lpi" );

    private String label;

    public static DitherType[] allValues() {
        return values().clone();
    }

    /**
     * Enum.valueOf matches the constant name, such as ERROR_DIFFUSION, not the label "Error
     * diffusion"; an unknown name throws IllegalArgumentException and null throws
     * NullPointerException.
     */
    public static DitherType fromName( String name ) {
        return Enum.valueOf( DitherType.class, name );
    }

    DitherType( String label ) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Each constant is a single shared instance, so a label set here is seen by every user of that
     * constant for the rest of the run.
     */
    public void setLabel( String label ) {
        this.label = label;
    }
}
