/*
 * Walks one EMF record: visit calls begin, then visitCore only when shouldVisit accepts the
 * record, then end, so the begin and end hooks see filtered records too.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.c.a.s.internal.metafile2.EmfRecord;

public abstract class ReportVisitorBase {

	/**
	 * Final, so subclasses cannot bypass the filter or the hook order.
	 */
	public final void visit(EmfRecord emfRecord, RenderOptions options) {
		begin(emfRecord, options);
		if (shouldVisit(emfRecord, options)) {
			visitCore(emfRecord, options);
		}

		end(emfRecord, options);
	}

	/**
	 * No-op hooks; override only when needed.
	 */
	protected void begin(EmfRecord emfRecord, RenderOptions options) {
	}

	protected void end(EmfRecord emfRecord, RenderOptions options) {
	}

	protected abstract void visitCore(EmfRecord emfRecord, RenderOptions options);

	// Records of source kind 4 or 5 are only visited for record types 70 and 1, unless the options request every record.
	public static boolean shouldVisit(EmfRecord emfRecord, RenderOptions options) {
		if (emfRecord.getSource().getKind() != 5 && emfRecord.getSource().getKind() != 4) {
			return true;
		}
		// For example, kind 4 with record type 70 passes even when visitAll is false.
		if (emfRecord.getRecordType() != 70 && emfRecord.getRecordType() != 1 && !options.visitAll) {
			return false;
		}
		return true;
	}
}
