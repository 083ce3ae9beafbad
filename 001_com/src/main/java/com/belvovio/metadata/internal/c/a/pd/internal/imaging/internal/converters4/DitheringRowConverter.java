/*
 * Turns a rectangular region of source pixels into the target pixel layout and passes the result
 * to a BytePixelProcessor. convertRegion asks the subclass for the region's source bytes and
 * converts them with a PixelConverter from PixelConverterRegistry. It then hands the bytes, the
 * region, its two corner points and the raw image's load options to the processor. When the pixel
 * formats match and both settings share the same palette object, the source bytes pass through
 * unchanged. The bytes-per-pixel figure covers the source pixel plus, when a conversion is needed,
 * the target pixel.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.converters4;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.allocation.AllocatorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pixelconvert3.PixelConverterRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tiff.TiffRawImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BytePixelProcessor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PixelFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RawDataSettings2;
import com.belvovio.metadata.internal.c.a.pd.internal.sources.ImageSource;

public abstract class DitheringRowConverter extends ImageConverter {

    protected final ImageSource source;
    protected final RawDataSettings2 sourceFormat;
    protected final RawDataSettings2 targetFormat;

    protected final BytePixelProcessor processor;
    protected final LoadOptions2 colorContext;
    /**
     * Counts whole bytes only, since bits per pixel is divided by 8 with integer division: a 4-bit
     * format contributes 0 and a 24-bit one contributes 3.
     */
    private long bytesPerPixel;

    protected DitheringRowConverter(ImageSource source,
            RawDataSettings2 targetFormat,
            BytePixelProcessor processor,
            TiffRawImage raw) {
        super(raw.getOptions(), raw.getColorInfoTyped().getMemoryScope());
        this.source = source;
        this.sourceFormat = raw.getOptions2();
        this.targetFormat = targetFormat;
        this.processor = processor;
        this.colorContext = raw.getDataStream();
        bytesPerPixel = sourceFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        // a conversion step needs room for the target pixels as well
        if (createColorConverter(new Rectangle2(0, 0, 1, 1)) != null) {
            // Example: a 24-bit source converted to a 32-bit target gives 3 + 4 = 7 bytes per
            // pixel.
            bytesPerPixel += targetFormat.getPixelDataFormat().getBitsPerPixel() / 8;
        }
    }

    public void convertRegion(Rectangle2 area) {
        byte[] buffer = convertRows(getSourceBytes(area), area);
        processor.process(area, buffer, area.getLocation(), new Point2(area.getRight(), area.getBottom()), colorContext);
    }

    public long getBytesPerPixel() {
        return bytesPerPixel;
    }

    protected abstract byte[] getSourceBytes(Rectangle2 area);

    protected final byte[] convertRows(byte[] raw, Rectangle2 area) {
        PixelConverter converter = createColorConverter(area);
        if (converter == null) {
            return raw;
        } else {
            // The output is sized from the target stride rather than from the source bytes,
            // because the target format may use more or fewer bits per pixel.
            byte[] bytes = new byte[getStride(area) * area.getHeight()];
            converter.convert(area, raw, 0, bytes, 0);
            return bytes;
        }
    }

    protected final byte[] allocateBuffer(Rectangle2 area) {
        // Rounds each row up to whole bytes: 10 pixels at 1 bit need (10 + 7) / 8 = 2 bytes.
        int stride = ((getSource().bitsPerPixel * area.getWidth()) + 7) / 8;
        int size = area.getHeight() * stride;
        return (byte[]) AllocatorFactory.get(2).allocate(byte.class, size);
    }

    private int getStride(Rectangle2 area) {
        int left = area.getLeft();
        int right = area.getRight();

        // A region that starts at column 0 and ends at stripByteCountsPosition, read as unsigned,
        // uses the target format's own line size instead of a computed stride.
        if (left == 0 && right == (getSource().stripByteCountsPosition & 0xFFFFFFFFL)) {
            return targetFormat.getLineSize();
        }

        int bits = targetFormat.getPixelDataFormat().getBitsPerPixel();
        // min rounds down and max rounds up to byte boundaries: at 4 bits, columns 3 to 8 give min
        // 12 / 8 = 1 and max (32 + 7) / 8 = 4, so the stride is 3.
        int min = (bits * left / 8);
        int max = (bits * right + 7) / 8;
        int stride = max - min;
        return stride;
    }

    private PixelConverter createColorConverter(Rectangle2 area) {
        // With no target format no converter is made, and convertRows returns the source bytes as
        // they are.
        if (targetFormat == null) {
            return null;
        }

        // Palettes are compared by reference, so two equal but distinct palette objects still lead
        // to a conversion.
        if (PixelFormat2.op_Equality(sourceFormat.getPixelDataFormat(), targetFormat.getPixelDataFormat())
                && sourceFormat.getColorPalette() == targetFormat.getColorPalette()) {
            return null; // no conversion
        }

        Object context = null;
        if (colorContext != null) {
            context = colorContext.getContext();
        }
        // The source stride passed here is the rounded-up byte width of one region row in the
        // source format, while the target stride comes from getStride.
        return PixelConverterRegistry.convert(area.getWidth(), area.getHeight(),
                ((sourceFormat.getPixelDataFormat().getBitsPerPixel() * area.getWidth()) + 7) / 8,
                sourceFormat.getColorPalette(),
                sourceFormat.getPixelDataFormat(),
                area,
                targetFormat.getColorPalette(),
                targetFormat.getPixelDataFormat(),
                getStride(area),
                targetFormat.getDitheringMethod(),
                targetFormat.getIndexedColorConverter(),
                targetFormat.getCustomColorConverter(),
                targetFormat.getFallbackIndex(),
                context);
    }
}
