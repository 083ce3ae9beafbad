/*
 * Object holding a list of z12 values behind two views. getTransforms and setTransforms convert to
 * and from java.util.List, while getTransformList and setTransformList pass the internal list
 * itself.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p383.z12;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

public class CdrTransforms extends CdrObject {
    /**
     * Has no initializer, so it is null until one of the setters runs.
     */
    private List<z12> trLst;

    public final java.util.List<z12> getTransforms() {
        return List.toJava(trLst);
    }

    public final List<z12> getTransformList() {
        return trLst;
    }

    public final void setTransforms(java.util.List<z12> value) {
        trLst = List.fromJava(value);
    }

    public final void setTransformList(List<z12> value) {
        trLst = value;
    }
}
