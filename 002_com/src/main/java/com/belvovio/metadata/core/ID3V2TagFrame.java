package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.ai;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import org.apache.commons.lang3.ArrayUtils;

/**
 * Represents single ID3v2 tag frame of MPEG file.
 */
public class ID3V2TagFrame extends CustomPackage {

    /**
     * Held as a field as well as split into the StatusFlags and FormatFlags properties by
     * setFlags; null until setFlags is called.
     */
    private ID3V2TagFrameFlags flags;

    ID3V2TagFrame() {
        super(MetadataType.ID3V2);
    }

    /**
     * Only the length of 4 is checked; the characters are not matched against the pattern in the
     * message.
     */
    ID3V2TagFrame(String frameId) {
        this();
        if (frameId == null || frameId.length() != 4) {
            throw new f_2(
                    au.format("The id must consist of {0} characters matching the pattern [A-Z0-9]", Integer.valueOf(4)), "frameId");
        }

        this.setId(frameId);
    }

    /**
     * Initializes a new instance of the ID3V2TagFrame.
     * @param frameId Id of frame.
     * @param data Frame data.
     */
    public ID3V2TagFrame(String frameId, byte[] data) {
        this(frameId);
        // Rejects null and empty data, so a frame built this way always holds at least 1 byte.
        if (data == null || data.length == 0) {
            throw new f_2("Tag data must contain at least 1 byte", "data");
        }

        this.setData(data);
    }

    /**
     * Gets the Id of frame.
     *
     * @return The Id.
     */
    public final String getId() {
        return getPropertyValue("Id").toClass(String.class);
    }

    final void setId(String value) {
        setProperty("Id", value);
    }

    /**
     * Gets the ID3v2 tag frame flags.
     *
     * @return The ID3v2 tag frame flags.
     */
    public final ID3V2TagFrameFlags getFlags() {
        return this.flags;
    }

    /**
     * Gets the raw data.
     *
     * @return The raw data.
     */
    public final byte[] getData() {
        // Boxed bytes are unboxed into a new primitive array on every call.
        return ArrayUtils.toPrimitive(getPropertyValue("Data").toArray(Byte.class));
    }

    final void setFlags(ID3V2TagFrameFlags value) {
        this.flags = value;
        // value must not be null; its two flag groups are stored as separate properties.
        setProperty("StatusFlags", value.getStatusFlagsValue());
        setProperty("FormatFlags", value.getFormatFlagsValue());
    }

    /**
     * Package-private hook that subclasses can override to produce their own bytes; here it
     * returns the raw data.
     */
    byte[] getDataBytes() {
        return this.getData();
    }

    final void setData(byte[] value) {
        setProperty("Data", value);
    }

    boolean isCompatibleWith(ID3V2TagFrame frame) {
        return  frame == null ||
                !au.equals(frame.getId(), this.getId()) ||
                (ai.getType(this) != ai.getType(frame));
    }
}
