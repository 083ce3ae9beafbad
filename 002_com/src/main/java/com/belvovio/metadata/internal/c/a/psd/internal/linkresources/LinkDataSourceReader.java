/*
 * Configures the shared link-resource parser for the extended data-source block. It accepts two
 * signatures with a single key and lets only liFE entries through, building each one as a
 * DataLinkResource. The parsed entries, or none, are packed into a LinkDataSourceCollection, while
 * the base class drives all the stream reading.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.linkresources;

import com.belvovio.metadata.internal.bundled.imaging.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.DataLinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkDataSourceCollection;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResourceCollection;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;

public class LinkDataSourceReader extends LinkResourceReader {
    @Override
    boolean matchesType(int type, int code) {
        // '8BIM' or '8B64' signature with the 'lnkE' key
        return (type == 943868237 || type == 943863348) && 1819175749 == code;
    }

    /**
     * This runs once per data source, right after its header is read. Any liFD or liFA entry
     * throws here, so a single such entry makes the whole block unreadable.
     */
    @Override
    LinkResource createResource(int type, int version, Descriptor fileKey, String name, String fileType, String fileCreator) {
        // 2 is liFE
        if (type != 2)
            throw new PsdFormatException("LinkDataSource should be liFE data source.");
        return DataLinkResource.create(version, fileKey.getKey(), name,  fileType,  fileCreator);
    }

    @Override
    LinkResourceCollection emptyResource() {
        // A zero-length block yields a collection built from null rather than from an empty array.
        return new LinkDataSourceCollection(null);
    }

    @Override
    LinkResourceCollection wrapResources(LinkResource[] resources) {
        return new LinkDataSourceCollection(resources);
    }
}
