/*
 * Supplies the link-specific pieces that LinkResourceReader calls on: a signature test for the
 * header constants, construction of one ExternalFileLink per entry, and wrapping of the built
 * entries into a DataSourceList.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ExternalFileLink;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

/**
 * Provides methods for creating linked data sources and their collections.
 */
public class LinkedDataResourceFactory extends LinkResourceReader {
    @Override
    public boolean isLinkSignature(int type, int sig) {
        return (943868237 == type) && (1819175749 == sig);
    }

    @Override
    public DataSource createLinkEntry(int id, int index, ByteFormatter resId, String key, String name,
                                      String fileCreator) {
        // Only entry type 2 is accepted. Any other id aborts the read with an ImagingException
        // instead of producing a different kind of link.
        if (id != 2) {
            throw new ImagingException("LinkDataSource should be liFE data source.");
        }
        // The length of resId, not its contents, is passed on to the link.
        return new ExternalFileLink(index, resId.getLength(), key, name, fileCreator);
    }

    @Override
    public DataSourceCollection createEmptyResource() {
        // The empty collection is built from a null array, not a zero-length one.
        return new DataSourceList(null);
    }

    @Override
    public DataSourceCollection createResource(DataSource[] links) {
        return new DataSourceList(links);
    }
}
