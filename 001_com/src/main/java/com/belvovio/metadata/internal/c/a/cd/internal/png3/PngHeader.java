/*
 * Stores the settings of one PNG image: color type, bit depth, interlace, compression, resolution,
 * palette, background and transparent colors, XMP packet, a name and two size fields. It is built
 * empty or from PngImageOptions. PngImage keeps one instance as its state and reads its width from
 * offset and its height from dataLength. The color setters copy into Color objects the header
 * already owns, so those objects stay the same instances. deepCopy clones the colors but shares
 * the palette and XMP packet.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.png3;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.ResolutionSetting;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.engine.cad.internal.pngoptions.PngImageOptions;
import com.belvovio.metadata.internal.c.a.cd.xmp.XmpPacketWrapper;

public class PngHeader {
    // Fields
    private Color backgroundColor;
    private byte bitDepth;
    private int colorType;
    private boolean transparent;
    /**
     * PngImage reads and writes this field as the image height.
     */
    private long dataLength;
    private double horizontalResolution;
    private byte interlaceMethod;
    private IColorPalette palette;
    private Color transparentColor;
    private double verticalResolution;
    /**
     * PngImage reads and writes this field as the image width.
     */
    private long offset;
    /**
     * When false, both resolution values are ignored by PngImage, which falls back to its base
     * class.
     */
    private boolean hasResolution;
    private int compressionMethod;
    private int compressionLevel;
    private String name;
    /**
     * PngImage exposes this flag as its has-transparency property.
     */
    private boolean modified;
    private XmpPacketWrapper xmpPacket;

    // Constructors
    public PngHeader() {
        this.backgroundColor = new Color();
        this.transparentColor = new Color();
        // Compression level defaults to 6. Color type and bit depth start at 0.
        this.compressionLevel = 6;
        this.name = StringHelper.empty;
    }

    public PngHeader(PngImageOptions options) {
        this();
        this.setColorType(options.getColorType());
        this.setCompressionLevel(options.getCompressionLevel());
        ResolutionSetting resolution = options.getResolution();
        // A null resolution leaves hasResolution false, and both resolution values stay 0.
        this.setHasResolution((resolution != null));
        if (this.getHasResolution()) {
            this.setVerticalResolution(resolution.getVerticalResolution());
            this.setHorizontalResolution(resolution.getHorizontalResolution());
        }
        // Only 1 means interlaced, which is what PngImage.isInterlaced tests.
        this.setInterlaceMethod((byte) ((options.isInterlaced()) ? 1 : 0));
        this.setPalette(options.getColorPalette());
        this.setCompressionMethod(options.getCompressionMethod());
        this.setBitDepth(options.getBitDepth());
        this.setXmpPacket(options.getXmpPacket());
    }

    public XmpPacketWrapper getXmpPacket() {
        return this.xmpPacket;
    }

    public void setXmpPacket(XmpPacketWrapper value) {
        this.xmpPacket = value;
    }

    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    public void setBackgroundColor(Color value) {
        // Copies into the existing backgroundColor object instead of keeping the argument, so a
        // null value throws NullPointerException.
        value.CloneTo(this.backgroundColor);
    }

    public byte getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(byte value) {
        this.bitDepth = value;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int value) {
        this.colorType = value;
    }

    public int getChannelCount() {
        // Channels per PNG color type: 0 (gray) and 3 (indexed) have 1, 2 (RGB) has 3, 4 (gray
        // plus alpha) has 2, and 6 (RGBA) has 4. Any other value, 1 included, throws
        // ArgumentOutOfRangeException.
        switch (this.colorType) {
            case 0:
            case 3:
                return 1;
            case 2:
                return 3;
            case 4:
                return 2;
            case 6:
                return 4;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    public boolean getTransparent() {
        return this.transparent;
    }

    public void setTransparent(boolean value) {
        this.transparent = value;
    }

    public long getDataLength() {
        return this.dataLength;
    }

    public void setDataLength(long value) {
        this.dataLength = value;
    }

    public double getHorizontalResolution() {
        return this.horizontalResolution;
    }

    public void setHorizontalResolution(double value) {
        this.horizontalResolution = value;
    }

    public byte getInterlaceMethod() {
        return this.interlaceMethod;
    }

    public void setInterlaceMethod(byte value) {
        this.interlaceMethod = value;
    }

    public IColorPalette getPalette() {
        return this.palette;
    }

    public void setPalette(IColorPalette value) {
        this.palette = value;
    }

    public Color getTransparentColor() {
        return this.transparentColor;
    }

    public void setTransparentColor(Color value) {
        value.CloneTo(this.transparentColor);
    }

    public double getVerticalResolution() {
        return this.verticalResolution;
    }

    public void setVerticalResolution(double value) {
        this.verticalResolution = value;
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public boolean getHasResolution() {
        return this.hasResolution;
    }

    public void setHasResolution(boolean value) {
        this.hasResolution = value;
    }

    public boolean getModified() {
        return this.modified;
    }

    public void setModified(boolean value) {
        this.modified = value;
    }

    public int getCompressionMethod() {
        return this.compressionMethod;
    }

    public void setCompressionMethod(int value) {
        this.compressionMethod = value;
    }

    public int getCompressionLevel() {
        return this.compressionLevel;
    }

    public void setCompressionLevel(int value) {
        this.compressionLevel = value;
    }

    public int getRowByteCount(int channelCount) {
        // Multiplies bit depth by the color type's channel count and by the argument, then rounds
        // up to whole bytes with +7 and /8. For example, depth 1, type 0 and 10 gives 10 bits, and
        // (10 + 7) / 8 = 2 bytes. The & 255 reads the signed byte depth as unsigned.
        return (((this.bitDepth & 255) * this.getChannelCount() * channelCount) + 7) / 8;
    }

    public int getBytesPerPixel() {
        // The shift by 3 divides by 8 rounding down, so sub-byte pixels give 0. For example, depth
        // 4 gray gives 4 >> 3 = 0, and depth 16 RGBA gives 64 >> 3 = 8.
        return ((this.bitDepth & 255) * this.getChannelCount()) >> 3;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public Object deepCopy() {
        // The new header's colors and name are all overwritten below. Palette and XMP packet are
        // copied by reference, so changes made through either header reach the other.
        PngHeader png_head = new PngHeader();
        png_head.backgroundColor = this.backgroundColor.Clone();
        png_head.bitDepth = this.bitDepth;
        png_head.colorType = this.colorType;
        png_head.compressionLevel = this.compressionLevel;
        png_head.compressionMethod = this.compressionMethod;
        png_head.modified = this.modified;
        png_head.dataLength = this.dataLength;
        png_head.horizontalResolution = this.horizontalResolution;
        png_head.interlaceMethod = this.interlaceMethod;
        png_head.palette = this.palette;
        png_head.name = this.name;
        png_head.transparentColor = this.transparentColor.Clone();
        png_head.verticalResolution = this.verticalResolution;
        png_head.offset = this.offset;
        png_head.hasResolution = this.hasResolution;
        png_head.transparent = this.transparent;
        png_head.xmpPacket = this.xmpPacket;
        return png_head;
    }
}
