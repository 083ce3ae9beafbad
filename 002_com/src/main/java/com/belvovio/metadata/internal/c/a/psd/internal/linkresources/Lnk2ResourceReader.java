/*
 * Configures the shared link-resource parser for the lnk2 block. It matches a single signature and
 * key pair and accepts only liFD entries, building each one as a FileLinkResource. The parsed
 * entries are wrapped in an Lnk2Collection, and the base class does all the stream reading.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.linkresources;

import com.belvovio.metadata.internal.bundled.imaging.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.FileLinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResource;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.LinkResourceCollection;
import com.belvovio.metadata.internal.bundled.imaging.psd.fileformats.psd.layers.layerresources.linkresources.Lnk2Collection;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;

public class Lnk2ResourceReader extends LinkResourceReader {
    @Override
    boolean matchesType(int type, int code) {
        // '8BIM' signature with the 'lnk2' key
        return type == 943868237 && 1819175730 == code;
    }

    /**
     * An liFE or liFA entry throws during header parsing, before its data is read, so the whole
     * block fails.
     */
    @Override
    LinkResource createResource(int type, int version, Descriptor fileKey, String name, String fileType, String fileCreator) {
        // 1 is liFD
        if (type != 1)
            throw new PsdFormatException("Lnk2Resource should contain only liFD data sources.");

        return FileLinkResource.create(version, fileKey.getKey(), name,  fileType,  fileCreator);
    }

    @Override
    LinkResourceCollection emptyResource() {
        // A zero-length block is wrapped from null, not from an empty array.
        return Lnk2Collection.wrap(null);
    }

    @Override
    LinkResourceCollection wrapResources(LinkResource[] resources) {
        return Lnk2Collection.wrap(resources);
    }
}
