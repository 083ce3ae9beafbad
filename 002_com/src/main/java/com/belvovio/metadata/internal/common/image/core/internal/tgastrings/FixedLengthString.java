package com.belvovio.metadata.internal.common.image.core.internal.tgastrings;

import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.AnnotationTypeMatcher;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.BoolParser;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.CharUtils;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.IntHelper;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.MathHelper;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.common.image.core.internal.text.Encoding;

public class FixedLengthString implements DeepCloneable {
    public static final FixedLengthString EMPTY = new FixedLengthString();
    public static final FixedLengthString SINGLE_SPACE_PADDED = new FixedLengthString(1, true);
    public static final FixedLengthString DOT = new FixedLengthString(".", ".".length());
    public static final FixedLengthString TRUEVISION_SIGNATURE = new FixedLengthString("TRUEVISION-XFILE", "TRUEVISION-XFILE".length());
	
	private char padChar = ((char)0);
    private String content = StringHelper.empty;
    private final boolean padded;
    private int length = 0;
    public final boolean isPadded() {
        return this.padded;
    }

    public FixedLengthString() {
        this(false);
    }

    public FixedLengthString(boolean padded) {
        this.padded = padded;
    }

    public FixedLengthString(byte[] stringBytes) {
        this(stringBytes, false);
    }

    public FixedLengthString(byte[] stringBytes, boolean padded) {
        if (stringBytes == null) {
            throw new ArgumentNullException("stringBytes");
        }

        this.length = stringBytes.length;
        this.padded = padded;

        String str = Encoding.getAscii().getString(stringBytes, 0, stringBytes.length - (padded ? 1 : 0));
        if (str.length() > 0) {
            switch (str.charAt(str.length() - 1)) {
                case 0:
                case ' ':
                    this.padChar = str.charAt(str.length() - 1);
                    this.content = StringHelper.trimEnd(str, new char[]{str.charAt(str.length() - 1)});
                    break;
                default:
                    this.content = str;
                    break;
            }
        }
    }

    public FixedLengthString(int length, boolean padded) {
        this.length = length;
        this.padded = padded;
    }

    public FixedLengthString(String content, int length) {
        this(content, length, false, (char) 0);
    }

    public FixedLengthString(String content, int length, boolean padded, char padChar) {
        if (content == null) {
            throw new ArgumentNullException("content");
        }

        this.content = content;
        this.length = length;
        this.padChar = padChar;
        this.padded = padded;
    }

    public static boolean equalsNullable(FixedLengthString a1, FixedLengthString a2) {
        if (AnnotationTypeMatcher.referenceEquals(a1, null)) {
            return AnnotationTypeMatcher.referenceEquals(a2, null);
        } else if (AnnotationTypeMatcher.referenceEquals(a2, null)) {
            return AnnotationTypeMatcher.referenceEquals(a1, null);
        }
        return a1.contentEquals(a2);
    }

    public static byte[] encode(String content, int length, boolean padded, char padChar) {
        char[] charArray = new char[MathHelper.max(length, padded ? 1 : 0)];
        for (int index = 0; index < charArray.length; index++) {
            char currentChar;
            if (index < content.length()) {
                currentChar = content.charAt(index);
            } else {
                currentChar = padChar;
            }
            charArray[index] = currentChar;
        }
        if (padded) {
            charArray[charArray.length - 1] = 0;
        }
        return Encoding.getAscii().getBytes(charArray);
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof FixedLengthString) && contentEquals((FixedLengthString) obj);
    }

    public final boolean contentEquals(FixedLengthString other) {
        return StringHelper.equalsOrdinal(this.content, other.content) && this.length == other.length && this.padChar == other.padChar && this.padded == other.padded;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        hash = hash * 23 + this.content.hashCode();
        hash = hash * 23 + IntHelper.getHashCode(this.length);
        hash = hash * 23 + CharUtils.getHashCode(this.padChar);
        hash = hash * 23 + BoolParser.getHashCode(this.padded);
        return hash;
    }

    public final FixedLengthString copy() {
        return new FixedLengthString(this.content, this.length, this.padded, this.padChar);
    }

    public final byte[] toByteArray() {
        return encode(this.content, this.length, this.padded, this.padChar);
    }

    @Override
    public String toString() {
        String str = Encoding.getAscii().getString(toByteArray());
        str = StringHelper.trimEnd(str, new char[]{'\u0000'});
        str = StringHelper.trimEnd(str, new char[]{this.padChar});
        return str;
    }

    @Override
    public Object deepClone() {
        return copy();
    }
}
