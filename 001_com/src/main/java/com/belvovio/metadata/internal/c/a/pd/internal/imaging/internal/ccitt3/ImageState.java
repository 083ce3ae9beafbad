/*
 * Bundles a kind byte, a channel count, a size and a DecodeStatus header that records whether a
 * decode succeeded. Three factories reach the private constructor: createDefault marks success
 * with no name, createFailed records a name with success false, and fromTable reads kind, channels
 * and size from a flat table of triples. The status each factory builds is passed to link together
 * with the header field, which getHeader returns. The setters change the other three values
 * afterwards.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.ccitt3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.DecodeStatus;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.StateKind;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

public class ImageState {
    private final DecodeStatus header = new DecodeStatus();
    private byte kind;
    private byte channels;
    private int size;

    private ImageState(byte kind, byte channels, int size, DecodeStatus decodeStatus) {
        this.kind = kind;
        this.channels = channels;
        this.size = size;
        decodeStatus.link(this.header);
    }

    public static ImageState createDefault() {
        DecodeStatus decodeStatus = new DecodeStatus();
        decodeStatus.success = true;
        decodeStatus.name = null;
        return new ImageState((byte) 12, (byte) 0, 0, decodeStatus);
    }

    public DecodeStatus getHeader() {
        return this.header;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    public byte getChannels() {
        return this.channels;
    }

    public void setChannels(byte channels) {
        this.channels = channels;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public static ImageState createFailed(String name) {
        DecodeStatus decodeStatus = new DecodeStatus();
        decodeStatus.name = name;
        decodeStatus.success = false;
        return new ImageState((byte) 0, (byte) 0, 0, decodeStatus);
    }

    public static ImageState fromTable(int[] table, int entry) {
        // Entry 2 reads table[6], table[7] and table[8]; kind and channels keep only their low 8
        // bits.
        int offset = entry * 3;
        byte kind = (byte) table[offset];
        byte channels = (byte) table[offset + 1];
        int size = table[offset + 2];
        DecodeStatus decodeStatus = new DecodeStatus();
        decodeStatus.success = true;
        return new ImageState(kind, channels, size, decodeStatus);
    }

    @Override
    public String toString() {
        // The kind's name as EnumHelper resolves it for StateKind, followed by the formatted size.
        return StringHelper.concatAll(new String[]{EnumHelper.colorSpace(StateKind.class, this.kind), IntFormatter.format(this.size)});
    }
}
