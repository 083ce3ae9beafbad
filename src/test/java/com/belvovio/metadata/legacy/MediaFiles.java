package com.belvovio.metadata.legacy;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Makes the small audio, video and torrent files the tests read. */
public final class MediaFiles {
    private static final byte[] MPEG = cat(new byte[] {(byte) 0xFF, (byte) 0xFB, (byte) 0x90, 0x64}, new byte[413]);

    private MediaFiles() {
    }

    /**
     * ID3v2.3 (TIT2, TPE1 in UTF-8, COMM, APIC, PCNT of 7 marked read-only), one MPEG-1 Layer III frame,
     * APEv2 (Title, Track 3), Lyrics3v2, ID3v1.
     */
    public static byte[] mp3(String title) {
        byte[] frames = cat(id3Frame("TIT2", cat(new byte[] {0}, ascii(title))),
                id3Frame("TPE1", cat(new byte[] {3}, "Ärtist".getBytes(StandardCharsets.UTF_8))),
                id3Frame("COMM", cat(new byte[] {0}, ascii("eng"), ascii("desc"), new byte[] {0}, ascii("A comment"))),
                id3Frame("APIC", cat(new byte[] {0}, ascii("image/png"), new byte[] {0, 3}, ascii("cover"), new byte[] {0},
                        new byte[] {(byte) 0x89, 'P', 'N', 'G'})), cat(ascii("PCNT"), be(4), new byte[] {0x20, 0}, be(7)));
        byte[] apeItem = cat(le(5, 4), le(0, 4), ascii("Title"), new byte[1], ascii("ApeT!"), le(1, 4), le(0, 4), ascii("Track"),
                new byte[1], ascii("3"));
        byte[] ape = cat(apeItem, ascii("APETAGEX"), le(2000, 4), le(apeItem.length + 32, 4), le(2, 4), le(0, 4), new byte[8]);
        byte[] lyrics = cat(ascii("LYRICSBEGIN"), ascii("IND00003"), ascii("100"), ascii("LYR00005"), ascii("hello"));
        byte[] id3v1 = new byte[128];
        put(id3v1, 0, ascii("TAG"));
        put(id3v1, 3, ascii("OldTitle"));
        put(id3v1, 93, ascii("1999"));
        id3v1[126] = 7;
        id3v1[127] = 17;
        return cat(id3v2(3, 0, frames), MPEG, ape, lyrics, ascii(String.format("%06d", lyrics.length)), ascii("LYRICS200"), id3v1);
    }

    /** An ID3v2 tag of the version and tag flags with one TIT2 frame (its flags, size and data), and an MPEG frame. */
    static byte[] mp3Title(int version, int tagFlags, int frameFlags, int size, byte[] data) {
        return cat(id3v2(version, tagFlags, cat(ascii("TIT2"), be(size), new byte[] {0, (byte) frameFlags}, data)), MPEG);
    }

    /** PCM, 2 channels, 44100 Hz, 16 bits. */
    static byte[] wav() {
        byte[] fmt = cat(le(1, 2), le(2, 2), le(44100, 4), le(176400, 4), le(4, 2), le(16, 2));
        byte[] body = cat(ascii("WAVE"), riffChunk("fmt ", fmt), riffChunk("data", new byte[4]));
        return cat(ascii("RIFF"), le(body.length, 4), body);
    }

    /** An AVI main header: 40000 us a frame, 2 streams, 320x240. */
    static byte[] avi() {
        byte[] avih = new byte[56];
        put(avih, 0, le(40000, 4));
        put(avih, 24, le(2, 4));
        put(avih, 32, le(320, 4));
        put(avih, 36, le(240, 4));
        byte[] hdrl = cat(ascii("hdrl"), riffChunk("avih", avih));
        byte[] body = cat(ascii("AVI "), ascii("LIST"), le(hdrl.length, 4), hdrl);
        return cat(ascii("RIFF"), le(body.length, 4), body);
    }

    /** ftyp (brand "qt  ") and a moov atom that holds an mvhd atom. */
    static byte[] mov() {
        return cat(be(20), ascii("ftypqt  "), be(0), ascii("qt  "), be(16), ascii("moov"), be(8), ascii("mvhd"));
    }

    /** An FLV header that announces audio tags only. */
    static byte[] flv() {
        return cat(ascii("FLV"), new byte[] {1, 4}, be(9), be(0));
    }

    /** A WebM file: EBML header, segment info (title, duration 2500 at the default scale), one VP9 video track. */
    static byte[] webm(String title) {
        byte[] header = ebml(0x1A45DFA3, cat(ebml(0x4282, ascii("webm")), ebml(0x4287, new byte[] {4})));
        byte[] info = ebml(0x1549A966, cat(ebml(0x2AD7B1, new byte[] {0x0F, 0x42, 0x40}), ebml(0x7BA9, ascii(title)),
                ebml(0x4489, new byte[] {0x45, 0x1C, 0x40, 0x00})));
        byte[] track = ebml(0xAE, cat(ebml(0xD7, new byte[] {1}), ebml(0x83, new byte[] {1}), ebml(0x86, ascii("V_VP9"))));
        return cat(header, ebml(0x18538067, cat(info, ebml(0x1654AE6B, track))));
    }

    /** A Matroska file with one video track of the stereo mode (0 is mono), 100 pixels wide, cropped 6 left and 8 right. */
    static byte[] mkv(int stereoMode) {
        byte[] track = ebml(0xAE, cat(ebml(0xD7, new byte[] {1}), ebml(0x83, new byte[] {1}),
                ebml(0xE0, cat(ebml(0x53B8, new byte[] {(byte) stereoMode}), ebml(0xB0, new byte[] {100}),
                        ebml(0x54CC, new byte[] {6}), ebml(0x54DD, new byte[] {8})))));
        return cat(ebml(0x1A45DFA3, ebml(0x4282, ascii("matroska"))), ebml(0x18538067, ebml(0x1654AE6B, track)));
    }

    /**
     * An ASF header: file properties, content description, one audio stream, WM/AlbumTitle, and a header
     * extension whose extended stream properties give the stream language "fr" and 400000 a frame.
     */
    static byte[] asf(String title) {
        byte[] fileProperties = cat(guid("11111111-2222-3333-4444-555555555555"), le(1000, 8), le(133000000000000000L, 8),
                new byte[32], le(2, 4), new byte[12]);
        byte[] titleBytes = utf16(title);
        byte[] author = utf16("Me");
        byte[] description = cat(le(titleBytes.length, 2), le(author.length, 2), new byte[6], titleBytes, author);
        byte[] waveFormat = cat(le(0x161, 2), le(2, 2), le(44100, 4), le(16000, 4), le(4, 2), le(16, 2));
        byte[] stream = cat(guid("F8699E40-5B4D-11CF-A8FD-00805F5C442B"), new byte[24], le(waveFormat.length, 4), le(0, 4),
                le(1, 2), le(0, 4), waveFormat);
        byte[] name = utf16("WM/AlbumTitle");
        byte[] value = utf16("Album!");
        byte[] extended = cat(le(1, 2), le(name.length, 2), name, le(0, 2), le(value.length, 2), value);
        byte[] languages = cat(le(2, 2), le(12, 1), utf16("en-us"), le(6, 1), utf16("fr"));
        byte[] streamExtension = cat(new byte[48], le(1, 2), le(1, 2), le(400000, 8), le(0, 4));
        byte[] extension = cat(asfObject("7C4346A9-EFE0-4BFC-B229-393EDE415C85", languages),
                asfObject("14E6A5CB-C672-4332-8399-A96952065B5A", streamExtension));
        byte[] objects = cat(asfObject("8CABDCA1-A947-11CF-8EE4-00C00C205365", fileProperties),
                asfObject("75B22633-668E-11CF-A6D9-00AA0062CE6C", description),
                asfObject("B7DC0791-A9B7-11CF-8EE6-00C00C205365", stream),
                asfObject("D2D0A440-E307-11D2-97F0-00A0C95EA850", extended),
                asfObject("5FBF03B5-A92E-11CF-8EE3-00C00C205365", cat(new byte[18], le(extension.length, 4), extension)));
        byte[] header = cat(guid("75B22630-668E-11CF-A6D9-00AA0062CE6C"), le(30 + objects.length, 8), le(5, 4),
                new byte[] {1, 2}, objects);
        return cat(header, asfObject("75B22636-668E-11CF-A6D9-00AA0062CE6C", new byte[26]));
    }

    /** A single-file torrent. */
    static byte[] torrent(String comment) {
        return ascii("d8:announce15:http://tracker/7:comment" + comment.length() + ":" + comment
                + "10:created by4:test13:creation datei1700000000e4:infod6:lengthi42e4:name5:a.txt"
                + "12:piece lengthi16384e6:pieces20:aaaaaaaaaaaaaaaaaaaaee");
    }

    private static byte[] id3v2(int version, int flags, byte[] frames) {
        int n = frames.length;
        return cat(ascii("ID3"), new byte[] {(byte) version, 0, (byte) flags, (byte) (n >> 21 & 0x7F), (byte) (n >> 14 & 0x7F),
                (byte) (n >> 7 & 0x7F), (byte) (n & 0x7F)}, frames);
    }

    private static byte[] id3Frame(String id, byte[] data) {
        return cat(ascii(id), be(data.length), new byte[2], data);
    }

    private static byte[] riffChunk(String id, byte[] data) {
        return cat(ascii(id), le(data.length, 4), data, new byte[data.length % 2]);
    }

    private static byte[] ebml(int id, byte[] data) {
        byte[] idBytes = be(id);
        int skip = id > 0xFFFFFF ? 0 : id > 0xFFFF ? 1 : id > 0xFF ? 2 : 3;
        return cat(java.util.Arrays.copyOfRange(idBytes, skip, 4), new byte[] {0x10, (byte) (data.length >> 16),
                (byte) (data.length >> 8), (byte) data.length}, data);
    }

    private static byte[] asfObject(String guid, byte[] data) {
        return cat(guid(guid), le(data.length + 24, 8), data);
    }

    /** A GUID as ASF stores it: the first three fields little-endian. */
    private static byte[] guid(String text) {
        UUID uuid = UUID.fromString(text);
        long high = uuid.getMostSignificantBits();
        return cat(le(high >>> 32, 4), le(high >>> 16, 2), le(high, 2), be64(uuid.getLeastSignificantBits()));
    }

    private static byte[] utf16(String text) {
        return cat(text.getBytes(StandardCharsets.UTF_16LE), new byte[2]);
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    private static byte[] le(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (value >> 8 * i);
        }
        return bytes;
    }

    private static byte[] be(int value) {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    private static byte[] be64(long value) {
        return cat(be((int) (value >> 32)), be((int) value));
    }

    private static void put(byte[] target, int offset, byte[] bytes) {
        System.arraycopy(bytes, 0, target, offset, bytes.length);
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
