/*
 * PDF image XObject holding 8-bit greyscale pixels. The bytes become the stream body unchanged,
 * and the dictionary declares the size, the DeviceGray colour space and 8 bits per component.
 */
package com.belvovio.metadata.internal.arabic.internal;

final class GrayImageObject extends PdfStreamObject {
    private byte[] pixelData;
    private int width;
    private int height;
    private boolean hasMatte;

    GrayImageObject(PdfWriter parent, byte[] grayPixels, int width, int height, boolean flag) throws Exception {
        super(parent);
        this.pixelData = grayPixels;
        this.width = width;
        this.height = height;
        this.hasMatte = flag;
    }

    @Override
    protected final void writeData() throws Exception {
        // The array is written as given; nothing here checks its length against width × height.
        this.getOutputStream().write(this.pixelData, 0, this.pixelData.length);
    }

    @Override
    final void writeEntries(PdfDictionaryWriter dictionary) throws Exception {
        dictionary.writeName("/Type", "/XObject");
        dictionary.writeName("/Subtype", "/Image");
        dictionary.writeInt("/Width", this.width);
        dictionary.writeInt("/Height", this.height);
        dictionary.writeName("/ColorSpace", "/DeviceGray");
        dictionary.writeInt("/BitsPerComponent", 8);
        // A black /Matte entry is added only when the constructor flag was set.
        if (this.hasMatte) {
            dictionary.writeIntArray("/Matte", new int[]{0, 0, 0});
        }
    }

    @Override
    final PdfResource createStreamResource() {
        return new PdfStreamResource();
    }
}
