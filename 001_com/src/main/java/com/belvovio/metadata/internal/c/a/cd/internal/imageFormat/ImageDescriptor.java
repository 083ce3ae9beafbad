/*
 * Holds the settings of one image: an int pixel format code, a JpegEncodeOptions exposed as the
 * color profile, and a CompressionInfo, each with a plain getter and setter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.imageFormat;

import com.belvovio.metadata.internal.c.a.cd.internal.encoding.CompressionInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.JpegEncodeOptions;

public class ImageDescriptor
{
    /**
     * Starts at 0 and the object fields start null until their setters run; nothing here sets
     * defaults.
     */
    private int pixelFormat;
    private JpegEncodeOptions colorProfile;

    private CompressionInfo compressionInfo;

    /// <summary>
    /// Gets the pixel format.
    /// </summary>
    /// <value>The pixel format.</value>
    public final int getPixelFormat()
    {
        return pixelFormat;
    }
    public final void setPixelFormat(int value)
    {
        // Stores any int as given, with no range check against a known set of formats.
        pixelFormat = value;
    }

    /// Gets the color profile.
    public final JpegEncodeOptions getColorProfile()
    {
        return colorProfile;
    }
    public final void setColorProfile(JpegEncodeOptions value)
    {
        colorProfile = value;
    }

    /// Gets the compression info.
    public final CompressionInfo getCompressionInfo()
    {
        return compressionInfo;
    }
    public final void setCompressionInfo(CompressionInfo value)
    {
        compressionInfo = value;
    }
}
