/*
 * Parses a gradient definition block field by field into a GrdmResource. canLoad matches the
 * eight-byte header against a signature constant and this reader's key. load reads a header, a
 * list of colour stops, a list of transparency stops and a fixed-size tail. Parsing consumes a
 * variable number of bytes, so the final seek uses the declared block length to place the reader
 * after the block.
 */
package com.belvovio.metadata.internal.psd.internal.layerreaders;

import com.belvovio.metadata.internal.core.imaging.psd.ColorFormat;
import com.belvovio.metadata.internal.core.imaging.psd.StreamContainer;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.rawcolor.RawColor;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.BigEndianBitConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.lists.ListFactory;
import com.belvovio.metadata.internal.core.imaging.psd.internal.util.ByteConverter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.util.StringHelper;

import java.util.List;

/**
 * Reads the "grdm" layer resource (signature "8BIM").
 */
public class FillSettingsLayerReader implements com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.ILayerResourceLoader {
	@Override
	public final boolean canLoad(StreamContainer reader, int length) {
		boolean result = false;

		byte[] bytes = new byte[8];
		if (reader.read(bytes) == 8) {
			int i = BigEndianBitConverter.toInt32(bytes, 0);
			int i2 = BigEndianBitConverter.toInt32(bytes, 4);
			result = i == 943868237 && 1735550061 == i2;
		}

		return result;
	}

	@Override
	public final com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.LayerResource load(StreamContainer reader, int expectedLength) {
		// The block body starts after the eight header bytes. The 32-bit block length at this
		// offset counts only the bytes that follow it.
		final int offset = 8;

		com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.GrdmResource res = new com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.GrdmResource();
		reader.seek(offset, 0);

		// blockLength is used only at the end to compute the exit position, so a wrong stop count
		// cannot leave the reader mid-block.
		int blockLength = BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0);
		res.setVersion(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setReversed(ByteConverter.toBoolean(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 1), 0));
		res.setDithered(ByteConverter.toBoolean(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 1), 0));

		// Version 3 blocks have four extra bytes after the flags, and they are skipped. Any other
		// version goes straight to the name, so the fixed header is 8 bytes or 12 for version 3.
		if (res.getVersion() == 3) {
			reader.seek(4, 1);
		}

		// Embedded NUL characters are removed from the Unicode name so that the stored name has
		// none.
		res.setName(StringHelper.replace(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readUnicodeString(reader), "\0", StringHelper.EMPTY));
		// The stop count is a signed 16-bit value. When it is zero or negative the loop does not
		// run and setColorPoints is never called, so the resource keeps whatever colour points it
		// was built with.
		short gradientsSize = BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0);
		List gradients = ListFactory.newList();
		for (int i = 1; i <= gradientsSize; i++) {
			// Each colour stop takes 20 bytes: location 4, midpoint 4, colour mode 2, four 16-bit
			// components 8, and 2 skipped bytes.
			com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.IGradientColorPoint gradinet = new com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.fillsettings.GradientColorPoint();
			// Each stop gets its own fresh RawColor before its fields are filled, so stops never
			// share colour component objects.
			gradinet.setColor(new RawColor(ColorFormat.getDefault()));
			gradinet.setLocation(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
			gradinet.setMidpoint(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
			byte[] bytes16 = com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2);
			gradinet.getColor().setColorMode(BigEndianBitConverter.toInt16(bytes16, 0));
			// Components are filled in the order 1, 2, 3, 0. The first value read goes to index 1
			// and the fourth to index 0, and the same order is used for the minimum and maximum
			// colours below.
			gradinet.getColor().getComponents()[1].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
			gradinet.getColor().getComponents()[2].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
			gradinet.getColor().getComponents()[3].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
			gradinet.getColor().getComponents()[0].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));

			gradients.add(gradinet);
			// The array is rebuilt after every stop, so after the loop res holds all stops in file
			// order; three stops means three rebuilds, the last one with length 3.
			res.setColorPoints((com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.IGradientColorPoint[]) gradients.toArray(new com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.IGradientColorPoint[0]));
			// Skips the two bytes that close each colour stop; no transparency stop has them.
			reader.seek(2, 1);
		}

		// Transparency stops take 10 bytes each: location 4, midpoint 4 and a signed 16-bit
		// opacity. A count of zero or less leaves setTransparencyPoints uncalled.
		short opacitiesSize = BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0);
		List opacities = ListFactory.newArrayList();
		for (int j = 1; j <= opacitiesSize; j++) {
			com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.fillsettings.GradientTransparencyPoint stop = new com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.fillsettings.GradientTransparencyPoint();
			stop.setLocation(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
			stop.setMidpoint(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
			stop.setOpacity(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
			opacities.add(stop);
			res.setTransparencyPoints((com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.fillsettings.IGradientTransparencyPoint[]) opacities.toArray(new com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.fillsettings.IGradientTransparencyPoint[0]));
		}

		// The tail is fixed: 22 bytes of settings from here to the colour model, 8 bytes each for
		// the minimum and maximum colours, and 4 skipped bytes, 42 in all.
		res.setExpansionCount(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0)); 
		res.setInterpolation(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setLength(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setMode(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setRandomSeed(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
		res.setShowTransparency(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setUseVectorColor(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.setRoughness(BigEndianBitConverter.toInt32(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 4), 0));
		res.setColorModel(BigEndianBitConverter.toInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMinColor().getComponents()[1].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMinColor().getComponents()[2].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMinColor().getComponents()[3].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMinColor().getComponents()[0].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMaxColor().getComponents()[1].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMaxColor().getComponents()[2].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMaxColor().getComponents()[3].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		res.getMaxColor().getComponents()[0].setValue(BigEndianBitConverter.toUInt16(com.belvovio.metadata.internal.core.imaging.psd.internal.streams.StreamHelper.readBytes(reader, 2), 0));
		// These two relative seeks skip the last four bytes of the tail without reading them.
		reader.seek(2, 1);
		reader.seek(2, 1);
		// Lands exactly at 12 + blockLength whatever parsing consumed; with blockLength 100 the
		// reader ends at 112.
		reader.seek(offset + 4 + blockLength, 0);

		return res;
	}
}
