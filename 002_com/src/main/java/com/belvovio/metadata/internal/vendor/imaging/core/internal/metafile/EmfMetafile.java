/*
 * Parses the fixed fields of an EMF header from a byte range. It keeps the optional UTF-16LE
 * description, plus any bytes between the fixed fields and the description and any bytes after the
 * description. applyTo then uses the parsed device and millimeter sizes to set the render
 * context's viewport, clip and scale. parse must run first, or deviceSize is still null.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.metafile;

import com.belvovio.metadata.internal.vendor.imaging.core.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.binary.BinaryUtils;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.source.ImageSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.RenderException;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;

public class EmfMetafile extends com.belvovio.metadata.internal.vendor.imaging.core.internal.records.MetafileBase {
    public Rectangle bounds;
    public Rectangle frame;
    public int deviceWidth;
    public int deviceHeight;
    public int millimeterWidth;
    public short millimeterHeight;
    public String description;
    public int recordCount;
    public Dimension deviceSize;
    public Dimension millimeterSize;

    byte[] extraBytes = null;
    byte[] trailingBytes = null;

    String[] labels = new String[3];

    @Override
    public void parse(byte[] bytes, int offset, int count) throws RenderException, IOException
    {
        // The description offset in the header counts from a point 8 bytes before the given
        // offset, so offset_ rebases it.
        int offset_ = offset - 8;

        // count is treated as an end index. The fixed fields read below total 80 bytes
        // (16+16+4+16+4+4+4+8+8).
        if (count - offset < 80)
            throw new RenderException("This is not EMF file");

        // Both limits default to the end, so without a description extraBytes runs to count and
        // there are no trailing bytes.
        int headLimit = count;

        bounds = BinaryUtils.readRectangle(bytes, offset);
        offset += 16;
        frame = BinaryUtils.readRectangle(bytes, offset);
        offset += 16;
        int commentOffset = count;
        int typeBits = BinaryUtils.readInt32(bytes, offset);
        offset += 4;

        // record signature " EMF"
        if (typeBits != 0x464D4520)
            throw new RenderException("This is not EMF file");

        deviceWidth = BinaryUtils.readInt32(bytes, offset);
        offset += 4;
        deviceHeight = BinaryUtils.readInt32(bytes, offset);
        offset += 4;
        millimeterWidth = BinaryUtils.readInt32(bytes, offset);
        offset += 4;
        millimeterHeight = BinaryUtils.readInt16(bytes, offset);
        offset += 4;

        int sym = BinaryUtils.readInt32(bytes, offset);
        offset += 4;
        int caption = BinaryUtils.readInt32(bytes, offset);
        offset += 4;
        // The caption value must be at least 88, so the description starts at or after offset +
        // 80, past the fixed fields. Example: sym 10 and caption 100 give 20 bytes starting at
        // caption + offset_, and they must end within count.
        if (sym > 0 && caption >= 88 && caption + offset_ + 2 * sym <= count) {
            description = new String(bytes, caption + offset_, 2 * sym, "UTF-16LE");
            commentOffset = caption + offset_;
            headLimit = caption + offset_ + 2 * sym;
        }

        recordCount = BinaryUtils.readInt32(bytes, offset);
        offset += 4;

        Dimension sz = BinaryUtils.readSize(bytes, offset);
        deviceSize = sz;
        offset += 8;
        sz = BinaryUtils.readSize(bytes, offset);
        millimeterSize = sz;
        offset += 8;

        // Keeps any bytes between the end of the fixed fields and the start of the description, or
        // the end of the data.
        if (offset < commentOffset) {
            extraBytes = new byte[commentOffset - offset];
            System.arraycopy(bytes, offset, extraBytes, 0, extraBytes.length);
        }

        // Keeps the bytes from the end of the description up to count.
        if (headLimit < count) {
            trailingBytes = new byte[count - headLimit];
            System.arraycopy(bytes, headLimit, trailingBytes, 0, trailingBytes.length);
        }
    }

    public int getType() {
        return 1;
    }

    @Override
    protected void applyTo(RenderContext context, ImageSource source, int pageNumber) throws RenderException
    {
        context.getViewport().setBounds(new Rectangle(0, 0, deviceSize.width, deviceSize.height));
        // The clip is set to a clone, so later clip changes do not change the viewport bounds.
        context.getViewport().setClipBounds((Rectangle)context.getViewport().getBounds().clone());
        // Scale is pixels per millimeter on each axis. For example, 1920 / 508 is about 3.78. A
        // zero millimeter size gives Infinity or NaN in double arithmetic, not an exception.
        context.setScaleX(deviceSize.getWidth() / millimeterSize.getWidth());
        context.setScaleY(deviceSize.getHeight() / millimeterSize.getHeight());
        context.setDeviceSize(deviceSize);
        context.setMillimeterSize(millimeterSize);
    }
}
