/*
 * Sets one record's pen and fill together on the canvas without drawing anything. The pen index
 * selects pen data, and the object index selects fill data. These are converted to a Pen and a
 * FillStyle before the single canvas call.
 */
package com.belvovio.metadata.internal.drawing.handlers;

import com.belvovio.metadata.internal.c.a.i.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.i.internal.geometry2.FillStyle;
import com.belvovio.metadata.internal.streams2.internal.metafile.Metafile;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.errors.MetafileException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.rendering.GdiRenderContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.ModuleMapper;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.objects.PenData;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.FilterObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.records.InputSource2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.dispatch.OperatorHandler;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.PenConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.convert.TableReader;

/**
 * Applies a record's pen to the fill it references.
 */
public class PenFillHandler implements OperatorHandler {
	@Override
	public void apply(FilterObject op, GdiRenderContext ctx, Metafile metafile) throws MetafileException {
		InputSource2 code = (InputSource2) op;
		// The pen index is used as is, while the object index below keeps only its low eight bits,
		// so 513 would read slot 1. Each slot must hold the cast type, or a ClassCastException is
		// thrown.
		PenData penData = (PenData) ctx.getObject(code.getPenIndex());
		ModuleMapper fillData = (ModuleMapper) ctx.getObject(code.getObjectIndex() & 0xff);
		Pen pen = PenConverter.convert(penData);
		FillStyle fill = TableReader.convert(fillData);
		ctx.getCanvas().setPenFill(pen, fill);
	}
}
