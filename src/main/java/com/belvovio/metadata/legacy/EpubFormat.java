/*
 * Exposes EPUB metadata, Dublin Core and the cover image of an EPUB package through an
 * EpubPackageReader created in loadFormat. Licensing limits the output: without a license the
 * image-cover property is dropped and the thumbnail is left out of getMetadataItems. The format is
 * read-only, so cleanMetadata and setMetadata always throw.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream;

import java.io.InputStream;

@Deprecated
public final class EpubFormat extends FormatBase implements IDublinCore {
    private EpubPackageReader epubReader;

    public EpubFormat(String sourceFileName) {
        super(sourceFileName);
    }

    public EpubFormat(InputStream input) {
        super(input);
    }

    @Override
    public int getType() {
        return 29;
    }

    @Override
    public void cleanMetadata() {
        throw createException();
    }

    
    public final EpubMetadata getEpubMetadata() {
        return getSession().d(getEpubMetadataInternal());
    }

    
    @Override
    public final DublinCoreMetadata getDublinCore() {
        // The session's avG(32) is called only when Dublin Core data was found.
        DublinCoreMetadata result = getDublinCoreInternal();
        if (result != null)
            getSession().avG(32);

        return result;
    }

    
    public final ThumbnailMetadata readThumbnail() {
        return readThumbnailInternal();
    }

    
    public final Metadata[] getImageCoverMetadata() {
        byte[] bytes = getImageCoverBytes();
        // A missing cover yields an empty array rather than null.
        if (bytes.length == 0)
            return new Metadata[0];

        // The cover bytes are parsed as an image on their own. Both the format and the memory
        // stream are disposed in finally blocks. Only InvalidFormatException is logged and turned
        // into an empty result; other exceptions propagate.
        try {
            MemoryStream stream = new MemoryStream(bytes);
            try {
                ImageFormat f = ImageFormat.fromStream(StreamAdapter.toInputStream(stream));
                try {
                    return f.getMetadata();
                } finally {
                    if (f != null)
                        f.dispose();
                }
            } finally {
                if (stream != null)
                    stream.dispose();
            }
        } catch (InvalidFormatException ex) {
            TraceLog.write(ex.getMessage());
            return new Metadata[0];
        }
    }

    final byte[] getImageCoverBytes() {
        ThumbnailMetadata thumbnail = readThumbnailInternal();
        if (thumbnail != null)
            return thumbnail.getImageData();

        // An empty array rather than null, so callers test the length.
        return new byte[0];
    }

    @Override
    void loadFormat() {
        epubReader = new EpubPackageReader(getSourceStream());
    }

    @Override
    String getMimeType() {
        return "application/epub+zip";
    }

    @Override
    Metadata[] getMetadataItems() {
        ItemList<Metadata> metadata = new ItemList<Metadata>();
        metadata.add(getEpubMetadata());
        metadata.add(getDublinCore());

        // isLicensed is tested first, so readThumbnailInternal is not reached for unlicensed
        // callers.
        if (isLicensed()) {
            ThumbnailMetadata thumbnail = readThumbnailInternal();
            if (thumbnail != null)
                metadata.add(thumbnail);
        }

        return metadata.toArrayOf(new Metadata[0]);
    }

    @Override
    void setMetadata(Metadata[] value) {
        throw createException();
    }

    @Override
    protected void dispose(boolean disposing) {
        // The base class is disposed before the reader, and the reader only on explicit disposal.
        super.dispose(disposing);

        if (disposing && epubReader != null)
            epubReader.dispose();
    }

    private EpubMetadata getEpubMetadataInternal() {
        // epubReader is assigned only in loadFormat, so that must have run first.
        EpubMetadata metadata = epubReader.readMetadata();
        if (!isLicensed() && metadata.has("image-cover"))
            metadata.remove("image-cover");

        return metadata;
    }

    private DublinCoreMetadata getDublinCoreInternal() {
        return epubReader.readDublinCore();
    }

    private ThumbnailMetadata readThumbnailInternal() {
        iK.a(isLicensed(), com.belvovio.metadata.core.LicenseMessages.extendedInspectionException());

        EpubCover cover = epubReader.readCover();
        if (cover != null) {
            // Media type and image bytes of the cover are copied into a thumbnail tagged 32.
            ThumbnailMetadata metadata = new ThumbnailMetadata(32, cover.getMediaType(), cover.getImageData());
            getSession().avG(32);
            return metadata;
        }

        return null;
    }
}
