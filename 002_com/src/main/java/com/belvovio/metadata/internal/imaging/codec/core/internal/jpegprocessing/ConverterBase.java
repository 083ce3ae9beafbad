/*
 * Sets up per-region pixel conversion for decoded JPEG data: it picks a PixelConverter by the
 * decoder's source color type and hands it the decoded component planes, then reports the written
 * rectangle to the ImageSource2 output. The constructor fixes the target format and whether a
 * profile-based conversion is needed, and that choice stays the same for every later writePixels
 * call. When conversion is needed, the ICC-style profile bytes come from the JpegImage options or
 * from JpegDefaults. Subclasses run the decode and then call writePixels.
 */
package com.belvovio.metadata.internal.imaging.codec.core.internal.jpegprocessing;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.system.StringExtensions;
import com.belvovio.metadata.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.IndexedConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.PassThroughConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.PixelConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.PlanarConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.ProfiledConverterA;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.ProfiledConverterB;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.RawConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.converters.SampleConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.output.ImageSource2;
import com.belvovio.metadata.internal.core.platform.runtime.internal.io.ByteArrayStream;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.IntRect;
import com.belvovio.metadata.internal.c.a.b.internal.graphics.PointI;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.b.internal.jpeg.BaseDecoder;
import com.belvovio.metadata.internal.c.a.b.internal.jpegls.JpegImage;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.math.RoundingUtil;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.ByteStreamWriter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.ColorModel2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.FrameContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.JpegDefaults;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.RenderOptions;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.model.PageSettings;

import java.awt.image.BufferedImage;

public class ConverterBase<T extends BaseDecoder> {
    /**
     * writePixels expresses targetRegion relative to the top-left corner of sourceRegion, so both
     * rectangles must use the same coordinate space before a write.
     */
    protected IntRect sourceRegion = new IntRect();
    protected IntRect targetRegion = new IntRect();
    /**
     * True only when an explicit target format was given and its color type differs from the
     * decoder's own. createConverter reads it only for color types 5 and 4.
     */
    protected final boolean needsConversion;
    protected final T context;
    protected final ImageSource2 output;
    protected final PageSettings pageSettings;
    protected final FrameContext targetFormat;
    private final JpegImage options;
    private final BufferedImage bitmap;

    ConverterBase(T rep, ImageSource2 output, FrameContext targetFormat, PageSettings pageSettings, RenderOptions settings, JpegImage options, BufferedImage bitmap)
    {
        context = rep;
        this.output = output;
        this.pageSettings = pageSettings;
        // A null target format falls back to the decoder's own frame context, so the targetFormat
        // field is never null when the decoder returns a context.
        this.targetFormat = targetFormat != null ? targetFormat : context.getFrameContext();
        // This tests the parameter, not the field, so a null target always gives false even though
        // the field now holds the decoder's context.
        needsConversion = targetFormat != null && context.getFrameContext().getColorModel().getColorType() != targetFormat.getColorModel().getColorType();
        this.options = options;
        this.bitmap = bitmap;
    }

    protected void writePixels(byte[][] pixels) {
        // The rectangle is copied so that moving it does not change targetRegion. For example,
        // target (100,50,20,10) with the source at (96,48) gives (4,2,20,10).
        IntRect destRect = targetRegion.copy();
        destRect.offset(-sourceRegion.getX(), -sourceRegion.getY());

        ColorModel2 sourceModel = context.getFrameContext().getColorModel();

        // The row stride comes only from the frame header (samples per line and component count,
        // passed through RoundingUtil.roundUp), not from the region size.
        int stride = RoundingUtil.roundUp(ObjectConverter.toInt(context.getImageData().getHeader().getSamplesPerLine(), 8), 8 * context.getImageData().getHeader().getComponentCount());
        PixelConverter converter = createConverter(destRect.getWidth(), destRect.getHeight(), sourceModel);
        converter.convert(pixels, stride);

        // The output receives a copy of the relative rectangle, its top-left point and the (right,
        // bottom) point as the end corner.
        output.write(destRect.copy(), new byte[0], destRect.getLocation().copy(), new PointI(destRect.getRight(), destRect.getBottom()));
    }

    /**
     * Chooses the converter by the numeric color type of the source model, and only then by
     * needsConversion.
     */
    private PixelConverter createConverter(int width, int height, ColorModel2 sourceModel) {
        // For color types 5 and 4, needsConversion picks a profiled converter that is built from
        // the source and target profile streams. Otherwise the pixels pass through unchanged.
        if (sourceModel.getColorType()  == 5) {
            if (needsConversion) {
                return new ProfiledConverterA(width, height, new ByteStreamWriter(getSourceProfile()), new ByteStreamWriter(
                        getTargetProfile()), bitmap);
            }
            else {
                return new PassThroughConverter(width, height, bitmap);
            }
        }
        if (sourceModel.getColorType()  == 4) {
            if (needsConversion) {

                return new ProfiledConverterB(width, height, new ByteStreamWriter(getSourceProfile()), new ByteStreamWriter(
                        getTargetProfile()), bitmap);
            }
            else {
                return new PassThroughConverter(width, height, bitmap);
            }
        }
        else if (sourceModel.getColorType()  == 1) {

            return new SampleConverter(width, height, bitmap);
        }
        else if (sourceModel.getColorType()  == 2) {

            return new IndexedConverter(width, height, bitmap);
        }
        else if (sourceModel.getColorType()  == 0) {
            return new RawConverter(width, height, bitmap);
        }
        else if (sourceModel.getColorType()  == 3) {
            return new PlanarConverter(width, height, bitmap);
        }
        else {
            // Any other color type stops the write with the color model formatted into the
            // message.
            throw new NotSupportedException(StringExtensions.format("Cannot perform conversion for {0} format.", new Object[]{sourceModel}));
        }
    }

    /**
     * Uses the options' preview data as the source profile only when a preview exists and the
     * options are not dirty. Otherwise it uses the default source profile.
     */
    private ByteArrayStream getSourceProfile() {
        return options.getPreview() != null && !options.isDirty() ? options.getPreview().getData() : JpegDefaults.getDefaultSourceProfile().getData();
    }

    /**
     * Same rule as the source profile, but it reads the thumbnail and falls back to the default
     * target profile.
     */
    private ByteArrayStream getTargetProfile() {
        return options.getThumbnail() != null && !options.isDirty() ? options.getThumbnail().getData() : JpegDefaults.getDefaultTargetProfile().getData();
    }
}
