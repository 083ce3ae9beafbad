package com.belvovio.metadata.legacy;

import java.nio.charset.StandardCharsets;

/**
 * Reads, writes and removes the ID3v1 tag of an MP3 file.
 */
final class Id3v1Loader implements MetadataSource<Id3v1Tag> {
    private static final int TAG_SIZE = 128;

    private com.belvovio.metadata.internal.c.a.ms.e.g.p stream;

    Id3v1Loader(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    /**
     * Tells whether the stream ends with an ID3v1 tag.
     */
    static boolean hasTag(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        if (stream.getLength() < TAG_SIZE) {
            return false;
        }
        stream.seek(-TAG_SIZE, 2);
        byte[] marker = new byte[3];
        return stream.read(marker, 0, 3) == 3 && marker[0] == 'T' && marker[1] == 'A' && marker[2] == 'G';
    }

    public final Id3v1Tag read() {
        if (!hasTag(stream)) {
            return null;
        }
        stream.seek(-TAG_SIZE, 2);
        byte[] data = new byte[TAG_SIZE];
        stream.read(data, 0, TAG_SIZE);
        Id3v1Tag tag = new Id3v1Tag();
        tag.setTitle(text(data, 3, 30));
        tag.setArtist(text(data, 33, 30));
        tag.setAlbum(text(data, 63, 30));
        tag.setYear(text(data, 93, 4));
        // ID3v1.1: a zero byte before the last comment byte makes that byte the track number.
        boolean hasTrack = data[125] == 0 && data[126] != 0;
        tag.setComment(text(data, 97, hasTrack ? 28 : 30));
        if (hasTrack) {
            tag.setTrackNumber(data[126] & 0xFF);
        }
        tag.setGenreValue(data[127] & 0xFF);
        return tag;
    }

    public final void write(Id3v1Tag tag) {
        byte[] data = new byte[TAG_SIZE];
        data[0] = 'T';
        data[1] = 'A';
        data[2] = 'G';
        put(data, 3, 30, tag.getTitle());
        put(data, 33, 30, tag.getArtist());
        put(data, 63, 30, tag.getAlbum());
        put(data, 93, 4, tag.getYear());
        put(data, 97, tag.getTrackNumber() > 0 ? 28 : 30, tag.getComment());
        if (tag.getTrackNumber() > 0) {
            data[126] = (byte) tag.getTrackNumber();
        }
        data[127] = (byte) tag.getGenreValue();
        long position = hasTag(stream) ? stream.getLength() - TAG_SIZE : stream.getLength();
        stream.seek(position, 0);
        stream.write(data, 0, TAG_SIZE);
    }

    public final boolean remove() {
        if (!hasTag(stream)) {
            return false;
        }
        stream.setLength(stream.getLength() - TAG_SIZE);
        return true;
    }

    public final com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return stream;
    }

    public final void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
        this.stream = stream;
    }

    /**
     * The fields are ISO-8859-1, padded with zeros or spaces.
     */
    private static String text(byte[] data, int offset, int length) {
        int end = offset;
        while (end < offset + length && data[end] != 0) {
            end++;
        }
        return new String(data, offset, end - offset, StandardCharsets.ISO_8859_1).trim();
    }

    private static void put(byte[] data, int offset, int length, String value) {
        if (value != null) {
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            System.arraycopy(bytes, 0, data, offset, Math.min(length, bytes.length));
        }
    }
}
