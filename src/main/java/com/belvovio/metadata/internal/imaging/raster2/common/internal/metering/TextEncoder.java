/*
 * Contract for appending string tags to a builder and for encoding raw bytes as text.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

import java.util.Map;

interface TextEncoder {
	void appendTo(StringBuilder sb, Map<String, String> tags);
	String encode(byte[] data);
}
