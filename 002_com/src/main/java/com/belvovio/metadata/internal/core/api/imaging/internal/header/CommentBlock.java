package com.belvovio.metadata.internal.core.api.imaging.internal.header;

import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.common.image.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.CharUtils;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.DeepCloneable;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.IntHelper;
import com.belvovio.metadata.internal.common.image.core.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.common.image.core.internal.text.Encoding;

public class CommentBlock implements DeepCloneable {
    private char padChar = ((char) 0);
    private String text = StringHelper.empty;

    public CommentBlock() {
    }

    public CommentBlock(String text, char padChar) {
        if (text == null) {
            this.text = StringHelper.empty;
        } else {
            this.text = text;
        }

        this.padChar = padChar;
    }

    public CommentBlock(byte[] commentBytes) {
        if (commentBytes == null) {
            throw new ArgumentNullException("commentBytes");
        }

        if (commentBytes.length != 324) {
            throw new ArgumentException2("commentBytes", StringHelper.concatAll(new String[]{"commentBytes length must be equal ", IntHelper.toString(324), "."}));
        }

        String str = StringHelper.concat(
                StringHelper.concat(
                        StringHelper.concat(Encoding.getAscii().getString(commentBytes, 0, 80),
                                Encoding.getAscii().getString(commentBytes, 81, 80)),
                        Encoding.getAscii().getString(commentBytes, 162, 80)),
                Encoding.getAscii().getString(commentBytes, 243, 80));

        switch (str.charAt(str.length() - 1)) {
            case 0:
            case ' ':
                this.padChar = str.charAt(str.length() - 1);
                this.text = StringHelper.trimEnd(str, new char[]{str.charAt(str.length() - 1)});
                break;
            default:
                this.text = str;
                break;
        }
    }

    // Four lines of 80 characters, each followed by a null terminator
    public static byte[] encode(String comment, char padChar) {
        int index = 82;
        char[] charArray = new char[324];
        for (int i = 0; i < charArray.length; i++) {
            char ch;
            if ((i + index) % 81 == 0) {
                ch = 0;
            } else {
                int charIndex = i - i / 81;
                if (charIndex < comment.length()) {
                    ch = comment.charAt(charIndex);
                } else {
                    ch = padChar;
                }
            }
            charArray[i] = ch;
        }
        return Encoding.getAscii().getBytes(charArray);
    }

    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof CommentBlock) && contentEquals((CommentBlock) obj);
    }

    public final boolean contentEquals(CommentBlock other) {
        return StringHelper.equalsOrdinal(this.text, other.text) && this.padChar == other.padChar;
    }

    @Override
    public int hashCode() {
        int hash = 17;
        if (this.text != null) {
            hash = hash * 23 + this.text.hashCode();
        }
        hash = hash * 23 + CharUtils.getHashCode(this.padChar);
        return hash;
    }

    public final CommentBlock copy() {
        return new CommentBlock(this.text, this.padChar);
    }

    public final byte[] toByteArray() {
        return encode(this.text, this.padChar);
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
