/*
 * Root of the CMX object model, holding its pages in one list that getPages returns in place, so
 * callers add to and read from it directly.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxinit.CmxInitializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxsupport.ObjectToString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

/**
 * Represents a CMX document.
 */
public class CmxDocument {
    private final IGenericList<CmxPage> pages = new List<CmxPage>();

    static {
        // Runs CmxInitializer once, when the class is first initialized, before any document is
        // created.
        CmxInitializer.initialize();
    }

    public CmxDocument() {
    }

    /**
     * Gets list of pages.
     */
    public IGenericList<CmxPage> getPages() {
        return pages;
    }

    @Override
    public String toString() {
        // Text comes from ObjectToString rather than from fields listed here.
        return ObjectToString.describe(this);
    }
}
