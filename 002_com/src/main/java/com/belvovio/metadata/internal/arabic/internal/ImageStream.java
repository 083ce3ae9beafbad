/*
 * Emits a PDF function whose sample data comes from a SampleTable, built from either the header or
 * the stream of a ShapeFactory2 through the two factories, since the constructor is private. The
 * table's domain, range, encode and decode go to the PdfFunction base, writeImageParams appends
 * /Size and /BitsPerSample after the base entries, and applyImageParams writes the samples.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class ImageStream extends PdfFunction {
    private SampleTable imageInfo;

    private ImageStream(PdfWriter writer, SampleTable imageInfo) throws Exception {
        super(writer, imageInfo.getDomain(), imageInfo.getRange(), imageInfo.getEncode(), imageInfo.getDecode());
        this.imageInfo = imageInfo;
    }

    static ImageStream createFromHeader(PdfWriter writer, ShapeFactory2 shape) throws Exception {
        return new ImageStream(writer, SampleTable.fromHeader(shape));
    }

    static ImageStream createFromStream(PdfWriter writer, ShapeFactory2 shape) throws Exception {
        return new ImageStream(writer, SampleTable.fromStream(shape));
    }

    @Override
    final void writeImageParams(PdfDictionaryWriter dictWriter) throws Exception {
        super.writeImageParams(dictWriter);
        dictWriter.writeIntArray("/Size", new int[] {imageInfo.getSize()});
        dictWriter.writeInt("/BitsPerSample", imageInfo.getBitsPerSample());
    }

    @Override
    protected final void applyImageParams() throws Exception {
        imageInfo.writeSamples(getOutput());
    }
}
