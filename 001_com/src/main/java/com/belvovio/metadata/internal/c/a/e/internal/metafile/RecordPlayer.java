/*
 * One playable metafile record: play draws it onto a canvas for the given metafile and record
 * index, and getRecordType names it in playback error messages.
 */
package com.belvovio.metadata.internal.c.a.e.internal.metafile;

import com.belvovio.metadata.internal.core.graphics.engine.internal.canvas.PlaybackCanvas;
import com.belvovio.metadata.internal.core.graphics.engine.internal.errors.MetafileException;

public interface RecordPlayer {
    int getRecordType();
    void play(PlaybackCanvas canvas, Metafile metafile, int recordIndex)
            throws MetafileException;
}
