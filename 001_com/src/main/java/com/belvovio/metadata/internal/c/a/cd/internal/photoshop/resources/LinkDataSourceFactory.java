/*
 * Supplies the hooks for one kind of link resource: it accepts either of two signature values
 * paired with one key value, turns each data source of type 2 into an external file link, and
 * wraps the links in an ExternalLinkResource, with null standing for the empty resource.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.photoshop.resources;

import com.belvovio.metadata.internal.c.a.cd.internal.common.ByteBuffer2;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.PsdExternalFileLink;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResource;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.LinkResourceResult;
import com.belvovio.metadata.internal.c.a.cd.internal.layerresources.ExternalLinkResource;

public class LinkDataSourceFactory extends LinkedLayerHandler {
    @Override
    boolean matchesVersion(int signature, int key) {
        return (signature == 943868237 || signature == 943863348) && 1819175749 == key;
    }

    @Override
    LinkResource createLink(int sourceType, int dataVersion, ByteBuffer2 id, String fileName, String fileType, String fileCreator) {
        // Any source type other than 2 throws ArgumentException2, so every link built here is a
        // PsdExternalFileLink.
        if (sourceType != 2) {
            throw new ArgumentException2("LinkDataSource should be liFE data source.");
        }
        return new PsdExternalFileLink(dataVersion, id.copy(), fileName, fileType, fileCreator);
    }

    @Override
    LinkResourceResult createEmptyResource() {
        return new ExternalLinkResource(null);
    }

    @Override
    LinkResourceResult createResource(LinkResource[] dataSources) {
        return new ExternalLinkResource(dataSources);
    }
}
