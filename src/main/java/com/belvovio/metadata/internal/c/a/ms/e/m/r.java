package com.belvovio.metadata.internal.c.a.ms.e.m;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

/**
 * A character encoding (System.Text.Encoding), backed by a {@link Charset}.
 */
public class r {
    private static final r ascii = new r(StandardCharsets.US_ASCII, new byte[0]);
    private static final r bigEndianUnicode = new r(StandardCharsets.UTF_16BE, new byte[] {(byte) 0xFE, (byte) 0xFF});
    private static final r utf8 = new r(StandardCharsets.UTF_8, new byte[] {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF});
    private static final r unicode = new r(StandardCharsets.UTF_16LE, new byte[] {(byte) 0xFF, (byte) 0xFE});

    private final Charset charset;
    private final byte[] preamble;

    protected r(Charset charset, byte[] preamble) {
        this.charset = charset;
        this.preamble = preamble;
    }

    /** The ASCII (7-bit) encoding. */
    public static r cIF() {
        return ascii;
    }

    /** The UTF-16 big-endian encoding. */
    public static r cIG() {
        return bigEndianUnicode;
    }

    /** The system's default encoding. */
    public static r cIH() {
        return new r(Charset.defaultCharset(), new byte[0]);
    }

    /** The UTF-8 encoding. */
    public static r cIK() {
        return utf8;
    }

    /** The UTF-16 little-endian encoding. */
    public static r cIM() {
        return unicode;
    }

    /** The encoding of the given name. */
    public static r ru(String name) {
        return b(Charset.forName(name));
    }

    public static r b(Charset charset) {
        return new r(charset, new byte[0]);
    }

    public static Charset b(r encoding) {
        return encoding.charset;
    }

    public byte[] getBytes(String s) {
        return s.getBytes(charset);
    }

    public int getByteCount(String s) {
        return getBytes(s).length;
    }

    public String getString(byte[] bytes) {
        return new String(bytes, charset);
    }

    public String getString(byte[] bytes, int index, int count) {
        return new String(bytes, index, count, charset);
    }

    public char[] getChars(byte[] bytes) {
        return getString(bytes).toCharArray();
    }

    /** The byte order mark that precedes text in this encoding, or none. */
    public byte[] getPreamble() {
        return Arrays.copyOf(preamble, preamble.length);
    }

    /** The name of this encoding as used in an XML declaration. */
    public String getWebName() {
        return charset.name().toLowerCase(Locale.ROOT);
    }
}
