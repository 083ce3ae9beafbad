/*
 * Decodes a fixed-layout block record into a BlockReader: four byte flags, three ints, two more
 * byte flags, a Resolution structure and, when hasExtra holds, an ExtraReader block. The
 * BlockReader is returned through holder[0].
 */
package com.belvovio.metadata.internal.codecs.graphics.metafile.internal.handlers;

import com.belvovio.metadata.internal.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.internal.emfplus.AngleRange;
import com.belvovio.metadata.internal.mime.internal.records.BitStream;
import com.belvovio.metadata.internal.mime.internal.records.BlockReader;
import com.belvovio.metadata.internal.mime.internal.structures.ExtraReader;
import com.belvovio.metadata.internal.mime.internal.structures.Resolution;
import com.belvovio.metadata.internal.mime.internal.numbers.NumberUtil;

public class ObjectRecordReader extends AngleRange
{
	@Override
	public boolean read(BitStream[] holder, ByteStream stream)
	{
		BlockReader block = new BlockReader(holder[0]);
		com.belvovio.metadata.internal.mime.internal.binary.AngleRange reader = new com.belvovio.metadata.internal.mime.internal.binary.AngleRange(stream);
		// All six flag bytes pass through NumberUtil.readBits with 6 before they are stored.
		block.setFlagA(NumberUtil.readBits(reader.readByte(), 6));
		block.setFlagB(NumberUtil.readBits(reader.readByte(), 6));
		block.setFlagC(NumberUtil.readBits(reader.readByte(), 6));
		block.setFlagD(NumberUtil.readBits(reader.readByte(), 6));
		block.setValueA(reader.readInt());
		block.setValueB(reader.readInt());
		block.setValueC(reader.readInt());
		block.setFlagE(NumberUtil.readBits(reader.readByte(), 6));
		block.setFlagF(NumberUtil.readBits(reader.readByte(), 6));
		block.setData(Resolution.read(reader));
		// hasExtra is tested only after every field above is set, so the optional block, when
		// present, is the last part read.
		if (block.hasExtra())
			block.setExtra(ExtraReader.read(reader));
		holder[0] = block;
		return true;
	}
}
