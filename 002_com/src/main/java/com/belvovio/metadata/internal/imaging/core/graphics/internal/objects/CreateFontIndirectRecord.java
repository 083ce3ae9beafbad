/*
 * Carries a WmfRegion as a binary record. read parses regions into a fresh region, and getSize and
 * write delegate to it. render registers the region in the context's object table before the base
 * render. The region must exist, through read or the one-argument constructor, before getSize,
 * write or render.
 */
package com.belvovio.metadata.internal.imaging.core.graphics.internal.objects;

import com.belvovio.metadata.internal.imaging.core.graphics.internal.metafile.Metafile;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.gdi.WmfRegion;
import com.belvovio.metadata.internal.imaging.core.graphics.internal.records.BinaryRecord;

import java.io.IOException;

public final class CreateFontIndirectRecord extends BinaryRecord {

	public CreateFontIndirectRecord() {
	}

	WmfRegion region;

	public CreateFontIndirectRecord(WmfRegion region) {
		this.region = region;
	}

	@Override
	public void read(byte[] data, int offset, int size) throws MetafileException, IOException {
		region = new WmfRegion();
		// Only the regions are parsed from the record body; the size argument is not consulted.
		offset += region.readRegions(data, offset);
	}

	@Override
	public int getType() {
		return 0x6FF;
	}

	@Override
	public int getSize() {
		return region.recordSize();
	}

	@Override
	public int write(byte[] data, int offset) {
		return region.writeRegions(data, offset);
	}

	@Override
	public void render(RenderContext context, Metafile metafile, int offset) throws MetafileException {

		context.addObject((Object) region);
		super.render(context, metafile, offset);
	}
}
