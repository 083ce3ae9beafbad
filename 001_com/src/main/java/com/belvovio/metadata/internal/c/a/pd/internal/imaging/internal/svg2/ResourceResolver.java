/*
 * Interface that turns byte content plus a reference URI into a string result, and takes a root
 * image source through setRoot.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.svg2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embedding.ImageSourceInfo;

public interface ResourceResolver
{
    String resolve(byte[] bytes, String refUri);

    String resolveData(byte[] bytes, int mediaTypeOffset, String refUri, boolean[] isFormatSupported);

    void setRoot(ImageSourceInfo imageSource);
}
