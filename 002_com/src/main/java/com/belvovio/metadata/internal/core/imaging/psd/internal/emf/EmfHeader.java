/*
 * Parses, re-serialises and applies the fixed header of an EMF record held in a byte array. read
 * walks the 80 fixed bytes after the record's type and size fields and takes the UTF-16LE
 * description from the offset the record names. It keeps the bytes before and after that
 * description so write can emit them in the same places. getSize counts exactly what write emits,
 * and render sizes the context's viewport and pixel-per-millimetre scale from the device sizes.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.emf;

import com.belvovio.metadata.internal.core.imaging.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resources.PsdResource;
import com.belvovio.metadata.internal.core.imaging.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.context.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.binary.BinaryIO;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * EMF header record.
 */
public class EmfHeader extends PsdResource {
    /**
     * read fills these public fields and write emits them as they stand; bytes and records are
     * written back unchanged, not recomputed.
     */
    public Rectangle bounds;
    public Rectangle frame;
    public int version;
    public int bytes;
    public int records;
    public short handles;
    public String description;
    public int palEntries;
    public Dimension devicePixelSize;
    public Dimension deviceMillimeterSize;
    // bytes between the fixed header and the description
    byte[] extraData = null;
    // bytes after the description
    byte[] trailingData = null;

    String[] strings = new String[3];

    /**
     * Offsets named inside the record count from o, so the first fixed field sits at o+8 and the
     * fixed part ends at o+88. With no description, every byte from o+88 to end goes to extraData
     * and trailingData stays null.
     */
    @Override
    public void read(byte[] data, int start, int end) throws PsdFormatException, IOException {
        // start of the record, before its type and size fields
        int o = start - 8;
        // Requires at least 80 bytes from start to end, the size of the fixed fields after the type and size.
        if (end - start < 80)
            throw new PsdFormatException("This is not EMF file");

        // Both stay at end unless a description is found, and they bound extraData and
        // trailingData.
        int imageEnd = end;
        int commentEnd = end;

        bounds = BinaryIO.readRectangle(data, start);
        start += 16; /* 4: left
						 4: top
						 4: right
						 4: bottom*/

        frame = BinaryIO.readRectangle(data, start);
        start += 16; /* 4: left
						 4: top
						 4: right
						 4: bottom*/

        int signature = BinaryIO.readInt32(data, start);
        start += 4;

        if (signature != 0x464D4520 /* = " EMF" */)
            throw new PsdFormatException("This is not EMF file");

        version = BinaryIO.readInt32(data, start);
        start += 4;
        bytes = BinaryIO.readInt32(data, start);
        start += 4;
        records = BinaryIO.readInt32(data, start);
        start += 4;

        // handles takes only two bytes; the advance of four also passes the reserved field, which
        // write puts back as zero.
        handles = BinaryIO.readInt16(data, start);

        start += 4; /* 2: handles
						2: reserved (len: DWORD)*/

        int commentLen = BinaryIO.readInt32(data, start);
        start += 4;

        int commentOffset = BinaryIO.readInt32(data, start);

        start += 4;

        // commentLen counts UTF-16 units of two bytes each, and an offset of at least 88 keeps the
        // description out of the fixed header. The sum is done in long so large values cannot wrap
        // past the end check. Example: offset 100 and length 5 take bytes o+100 to o+110, so
        // imageEnd is o+100, commentEnd is o+110, and extraData will hold the 12 bytes from o+88.
        if (commentLen > 0 && commentOffset >= 88 && (long) o + commentOffset + (long) commentLen * 2 <= end) {
            description = new String(data, commentOffset + o, commentLen * 2, "UTF-16LE");
            imageEnd = commentOffset + o;
            commentEnd = commentOffset + o + commentLen * 2;
        }

        palEntries = BinaryIO.readInt32(data, start);
        start += 4;

        devicePixelSize = BinaryIO.readDimension(data, start);
        start += 8;

        deviceMillimeterSize = BinaryIO.readDimension(data, start);
        start += 8;

        // start is o+88 here, and imageEnd is never below it because a description offset must be
        // at least 88.
        if (start < imageEnd) {
            extraData = new byte[imageEnd - start];
            System.arraycopy(data, start, extraData, 0, extraData.length);
        }

        if (commentEnd < end) {
            trailingData = new byte[end - commentEnd];
            System.arraycopy(data, commentEnd, trailingData, 0, trailingData.length);
        }
    }


    @Override
    public int getType() {
        return 1;
    }

    @Override
    public int getSize() {
        // Excludes the type and size fields, as read does; description.length() is in UTF-16
        // units, so doubling it gives the UTF-16LE byte count.
        return 80 + (extraData != null ? extraData.length : 0) +
                (description != null ? description.length() * 2 : 0) +
                (trailingData != null ? trailingData.length : 0);
    }

    @Override
    public int write(byte[] data, int index) {
        // Fields go out in the order read took them, and the returned index is just past the last
        // byte, which is index + getSize().
        BinaryIO.writeRectangle(data, index, bounds);
        index += 16; /* 4: left
						 4: top
						 4: right
						 4: bottom*/

        BinaryIO.writeRectangle(data, index, frame);
        index += 16; /* 4: left
						 4: top
						 4: right
						 4: bottom*/

        BinaryIO.writeInt32(data, index, 0x464D4520 /* = " EMF" */);
        index += 4;

        BinaryIO.writeInt32(data, index, version);
        index += 4;
        BinaryIO.writeInt32(data, index, bytes);
        index += 4;
        BinaryIO.writeInt32(data, index, records);
        index += 4;
        BinaryIO.writeInt16(data, index, handles);
        index += 2;
        BinaryIO.writeInt16(data, index, (short) 0); /* reserved, should be 0 */
        index += 2;

        int commentLen = 0;
        int commentOffset = 0;
        byte[] desc = null;

        try {
            if (description != null) {
                // UTF-16LE is a charset every Java platform must support. Because read kept the
                // gap before the description in extraData, 88 plus extraData's length reproduces
                // the offset that was read.
                desc = description.getBytes("UTF-16LE");
                commentLen = description.length();
                // the description follows the extra data
                commentOffset = 88 + (extraData != null ? extraData.length : 0);
            }
        } catch (UnsupportedEncodingException e) {
        }

        BinaryIO.writeInt32(data, index, commentLen);
        index += 4;
        BinaryIO.writeInt32(data, index, commentOffset);
        index += 4;

        BinaryIO.writeInt32(data, index, palEntries);
        index += 4;
        BinaryIO.writeDimension(data, index, devicePixelSize);
        index += 8;
        BinaryIO.writeDimension(data, index, deviceMillimeterSize);
        index += 8;

        if (extraData != null) {
            System.arraycopy(extraData, 0, data, index, extraData.length);
            index += extraData.length;
        }

        if (description != null) {
            System.arraycopy(desc, 0, data, index, desc.length);
            index += desc.length;
        }

        if (trailingData != null) {
            System.arraycopy(trailingData, 0, data, index, trailingData.length);
            index += trailingData.length;
        }

        return index;
    }

    @Override
    protected void render(PsdContext context, Metafile metafile, int fileSize) throws PsdFormatException {
        context.getViewport().setBounds(new Rectangle(0, 0, devicePixelSize.width, devicePixelSize.height));
        // Cloning gives the clip its own Rectangle, so later changes to one do not move the other.
        context.getViewport().setClipBounds((Rectangle) context.getViewport().getBounds().clone());

        // getWidth and getHeight return double, so the scale keeps its fraction; for example, 1920
        // px over 508 mm gives about 3.78. A zero millimetre size yields an infinite or NaN scale,
        // not an exception.
        context.setScaleX(devicePixelSize.getWidth() / deviceMillimeterSize.getWidth());
        context.setScaleY(devicePixelSize.getHeight() / deviceMillimeterSize.getHeight());
        context.setDevicePixelSize(devicePixelSize);
        context.setDeviceMillimeterSize(deviceMillimeterSize);
    }
}
