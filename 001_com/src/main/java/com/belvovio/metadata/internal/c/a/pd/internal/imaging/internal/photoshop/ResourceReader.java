/*
 * Lets a reader check whether a stream holds an entry it can parse, then read one descriptor item
 * from it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public abstract interface ResourceReader {
    boolean canRead(DataStream entryStream);

    DescriptorItem readEntry(DataStream entryStream);
}
