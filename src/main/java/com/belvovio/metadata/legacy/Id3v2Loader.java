package com.belvovio.metadata.legacy;

import java.nio.charset.StandardCharsets;

/**
 * Reads, writes and removes the ID3v2 tag at the start of an MP3 file. Versions 2.3 and 2.4 are
 * read frame by frame (text, comment, picture and play counter frames get their own classes,
 * each frame keeps its flags); a tag is written as version 2.3.
 */
final class Id3v2Loader implements MetadataSource<Id3v2Tag> {
    private static final int HEADER_SIZE = 10;

    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    Id3v2Loader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    /**
     * Gets the size of the tag at the start of the stream, header and footer included, or 0.
     */
    static long getTagSize(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        if (stream.getLength() < HEADER_SIZE) {
            return 0;
        }
        byte[] header = new byte[HEADER_SIZE];
        stream.seek(0, 0);
        stream.read(header, 0, HEADER_SIZE);
        if (header[0] != 'I' || header[1] != 'D' || header[2] != '3') {
            return 0;
        }
        boolean hasFooter = (header[5] & 0x10) != 0;
        return HEADER_SIZE + syncSafe(header, 6) + (hasFooter ? HEADER_SIZE : 0);
    }

    public final Id3v2Tag read() {
        long tagSize = getTagSize(stream);
        if (tagSize == 0) {
            return null;
        }
        byte[] header = new byte[HEADER_SIZE];
        stream.seek(0, 0);
        stream.read(header, 0, HEADER_SIZE);
        int version = header[3];
        int size = syncSafe(header, 6);
        byte[] data = new byte[(int) Math.min(size, stream.getLength() - HEADER_SIZE)];
        stream.read(data, 0, data.length);
        // Unsynchronisation (tag flag 0x80; in version 2.4 the frame flag 0x02) put a zero byte after each 0xFF.
        if (version < 4 && (header[5] & 0x80) != 0) {
            data = resynchronise(data);
        }
        int position = 0;
        // An extended header (flag 0x40) comes before the frames.
        if ((header[5] & 0x40) != 0 && data.length >= 4) {
            position = version == 4 ? syncSafe(data, 0) : (int) number(data, 0, 4) + 4;
        }
        int idLength = version == 2 ? 3 : 4;
        int frameHeaderSize = version == 2 ? 6 : 10;
        ItemList<TagFrame> frames = new ItemList<TagFrame>();
        while (position + frameHeaderSize <= data.length && data[position] != 0) {
            String id = new String(data, position, idLength, StandardCharsets.ISO_8859_1);
            int frameSize = version == 2 ? (int) number(data, position + 3, 3)
                    : version == 4 ? syncSafe(data, position + 4) : (int) number(data, position + 4, 4);
            int start = position + frameHeaderSize;
            if (frameSize < 0 || start + frameSize > data.length) {
                break;
            }
            byte[] frameData = java.util.Arrays.copyOfRange(data, start, start + frameSize);
            if (version == 4 && (data[position + 9] & 0x02) != 0) {
                frameData = resynchronise(frameData);
            }
            // A data length indicator (frame flag 0x01) takes the first 4 bytes of a version 2.4 frame.
            if (version == 4 && (data[position + 9] & 0x01) != 0 && frameData.length >= 4) {
                frameData = java.util.Arrays.copyOfRange(frameData, 4, frameData.length);
            }
            TagFrame frame = createFrame(id, frameData);
            frame.setName(id);
            frame.setSize(frameSize);
            frame.setData(frameData);
            if (version > 2) {
                frame.copyFlags(flags(data[position + 8], data[position + 9], version));
            }
            frames.add(frame);
            position = start + frameSize;
        }
        return new Id3v2Tag("ID3v2." + version + "." + header[4], frames.toArrayOf(new TagFrame[0]));
    }

    public final void write(Id3v2Tag tag) {
        java.io.ByteArrayOutputStream frames = new java.io.ByteArrayOutputStream();
        for (TagFrame frame : tag.getFrames()) {
            byte[] data = frame.getDataBytes();
            byte[] name = frame.getName().getBytes(StandardCharsets.ISO_8859_1);
            if (name.length != 4 || data == null) {
                continue;
            }
            TagFrameFlags flags = frame.getFlags();
            frames.write(name, 0, 4);
            frames.write(new byte[]{(byte) (data.length >>> 24), (byte) (data.length >>> 16),
                    (byte) (data.length >>> 8), (byte) data.length,
                    (byte) ((flags.getTagAlterPreservation() ? 0x80 : 0) | (flags.getFileAlterPreservation() ? 0x40 : 0)
                            | (flags.getReadOnly() ? 0x20 : 0)),
                    (byte) ((flags.getCompression() ? 0x80 : 0) | (flags.getEncryption() ? 0x40 : 0)
                            | (flags.getGroupingIdentity() ? 0x20 : 0))}, 0, 6);
            frames.write(data, 0, data.length);
        }
        int size = frames.size();
        byte[] tagBytes = new byte[HEADER_SIZE + size];
        tagBytes[0] = 'I';
        tagBytes[1] = 'D';
        tagBytes[2] = '3';
        tagBytes[3] = 3;
        for (int i = 0; i < 4; i++) {
            tagBytes[6 + i] = (byte) ((size >>> (7 * (3 - i))) & 0x7F);
        }
        System.arraycopy(frames.toByteArray(), 0, tagBytes, HEADER_SIZE, size);
        replace(getTagSize(stream), tagBytes);
    }

    public final boolean remove() {
        long tagSize = getTagSize(stream);
        if (tagSize == 0) {
            return false;
        }
        replace(tagSize, new byte[0]);
        return true;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    private static TagFrame createFrame(String id, byte[] data) {
        int encoding = data.length > 0 ? data[0] : 0;
        if (id.startsWith("T") && !id.startsWith("TXX") && data.length > 0) {
            return new TextFrame(id, text(data, 1, data.length, encoding), (byte) encoding);
        }
        if ((id.equals("COMM") || id.equals("COM")) && data.length >= 4) {
            int descriptionEnd = Id3v2TextEncodings.findTerminator(data, 4, encoding);
            int textStart = Math.min(data.length, descriptionEnd + Id3v2TextEncodings.terminator(encoding).length);
            return new CommentsFrame(encoding, new String(data, 1, 3, StandardCharsets.ISO_8859_1),
                    Id3v2TextEncodings.decode(data, 4, descriptionEnd - 4, encoding), text(data, textStart, data.length, encoding));
        }
        if (id.equals("APIC") && data.length > 1) {
            AttachedPictureFrame picture = new AttachedPictureFrame();
            int mimeEnd = Id3v2TextEncodings.findTerminator(data, 1, 0);
            picture.setEncoding(encoding);
            picture.setMIMEType(new String(data, 1, mimeEnd - 1, StandardCharsets.ISO_8859_1));
            if (mimeEnd + 1 < data.length) {
                picture.setPictureType(data[mimeEnd + 1] & 0xFF);
                int descriptionEnd = Id3v2TextEncodings.findTerminator(data, mimeEnd + 2, encoding);
                picture.setDescription(Id3v2TextEncodings.decode(data, mimeEnd + 2, descriptionEnd - mimeEnd - 2, encoding));
                int pictureStart = Math.min(data.length, descriptionEnd + Id3v2TextEncodings.terminator(encoding).length);
                picture.setPictureData(java.util.Arrays.copyOfRange(data, pictureStart, data.length));
            }
            return picture;
        }
        if (id.equals("PCNT") || id.equals("CNT")) {
            return new PlayCounterFrame((int) number(data, 0, data.length));
        }
        return new TagFrame();
    }

    /**
     * Decodes the two flag bytes of a frame header: version 2.4 moves each flag to another bit and
     * adds unsynchronisation and the data length indicator.
     */
    private static TagFrameFlags flags(int status, int format, int version) {
        boolean v4 = version == 4;
        TagFrameFlags flags = new TagFrameFlags();
        flags.setTagAlterPreservation((status & (v4 ? 0x40 : 0x80)) != 0);
        flags.setFileAlterPreservation((status & (v4 ? 0x20 : 0x40)) != 0);
        flags.setReadOnly((status & (v4 ? 0x10 : 0x20)) != 0);
        flags.setGroupingIdentity((format & (v4 ? 0x40 : 0x20)) != 0);
        flags.setCompression((format & (v4 ? 0x08 : 0x80)) != 0);
        flags.setEncryption((format & (v4 ? 0x04 : 0x40)) != 0);
        flags.setUnsynchronisation(v4 && (format & 0x02) != 0);
        flags.setDataLengthIndicator(v4 && (format & 0x01) != 0);
        return flags;
    }

    /**
     * Decodes a string that may end with terminators.
     */
    private static String text(byte[] data, int start, int end, int encoding) {
        int stop = Id3v2TextEncodings.findTerminator(data, start, encoding);
        return Id3v2TextEncodings.decode(data, start, Math.min(stop, end) - start, encoding);
    }

    /**
     * Puts the bytes in place of the first count bytes of the stream.
     */
    private void replace(long count, byte[] bytes) {
        stream.seek(count, 0);
        byte[] rest = new byte[(int) (stream.getLength() - count)];
        int read = 0;
        while (read < rest.length) {
            int n = stream.read(rest, read, rest.length - read);
            if (n <= 0) {
                break;
            }
            read += n;
        }
        stream.setLength(0);
        stream.seek(0, 0);
        stream.write(bytes, 0, bytes.length);
        stream.write(rest, 0, read);
    }

    private static byte[] resynchronise(byte[] data) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            out.write(data[i]);
            if (data[i] == (byte) 0xFF && i + 1 < data.length && data[i + 1] == 0) {
                i++;
            }
        }
        return out.toByteArray();
    }

    private static int syncSafe(byte[] data, int offset) {
        return ((data[offset] & 0x7F) << 21) | ((data[offset + 1] & 0x7F) << 14)
                | ((data[offset + 2] & 0x7F) << 7) | (data[offset + 3] & 0x7F);
    }

    private static long number(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
