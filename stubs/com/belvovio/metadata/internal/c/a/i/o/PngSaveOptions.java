/*
 * Stand-in for the imaging engine's PNG save options (the engine stands nowhere in the tree): the
 * resolution asked for (a PNG keeps the image's pixels) and, for a vector image, its rasterization options (see V.save).
 */
package com.belvovio.metadata.internal.c.a.i.o;

import com.belvovio.metadata.internal.c.a.i.ResolutionSetting;

public class PngSaveOptions {
    private ResolutionSetting resolutionSettings;
    private EmfRasterizationOptions vectorRasterizationOptions;

    public void setResolutionSettings(ResolutionSetting value) {
        resolutionSettings = value;
    }

    public EmfRasterizationOptions getVectorRasterizationOptions() {
        return vectorRasterizationOptions;
    }

    public void setVectorRasterizationOptions(EmfRasterizationOptions value) {
        vectorRasterizationOptions = value;
    }
}
