/*
 * A leaf element of the document model that carries a fill style, an outline and an object
 * specification. Each is a plain reference, stored and returned as is, and null until set. Unlike
 * containers, it holds no child elements.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.specs.ICmxObjectSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles.CmxFillStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.styles.CmxOutline;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxsupport.ObjectToString;

/**
 * Represents Cmx object.
 */
public class CmxObject implements ICmxDocElement {
    private CmxFillStyle fillStyle;
    private CmxOutline outline;
    /**
     * Typed by interface, so any ICmxObjectSpec implementation may be stored.
     */
    private ICmxObjectSpec objectSpec;

    public CmxObject() {
    }

    /**
     * Gets fill style.
     */
    public final CmxFillStyle getFillStyle() {
        return fillStyle;
    }

    /**
     * Sets fill style.
     */
    public final void setFillStyle(CmxFillStyle value) {
        fillStyle = value;
    }

    /**
     * Gets outline.
     */
    public final CmxOutline getOutline() {
        return outline;
    }

    /**
     * Sets outline.
     */
    public final void setOutline(CmxOutline value) {
        outline = value;
    }

    /**
     * Gets object specification.
     */
    public final ICmxObjectSpec getObjectSpec() {
        return objectSpec;
    }

    /**
     * Sets object specification.
     */
    public final void setObjectSpec(ICmxObjectSpec value) {
        objectSpec = value;
    }

    @Override
    public String toString() {
        // Text comes from ObjectToString rather than from the fields here.
        return ObjectToString.describe(this);
    }
}
