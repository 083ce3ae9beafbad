package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;
import com.belvovio.metadata.core.XmpPacketReader;

/**
 * Reads, writes and removes the XMP packet of an FLV file. The packet is the "liveXML" string of
 * an onXMPData script tag (AMF0: the name, then an ECMA array).
 */
final class FlvXmpAccessor extends BaseTiffReader implements com.belvovio.metadata.core.Id3XmpAccessor {
    private static final int SCRIPT_TAG = 18;
    private static final String XMP_EVENT = "onXMPData";
    private static final String XMP_KEY = "liveXML";

    FlvXmpAccessor(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.BigEndian);
    }

    @Override
    public final XmpPacketWrapper getXmpPackage() {
        long offset = findXmpTag();
        if (offset < 0) {
            return null;
        }
        String xmp = readXmpString(readTagData(offset));
        return xmp == null ? null : new XmpPacketReader(xmp).parse();
    }

    @Override
    public final void setXmpPackage(XmpPacketWrapper xmp) {
        removeXmpPacket();
        byte[] data = buildTagData(xmp.getXmlValue());
        // The tag goes first, right after the header and the zero PreviousTagSize0.
        long position = getStreamHelper().readUnsigned(seek(5), 4) + 4;
        byte[] tag = new byte[11 + data.length + 4];
        tag[0] = SCRIPT_TAG;
        putNumber(tag, 1, 3, data.length);
        System.arraycopy(data, 0, tag, 11, data.length);
        putNumber(tag, 11 + data.length, 4, 11 + data.length);
        getStreamHelper().shiftData(getStream(), position, position + tag.length);
        seek(position);
        getStreamHelper().writeBytes(getStream(), tag);
    }

    @Override
    public final boolean removeXmpPacket() {
        long offset = findXmpTag();
        if (offset < 0) {
            return false;
        }
        long dataSize = getStreamHelper().readUnsigned(seek(offset + 1), 3);
        getStreamHelper().removeBytes(getStream(), offset, 11 + dataSize + 4);
        return true;
    }

    /**
     * Walks the tags and gives the offset of the onXMPData script tag, or -1.
     */
    private long findXmpTag() {
        long length = getStream().getLength();
        long offset = getStreamHelper().readUnsigned(seek(5), 4) + 4;
        while (offset + 11 <= length) {
            int type = (int) getStreamHelper().readUnsigned(seek(offset), 1) & 0x1F;
            long dataSize = getStreamHelper().readUnsigned(getStream(), 3);
            if (type == SCRIPT_TAG && offset + 11 + dataSize <= length) {
                byte[] data = readTagData(offset);
                if (data.length > 3 && data[0] == 2 && XMP_EVENT.equals(readShortString(data, 1))) {
                    return offset;
                }
            }
            offset += 11 + dataSize + 4;
        }
        return -1;
    }

    private byte[] readTagData(long offset) {
        long dataSize = getStreamHelper().readUnsigned(seek(offset + 1), 3);
        seek(offset + 11);
        return getStreamHelper().readBytes(getStream(), (int) dataSize);
    }

    /**
     * Finds the liveXML entry of the ECMA array that follows the event name.
     */
    private String readXmpString(byte[] data) {
        int position = 1 + 2 + (int) getStreamHelper().toUnsigned(data, 1, 2);
        if (position >= data.length || (data[position] != 8 && data[position] != 3)) {
            return null;
        }
        position += data[position] == 8 ? 5 : 1;
        while (position + 3 <= data.length) {
            int keyLength = (int) getStreamHelper().toUnsigned(data, position, 2);
            if (keyLength == 0) {
                break;
            }
            String key = readShortString(data, position);
            position += 2 + keyLength;
            int marker = data[position];
            if (marker == 2 || marker == 12) {
                int size = marker == 2 ? 2 : 4;
                int valueLength = (int) getStreamHelper().toUnsigned(data, position + 1, size);
                if (XMP_KEY.equals(key)) {
                    return getEncoding().getString(java.util.Arrays.copyOfRange(data, position + 1 + size, position + 1 + size + valueLength));
                }
                position += 1 + size + valueLength;
            } else {
                // Only string values stand before liveXML in the tags this class writes.
                return null;
            }
        }
        return null;
    }

    private byte[] buildTagData(String xml) {
        byte[] event = getEncoding().getBytes(XMP_EVENT);
        byte[] key = getEncoding().getBytes(XMP_KEY);
        byte[] value = getEncoding().getBytes(xml);
        byte[] data = new byte[3 + event.length + 5 + 2 + key.length + 5 + value.length + 3];
        int position = 0;
        data[position++] = 2;
        putNumber(data, position, 2, event.length);
        System.arraycopy(event, 0, data, position + 2, event.length);
        position += 2 + event.length;
        data[position] = 8;
        putNumber(data, position + 1, 4, 1);
        position += 5;
        putNumber(data, position, 2, key.length);
        System.arraycopy(key, 0, data, position + 2, key.length);
        position += 2 + key.length;
        data[position] = 12;
        putNumber(data, position + 1, 4, value.length);
        System.arraycopy(value, 0, data, position + 5, value.length);
        position += 5 + value.length;
        // The object end marker
        data[position + 2] = 9;
        return data;
    }

    private String readShortString(byte[] data, int position) {
        int length = (int) getStreamHelper().toUnsigned(data, position, 2);
        return position + 2 + length > data.length ? null
                : getEncoding().getString(java.util.Arrays.copyOfRange(data, position + 2, position + 2 + length));
    }

    private static void putNumber(byte[] data, int offset, int size, long value) {
        for (int i = 0; i < size; i++) {
            data[offset + size - 1 - i] = (byte) (value >>> (8 * i));
        }
    }

    private com.belvovio.metadata.internal.c.a.ms.e.g.p seek(long position) {
        getStream().seek(position, 0);
        return getStream();
    }
}
