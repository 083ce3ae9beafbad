/*
 * Builds a MatroskaPackage from the base reader's stream by reading the element tree with
 * MatroskaDocumentReader and handing the header elements and the root to MatroskaPackageBuilder.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;

class MatroskaFileReader extends BaseTiffReader {
    public MatroskaFileReader(p stream) {
        super(stream, r.cIF(), ByteOrder.BigEndian);
    }

    public final MatroskaPackage readPackage(boolean useSubtitles) {
        var documentReader = new MatroskaDocumentReader(getStream());
        // rootElement is null when the header check fails, and it is passed to createPackage
        // unchanged.
        var rootElement = documentReader.readDocument();
        return MatroskaPackageBuilder.createPackage(documentReader.getTopLevelElements(), rootElement, useSubtitles);
    }
}
