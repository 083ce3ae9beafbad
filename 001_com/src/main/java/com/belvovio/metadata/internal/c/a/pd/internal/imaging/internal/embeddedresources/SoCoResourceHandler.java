/*
 * Reads a colour-fill resource block into a PsdBlockMatrix. isMatch checks the signature pair at
 * the current position. load seeks to absolute offset 8, checks the descriptor version and calls
 * readInto. readInto reads the descriptor header and scans the keyed items for a colour object,
 * whose colour it stores through LayerStyleMapper.readColor.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.KeywordTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PsdBlockMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;

public class SoCoResourceHandler implements ImageOpener
{
	/**
	 * Lookup used to pick out the colour item among the descriptor's items.
	 */
	public final static KeywordTable CLR_TAG = new KeywordTable("Clr ");

	/**
	 * Sets the label and class identifier before scanning the items. Only items that
	 * DescriptorFactory returns non-null, and whose class name gives index 0 in CLR_TAG, change
	 * the result. The cast requires such an item to be an ObjectBlock. setMatrix runs again for
	 * each later match, and other items are read and dropped.
	 */
	private static void readInto(DataStream stream, PsdBlockMatrix result)
	{
		String label = StreamStringHelper.readLengthPrefixedUtf16(stream);
		ClassIdentifier classId = new ClassIdentifier(StreamStringHelper.readLengthPrefixedUtf8(stream));
		result.setLabelAndName(label, classId);
		byte[] bytes = StreamStringHelper.readBytes(stream, 4);
		int len = BigEndianConverter.readInt32(bytes, 0);
		for (int i = 0; i < len; i++)
		{
			DescriptorItem item = DescriptorFactory.createItem(stream.readKey());
			if (item != null && CLR_TAG.indexOf(item.getClassIdentifier().getClassName()) == 0)
			{
				result.setMatrix(LayerStyleMapper.readColor((ObjectBlock)item));
			}
		}
	}

	@Override
	public final boolean isMatch(DataStream stream, int resourceId)
	{
		boolean result = false;
		final int resourcePrefixSize = 8;
		byte[] bytes = new byte[resourcePrefixSize];
		if (stream.read(bytes) == resourcePrefixSize)
		{
			int photoshopDataSize = BigEndianConverter.readInt32(bytes, 0);
			int photoshopDataType = BigEndianConverter.readInt32(bytes, 4);
			// '8BIM' followed by 'SoCo'
			result = photoshopDataSize == 943868237 && 1399800687 == photoshopDataType;
		}

		return result;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceId)
	{
		final int startOffset = 8;
		stream.seek(startOffset, 0);
		final int versionOffset = 4;
		// Reads two four-byte fields. The first is skipped and only the second, the version at
		// index 4, is checked.
		byte[] bytes = StreamStringHelper.readBytes(stream, 8);
		int version = BigEndianConverter.readInt32(bytes, versionOffset);
		if (version != 16)
		{
			throw new ImageFormatException("Wrong descriptor version specified for SoCoResource");
		}

		// A new matrix is filled on each call, so no state is kept between loads.
		PsdBlockMatrix result = new PsdBlockMatrix();
		readInto(stream, result);
		return result;
	}
}
