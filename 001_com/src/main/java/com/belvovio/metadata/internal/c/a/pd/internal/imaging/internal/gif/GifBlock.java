/*
 * Contract for a GIF block that serializes itself onto a DataStream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gif;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public interface GifBlock {
    void writeBlock(DataStream stream);
}
