/*
 * Base for records whose body is two 16-bit words followed by a variable data block; read, getSize
 * and write keep that layout symmetrical. On render only the block's bytes are used, wrapped in a
 * FillBrush and added to the context's object table. style and hatch are only read and written.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.objects;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.FillBrush;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.primitives.VarDataBlock;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.binary.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.io.IOException;

public abstract class FlaggedRecord extends BinaryRecord {

	/**
	 * The constructor is package-private, so only classes in this package can extend it.
	 */
	FlaggedRecord() {
	}

	short style;
	short hatch;
	VarDataBlock payload;

	@Override
	public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
		this.style = ByteUtils.readInt16(data, offset);
		offset += 2;

		this.hatch = ByteUtils.readInt16(data, offset);
		offset += 2;

		this.payload = new VarDataBlock();
		// The remaining length is size minus the two 16-bit fields.
		this.payload.read(data, offset, size - 4, false);
	}

	@Override
	public int getSize() {
		// 4 covers style and hatch. For example, a 40-byte block gives 44, matching the size - 4
		// passed to the block in read.
		return 4 + this.payload.getSize();
	}

	@Override
	public int write(byte[] data, int offset) {
		ByteUtils.writeInt16(data, offset, this.style);
		offset += 2;

		ByteUtils.writeInt16(data, offset, this.hatch);
		offset += 2;

		// The block's write returns the next offset, which is returned to the caller unchanged.
		offset = this.payload.write(data, offset);
		return offset;
	}

	@Override
	public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {
		context.addObject(new FillBrush(this.payload.getData()));
		super.render(context, metafile, offset);
	}
}
