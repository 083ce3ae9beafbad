/*
 * Holds JPEG encoding settings on top of the shared image options: a comment, resolution resource
 * and resolution info objects, luma and chroma quantization tables, sampling, restart interval and
 * quality. Quality is the one validated value, and setting it also recomputes the scale factor, so
 * the two always change together. The constructor sets quality 75, which gives a scale factor of
 * 50.
 */
package com.belvovio.metadata.internal.common.imaging.psd.internal.formatoptions;

import com.belvovio.metadata.internal.common.imaging.psd.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.imaging.psd.internal.jpeg.QuantizationTable;
import com.belvovio.metadata.internal.common.imaging.psd.internal.options.ImageOptionsBase;
import com.belvovio.metadata.internal.common.imaging.psd.internal.records.ResolutionInfo;
import com.belvovio.metadata.internal.common.imaging.psd.internal.resources.ResolutionResource;

public class JpegOptions extends ImageOptionsBase {
    private String comment;
    private ResolutionResource colorSpace;
    private ResolutionInfo iccProfile;
    private QuantizationTable lumaTable;
    private int quality;
    private int scaleFactor;
    private int restartInterval = 0;
    private QuantizationTable chromaTable;
    private int sampling = 1;

    public ResolutionInfo getIccProfile() {
        return this.iccProfile;
    }

    public void setIccProfile(ResolutionInfo resolutionInfo) {
        this.iccProfile = resolutionInfo;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String str) {
        this.comment = str;
    }

    public ResolutionResource getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(ResolutionResource resolutionResource) {
        this.colorSpace = resolutionResource;
    }

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public int getSampling() {
        return this.sampling;
    }

    public void setSampling(int i) {
        this.sampling = i;
    }

    public JpegOptions() {
        setQuality(75);
    }

    /**
     * Rejects values outside 1 to 100 before storing anything, so a failed call leaves the old
     * quality and scale factor in place.
     */
    public void setQuality(int i) {
        if (i > 100 || i < 1) {
            throw new ArgumentException2("Quality must be between 1 and 100.");
        }
        this.quality = i;
        this.scaleFactor = computeScaleFactor(this.quality);
    }

    /**
     * Maps quality to a percentage scale. Below 50 it is 5000 divided by quality, and otherwise it
     * is 200 minus twice the quality, so 10 gives 500, 50 gives 100 and 100 gives 0. The clamps to
     * 1..100 never change a value passed in by setQuality, but they keep the division away from
     * zero.
     */
    private static int computeScaleFactor(int i) {
        int i2 = i <= 0 ? 1 : i;
        int i3 = i2 > 100 ? 100 : i2;
        return i3 < 50 ? 5000 / i3 : 200 - (i3 * 2);
    }

    public int getScaleFactor() {
        return this.scaleFactor;
    }

    public QuantizationTable getLumaTable() {
        return this.lumaTable;
    }

    public void setLumaTable(QuantizationTable table) {
        this.lumaTable = table;
    }

    public QuantizationTable getChromaTable() {
        return this.chromaTable;
    }

    public void setChromaTable(QuantizationTable table) {
        this.chromaTable = table;
    }
}
