/*
 * Link reader for a second header signature. It accepts only embedded-file entries and returns
 * them in a Link3Resource, or an empty one when the resource length is zero.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DataSourceCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.EmbeddedLinkedFile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Link3Resource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;

public class Lnk3ResourceReader extends LinkResourceReader {

    @Override
    public boolean isLinkSignature(int lnk, int lnk3) {
        return (lnk == 0x3842494D) && (lnk3 == 0x6C6E6B33);
    }

    @Override
    public DataSource createLinkEntry(int linkDataSourceType, int version, ByteFormatter creationDateFormat, String fileName, String fileType,
            String fileCreator) {
        // This runs during the base class's header parse, so any type other than 1 fails before
        // the entry body is read.
        if (linkDataSourceType != 1) {
            throw new ImagingException("Lnk3Resource should contain only liFD data sources.");
        }

        return new EmbeddedLinkedFile(version, creationDateFormat.toFormatted(), fileName, fileType, fileCreator);
    }

    @Override
    public DataSourceCollection createEmptyResource() {
        // A null array marks a resource whose length field was zero.
        return new Link3Resource(null);
    }

    @Override
    public DataSourceCollection createResource(DataSource[] sources) {
        return new Link3Resource(sources);
    }
}
