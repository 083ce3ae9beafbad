/*
 * Page reader for one page of an OdgDocumentLoader, given a collection of object ids; it adds
 * nothing to OdgPageReaderBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.IntegerCollection;

public class OdgPageTextReader extends OdgPageReaderBase {
    public OdgPageTextReader(OdgDocumentLoader loader, int pageIndex, IntegerCollection objectsIdsCollection) {
        super(loader, pageIndex, objectsIdsCollection);
    }

}
