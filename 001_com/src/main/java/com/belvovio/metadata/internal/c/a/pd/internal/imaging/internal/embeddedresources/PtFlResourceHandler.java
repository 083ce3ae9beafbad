/*
 * Recognises a pattern-fill resource block and turns its descriptor into a PatternEffect. isMatch
 * checks the signature pair at the current position. load then seeks to absolute offset 8, reads a
 * size field and a version field, and hands the rest to readDescriptor. readDescriptor feeds each
 * descriptor item into a PatternFill through LayerStyleMapper, then copies the fill's values into
 * the returned effect. load ends by placing the stream after the block according to the declared
 * size, however many bytes were actually parsed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.LayerStyleMapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brushes.PatternFill;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ImageOpener;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.PatternEffect;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;

public class PtFlResourceHandler implements ImageOpener
{
	/**
	 * Reads eight bytes from wherever the stream currently is and returns false on a short read.
	 * Callers must rewind or seek before calling load, because load seeks to an absolute offset
	 * itself.
	 */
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
			// '8BIM' followed by 'PtFl'
			result = photoshopDataSize == 943868237 && 1349797484 == photoshopDataType;
		}

		return result;
	}

	@Override
	public final ResourceBlock load(DataStream stream, int resourceId)
	{
		final int startOffset = 8;
		// Skips the eight signature bytes so that the size field at bytes 8 to 11 is read next,
		// followed by the version at bytes 12 to 15.
		stream.seek(startOffset, 0);
		int descriptorSize = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);
		int version = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);
		// Any version other than 16 stops parsing before the descriptor is read, so a malformed
		// block never reaches readDescriptor.
		if (version != 16)
		{
			throw new ImageFormatException("Wrong descriptor version specified for PtFlResource");
		}

		PatternEffect result = readDescriptor(stream);
		// Places the stream after the size field plus the declared descriptor length, whatever
		// readDescriptor consumed. For example, descriptorSize 100 puts the stream at 8 + 100 + 4
		// = 112.
		stream.seek(startOffset + descriptorSize + 4L, 0);
		return result;
	}

	/**
	 * The descriptor's name and class identifier are read only to advance the stream and are then
	 * dropped. The count that follows sets how many keyed items are read. Each item updates the
	 * shared PatternFill, so a later item with the same key can overwrite an earlier value.
	 */
	private static PatternEffect readDescriptor(DataStream stream)
	{
		StreamStringHelper.readLengthPrefixedUtf16(stream);
		StreamStringHelper.readLengthPrefixedUtf8(stream);
		int len = BigEndianConverter.readInt32(StreamStringHelper.readBytes(stream, 4L), 0);
		PatternFill fill = PatternFill.create();
		for (int i = 0; i < len; i++)
		{
			String keyIdStr = stream.readKey();
			DescriptorItem item = DescriptorFactory.createItem(keyIdStr);
			LayerStyleMapper.applyPatternItem(fill, item);
		}

		// The effect is built only after every item has been applied, so it reflects the fill's
		// final state.
		PatternEffect effect = new PatternEffect(fill.getDescription(), fill.getLabel());
		effect.setRatio(fill.getRatio());
		effect.setEnabled(fill.isEnabled());
		effect.setLinked(fill.isLinked());
		effect.setSize(new Point2(fill.getWidth(), fill.getHeight()));
		return effect;
	}
}
