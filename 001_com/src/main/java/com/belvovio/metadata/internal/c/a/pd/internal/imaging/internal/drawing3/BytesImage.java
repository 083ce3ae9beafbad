/*
 * A LoadResult built from raw bytes, optionally with a code-page encoding. Both constructors pass
 * their arguments straight to LoadResult and add no state.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.LoadResult;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public class BytesImage extends LoadResult {
    public BytesImage(byte[] bytes) {
        super(bytes);
    }

    public BytesImage(byte[] bytes, CodePageEncoding encoding) {
        super(bytes, encoding);
    }
}
