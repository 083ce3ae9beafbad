/*
 * Reads a Section whose payload is either pixel data or a raw image buffer, and picks the payload
 * reader from the section's bits value. With no header Section supplied, a 20-byte header is read
 * first and both size arguments are reduced by it. With a header supplied, that header and its
 * existing payload are reused. After the payload reader runs, the stream must have moved forward
 * by exactly the remaining width value, or an ImagingException is raised.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reader;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.constants.Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors2.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Block;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BufferAccessor;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PixelData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Section;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

class BitmapDataReader {
    private final Section header;
    private final int width;
    private final int height;

    /**
     * header may be null. width and height go to the payload readers as their first and second
     * size arguments.
     */
    public BitmapDataReader(Section header, int width, int height) {
        this.header = header;
        this.width = width;
        this.height = height;
    }

    public final Section read(BinaryReader reader) {
        Section section = this.header;
        int internal_width = this.width;
        int internal_height = this.height;
        // A supplied header's payload is passed to the payload reader, so the bytes are written
        // into its buffer instead of a new one.
        Block bitmap = section == null ? null : section.getPayload();

        if (this.header == null) {
            section = new Section();
            section.setChannels(reader.readInt32());
            section.setWidth(reader.readInt32());
            section.setStride(reader.readInt32());
            section.setHeight(reader.readInt32());
            section.setBits(reader.readInt32());
            bitmap = null;
            // the five header fields just read take 20 bytes
            internal_width = width - 20;
            internal_height = height - 20;
        }

        // Start of the payload, used for the exact-size check below; e.g. a width of 120 with no
        // header becomes 100 after the 20-byte header, so the payload must end 100 bytes past this
        // point.
        long internal_pos = reader.getBaseStream().getPosition();
        Block block;

        // Bits 0 selects the PixelData path and 1 the BufferAccessor path; the reused payload is
        // cast to whichever kind the bits select.
        switch (section.getBits()) {
            case 0:
                block = (new PixelDataReader(section, (PixelData) bitmap, internal_width, internal_height)).read(reader);
                break;
            case 1:
                block = (new ImageDataReader((BufferAccessor) bitmap, internal_width, internal_height)).read(reader);
                break;
            default:
                throw new ImagingException(StringHelper.concatAll(new String[]{"Unknown bitmap data type: ", EnumBase.getName(Descriptor.class, section.getBits())}));
        }

        if ((internal_pos + internal_width) != reader.getBaseStream().getPosition()) {
            throw new ImagingException("Readed more bytes than the object size.");
        } else {
            // The section's payload reference is replaced only after the size check passes.
            section.setPayload(block);
            return section;
        }
    }
}
