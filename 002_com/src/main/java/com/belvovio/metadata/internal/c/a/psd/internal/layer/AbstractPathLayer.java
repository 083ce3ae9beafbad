/*
 * A group element base that carries a Brush2 path record and a ClipPath. Getters override
 * inherited declarations, and setters store any value, null included, without checks.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.layer;

import com.belvovio.metadata.internal.bundled.imaging.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.ClipPath;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.GroupElement;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Paintable;

public abstract class AbstractPathLayer extends GroupElement implements Paintable {
    /**
     * Both fields stay null until their setter runs, and the getters return null until then.
     */
    protected Brush2 pathRecord;
    protected ClipPath layerInfo;

    @Override
    public Brush2 getPathRecord() {
        return pathRecord;
    }

    public void setPathRecord(Brush2 value) {
        pathRecord = value;
    }

    @Override
    public ClipPath getLayerInfo() {
        return layerInfo;
    }

    public void setLayerInfo(ClipPath value) {
        layerInfo = value;
    }

}
