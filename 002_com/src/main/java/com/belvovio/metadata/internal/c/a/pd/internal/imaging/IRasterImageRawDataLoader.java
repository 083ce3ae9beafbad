/*
 * Lets a raster image report whether raw data is available and its settings, and stream regions to
 * a callback.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

public interface IRasterImageRawDataLoader {
    boolean isRawDataAvailable();
	RawDataSettings getRawDataSettings();
	void loadRawData(Rectangle rectangle, RawDataSettings rawDataSettings, IPartialRawDataLoader partialRawDataLoader);
}
