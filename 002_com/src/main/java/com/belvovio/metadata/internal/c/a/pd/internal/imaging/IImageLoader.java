package com.belvovio.metadata.internal.c.a.pd.internal.imaging;

/**
 * Reads an Image from stream using the given load options.
 */
public interface IImageLoader {

	/**
	 * Loads the specified stream.
	 *
	 * @param stream      The stream.
	 * @param loadOptions The load options.
	 */
	Image load(StreamContainer stream, LoadOptions loadOptions);
}
