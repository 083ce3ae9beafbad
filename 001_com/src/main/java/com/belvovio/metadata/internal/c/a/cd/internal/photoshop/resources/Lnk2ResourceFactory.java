/*
 * Supplies the hooks for Lnk2Resource: it matches one signature value with one key value, turns
 * each data source of type 1 into an embedded file link, and wraps the links in an Lnk2Resource,
 * with null standing for the empty resource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.internal.common.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PsdEmbeddedFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResourceResult;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.Lnk2Resource;

public class Lnk2ResourceFactory extends LinkedLayerHandler {
    @Override
    boolean matchesVersion(int signature, int key) {
        return signature == 943868237 && 1819175730 == key;
    }

    @Override
    LinkResource createLink(int sourceType, int dataVersion, ByteBuffer2 id, String fileName, String fileType, String fileCreator) {
        // Any source type other than 1 throws ArgumentException2, so every link built here is a
        // PsdEmbeddedFileLink.
        if (sourceType != 1) {
            throw new ArgumentException2("Lnk2Resource should contain only liFD data sources.");
        }
        return new PsdEmbeddedFileLink(dataVersion, id.copy(), fileName, fileType, fileCreator);
    }

    @Override
    LinkResourceResult createEmptyResource() {
        return new Lnk2Resource(null);
    }

    @Override
    LinkResourceResult createResource(LinkResource[] dataSources) {
        return new Lnk2Resource(dataSources);
    }
}
