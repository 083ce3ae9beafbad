/*
 * A static method returns a fixed product-name constant.
 */
package com.belvovio.metadata.internal.imaging.raster2.common.internal.metering;

class MeteringInfo {
	public static String getProductName() {

		return "Aspose.Metered 1.0";
	}
}
