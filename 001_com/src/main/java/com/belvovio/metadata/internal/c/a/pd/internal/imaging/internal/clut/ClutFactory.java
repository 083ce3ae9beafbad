/*
 * Chooses the lookup class by input count: three inputs give Clut3D, four give Clut4D, and any
 * other count throws NotSupportedException before a table is built.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.clut;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;

final class ClutFactory {

	private ClutFactory() {
	}

	public static Clut3D create(byte inputChannels, byte outputChannels, byte gridPoints, byte dataType) {
		switch (inputChannels) {
			case 3:
				return new Clut3D(inputChannels, outputChannels, gridPoints, dataType);
			case 4:
				return new Clut4D(inputChannels, outputChannels, gridPoints, dataType);
			default:
				throw new NotSupportedException("Only 3D and 4D CLUT are supported");
		}
	}
}
