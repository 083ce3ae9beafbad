/*
 * Holds one font's identifiers, three names, flags, size and offset, and writes them to a
 * ByteStream. write emits the fields in a fixed order, and getByteLength reports how many bytes
 * that write produces.
 */
package com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.conversion.ArrayWriter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.streams.StreamHelper;

public class FontEntry {
    private short kind;
    private int id;
    private String name;
    private String postScriptName;
    private String familyName;
    private short flags;
    private int size;
    private int offset;

    public final short getKind() {
        return this.kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        this.name = value;
    }

    public final String getPostScriptName() {
        return this.postScriptName;
    }

    public final void setPostScriptName(String value) {
        this.postScriptName = value;
    }

    public final String getFamilyName() {
        return this.familyName;
    }

    public final void setFamilyName(String value) {
        this.familyName = value;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int value) {
        this.size = value;
    }

    public final int getOffset() {
        return this.offset;
    }

    public final void setOffset(int value) {
        this.offset = value;
    }

    /**
     * Sums the fixed-width fields around the three strings. The 6 bytes are the short kind and the
     * int id written before the names, and the 10 bytes are the short flags plus the int size and
     * int offset written after them. The string sizes come from StreamHelper.getStringLength. For
     * example, if each name measures 8 bytes, the result is 6 + 24 + 10 = 40.
     */
    public final int getByteLength() {
        int fontStrLen = 0;

        fontStrLen += 6;

        fontStrLen += StreamHelper.getStringLength(this.postScriptName);
        fontStrLen += StreamHelper.getStringLength(this.name);
        fontStrLen += StreamHelper.getStringLength(this.familyName);

        fontStrLen += 10;

        return fontStrLen;
    }

    /**
     * The null check runs before anything is written, so a null stream leaves no partial output.
     * The write order here is the byte layout that getByteLength measures.
     */
    public final void write(ByteStream streamContainer) {
        if (streamContainer == null) {
            throw new ArgumentNullException2("streamContainer");
        }

        streamContainer.write(ArrayWriter.getBytes((short) this.getKind()));
        streamContainer.write(ArrayWriter.getBytes((int) this.getId()));
        StreamHelper.writeString(streamContainer, this.getName());
        StreamHelper.writeString(streamContainer, this.getPostScriptName());
        StreamHelper.writeString(streamContainer, this.getFamilyName());
        streamContainer.write(ArrayWriter.getBytes((short) this.getFlags()));
        streamContainer.write(ArrayWriter.getBytes((int) this.getSize()));
        streamContainer.write(ArrayWriter.getBytes((int) this.getOffset()));
    }
}
