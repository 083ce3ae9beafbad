/*
 * Describes code page 50222 as a multi-byte encoding. It pairs Iso2022JpKanaEncoder with
 * Iso2022JpKanaDecoder and gives upper bounds for buffer sizes; each getter call creates a new
 * coder.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.core.platform.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;

public class Iso2022JpKanaEncoding extends MultiByteEncoding {

    public Iso2022JpKanaEncoding() {
        super(50222);// ISO-2022-JP

    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount    ");

        // One more fixed byte than the 50220 and 50221 classes allow: 10 chars give 59.
        return charCount * 5 + 9;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // One char per byte plus three: 100 bytes allow 103 chars.
        return byteCount + 3;
    }

    @Override
    public CodePageEncoder getEncoder() {
        return new Iso2022JpKanaEncoder();
    }

    @Override
    public CodePageDecoder getDecoder() {
        return new Iso2022JpKanaDecoder();
    }
}
