package com.belvovio.metadata.core;

/**
 * Helper class for JPEG-specific constants
 */
class JpegLimits
{
	/**
	 * Largest payload size of a JPEG segment
	 */
	static final int maxPayloadSize = com.belvovio.metadata.internal.c.a.ms.lang.NumericCasts.castToInt32(65535, 8) - 2 /* marker */ - 2 /* length */;
}
