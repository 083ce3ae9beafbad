/*
 * Base for EMF+ records that can be played but not written: write always throws
 * NotSupportedException, and play hands the record to a handler picked by its record type. play
 * casts this record to FilterObject and the context to GdiRenderContext, so subclasses must also
 * be FilterObjects and callers must pass a GdiRenderContext.
 */
package com.belvovio.metadata.internal.streams2.internal.records;

import com.belvovio.metadata.internal.streams2.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.streams2.internal.errors.MetafileException;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.streams2.internal.metafile.MetafileRecord;
import com.belvovio.metadata.internal.streams2.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.streams2.internal.render2.RenderContext;
import com.belvovio.metadata.internal.streams2.internal.objects.FilterObject;
import com.belvovio.metadata.internal.c.a.i.internal.records2.RecordHandlerRegistry;

public abstract class EmfPlusRecord implements MetafileRecord {

	@Override
	public int write(byte[] buffer, int offset) {
		throw new NotSupportedException("Emf+ Record does not implement 'write' method");
	}

	@Override
	public final void play(RenderContext context, Metafile metafile, int index) throws MetafileException {
		((GdiRenderContext) context).prepare();
		// prepare has already run on the context, and the handler receives this record, that
		// prepared context and the owning metafile.
		RecordHandlerRegistry.getHandler(((FilterObject) this).getRecordType()).handle((FilterObject) this, (GdiRenderContext) context, metafile);
	}

}
