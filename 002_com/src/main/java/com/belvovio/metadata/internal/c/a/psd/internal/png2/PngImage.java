/*
 * Represents a PNG raster whose size, color type, resolution, palette, transparency, timestamp and
 * XMP data are all held in one PngHeader, with most getters and setters reading or writing that
 * header directly. The header must be assigned through setPngHeader before any accessor runs, and
 * assigning it also copies its palette into the base palette. Palette changes flow back into the
 * header through onPaletteChanged. On save, saveData refreshes the timestamp, rebuilds PngOptions
 * from the header and hands this image to PngExporter.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.png2;

import com.belvovio.metadata.internal.psd.core.Color2;
import com.belvovio.metadata.internal.psd.core.ColorPalette;
import com.belvovio.metadata.internal.psd.core.ImageOptionsBase;
import com.belvovio.metadata.internal.psd.core.PhotometricConstants;
import com.belvovio.metadata.internal.psd.core.PixelFormat;
import com.belvovio.metadata.internal.psd.core.RasterImage;
import com.belvovio.metadata.internal.psd.core.Resolution;
import com.belvovio.metadata.internal.psd.core.ResolutionSetting;
import com.belvovio.metadata.internal.core.imaging.psd.imageoptions.PngOptions;
import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.diagnostics.AssertionHelper;
import com.belvovio.metadata.internal.c.a.psd.internal.dotnet.DateTime;
import com.belvovio.metadata.internal.c.a.psd.internal.dotnet.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.interlace.Interlaceable;
import com.belvovio.metadata.internal.c.a.psd.internal.pngexport.PngExporter;
import com.belvovio.metadata.internal.c.a.psd.internal.pngformat.PngHeader;
import com.belvovio.metadata.internal.file.psd.system.io.Stream2;
import com.belvovio.metadata.internal.c.a.psd.xmp.XmpMetadata;

public class PngImage extends RasterImage implements Interlaceable {
    private PngHeader header;

    /**
     * Builds a new header from the options, then overwrites its width and height with the
     * converted arguments. The header is set first because both size setters write into it.
     */
    public PngImage(PngOptions psdOptions, int width, int height) {
        setPngHeader(new PngHeader(psdOptions));
        this.header.setWidth(TypeUtils.toUnsignedInt(Integer.valueOf(width), 9));
        this.header.setHeight(TypeUtils.toUnsignedInt(Integer.valueOf(height), 9));
        assignHeader(this.header);
    }

    /**
     * Used by create: sets the base resolution first, then installs the given header as it is,
     * without changing its size.
     */
    private PngImage(PngHeader header, Resolution resolution) {
        setResolution(resolution);
        assignHeader(header);
    }

    @Override
    public int getBitsPerPixel() {
        // Bits per sample multiplied by the number of samples of the PNG color type.
        int result = this.header.getBitDepth() & 0xff;
        // The depth byte is masked to 0..255, then multiplied by the sample count of the PNG color
        // type: types 0 (gray) and 3 (palette index) have one sample, 4 (gray plus alpha) two, 2
        // (RGB) three and 6 (RGBA) four. For example, depth 8 with type 6 gives 32. Unknown types
        // count as one sample.
        switch (this.header.getColorType()) {
            case 0:
                return result;
            case 2:
                return result * 3;
            case 3:
                return result;
            case 4:
                return result * 2;
            case 6:
                return result * 4;
            default:
                return result;
        }
    }

    @Override
    public int getHeight() {
        return (int) this.header.getHeight();
    }

    @Override
    public double getHorizontalResolution() {
        // Returns the header value only once the header's resolution flag is set, which either
        // setter here raises; otherwise the base value is used.
        if (this.header.isResolutionSet())
            return this.header.getHorizontalResolution();
        return super.getHorizontalResolution();
    }

    @Override
    public void setHorizontalResolution(double value) {
        this.header.setHorizontalResolution(value);
        // Raising the flag makes saveData pass both the horizontal and the vertical resolution
        // into the export options.
        this.header.setResolutionSet(true);
    }

    @Override
    public long getFileFormat() {
        return 16L;
    }

    @Override
    public PixelFormat getPixelFormat() {
        switch (this.header.getColorType()) {
            case 0:
                return PixelFormat.grayscale();
            case 2:
                return PixelFormat.rgb();
            case 3:
                return PixelFormat.indexed();
            case 4:
                return PixelFormat.grayscaleWithAlpha();
            case 6:
                return PixelFormat.rgbWithAlpha();
            default:
                // A color type outside the five PNG types throws here, whereas getBitsPerPixel
                // falls back to one sample.
                throw new ArgumentException();
        }
    }

    @Override
    public double getVerticalResolution() {
        return this.header.isResolutionSet()
                ? this.header.getVerticalResolution()
                : super.getVerticalResolution();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.header.setVerticalResolution(value);
        this.header.setResolutionSet(true);
    }

    @Override
    public int getWidth() {
        return (int) this.header.getWidth();
    }

    @Override
    public boolean hasTransparentColor() {
        return this.header.hasTransparentColor();
    }

    @Override
    public boolean hasAlpha() {
        int colorType = this.header.getColorType();
        ColorPalette p = this.header.getPalette();
        // Because && binds tighter than ||, types 6 and 4 always report alpha, while type 3
        // reports it only when a palette exists and has transparent entries.
        return colorType == 6 || colorType == 4 ||
                colorType == 3 &&
                        p != null && PhotometricConstants.hasTransparentEntries(p);
    }

    @Override
    public Color2 getTransparentColor() {
        return this.header.getTransparentColor();
    }

    @Override
    public void setTransparentColor(Color2 value) {
        this.header.setTransparentColorArgb(value.toArgb());
    }

    @Override
    public boolean hasBackgroundColor() {
        return this.header.hasBackgroundColor();
    }

    @Override
    public Color2 getBackgroundColor() {
        return this.header.getBackgroundColor();
    }

    public boolean isProgressive() {
        // PNG interlace method 1 is Adam7 and 0 means no interlacing.
        return this.header.getInterlaceMethod() == 1;
    }

    @Override
    public final boolean isInterlaced() {
        return isProgressive();
    }

    @Override
    public XmpMetadata getXmpData() {
        return this.header.getXmpData();
    }

    @Override
    public void setXmpData(XmpMetadata value) {
        this.header.setXmpData(value);
    }

    @Override
    protected boolean doUseRecursion(int operation) {
        // Operation codes 1 and 2 force recursion; every other code defers to the base class.
        if (operation == 2 ||
                operation == 1)
            return true;
        return super.doUseRecursion(operation);
    }

    public PngHeader getPngHeader() {
        return this.header;
    }

    public void setPngHeader(PngHeader value) {
        this.header = value;
        // Keeps the base palette in step with the new header. The value must not be null, because
        // its palette is read at once.
        setPalette(this.header.getPalette());
    }

    @Override
    public ColorPalette getPalette() {
        ColorPalette rawColorTable = super.getPalette();
        // The base palette wins and the header palette is only a fallback. While no header is
        // assigned, the base value is returned alone.
        if (rawColorTable == null &&
                this.header != null) {
            rawColorTable = this.header.getPalette();
        }
        return rawColorTable;
    }

    @Override
    public boolean trySetPalette(ColorPalette value) {
        boolean result = super.trySetPalette(value);
        // When the base refuses the palette, it is accepted only if the header already holds one,
        // and it is then stored in the header alone.
        if (!result) {
            result = this.header.getPalette() != null;
            if (result)
                this.header.setPalette(value);
        }
        return result;
    }

    @Override
    protected void onPaletteChanged(ColorPalette oldPalette, ColorPalette newPalette) {
        // Mirrors the new palette into the header first, because saveData takes the palette for
        // indexed images from the header, then lets the base finish its handling.
        this.header.setPalette(newPalette);
        super.onPaletteChanged(oldPalette, newPalette);
    }

    @Override
    public ImageOptionsBase createDefaultOptions(Object[] args) {
        return new PngOptions();
    }

    @Override
    protected void updateMetadata() {
        // Runs only when XMP updating is enabled. An existing timestamp is kept; otherwise the
        // current time in "G" format is stored. Runtime failures are traced and swallowed, so the
        // base update still runs.
        if (getUpdateXmpData()) {
            try {
                String dateTime = !StringFormatter.isNullOrEmpty(this.header.getTimestamp()) ? this.header.getTimestamp() : DateTime.now().toString("G");
                this.header.setTimestamp(dateTime);
            } catch (RuntimeException e) {
                AssertionHelper.trace(StringFormatter.concat(new String[]{"Exception on PngImage.UpdateMetadata: ",
                        e.toString()}));
            }
        }
        super.updateMetadata();
    }

    public static PngImage create(PngHeader header, Resolution resolution) {
        return new PngImage(header, resolution);
    }

    @Override
    protected void saveData(Stream2 stream) {
        updateMetadata();
        // The options are rebuilt from the header on every save, so the output reflects the
        // current header state.
        PngOptions options = new PngOptions();
        options.setColorType(this.header.getColorType());
        options.setXmpData(this.header.getXmpData());
        options.setCompressionLevel(this.header.getCompressionLevel());
        // Resolution is passed on only when the header's resolution flag is set; otherwise the
        // options get no resolution settings here.
        if (this.header.isResolutionSet()) {
            options.setResolutionSettings(new ResolutionSetting(
                    this.header.getHorizontalResolution(),
                    this.header.getVerticalResolution()
            ));
        }
        options.setProgressive(this.header.getInterlaceMethod() == 1);
        // Only indexed images (type 3) receive the palette.
        if (options.getColorType() == 3) {
            options.setPalette(this.header.getPalette());
        }
        // Exports the full image bounds with the header timestamp, which updateMetadata may have
        // just filled in.
        PngExporter.save(stream, this, options, getBounds(), false, this.header.getTimestamp());
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
        // Masking stores each int as unsigned, so -1 becomes 4294967295 instead of a negative
        // long.
        this.header.setHeight(newHeight & 0xFFFFFFFFL);
        this.header.setWidth(newWidth & 0xFFFFFFFFL);
    }

    /**
     * Thin alias for setPngHeader, used by both constructors.
     */
    private void assignHeader(PngHeader header) {
        setPngHeader(header);
    }
}
