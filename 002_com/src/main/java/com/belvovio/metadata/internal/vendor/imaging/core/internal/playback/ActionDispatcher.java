/*
 * Plays a record by flushing the renderer and then passing the record to the handler that
 * ActionLookup returns for its kind. play assumes the renderer is a GraphicsPlayer and the
 * concrete record is a RecordAction.
 */
package com.belvovio.metadata.internal.vendor.imaging.core.internal.playback;

import com.belvovio.metadata.internal.metafile.render.MetafileBase;
import com.belvovio.metadata.internal.metafile.render.MetafileRecord;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.errors.MetafileException;
import com.belvovio.metadata.internal.c.a.e.internal.bj.CanvasRenderer;
import com.belvovio.metadata.internal.c.a.e.internal.bj.GraphicsPlayer;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.actions.RecordAction;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.dispatch.ActionLookup;

public abstract class ActionDispatcher implements MetafileRecord {
    @Override
    public final void play(CanvasRenderer renderer, MetafileBase owner, int recordIndex) throws MetafileException {
        ((GraphicsPlayer) renderer).flush();

        // The cast only succeeds for subclasses that are also RecordAction; any other subclass
        // fails here with ClassCastException when played.
        RecordAction action = (RecordAction) this;
        ActionLookup.lookup(action.getKind()).dispatch(action, (GraphicsPlayer) renderer, owner);
    }
}
