/*
 * An element that itself holds elements, so containers can nest inside one another in the document
 * tree.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;

public interface ICmxContainer extends ICmxDocElement {
    /**
     * Gets list of Cmx document elements.
     */
    IGenericList<ICmxDocElement> getElements();
}
