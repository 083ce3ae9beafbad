/*
 * Describes code page 50221 as a multi-byte encoding. It pairs Iso2022JpExtendedDecoder for
 * reading with Jis0201Encoder for writing and gives upper bounds for buffer sizes; each getter
 * call creates a new coder.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.core.platform.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;

public class Iso2022JpExtendedEncoding extends MultiByteEncoding {

    public Iso2022JpExtendedEncoding() {
        super(50221);// ISO-2022-JP

    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount    ");

        // Same bound as code page 50220: 10 chars give 58 bytes.
        return charCount * 5 + 8;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // Three chars of slack on top of one per byte: 100 bytes allow up to 103 chars.
        return byteCount + 3;
    }

    @Override
    public CodePageDecoder getDecoder() {
        return new Iso2022JpExtendedDecoder();
    }

    @Override
    public CodePageEncoder getEncoder() {
        return new Jis0201Encoder();
    }
}
