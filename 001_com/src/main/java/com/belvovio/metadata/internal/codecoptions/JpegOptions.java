/*
 * Holds settings for JPEG encoding on top of LayoutOptions: a quality value with its derived
 * quantization scale factor, optional luma and chroma quantization tables, a sampling value, a
 * comment, a color model and a progress callback. Quality and scale factor stay in step because
 * setQuality is the only writer of both. The constructor calls it with 75, so a new instance
 * starts with scale factor 50. The other fields are stored as given, with no checks.
 */
package com.belvovio.metadata.internal.codecoptions;

import com.belvovio.metadata.internal.core.shared.imaging.internal.buffers.LayoutOptions;
import com.belvovio.metadata.internal.core.shared.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.core.shared.imaging.internal.model.ProgressCallback;

public class JpegOptions extends LayoutOptions
{
    private int quality;
    private int scaleFactor;
    private int optimizationLevel = 0;
    private com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable lumaTable;
    private com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable chromaTable;
    private int sampling = 1;
    private String comment;
    private com.belvovio.metadata.internal.core.shared.imaging.internal.colors.ColorModel colorModel;
    private ProgressCallback progress;

    public JpegOptions()
    {
        setQuality(75);
    }

    public ProgressCallback getProgress()
    {
        return progress;
    }

    public void setProgress(ProgressCallback value)
    {
        progress = value;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String value)
    {
        comment = value;
    }

    public com.belvovio.metadata.internal.core.shared.imaging.internal.colors.ColorModel getColorModel()
    {
        return colorModel;
    }

    public void setColorModel(com.belvovio.metadata.internal.core.shared.imaging.internal.colors.ColorModel value)
    {
        colorModel = value;
    }

    public int getOptimizationLevel()
    {
        return optimizationLevel;
    }

    public int getSampling()
    {
        return sampling;
    }

    public void setSampling(int value)
    {
        sampling = value;
    }

    public void setQuality(int value)
    {

        // Out-of-range values throw before any field changes, so a failed call keeps the previous
        // quality and scale factor.
        if (value > 100 || value < 1) throw new ArgumentException2("Quality must be between 1 and 100.");

        quality = value;
        scaleFactor = scaleForQuality(quality);
    }

    public int getScaleFactor()
    {
        return scaleFactor;
    }

    public com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable getLumaTable()
    {
        return lumaTable;
    }

    public void setLumaTable(com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable value)
    {
        lumaTable = value;
    }

    public com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable getChromaTable()
    {
        return chromaTable;
    }

    public void setChromaTable(com.belvovio.metadata.internal.core.shared.imaging.internal.jpeg.QuantizationTable value)
    {
        chromaTable = value;
    }

    
    /**
     * Maps quality to a percentage scale: below 50 it is 5000 / q, otherwise 200 - 2q, so 1 gives
     * 5000, 25 gives 200, 50 gives 100, 75 gives 50 and 100 gives 0.
     */
    private static int scaleForQuality(int q)
    {
        // Clamping to 1..100 first means the division below never sees zero.
        if (q <= 0) q = 1;
        if (q > 100) q = 100;
        if (q < 50)
            q = 5000 / q;
        else
            q = 200 - (q * 2);

        return q;
    }
}
