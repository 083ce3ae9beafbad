/*
 * Stand-in for the imaging engine's resolution setting (the engine stands nowhere in the tree):
 * the horizontal and vertical resolution, in dots per inch, that a save is asked for.
 */
package com.belvovio.metadata.internal.c.a.i;

public class ResolutionSetting {
    private final double horizontalResolution;
    private final double verticalResolution;

    public ResolutionSetting(double horizontalResolution, double verticalResolution) {
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }
}
