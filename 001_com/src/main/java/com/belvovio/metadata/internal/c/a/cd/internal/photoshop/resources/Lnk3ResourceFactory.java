/*
 * Supplies the hooks for Lnk3Resource; it works like the Lnk2 factory but matches a different key
 * value and builds an Lnk3Resource, accepting only data sources of type 1 and turning each into an
 * embedded file link.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.internal.common.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PsdEmbeddedFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResourceResult;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.Lnk3Resource;

public class Lnk3ResourceFactory extends LinkedLayerHandler {
    @Override
    boolean matchesVersion(int signature, int key) {
        return signature == 943868237 && 1819175731 == key;
    }

    @Override
    LinkResource createLink(int sourceType, int dataVersion, ByteBuffer2 id, String fileName, String fileType, String fileCreator) {
        // Any source type other than 1 throws ArgumentException2 before a link is built; the empty
        // resource passes null rather than an empty array.
        if (sourceType != 1) {
            throw new ArgumentException2("Lnk3Resource should contain only liFD data sources.");
        }
        return new PsdEmbeddedFileLink(dataVersion, id.copy(), fileName, fileType, fileCreator);
    }

    @Override
    LinkResourceResult createEmptyResource() {
        return new Lnk3Resource(null);
    }

    @Override
    LinkResourceResult createResource(LinkResource[] dataSources) {
        return new Lnk3Resource(dataSources);
    }
}
