/*
 * Base for EMF+ draw records. Writing is refused with UnsupportedFeatureException, and rendering
 * is final and dispatches on the record's kind. renderTo casts this object to PsdObject and the
 * context to PsdContext, so every subclass must also be a PsdObject and callers must pass a
 * PsdContext, or a ClassCastException follows.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.records;

import com.belvovio.metadata.internal.file.formats.psd.internal.Exceptions.UnsupportedFeatureException;
import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.DrawItem;
import com.belvovio.metadata.internal.file.formats.psd.internal.metafile.Metafile;
import com.belvovio.metadata.internal.file.formats.psd.internal.errors.PsdFormatException;
import com.belvovio.metadata.internal.file.formats.psd.internal.rendering.PsdContext;
import com.belvovio.metadata.internal.core.imaging.psd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.file.formats.psd.internal.objects.PsdObject;
import com.belvovio.metadata.internal.file.formats.psd.internal.playback.compositingMode;

public abstract class Record implements DrawItem {

    @Override
    public int write(byte[] bArr, int i) {
        throw new UnsupportedFeatureException("Emf+ Record does not implement 'write' method");
    }

    @Override
    public final void renderTo(RenderContext renderContext, Metafile metafile, int i) throws PsdFormatException {
        ((PsdContext) renderContext).flush();
        PsdObject psdObject = (PsdObject) this;
        // forKind picks the handler from the object's kind, and the handler gets the object, the
        // context and the metafile.
        compositingMode.forKind(psdObject.getKind()).apply(psdObject, (PsdContext) renderContext, metafile);
    }


}
