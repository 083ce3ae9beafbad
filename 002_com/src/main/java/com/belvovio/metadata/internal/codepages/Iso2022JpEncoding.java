/*
 * Describes code page 50220 as a multi-byte encoding. It gives upper bounds for buffer sizes and
 * pairs Iso2022JpDecoder with Jis0208Encoder, returning a new instance on every request so no
 * coder state is shared between callers.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.core.platform.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageDecoder;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.CodePageEncoder;

public class Iso2022JpEncoding extends MultiByteEncoding {

    public Iso2022JpEncoding() {
        super(50220);// ISO-2022-JP


    }

    @Override
    public int getMaxByteCount(int charCount) {
        if (charCount < 0)
            throw new ArgumentOutOfRangeException("charCount    ");

        // Allows five bytes per char plus eight fixed bytes: 10 chars give 58.
        return charCount * 5 + 8;
    }

    @Override
    public int getMaxCharCount2(int byteCount) {
        if (byteCount < 0)
            throw new ArgumentOutOfRangeException("byteCount");

        // Allows one char per byte plus three: 100 bytes give 103.
        return byteCount + 3;
    }

    @Override
    public CodePageDecoder getDecoder() {
        return new Iso2022JpDecoder();
    }

    @Override
    public CodePageEncoder getEncoder() {
        return new Jis0208Encoder();
    }
}
