package com.belvovio.metadata.legacy;

import java.nio.charset.StandardCharsets;

/**
 * Reads and removes the APEv2 tag of an MP3 file: the 32-byte "APETAGEX" footer at the end of the
 * file (before an ID3v1 tag, if any), the items before it, and an optional header.
 */
final class ApeTagLoader implements MetadataSource<Apev2Metadata> {
    private static final int FOOTER_SIZE = 32;

    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    ApeTagLoader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    public final Apev2Metadata read() {
        byte[] footer = readFooter();
        if (footer == null) {
            return null;
        }
        int size = (int) number(footer, 12);
        int count = (int) number(footer, 16);
        byte[] items = new byte[size - FOOTER_SIZE];
        stream.seek(footerOffset() - items.length, 0);
        stream.read(items, 0, items.length);
        ItemList<ApeTagItem> tags = new ItemList<ApeTagItem>();
        int position = 0;
        for (int i = 0; i < count && position + 8 < items.length; i++) {
            int valueSize = (int) number(items, position);
            int kind = (int) (number(items, position + 4) >> 1) & 0x03;
            int keyEnd = position + 8;
            while (keyEnd < items.length && items[keyEnd] != 0) {
                keyEnd++;
            }
            String key = new String(items, position + 8, keyEnd - position - 8, StandardCharsets.US_ASCII);
            int valueStart = keyEnd + 1;
            if (valueSize < 0 || valueStart + valueSize > items.length) {
                break;
            }
            byte[] value = java.util.Arrays.copyOfRange(items, valueStart, valueStart + valueSize);
            String text = new String(value, StandardCharsets.UTF_8);
            // Kind 0 is UTF-8 text, 1 binary data, 2 a UTF-8 link to external data, 3 reserved.
            if (kind == 1) {
                tags.add(new ApeTagItem(key, 0, new PropertyValue(value)));
            } else if (kind == 3) {
                tags.add(new ApeTagItem(key, 1, new PropertyValue(value)));
            } else if (kind == 0 && key.equalsIgnoreCase("track") && text.matches("\\d{1,9}(/\\d*)?")) {
                // The track ("3" or "3/12") is text in the tag; Apev2Metadata.getTrack reads a number.
                tags.add(new ApeTagItem(key, 1, new PropertyValue(Integer.parseInt(text.split("/")[0]))));
            } else {
                tags.add(new ApeTagItem(key, kind == 0 ? 2 : 3, new PropertyValue(text)));
            }
            position = valueStart + valueSize;
        }
        return new Apev2Metadata(tags.toArrayOf(new ApeTagItem[0]));
    }

    /**
     * The tag is read-only: Mp3Format offers no way to update it.
     */
    public final void write(Apev2Metadata value) {
        throw FormatBase.createException();
    }

    public final boolean remove() {
        byte[] footer = readFooter();
        if (footer == null) {
            return false;
        }
        boolean hasHeader = (number(footer, 20) & 0x80000000L) != 0;
        long size = number(footer, 12) + (hasHeader ? FOOTER_SIZE : 0);
        long end = footerOffset() + FOOTER_SIZE;
        stream.seek(end, 0);
        byte[] rest = new byte[(int) (stream.getLength() - end)];
        stream.read(rest, 0, rest.length);
        stream.setLength(end - size);
        stream.seek(end - size, 0);
        stream.write(rest, 0, rest.length);
        return true;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    /**
     * The footer stands before the ID3v1 tag and a Lyrics3 v2 tag, when the file has them.
     */
    private long footerOffset() {
        long end = stream.getLength() - (Id3v1Loader.hasTag(stream) ? 128 : 0);
        if (end >= 15) {
            byte[] trailer = new byte[15];
            stream.seek(end - 15, 0);
            stream.read(trailer, 0, 15);
            String text = new String(trailer, StandardCharsets.US_ASCII);
            if (text.endsWith("LYRICS200") && text.substring(0, 6).matches("\\d{6}")) {
                end -= 15 + Integer.parseInt(text.substring(0, 6));
            }
        }
        return end - FOOTER_SIZE;
    }

    private byte[] readFooter() {
        long offset = footerOffset();
        if (offset < 0) {
            return null;
        }
        byte[] footer = new byte[FOOTER_SIZE];
        stream.seek(offset, 0);
        stream.read(footer, 0, FOOTER_SIZE);
        boolean valid = "APETAGEX".equals(new String(footer, 0, 8, StandardCharsets.US_ASCII))
                && number(footer, 12) >= FOOTER_SIZE && number(footer, 12) <= offset + FOOTER_SIZE;
        return valid ? footer : null;
    }

    /**
     * Reads a little-endian 32-bit number.
     */
    private static long number(byte[] data, int offset) {
        return (data[offset] & 0xFFL) | (data[offset + 1] & 0xFFL) << 8 | (data[offset + 2] & 0xFFL) << 16
                | (data[offset + 3] & 0xFFL) << 24;
    }
}
