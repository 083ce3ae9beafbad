/*
 * Holds descriptive data for one codec: two GUID buffers, signature and mask byte arrays, flags, a
 * version and several strings. The static getReaderInfos and getWriterInfos take the values of the
 * maps returned by ImageCodec and return them as new CodecInfo objects. Each result gets its own
 * GUID buffers, while strings and byte arrays stay shared with the map entries. The GUIDs have no
 * setters; they change only through copyGuidOne and copyGuidTwo, which copy into the buffers the
 * object already owns.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.imageio.ImageCodec;

import java.util.Collection;
import java.util.HashMap;

public final class CodecInfo implements Cloneable {
    /**
     * Each instance owns these buffers, and the getters hand out the live buffer, so writing to a
     * returned buffer changes this CodecInfo.
     */
    private ByteBuffer2 guidOne = new ByteBuffer2();
    private ByteBuffer2 guidTwo = new ByteBuffer2();
    private byte[][] masks;
    private byte[][] signatures;
    private int flags;
    private int version;
    private String name;
    private String fileExtension;
    private String description;
    private String formatName;
    private String mimeType;

    public static CodecInfo[] getReaderInfos() {
        HashMap readers = ImageCodec.getReaderInfos();
        // The array is sized to the map and filled in the map's value iteration order, which a
        // HashMap does not fix, so callers should not rely on entry positions.
        CodecInfo[] infos = new CodecInfo[readers.size()];
        int c = 0;
        for (CodecInfo codecInfo : (Collection<CodecInfo>) readers.values()) {
            try {
                // Object.clone is shallow, so the GUID buffers are replaced with copies and the
                // arrays are shared with the registry entries; the exception cannot occur here
                // because the class implements Cloneable.
                infos[c] = (CodecInfo) codecInfo.clone();
                infos[c].guidOne = new ByteBuffer2();
                infos[c].guidTwo = new ByteBuffer2();
                infos[c].copyGuidOne(codecInfo.guidOne);
                infos[c++].copyGuidTwo(codecInfo.guidTwo);
            } catch (CloneNotSupportedException e) {
                throw new RuntimeException(e);
            }
        }

        return infos;
    }

    public static CodecInfo[] getWriterInfos() {
        HashMap readers = ImageCodec.getWriterInfos();
        CodecInfo[] infos = new CodecInfo[readers.size()];
        int c = 0;
        for (CodecInfo codecInfo : (Collection<CodecInfo>) readers.values()) {
            // The field-by-field copy copies the GUID buffers; the arrays are shared with the
            // registry's CodecInfo.
            infos[c] = new CodecInfo();
            infos[c].copyGuidOne(codecInfo.guidOne);
            infos[c].copyGuidTwo(codecInfo.guidTwo);
            infos[c].name = codecInfo.name;
            infos[c].fileExtension = codecInfo.fileExtension;
            infos[c].flags = codecInfo.flags;
            infos[c].description = codecInfo.description;
            infos[c].formatName = codecInfo.formatName;
            infos[c].mimeType = codecInfo.mimeType;
            infos[c].signatures = codecInfo.signatures;
            infos[c].masks = codecInfo.masks;
            infos[c++].version = codecInfo.version;
        }

        return infos;
    }

    public ByteBuffer2 getGuidOne() {
        return guidOne;
    }

    /**
     * Copies from the argument into the buffer this object already owns, so the caller's buffer is
     * not held afterwards; a null argument throws NullPointerException.
     */
    public void copyGuidOne(ByteBuffer2 ibuf) {
        ibuf.copyTo(guidOne);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getFormatName() {
        return formatName;
    }

    public void setFormatName(String formatName) {
        this.formatName = formatName;
    }

    public ByteBuffer2 getGuidTwo() {
        return guidTwo;
    }

    public void copyGuidTwo(ByteBuffer2 ibuf) {
        ibuf.copyTo(guidTwo);
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Returns the stored array itself, not a copy; for infos from getReaderInfos or getWriterInfos
     * it is the same array the registry entry holds.
     */
    public byte[][] getSignatures() {
        return signatures;
    }

    public void setSignatures(byte[][] signatures) {
        this.signatures = signatures;
    }

    public byte[][] getMasks() {
        return masks;
    }

    public void setMasks(byte[][] masks) {
        this.masks = masks;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }
}
