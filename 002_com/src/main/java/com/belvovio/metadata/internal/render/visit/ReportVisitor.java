/*
 * Passes each EMF record that the base visitor renders straight to the RecordRenderer supplied at
 * construction, with the same options. render is final, so subclasses cannot change that
 * forwarding. visit does nothing for the metafile state unless a subclass overrides it.
 */
package com.belvovio.metadata.internal.render.visit;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.MetafileState;
import com.belvovio.metadata.internal.core.graphics.shared.internal.rendering.RecordRenderer;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.registry.ReportVisitorBase;

public class ReportVisitor extends ReportVisitorBase {
	protected final RecordRenderer renderer;

	public ReportVisitor(RecordRenderer renderer) {
		super();
		this.renderer = renderer;
	}

	public final RecordRenderer getRenderer() {
		return renderer;
	}

	public void visit(MetafileState state, RenderOptions options) {
	}

	@Override
	protected final void render(EmfRecord record, RenderOptions options) {
		renderer.render(record, options);
	}
}
