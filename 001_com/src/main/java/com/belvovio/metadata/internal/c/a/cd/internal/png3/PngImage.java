/*
 * Represents a PNG raster image whose state lives in one PngHeader, settings3. Size, color type,
 * resolution, transparency, colors, palette and XMP are read and written through that header.
 * Constructors that take a path, stream or ColorTarget wrap it in a TiffTagListHelper and go
 * through initFromSource. That method either takes a decoder's header or builds or reuses one
 * through setupImage. setSettings both stores the header and passes its palette to the base class.
 * saveTo refreshes metadata, turns the header into PngImageOptions and hands the image to
 * PngWriter.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png3;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.imaging.engine.cad.cadexceptions.imageformats.PngImageException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.diagnostics.Assert;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.ColorType;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.PaletteProvider;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.RasterImageBase;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.codec2.TiffTagListHelper;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.imageapi.IPngImage;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.pngdecoding.PngDecoder;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.pngencoding.PngWriter;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.pngoptions.PngImageOptions;
import com.belvovio.metadata.internal.imaging.engine.cad.system.io.Stream;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

import java.io.InputStream;

public class PngImage extends RasterImageBase implements IPngImage {
    // Fields
    private PngHeader settings3;

    @Override
    public final boolean getInterlaced() {
        return this.isInterlaced();
    }

    // Constructors
    public PngImage(int width, int height) {
        // Color type 2 is RGB, the default for the shorter constructors.
        this(width, height, 2);
    }

    public PngImage(String path) {
        this(path, 2);
    }

    public PngImage(ColorTarget colorTarget) {
        this(colorTarget, 2);
    }

    public PngImage(String path, int colorType) {
        // A null path throws before anything is loaded.
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        TiffTagListHelper source = new TiffTagListHelper(path);
        // An indexed (type 3) PNG source keeps type 3 whatever colorType was requested. For
        // example, an indexed file opened with colorType 2 stays indexed. Any other source uses
        // the requested type.
        if (TypeConverter.isInstanceOf(source.getImage(), PngImage.class)) {
            if (((PngImage) source.getImage()).settings3.getColorType() == 3) {
                this.initFromSource(source, source.getImage().getWidth(), source.getImage().getHeight(), 3);
            } else {
                this.initFromSource(source, source.getImage().getWidth(), source.getImage().getHeight(), colorType);
            }
        } else {
            this.initFromSource(source, source.getImage().getWidth(), source.getImage().getHeight(), colorType);
        }
    }

    public PngImage(ColorTarget colorTarget, int colorType) {
        this.initFromSource(new TiffTagListHelper(colorTarget), colorTarget.getWidth(), colorTarget.getHeight(), colorType);
    }

    public PngImage(InputStream input) {
        this(Stream.fromJava(input));
    }

    private PngImage(Stream input) {
        TiffTagListHelper source = new TiffTagListHelper(input);
        // Stream input always asks for color type 2; there is no overload to choose another.
        this.initFromSource(source, source.getImage().getWidth(), source.getImage().getHeight(), 2);
    }

    public PngImage(int width, int height, int colorType) {
        this.setupImage(width, height, colorType);
    }

    public PngImage(PngImageOptions options, int width, int height) {
        this.setSettings(new PngHeader(options));
        // Width goes into offset and height into dataLength, the fields getWidth and getHeight
        // read. No row source is set on this path.
        this.settings3.setOffset(TypeConverter.toUInt32(width, 9));
        this.settings3.setDataLength(TypeConverter.toUInt32(height, 9));
        this.applySettings(this.settings3);
    }

    private PngImage(PngHeader header, ImageDataSource dataSource) {
        super();
        // The row source is set before the header is applied.
        this.setRowSource(dataSource);
        this.applySettings(header);
    }

    @Override
    public int getBitsPerPixel() {
        // The & 255 reads the byte depth as unsigned, and the switch then multiplies by the
        // channel count. For example, 8-bit RGBA gives 32 and 16-bit RGB gives 48. Types 0 and 3,
        // and unknown types too, keep the bare depth, whereas PngHeader.getChannelCount throws for
        // unknown types.
        int input = this.settings3.getBitDepth() & 255;
        switch (this.settings3.getColorType()) {
            case 2:
                input *= 3;
                break;
            case 4:
                input *= 2;
                break;
            case 6:
                input *= 4;
                break;
        }
        return input;
    }

    @Override
    public int getHeight() {
        // The height is the header's dataLength cast to int.
        return (int) this.settings3.getDataLength();
    }

    @Override
    public double getHorizontalResolution3() {
        // The stored value is used only once hasResolution is set; otherwise the base class value
        // is returned.
        if (this.settings3.getHasResolution()) {
            return (double) this.settings3.getHorizontalResolution();
        } else {
            return super.getHorizontalResolution3();
        }
    }

    @Override
    public void setHorizontalResolution(double value) {
        // Setting either resolution turns hasResolution on for both. For example, after only this
        // call, getVerticalResolution3 returns the header's vertical value, 0 by default, instead
        // of the base value.
        this.settings3.setHorizontalResolution(value);
        this.settings3.setHasResolution(true);
    }

    @Override
    public long getMaxBitDepth() {
        return 16;
    }

    @Override
    public ColorType getColorType() {
        // Maps PNG color type codes to ColorType values; any other code throws.
        switch (this.settings3.getColorType()) {
            case 0:
                return ColorType.grayscale();

            case 3:
                return ColorType.indexed();

            case 2:
                return ColorType.rgb();

            case 4:
                return ColorType.grayscaleAlpha();

            case 6:
                return ColorType.rgba();
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    @Override
    public double getVerticalResolution3() {
        return this.settings3.getHasResolution() ? this.settings3.getVerticalResolution() : super.getVerticalResolution3();
    }

    @Override
    public void setVerticalResolution(double value) {
        this.settings3.setVerticalResolution(value);
        this.settings3.setHasResolution(true);
    }

    @Override
    public int getWidth() {
        // The width is the header's offset field cast to int.
        return (int) this.settings3.getOffset();
    }

    @Override
    public boolean isHasTransparency() {
        // Transparency is kept in the header's modified field.
        return this.settings3.getModified();
    }

    @Override
    public void setHasTransparency(boolean value) {
        this.settings3.setModified(value);
    }

    @Override
    public boolean isTiled() {
        int colorType = this.settings3.getColorType();
        IColorPalette colorPalette = this.settings3.getPalette();
        // The && binds tighter than ||, so types 6 and 4 are always tiled. Type 3 counts only with
        // a non-null palette that PaletteProvider reports as indexed.
        return colorType == 6 || colorType == 4 || colorType == 3 && colorPalette != null && PaletteProvider.isIndexedPalette(colorPalette);
    }

    @Override
    public Color getDefaultColor() {
        return this.settings3.getTransparentColor();
    }

    @Override
    public void setBackgroundColor2(Color value) {
        // Stores into the header's transparent color, which getDefaultColor returns. The argument
        // is cloned, and the header then copies the clone into its own Color.
        this.settings3.setTransparentColor(value.Clone());
    }

    @Override
    public boolean isTransparent() {
        return this.settings3.getTransparent();
    }

    @Override
    public void setTransparent(boolean value) {
        this.settings3.setTransparent(value);
    }

    @Override
    public Color getBackgroundColor() {
        return this.settings3.getBackgroundColor();
    }

    @Override
    public void setBackgroundColor(Color value) {
        this.settings3.setBackgroundColor(value.Clone());
    }

    public boolean isInterlaced() {
        // Only interlace method 1 counts; any other value reads as not interlaced.
        return this.settings3.getInterlaceMethod() == 1;
    }

    @Override
    public XmpPacketWrapper getXmpPacket() {
        return this.settings3.getXmpPacket();
    }

    @Override
    public void setXmpPacket(XmpPacketWrapper value) {
        this.settings3.setXmpPacket(value);
    }

    @Override
    protected boolean isValidColorType(int colorType) {
        // Accepts 2 and 1 in addition to whatever the base class accepts.
        return colorType == 2 || colorType == 1 || super.isValidColorType(colorType);
    }

    public PngHeader getSettings() {
        return this.settings3;
    }

    public void setSettings(PngHeader value) {
        // The header must be non-null, because its palette is read at once and passed to the base
        // class.
        this.settings3 = value;
        this.setPalette(this.settings3.getPalette());
    }

    @Override
    public IColorPalette getPalette2() {
        // The base palette takes precedence; the header palette is a fallback when the base has
        // none.
        IColorPalette palette = super.getPalette2();
        if (palette == null && this.settings3 != null) {
            return this.settings3.getPalette();
        }

        return palette;
    }

    @Override
    public boolean trySetPalette(IColorPalette palette) {
        // When the base rejects the palette, it is accepted only if the header already has one,
        // which it then replaces. A header without a palette makes the call return false.
        boolean result = super.trySetPalette(palette);
        if (!result) {
            result = this.settings3.getPalette() != null;
            if (result) {
                this.settings3.setPalette(palette);
            }
        }

        return result;
    }

    @Override
    public ColorTable getColorTable(boolean overridePalette) {
        String name = this.settings3.getName();
        // A non-empty header name selects a named color table unless overridePalette is true, in
        // which case the base table is used.
        return !overridePalette && !StringHelper.isNullOrEmpty(name) ? ColorTable.fromName(name) : super.getColorTable(overridePalette);
    }

    @Override
    protected void setPalette(IColorPalette oldPalette, IColorPalette newPalette) {
        // The header is updated before the base class, so both hold the new palette afterwards.
        this.settings3.setPalette(newPalette);
        super.setPalette(oldPalette, newPalette);
    }

    @Override
    public ImageOptionsBase2 createOptions(Object[] arguments) {
        // The arguments are ignored; a fresh default PngImageOptions is returned.
        return new PngImageOptions();
    }

    @Override
    public ImageOptionsBase2 getSaveOptions() {
        // Builds the same options that saveTo builds. Resolution is included only when
        // hasResolution is set, the palette only for type 3, and compression method is not copied.
        PngHeader header = this.settings3;

        PngImageOptions options = new PngImageOptions();
        options.setBitDepth(header.getBitDepth());
        options.setColorType(header.getColorType());
        options.setXmpPacket(header.getXmpPacket());
        options.setInterlaced((header.getInterlaceMethod() & 255) == 1);
        options.setCompressionLevel(header.getCompressionLevel());
        if (header.getHasResolution()) {
            options.setResolution(new ResolutionSetting((double) header.getHorizontalResolution(), (double) header.getVerticalResolution()));
        }
        if (options.getColorType() == 3) {
            options.setColorPalette(header.getPalette());
        }

        return options;
    }

    @Override
    protected void updateXmpMetadata() {
        // Keeps an existing header name and otherwise takes one from a lookup on the default color
        // table. A RuntimeException there is only reported through Assert.debug, and the base
        // update still runs.
        if (this.isUpdateMetadata()) {
            try {
                String name = null;
                if (!StringHelper.isNullOrEmpty(this.settings3.getName())) {
                    name = this.settings3.getName();
                } else {
                    name = ColorTable.getDefault().lookup("G");
                }

                this.settings3.setName(name);
            } catch (RuntimeException e) {
                Assert.debug(StringHelper.concat13(new String[]{"Exception on PngImage.UpdateMetadata: ", e.toString()}));
            }
        }

        super.updateXmpMetadata();
    }

    public static PngImage fromSettings(PngHeader header, ImageDataSource dataSource) {
        return new PngImage(header, dataSource);
    }

    @Override
    protected void saveTo(Stream output) {
        // Metadata is updated first, so the header name passed to PngWriter below is current.
        this.updateXmpMetadata();
        PngHeader header = this.settings3;
        PngImageOptions options = new PngImageOptions();
        options.setBitDepth(header.getBitDepth());
        options.setColorType(header.getColorType());
        options.setXmpPacket(header.getXmpPacket());
        options.setCompressionLevel(header.getCompressionLevel());
        if (header.getHasResolution()) {
            options.setResolution(new ResolutionSetting((double) header.getHorizontalResolution(), (double) header.getVerticalResolution()));
        }

        options.setInterlaced(header.getInterlaceMethod() == 1);
        if (options.getColorType() == 3) {
            options.setColorPalette(header.getPalette());
        }

        // Writes the whole image rectangle, using the options built above and the header's name.
        PngWriter.write(output, this, options, this.getRectangle(), false, header.getName());
    }

    @Override
    protected void setSize(int width, int height) {
        // The mask keeps the low 32 bits as an unsigned value. For example, -1 is stored as
        // 4294967295, and getWidth or getHeight casts that back to -1.
        this.settings3.setDataLength((long) height & 4294967295L);
        this.settings3.setOffset((long) width & 4294967295L);
    }

    private void initFromSource(ImageDataSource dataSource, int width, int height, int colorType) {
        this.setRowSource(dataSource);
        // A decoder source supplies its own header. Type 3 otherwise reuses the header of a source
        // PngImage.
        if (TypeConverter.isInstanceOf(dataSource, PngDecoder.class)) {
            // A decoder's header is used as is; the width, height and colorType arguments are
            // ignored on this branch.
            this.setSettings(((PngDecoder) dataSource).getHeader());
        } else if (colorType == 3 && TypeConverter.isInstanceOf(((TiffTagListHelper) dataSource).getImage(), PngImage.class)) {
            // The source image's header object is shared, not copied, so later changes to either
            // image's settings affect both.
            PngHeader oldSettings = ((PngImage) ((TiffTagListHelper) dataSource).getImage()).settings3;
            this.setSettings(oldSettings);
            this.setupImage(width, height, colorType);
        } else {
            this.setupImage(width, height, colorType);
        }
    }

    private void setupImage(int width, int height, int colorType) {
        // Height is checked before width, and zero counts as invalid for both.
        if (height <= 0) {
            throw new PngImageException("The height should be positive.");
        } else if (width <= 0) {
            throw new PngImageException("The width should be positive.");
        } else {
            if (colorType == 3 && this.settings3 != null) {
                // For indexed images, a settings3 already set is reapplied as is. The width and
                // height passed in are not written to it.
                this.applySettings(this.settings3);
            } else {
                // A fresh header gets 8-bit depth and otherwise its defaults, such as compression
                // level 6.
                this.setSettings(new PngHeader());
                this.settings3.setColorType(colorType);
                this.settings3.setDataLength(TypeConverter.toUInt32(height, 9));
                this.settings3.setOffset(TypeConverter.toUInt32(width, 9));
                this.settings3.setBitDepth((byte) 8);
                this.applySettings(this.settings3);
            }

        }
    }

    private void applySettings(PngHeader oldSettings) {
        // Reapplying the same header still goes through setSettings, so its palette is passed to
        // the base class again.
        this.setSettings(oldSettings);
    }
}
