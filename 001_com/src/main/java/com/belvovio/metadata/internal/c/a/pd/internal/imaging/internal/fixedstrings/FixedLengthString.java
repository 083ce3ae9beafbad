package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fixedstrings;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.BooleanConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bufferencode.BufferWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public class FixedLengthString implements DeepCloneable {
    public static final String DOT = ".";
    public static final String SIGNATURE = "TRUEVISION-XFILE";
    public static final char NUL_CHAR = 0;
    public static final char DEFAULT_PAD = 0;
    public static final FixedLengthString EMPTY = new FixedLengthString();
    public static final FixedLengthString EMPTY_TERMINATED = new FixedLengthString(1, true);
    public static final FixedLengthString DOT_STRING = new FixedLengthString(DOT, DOT.length());
    public static final FixedLengthString SIGNATURE_STRING = new FixedLengthString(SIGNATURE, SIGNATURE.length());
    private char padChar;
    private String content;
    private final boolean terminated;
    private int length;

    public final char getPadChar() {
        return this.padChar;
    }

    public final boolean isTerminated() {
        return this.terminated;
    }

    public final int getLength() {
        return this.length;
    }

    public final String getContent() {
        return this.content;
    }

    public FixedLengthString() {
        this(false);
    }

    public FixedLengthString(boolean terminated) {
        this.padChar = DEFAULT_PAD;
        this.content = StringHelper.empty;
        this.length = 0;
        this.terminated = terminated;
    }

    public FixedLengthString(byte[] stringBytes) {
        this(stringBytes, false);
    }

    public FixedLengthString(byte[] stringBytes, boolean terminated) {
        this.padChar = DEFAULT_PAD;
        this.content = StringHelper.empty;
        this.length = 0;
        if (stringBytes == null) {
            throw new ArgumentNullException("stringBytes");
        }
        this.length = stringBytes.length;
        this.terminated = terminated;
        String value = CodePageEncoding.getAscii().getString(stringBytes, 0, terminated ? stringBytes.length - 1 : stringBytes.length);
        if (value.length() > 0) {
            switch (value.charAt(value.length() - 1)) {
                case '\u0000':
                case ' ':
                    this.padChar = value.charAt(value.length() - 1);
                    this.content = StringHelper.trimEndChars(value, new char[]{value.charAt(value.length() - 1)});
                    return;
                default:
                    this.content = value;
                    return;
            }
        }
    }

    public FixedLengthString(int length) {
        this(length, false);
    }

    public FixedLengthString(int length, boolean terminated) {
        this.padChar = DEFAULT_PAD;
        this.content = StringHelper.empty;
        this.length = length;
        this.terminated = terminated;
    }

    public FixedLengthString(String content, int length) {
        this(content, length, false);
    }

    public FixedLengthString(String content, int length, boolean terminated) {
        this(content, length, terminated, DEFAULT_PAD);
    }

    public FixedLengthString(String content, int length, boolean terminated, char padChar) {
        this.padChar = DEFAULT_PAD;
        this.content = StringHelper.empty;
        this.length = 0;
        if (content == null) {
            throw new ArgumentNullException("content");
        }
        this.content = content;
        this.length = length;
        this.padChar = padChar;
        this.terminated = terminated;
    }

    public static FixedLengthString concat(FixedLengthString fixedLengthString1, FixedLengthString fixedLengthString2) {
        if (ObjectUtils.refEquals(fixedLengthString1, null) || ObjectUtils.refEquals(fixedLengthString2, null)) {
            throw new ArgumentNullException();
        }
        return new FixedLengthString(new BufferWriter().writeObjects(new Object[]{fixedLengthString1.toBytes(), fixedLengthString2.toBytes()}).toBytes());
    }

    public static boolean equalNullable(FixedLengthString fixedLengthString1, FixedLengthString fixedLengthString2) {
        return ObjectUtils.refEquals(fixedLengthString1, null) ? ObjectUtils.refEquals(fixedLengthString2, null) : ObjectUtils.refEquals(fixedLengthString2, null) ? ObjectUtils.refEquals(fixedLengthString1, null) : fixedLengthString1.equalsContent(fixedLengthString2);
    }

    public static boolean notEqualNullable(FixedLengthString fixedLengthString1, FixedLengthString fixedLengthString2) {
        return !equalNullable(fixedLengthString1, fixedLengthString2);
    }

    public static byte[] toBytes(String content, int length) {
        return toBytes(content, length, true);
    }

    public static byte[] toBytes(String content, int length, boolean terminated) {
        return toBytes(content, length, terminated, DEFAULT_PAD);
    }

    public static byte[] toBytes(String content, int length, boolean terminated, char padChar) {
        char[] data = new char[MathUtils.max(length, terminated ? 1 : 0)];
        for (int i = 0; i < data.length; i++) {
            data[i] = i < content.length() ? content.charAt(i) : padChar;
        }
        if (terminated) {
            data[data.length - 1] = 0;
        }
        return CodePageEncoding.getAscii().getBytes(data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof FixedLengthString) && equalsContent((FixedLengthString) obj);
    }

    public final boolean equalsContent(FixedLengthString other) {
        return StringHelper.equalsNullSafe(this.content, other.content) && this.length == other.length && this.padChar == other.padChar && this.terminated == other.terminated;
    }

    @Override
    public int hashCode() {
        return (((17 * 23 + this.content.hashCode()) * 23 + IntegerFormatter.hashOf(this.length)) * 23 + CharUtils.hashOf(this.padChar)) * 23 + BooleanConverter.hashOf(this.terminated);
    }

    public final FixedLengthString copy() {
        return new FixedLengthString(this.content, this.length, this.terminated, this.padChar);
    }

    public final byte[] toBytes() {
        return toBytes(this.content, this.length, this.terminated, this.padChar);
    }

    @Override
    public String toString() {
        return StringHelper.trimEndChars(StringHelper.trimEndChars(CodePageEncoding.getAscii().getString(toBytes()), new char[]{NUL_CHAR}), new char[]{this.padChar});
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
