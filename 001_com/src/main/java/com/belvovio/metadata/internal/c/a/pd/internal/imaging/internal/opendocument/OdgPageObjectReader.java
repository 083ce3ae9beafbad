/*
 * Page reader for one page of an OdgDocumentLoader, configured by LineLinker options; it adds
 * nothing to OdgPageReaderBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.opendocument;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LineLinker;

public class OdgPageObjectReader extends OdgPageReaderBase {
    public OdgPageObjectReader(OdgDocumentLoader loader, int pageIndex, LineLinker options) {
        super(loader, pageIndex, options);
    }
}
