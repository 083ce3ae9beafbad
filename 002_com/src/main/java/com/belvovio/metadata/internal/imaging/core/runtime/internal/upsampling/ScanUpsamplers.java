/*
 * Picks one BlockUpsampler for each entry of a scan's component index list. It compares each frame
 * component's sampling factors with the frame header's getPredictor and getSpectralStart values.
 * Results are kept in an array in the same order as componentIndices, so lookups use that position
 * rather than a component id.
 */
package com.belvovio.metadata.internal.imaging.core.runtime.internal.upsampling;

import com.belvovio.metadata.internal.imaging.core.runtime.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.imaging.core.runtime.internal.config.UnsupportedConfigurationException;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.ComponentInfo;
import com.belvovio.metadata.internal.c.a.s.internal.jpeg4.JpegFrameHeader;

public class ScanUpsamplers {
    private final BlockUpsampler[] upsamplers;

    public ScanUpsamplers(int[] componentIndices, JpegFrameHeader jpegFrameHeader) {
        int predictor = jpegFrameHeader.getPredictor();
        int spectralStart = jpegFrameHeader.getSpectralStart();
        this.upsamplers = new BlockUpsampler[componentIndices.length];
        for (int i = 0; i < componentIndices.length; i++) {
            // Each entry is used as a direct position in the frame's component array.
            ComponentInfo componentInfo = jpegFrameHeader.getComponents()[componentIndices[i]];
            if ((componentInfo.getHorizontalSampling() & 0xff) == predictor && (componentInfo.getVerticalSampling() & 0xff) == spectralStart) {
                this.upsamplers[i] = new IdentityBlockUpsampler();
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == predictor && (componentInfo.getVerticalSampling() & 0xff) == spectralStart) {
                this.upsamplers[i] = new BlockUpsampler2x1();
            } else if ((componentInfo.getHorizontalSampling() & 0xff) * 2 == predictor && (componentInfo.getVerticalSampling() & 0xff) * 2 == spectralStart) {
                this.upsamplers[i] = new BlockUpsampler2x2();
            } else {
                // Only three pairings are accepted; with nonzero values, a component at full
                // horizontal and half vertical sampling also ends here.
                throw new UnsupportedConfigurationException("Component configuration", new ColorProfileException("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * The index is the position within the componentIndices array given to the constructor; an
     * out-of-range index throws ArrayIndexOutOfBoundsException.
     */
    public final BlockUpsampler getScanUpsampler(int index) {
        return this.upsamplers[index];
    }
}
