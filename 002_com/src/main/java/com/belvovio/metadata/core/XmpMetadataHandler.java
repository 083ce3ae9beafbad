package com.belvovio.metadata.core;

/**
 * Provides access to none-standard xmp data within adobe tags.
 */
final class XmpMetadataHandler implements Id3XmpAccessor {
    private static final com.belvovio.metadata.internal.c.a.ms.e.m.r encoding = com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK();
    private final PdfDocumentWrapper document;

    /**
     * Constructor
     * @param document The pdf document.
     */
    public XmpMetadataHandler(PdfDocumentWrapper document) {
        this.document = document;
    }

    /**
     * Gets a flag indicating if document contains XMP data.
     * @return True if document contains XMP data. Otherwise False
     */
    public final boolean hasXmp() {
        return readXmp() != null;
    }

    /**
     * Interprets file contents as XMP data
     * @return Parsed XmpPacketWrapper object
     */
    @Override
    public final XmpPacketWrapper getXmpPacket() {
        return readXmp();
    }

    /**
     * Writes XMP data back to file
     * @param xmp XmpPacketWrapper object to write
     */
    @Override
    public final void setXmpPacket(XmpPacketWrapper xmp) {
        // Producer fields that are set are overwritten with a fixed value before saving, and
        // fields that are null stay unset.
        if (xmp.containsPackage("http://ns.adobe.com/pdf/1.3/")
                && xmp.getSchemes().getPdf().getProducer() != null) {
            xmp.getSchemes().getPdf().setProducer("Example.Producer");
        }
        if (xmp.containsPackage("http://ns.adobe.com/xap/1.0/")
                && xmp.getSchemes().getXmpBasic().getCreatorTool() != null) {
            xmp.getSchemes().getXmpBasic().setCreatorTool("Example.Producer");
        }

        String packet = xmp.getXmpRepresentation();
        // The packet is encoded with the same encoding readXmp decodes with.
        byte[] data = encoding.getBytes(packet);
        com.belvovio.metadata.internal.c.a.ms.e.g.m ms = new com.belvovio.metadata.internal.c.a.ms.e.g.m(data);
        document.loadFrom(ms);
    }

    /**
     * Remove XMP data.
     * @return Returns TRUE if XMP data was removed
     */
    @Override
    public final boolean removeXmpPacket() {
        // Returns false without changes when no XMP is present.
        if (!hasXmp())
            return false;
        // Loading the empty stream from szI replaces the XMP with nothing.
        document.loadFrom(com.belvovio.metadata.internal.c.a.ms.e.g.p.szI);
        return true;
    }

    /**
     * Reads the XMP data from the document.
     */
    private XmpPacketWrapper readXmp() {
        byte[] xmpData = null;
        com.belvovio.metadata.internal.c.a.ms.e.g.m xmpStream = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
        try {
            try {
                ((com.belvovio.metadata.internal.c.a.pd.aF) this.document.getInstance()).g(xmpStream.toOutputStream());
            } catch (NullPointerException ex) {
                return null;
            }
            xmpData = xmpStream.toArray();
            // An empty export also means no XMP, so no parser is run.
            if (xmpData.length == 0)
                return null;
            String xmp = encoding.getString(xmpData);
            com.belvovio.metadata.core.XmpPacketParser xmpParser = new com.belvovio.metadata.core.XmpPacketParser(xmp);
            return xmpParser.parse();
        } finally {
            if (xmpStream != null) {
                xmpStream.dispose();
            }
        }
    }
}
