/*
 * Represents a PNG raster image whose size, color type, transparency and palette settings live in
 * a PngHeader, and encodes it to a stream. The constructors validate the size and install a fresh
 * header with bit depth 8. save builds a PngImageInfo from the current header and hands it to
 * writeImage. writeImage builds a new header from that info and overrides its transparency,
 * palette-use, width and height from the image. It then writes, in this order, through one
 * PngStream: the DataBuffer bytes, the FilterEncoder output, the palette, the physical dimensions,
 * the transparency data, an optional color chunk, the image rows and the end chunk.
 */
package com.belvovio.metadata.internal.c.a.e.internal.png;

import com.belvovio.metadata.internal.imaging.engine.core.internal.buffers.DataBuffer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.EndChunkWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.FilterEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.GrayscaleEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PaletteEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PaletteWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PhysicalDimensionsWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.PixelWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.RgbEncoder;
import com.belvovio.metadata.internal.imaging.engine.core.internal.chunks.TransparencyWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.errors.ImageException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.GrayAlphaRowFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.GrayscaleRowFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.IndexedRowFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.RgbRowFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.RgbaRowFilter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.filters.RowFilter;
import com.belvovio.metadata.internal.tiff.options.PngImageInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.ColorModel2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PixelDensity;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.PixelFormat;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.RasterImage;
import com.belvovio.metadata.internal.imaging.engine.core.internal.raster.RasterImageBase;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rows.RowContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rows.RowWriter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.util.NumberUtil;
import com.belvovio.metadata.internal.imaging.engine.core.internal.validation.ArgumentException;
import com.belvovio.metadata.internal.imaging.engine.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.core.system.io.ByteStream;

/**
 * The header is the only state and every accessor delegates to it; both constructors set it
 * through initialize before any accessor can run.
 */
public class PngImage extends RasterImageBase
{
    private PngHeader header;

    /**
     * Creates a new instance of the PngImage class with a given width and height.
     */
    public PngImage(int width, int height)
    {
        // Color type 2 is RGB truecolor.
        this(width, height, 2);
    }

    /**
     * Creates a new instance of the PngImage class with a given width, height, and color type.
     */
    public PngImage(int width, int height, int colorType)
    {
        this.initialize(width, height, colorType);
    }

    @Override
    public int getHeight()
    {
        return NumberUtil.toInt(this.getHeader().getHeight(), 10);
    }

    @Override
    public PixelFormat getPixelFormat()
    {
        // Uses the same color type codes as PngHeader.getSamplesPerPixel; an unknown code throws
        // here as well.
        switch (this.getHeader().getColorType())
        {
            case 3:
                return PixelFormat.indexed();
            case 6:
                return PixelFormat.rgba();
            case 2:
                return PixelFormat.rgb();
            case 4:
                return PixelFormat.grayscaleAlpha();
            case 0:
                return PixelFormat.grayscale();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public int getWidth()
    {
        return NumberUtil.toInt(this.getHeader().getWidth(), 10);
    }

    @Override
    public boolean hasTransparency()
    {
        return header.getHasTransparency();
    }

    @Override
    public void setHasTransparency(boolean value)
    {
        header.setHasTransparency(value);
    }

    @Override
    public int getTransparentColor()
    {
        return header.getTransparentColor();
    }

    @Override
    public boolean isPaletteUsed()
    {
        return header.getPaletteUsed();
    }

    @Override
    public int getColorValue()
    {
        return header.getColorValue();
    }

    PngHeader getHeader()
    {
        return header;
    }

    public void setHeader(PngHeader value)
    {
        header = value;
        // Replacing the header also replaces the base class palette with the header's palette,
        // which may be null.
        setPalette(header.getPalette());
    }

    public static void writeImage(ByteStream targetStream, RasterImage image,
                                  PngImageInfo pngImageInfo)
    {
        // The header is built from the info exactly as the caller passed it.
        PngHeader header = new PngHeader(pngImageInfo);

        // The transparent color is copied only when the image reports transparency; otherwise it
        // stays 0.
        header.setHasTransparency(image.hasTransparency());
        if (header.getHasTransparency())
        {
            header.setTransparentColor(image.getTransparentColor());
        }
        header.setPaletteUsed(image.isPaletteUsed());
        // The color value is copied only when the image reports palette use; it feeds the encoder
        // chosen further down.
        if (header.getPaletteUsed())
        {
            header.setColorValue(image.getColorValue());
        }

        // The image's own size replaces whatever width and height the info carried.
        header.setWidth(NumberUtil.scaleToInt(image.getWidth(), 9));
        header.setHeight(NumberUtil.scaleToInt(image.getHeight(), 9));

        final PngStream state = new PngStream(targetStream);
        byte[] buffer = DataBuffer.create();
        state.write(buffer, 0, buffer.length);
        // The encoder is built from the finished header, so every header override above must stay
        // before this line.
        FilterEncoder idatWriter = new FilterEncoder(header);
        idatWriter.write(state);

        // Only indexed images (type 3) get a palette; writePalette throws if the header has none.
        if (header.getColorType() == 3)
        {
            writePalette(state, header);
        }
        if (header.getGammaPresent())
        {
            PhysicalDimensionsWriter physicalDimensionsWriter = new PhysicalDimensionsWriter();
            double inchesPerMeter = 39.3701;
            // The factor 39.3701 converts dots per inch to dots per meter, so 72 dpi gives about
            // 2834.6 before the integer conversion.
            physicalDimensionsWriter.setXPixelsPerMeter(NumberUtil.toInt(header.getHorizontalResolution() * 39.3701, 14));
            physicalDimensionsWriter.setYPixelsPerMeter(NumberUtil.toInt(header.getVerticalResolution() * 39.3701, 14));
            physicalDimensionsWriter.setUnit(1); // Dots per meter.
            physicalDimensionsWriter.write(state);
        }
        // Types 4 and 6 are skipped because they carry alpha in every pixel.
        if (header.getHasTransparency()
            && (header.getColorType() == 0 || header.getColorType() == 2 || header.getColorType() == 3))
        {
            TransparencyWriter transparencyWriter = new TransparencyWriter();

            byte[] trnsData = null;
            int transparentColor = header.getTransparentColor();
            byte red = NumberUtil.toByte(transparentColor >> 16 & 255, 9);
            byte green = NumberUtil.toByte(transparentColor >> 8 & 255, 9);
            byte blue = NumberUtil.toByte(transparentColor & 255, 9);

            // For grayscale the value is two bytes with a zero high byte, and the low byte is the
            // average of red, green and blue. For example, 0x306090 gives (48 + 96 + 144) / 3 =
            // 96.
            if (header.getColorType() == 0)
            {
                trnsData = new byte[2];
                trnsData[0] = 0;
                trnsData[1] = NumberUtil.toByte((NumberUtil.toInt(red, 6) + NumberUtil.toInt(green, 6) + NumberUtil.toInt(blue, 6)) / 3, 9);
            }

            // For RGB the value is three two-byte samples; only the low byte of each is set, and
            // the high bytes stay 0.
            if (header.getColorType() == 2)
            {
                trnsData = new byte[6];
                trnsData[1] = red;
                trnsData[3] = green;
                trnsData[5] = blue;
            }

            // For indexed images without a palette, a single byte holds the low byte of the
            // transparent color as an index. With a palette, each entry contributes its alpha from
            // the top ARGB byte, so 0x80FF0000 yields 0x80.
            if (header.getColorType() == 3)
            {
                if (header.getPalette() == null)
                {
                    trnsData = new byte[1];
                    trnsData[0] = (byte) header.getTransparentColor();
                }
                else
                {
                    int[] argb = header.getPalette().getArgb();
                    trnsData = new byte[argb.length];
                    for (int i = 0; i < argb.length; i++)
                    {
                        trnsData[i] = (byte) (argb[i] >> 24 & 255);
                    }
                }
            }

            transparencyWriter.setData(trnsData);
            transparencyWriter.write(state);
        }

        PixelWriter chunkWriter = null;

        // When palette use is reported, exactly one encoder carrying the header's color value is
        // chosen by color type and written before the image rows.
        if (header.getPaletteUsed())
        {
            switch (header.getColorType())
            {
                case 0:
                case 4:
                    GrayscaleEncoder grayScaleEncoder = new GrayscaleEncoder();
                    int value = header.getColorValue();
                    // Gray types store the average of the color value's red, green and blue.
                    grayScaleEncoder.setGray(NumberUtil.toPixel(((value >> 16 & 255) + (value >> 8 & 255) + (value & 255)) / 3, 9));
                    chunkWriter = grayScaleEncoder;
                    break;

                case 6:
                case 2:
                    RgbEncoder rgbEncoder = new RgbEncoder();
                    rgbEncoder.setValue(header.getColorValue());
                    chunkWriter = rgbEncoder;
                    break;

                case 3:
                    PaletteEncoder paletteEncoder = new PaletteEncoder();
                    Palette palette = header.getPalette();
                    if (palette == null)
                    {
                        throw new ImageException(StringHelper.empty, new ArgumentException("You need to specify color palette."));
                    }
                    // The color value is turned into a palette index by lookup; a missing palette
                    // throws first.
                    paletteEncoder.setIndices(palette.lookup(header.getColorValue()));
                    chunkWriter = paletteEncoder;
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }
            chunkWriter.write(state);
        }

        // Write image data.
        writeImageData(state, image, header);

        // Terminate the data stream.
        EndChunkWriter endChunkWriter = new EndChunkWriter();
        // The end chunk is written last; nothing is written to the stream after it.
        endChunkWriter.write(state);
    }

    /*
     * Saves the current image to the specified stream.
     */
    @Override
    protected void save(ByteStream targetStream)
    {
        // Only the color type, the pixel density and the interlace flag are set on the info.
        // writeImage takes the size, transparency and palette-use flag from this image itself.
        PngImageInfo pngImageInfo = new PngImageInfo();
        pngImageInfo.setColorType(this.getHeader().getColorType());
        if (this.getHeader().getGammaPresent())
        {
            pngImageInfo.setPixelDensity(new PixelDensity(this.getHeader().getHorizontalResolution(), this.getHeader().getVerticalResolution()));
        }
        pngImageInfo.setInterlaced(NumberUtil.toInt(this.getHeader().getInterlaceMethod(), 6) == 1);

        writeImage(targetStream, this, pngImageInfo);
    }

    @Override
    protected void setDimensions(int newWidth, int newHeight)
    {
        // Only the header changes; the pixel data is not touched here.
        this.getHeader().setHeight(NumberUtil.scaleToInt(newHeight, 9));
        this.getHeader().setWidth(NumberUtil.scaleToInt(newWidth, 9));
    }

    // Writes the palette.
    private static void writePalette(PngStream state, PngHeader header)
    {
        Palette palette = header.getPalette();
        if (palette == null)
        {
            // The ArgumentException is wrapped in an ImageException with an empty message.
            throw new ImageException(StringHelper.empty, new ArgumentException("You need to specify color palette."));
        }

        PaletteWriter paletteWriter = new PaletteWriter(palette);
        paletteWriter.write(state);
    }

    // Writes the image data rows, either through a color model matching the header or through a row filter
    // for the header's color type.
    private static void writeImageData(PngStream state, RasterImage image, PngHeader header)
    {

        // Every row writer below shares this context, and it must be finished after all rows are
        // written.
        RowContext imageChunkContext = new RowContext(state, header);

        // Images that use a color model get one that takes its pixel format from the header and
        // its depth, channels and bits from the image. Other images go through a row filter
        // matching the color type.
        if (image.usesColorModel())
        {
            ColorModel2 colorModel = new ColorModel2();
            switch (header.getColorType())
            {
                case 0:
                    colorModel.setPixelFormat(PixelFormat.grayscale());
                    break;
                case 4:
                    colorModel.setPixelFormat(PixelFormat.grayscaleAlpha());
                    break;
                case 6:
                    colorModel.setPixelFormat(PixelFormat.rgba());
                    break;
                case 2:
                    colorModel.setPixelFormat(PixelFormat.rgb());
                    break;
                case 3:
                    colorModel.setPixelFormat(PixelFormat.indexed());
                    // Only the indexed format carries the header palette into the color model.
                    colorModel.setPalette(header.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            colorModel.setDepth(image.getColorModel().getDepth());

            colorModel.setChannels(image.getColorModel().getChannels());
            colorModel.setBits(image.getColorModel().getBits());

            // Row bytes are width times bits per pixel divided by 8 using integer division; for
            // example, 100 pixels at 24 bits per pixel give 300.
            colorModel.setRowBytes(image.getWidth() * colorModel.getPixelFormat().getBitsPerPixel() / 8);
            RowWriter rowWriter = new RowWriter(header, imageChunkContext);

            image.writeData(image.getImageData().getStream(), colorModel, rowWriter);
        }
        else
        {
            RowWriter rowWriter = new RowWriter(header, imageChunkContext);

            RowFilter rowProcessor;
            switch (header.getColorType())
            {
                case 0:
                    rowProcessor = new GrayscaleRowFilter(rowWriter);
                    break;
                case 4:
                    rowProcessor = new GrayAlphaRowFilter(rowWriter);
                    break;
                case 6:
                    rowProcessor = new RgbaRowFilter(rowWriter);
                    break;
                case 2:
                    rowProcessor = new RgbRowFilter(rowWriter);
                    break;
                case 3:
                    // The indexed filter also receives the header palette, which may be null.
                    rowProcessor = new IndexedRowFilter(rowWriter, header.getPalette());
                    break;
                default:
                    throw new ArgumentOutOfRangeException();
            }

            image.writeData(image.getImageData().getStream(), rowProcessor);
        }

        // Finishing after writeData flushes the rows through the shared context before the end
        // chunk is written.
        imageChunkContext.finish();
    }

    private void initialize(int width, int height, int colorType)
    {
        // Height is checked before width, and zero or negative values are rejected.
        if (height <= 0)
        {
            throw new ArgumentException("The height should be positive.");
        }
        if (width <= 0)
        {
            throw new ArgumentException("The width should be positive.");
        }

        // Assign a new empty header to begin with.
        this.setHeader(new PngHeader());
        // The color type is not validated here; an unsupported value throws later from
        // getPixelFormat or getSamplesPerPixel.
        this.getHeader().setColorType(colorType);
        this.getHeader().setHeight(NumberUtil.scaleToInt(height, 9));
        this.getHeader().setWidth(NumberUtil.scaleToInt(width, 9));
        // New images always start at 8 bits per sample.
        this.getHeader().setBitDepth((byte) 8);

        // Apply header changes.
        this.applyHeader(this.getHeader());
    }

    // Applies header changes.
    private void applyHeader(PngHeader value)
    {
        // This sets the same header again, which reapplies its palette (null for a fresh header)
        // to the base class.
        setHeader(value);
    }
}
