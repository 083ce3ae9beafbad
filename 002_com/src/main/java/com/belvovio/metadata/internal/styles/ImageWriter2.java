/*
 * Writes the link to a shape's picture into ODF style XML, either by storing the picture bytes as
 * a new package part with a manifest record or by pointing at an external source. writeImage is
 * the entry point: it writes nothing when the context's compliance is 6, and otherwise picks bytes
 * from the shape's own image or from its fill image. A running image counter in the shared context
 * gives each stored picture its own name, so every call that stores bytes increments it. For
 * list-level image styles the link becomes attributes of the element already open; any other name
 * gets its own self-closed element.
 */
package com.belvovio.metadata.internal.styles;

/**
 * Allows clients to write ODT of image.
 *
 */
final class ImageWriter2 {
    private OdfWriterContext context;

    /**
     * Initializes a new instance of the {@link ImageWriter2} class.
     *
     * @param context            The context.
     */
    ImageWriter2(OdfWriterContext context) {
        this.context = context;
    }

    /**
     * Begins elements that specify image and then images itself.
     *
     * @param localName The name of element to write.
     * @param shape     The image shape.
     */
    final void writeImage(String localName, ClippableShape shape) throws Exception {
        // No images are written in mode 6.
        if (context.getCompliance() == 6) {
            return;
        }

        writeImageElement(localName, shape);
    }

    private void writeImageElement(String localName, ClippableShape shape) throws Exception {
        // The shape's own image wins; the fill image is read only when hasImage is false.
        byte[] imageData = shape.hasImage() ? shape.getImageData().getImageBytes() : shape.getFillImageData().getImageBytes();
        if (com.belvovio.metadata.internal.styles.internal.ByteArrayHelper.hasData(imageData)) {
            writeImageData(localName, imageData);
        } else if (shape.getImageData().isLink()) {
            // The link case is reached only when no bytes were found, and the link is resolved
            // against the document's original file name.
            writeImageLink(localName, OdtConversions.resolveHref(shape.getImageData().getSourceFullName(), context.getDocument().getOriginalFileName(), true));
        }
    }

    private void writeImageData(String localName, byte[] imageData) throws Exception {
        com.belvovio.metadata.internal.styles.internal.ByteArrayHelper.hasData(imageData);

        int formatCode = com.belvovio.metadata.internal.arabic.internal.ImageUtils.detectFormat(imageData);
        String formatName = com.belvovio.metadata.internal.styles.internal.ImageFormats.getExtension(formatCode);

        // The counter is raised before naming, so the first stored picture is numbered 1: with a
        // count of 2 and extension "jpg", the name becomes Pictures/image3.jpg.
        context.setImageCount(context.getImageCount() + 1);

        String imageName = com.belvovio.metadata.internal.arabic.internal.StringUtils2.format("Pictures/image{0}.{1}", context.getImageCount(), formatName);
        PackageEntry entry = new PackageEntry(imageName);
        context.getPackage().getEntries().add(entry);
        entry.getStream().write(imageData, 0, imageData.length);

        // The manifest records the part's media type under the same name as the package entry, so
        // both must use imageName.
        String mediaType = com.belvovio.metadata.internal.styles.internal.ImageFormats.getMimeType(formatCode);
        ManifestEntry manifest = new ManifestEntry(mediaType, imageName);
        context.getManifestEntries().add(manifest);

        writeImageLink(localName, imageName);
    }

    private void writeImageLink(String localName, String link) {
        OdfXmlWriter xmlWriter = context.getXmlWriter();

        // For this element the caller has the element open, so the link goes onto it as attributes
        // instead of a new child.
        if ("text:list-level-style-image".equals(localName)) {
            xmlWriter.writeAttribute("xlink:href", link);
            xmlWriter.writeAttribute("xlink:type", "simple");
            xmlWriter.writeAttribute("xlink:show", "embed");
            xmlWriter.writeAttribute("xlink:actuate", "onLoad");
        } else {
            xmlWriter.startElement(localName);
            xmlWriter.writeAttributeValue("xlink:href", link);
            xmlWriter.writeAttributeValue("xlink:type", "simple");
            xmlWriter.writeAttributeValue("xlink:show", "embed");
            xmlWriter.writeAttributeValue("xlink:actuate", "onLoad");

            // Background images also get style:repeat set to stretch.
            if ("style:background-image".equals(localName)) {
                xmlWriter.writeAttributeValue("style:repeat", "stretch");
            }
            // The element is ended by writing "/>" raw, so it has no content.
            xmlWriter.writeRaw("/>");
        }
    }
}
