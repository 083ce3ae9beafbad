package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.Id3XmpAccessor;
import com.belvovio.metadata.core.XmpPacketReader;
import com.belvovio.metadata.internal.c.a.pd.Document;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDMetadata;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The XMP packet of a PDF document's catalog metadata stream.
 */
final class PdfXmpSource implements Id3XmpAccessor {
    private final PdfDocument document;

    PdfXmpSource(PdfDocument document) {
        this.document = document;
    }

    public XmpPacketWrapper getXmpPackage() {
        PDMetadata metadata = getDocument().getDocumentCatalog().getMetadata();
        if (metadata == null) {
            return null;
        }
        try {
            byte[] data = metadata.toByteArray();
            if (data.length == 0) {
                return null;
            }
            return new XmpPacketReader(new String(data, StandardCharsets.UTF_8)).parse();
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    public void setXmpPackage(XmpPacketWrapper xmp) {
        try {
            byte[] data = xmp.getXmlValue().getBytes(StandardCharsets.UTF_8);
            getDocument().getDocumentCatalog().setMetadata(new PDMetadata(getDocument(), new ByteArrayInputStream(data)));
        } catch (IOException e) {
            throw new BelvoVioMetadataException(e.getMessage());
        }
    }

    public boolean removeXmpPacket() {
        if (getDocument().getDocumentCatalog().getMetadata() == null) {
            return false;
        }
        getDocument().getDocumentCatalog().setMetadata(null);
        return true;
    }

    /** The packet lives in the document model, which PdfFormat saves; no stream of its own. */
    public com.belvovio.metadata.internal.c.a.ms.e.g.p getStream() {
        return null;
    }

    public void attachStream(com.belvovio.metadata.internal.c.a.ms.e.g.p stream) {
    }

    private PDDocument getDocument() {
        return ((Document) document.getInstance()).getDocument();
    }
}
