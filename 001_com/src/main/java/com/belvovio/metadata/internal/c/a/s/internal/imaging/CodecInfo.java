package com.belvovio.metadata.internal.c.a.s.internal.imaging;

import com.belvovio.metadata.internal.c.a.s.internal.os.CodecRegistry;

import java.util.Collection;
import java.util.HashMap;

/**
 * Used to store information about an image codec.
 */
public final class CodecInfo implements Cloneable {
    /**
     * Starts as a fresh Guid so copyClassIdTo always has an object to write into.
     */
    private com.belvovio.metadata.internal.c.a.s.ms.System.Guid classId2 = new com.belvovio.metadata.internal.c.a.s.ms.System.Guid();
    private String name;
    private String description;
    private String mimeType;
    private int version;
    private String filenameExtension;
    private com.belvovio.metadata.internal.c.a.s.ms.System.Guid formatId2 = new com.belvovio.metadata.internal.c.a.s.ms.System.Guid();
    private String signature;
    private byte[][] patterns;
    private byte[][] masks;
    private int priority;

    /**
     * Gets information about all the registered image codecs.
     *
     * @return The array of the CodecInfo objects which contain the information about the corresponding codecs.
     */
    public static CodecInfo[] getAllCodecs() {
        // Builds a new CodecInfo for every registered codec. The Guid values are copied; the
        // pattern and mask arrays are shared with the registry entries.
        HashMap tCodecs = CodecRegistry.getCodecs();
        // Order follows HashMap iteration, which has no defined order.
        CodecInfo[] result = new CodecInfo[tCodecs.size()];

        int i = 0;
        // Unchecked cast: every value in the registry map must be a CodecInfo, or a
        // ClassCastException is thrown here.
        for (CodecInfo codec : (Collection<CodecInfo>) tCodecs.values()) {
            result[i] = new CodecInfo();
            result[i].copyClassIdTo(codec.classId2);
            result[i].copyFormatIdTo(codec.formatId2);
            result[i].name = codec.name;
            result[i].description = codec.description;
            result[i].version = codec.version;
            result[i].mimeType = codec.mimeType;
            result[i].filenameExtension = codec.filenameExtension;
            result[i].signature = codec.signature;
            result[i].patterns = codec.patterns;
            result[i].masks = codec.masks;
            // The index advances only after the last field of the current entry is copied.
            result[i++].priority = codec.priority;
        }

        return result;
    }

    /**
     * Gets the class identifier (CLSID) of the codec.
     *
     * @return A GUID structure that specifies the CLSID of the codec.
     */
    public com.belvovio.metadata.internal.c.a.s.ms.System.Guid getClassId2() {
        // Returns the internal Guid, so changes made by the caller alter this codec.
        return this.classId2;
    }

    /**
     * Sets the class identifier (CLSID) of the codec by copying the given value.
     *
     * @param value A GUID structure that specifies the CLSID of the codec.
     */
    public void copyClassIdTo(com.belvovio.metadata.internal.c.a.s.ms.System.Guid value) {
        // The argument is the source. This codec's own Guid object is overwritten in place, so a
        // reference taken earlier from getClassId2 sees the new value.
        value.copyTo(this.classId2);
    }

    /**
     * Gets the codec name.
     *
     * @return The name of the codec.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Sets the codec name.
     *
     * @param name The name of the codec.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the codec mime type.
     *
     * @return The mimetype of the codec.
     */
    public String getMimeType() {
        return this.mimeType;
    }

    /**
     * Sets the codec mime type.
     *
     * @param mimeType The mimetype of the codec.
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Gets the version of the image codec.
     *
     * @return The codec version.
     */
    public int getVersion() {
        return this.version;
    }

    /**
     * Sets the version of the image codec.
     *
     * @param value The codec version.
     */
    public void setVersion(int value) {
        this.version = value;
    }

    /**
     * Sets the file name extension for the codec.
     *
     * @param extension The filename extensions associated with the codec.
     */
    public void setFilenameExtension(String extension) {
        this.filenameExtension = extension;
    }

    /**
     * Gets the identifier of the format supported by the image codec. This property returns a GUID value that
     * identifies the format.
     *
     * @return A GUID that specifies the format identifier.
     */
    public com.belvovio.metadata.internal.c.a.s.ms.System.Guid getFormatId2() {
        return this.formatId2;
    }

    /**
     * Sets the identifier of the format supported by the image codec by copying the given value.
     *
     * @param value A GUID that specifies the format identifier.
     */
    public void copyFormatIdTo(com.belvovio.metadata.internal.c.a.s.ms.System.Guid value) {
        // The argument is the source. The stored Guid is overwritten in place, so earlier results
        // of getFormatId2 change too.
        value.copyTo(this.formatId2);
    }

    /**
     * Gets the signature for the codec.
     *
     * @return The signature value.
     */
    public String getSignature() {
        return this.signature;
    }

    /**
     * Sets the signature for the codec.
     *
     * @param value The signature value.
     */
    public void setSignature(String value) {
        this.signature = value;
    }

    /**
     * Sets the patterns for the codec
     *
     * @param value The patterns.
     */
    public void setPatterns(byte[][] value) {
        // Keeps the caller's array without copying it; setMasks does the same.
        this.patterns = value;
    }

    /**
     * Sets the masks for the codec
     *
     * @param value The masks.
     */
    public void setMasks(byte[][] value) {
        this.masks = value;
    }

    /**
     * Sets the priority for the codec
     *
     * @param value The priority.
     */
    public void setPriority(int value) {
        this.priority = value;
    }
}
