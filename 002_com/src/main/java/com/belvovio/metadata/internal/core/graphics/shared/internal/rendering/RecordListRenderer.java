/*
 * Replays the contained records of a metafile state through handlers looked up by record type in
 * the renderer's context. visit does nothing in mode 3, or when the state is not a ContainerRecord
 * holding records. Otherwise each record marks the render state active, is dispatched, and is
 * followed by afterRecord. Handler runtime exceptions stop the loop only in mode 5 and are
 * otherwise dropped.
 */
package com.belvovio.metadata.internal.core.graphics.shared.internal.rendering;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.graphics.shared.internal.diagnostics.ArgumentValidator;
import com.belvovio.metadata.internal.core.graphics.shared.internal.handlers.RecordHandler;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.ContainerRecord;
import com.belvovio.metadata.internal.c.a.s.internal.metafile2.MetafileState;
import com.belvovio.metadata.internal.registry.RenderOptions;
import com.belvovio.metadata.internal.core.graphics.shared.internal.plusrecords.PlusRecordEntry;
import com.belvovio.metadata.internal.core.graphics.shared.internal.recordtypes.RecordType;
import com.belvovio.metadata.internal.render.visit.ReportVisitor;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.EnumHelper2;
import com.belvovio.metadata.internal.core.graphics.shared.ms.System.StringHelper;

public abstract class RecordListRenderer extends ReportVisitor {
    protected RecordListRenderer(RecordRenderer renderer) {
        super(renderer);
    }

    @Override
    public void visit(MetafileState metafile, RenderOptions options) {
        if (metafile.getSettings().getMode() == 3) return;

        // Null when the record holds no contained records
        ContainerRecord container = TypeConverter.castTo(metafile, ContainerRecord.class);
        if (container == null || container.getRecords() == null || container.getRecords().length <= 0)
            return;

        // Cleared first so it is true afterwards only if this pass hit the ending record type or a
        // mode-5 failure.
        options.emfPlusFinished = false;
        for (PlusRecordEntry entry : container.getRecords()) {
            options.getRenderState().emfPlusActive = true;
            RecordHandler handler = getRenderer().getContext().getHandler(entry.getType());
            try {
                handler.handle(entry, options.getRenderState());
            } catch (RuntimeException ex) {
                // Failures are reported only in mode 5; otherwise rendering goes on
                if (metafile.getSettings().getMode() == 5) {
                    ArgumentValidator.report(StringHelper.concat("EmfPlusException (",
                            EnumHelper2.getName(RecordType.class, entry.getType()), "): ", ex.getMessage()));
                    options.emfPlusFinished = true;
                    break;
                }
            }
            // Checked even after a dropped exception; this type sets the finished flag and leaves
            // the loop without calling afterRecord for it.
            if (entry.getType() == 16388) {
                options.emfPlusFinished = true;
                break;
            }
            // This type ends the visit at once, skipping afterRecord and leaving the finished flag
            // false.
            if (entry.getType() == 16386)
                return;
            afterRecord(metafile, options);
        }
    }
}
