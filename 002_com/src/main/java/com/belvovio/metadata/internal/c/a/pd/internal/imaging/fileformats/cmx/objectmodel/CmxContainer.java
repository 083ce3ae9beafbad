/*
 * Base for document elements that hold other elements. Each instance owns one list, created empty
 * in the constructor and returned directly, so callers add to and read from it in place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Represents a container that keeps a list of CmxDocElement elements.
 */
public abstract class CmxContainer implements ICmxContainer {
    private final List<ICmxDocElement> elements;

    protected CmxContainer() {
        elements = new List<ICmxDocElement>();
    }

    @Override
    public IGenericList<ICmxDocElement> getElements() {
        return elements;
    }
}
