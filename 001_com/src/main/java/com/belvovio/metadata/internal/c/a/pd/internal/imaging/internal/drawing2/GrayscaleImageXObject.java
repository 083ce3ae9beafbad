/*
 * Writes an 8-bit DeviceGray image XObject of a fixed size. The pixel data is pushed into the
 * inherited stream by a caller-supplied consumer at write time, so no pixels are held here. The
 * image dictionary entries are written through writeEntries. Compression is chosen from the
 * document's text-compression option.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

class GrayscaleImageXObject extends CompressedStream {
    private final SizeI imageData = new SizeI();
    private final ElementConsumer<DataStream> dataSink;

    public GrayscaleImageXObject(SizeI sizeI, ElementConsumer<DataStream> dataSink, DocumentContext context) {
        super(context);
        // The size is copied into this object's own SizeI, so later changes to the caller's
        // instance do not change the Width and Height written.
        sizeI.copyTo(this.imageData);
        this.dataSink = dataSink;
    }

    @Override
    public void write(PdfWriter writer) {
        // The consumer has to fill the stream before super.write serialises it; if the order were
        // reversed, an empty stream would be written.
        this.dataSink.accept(this.getStream());
        super.write(writer);
    }

    @Override
    void writeEntries(PdfWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", this.imageData.getWidth());
        writer.writeEntry("/Height", this.imageData.getHeight());
        writer.writeEntry("/ColorSpace", "/DeviceGray");
        writer.writeEntry("/BitsPerComponent", 8);
    }

    @Override
    StreamFilter createFilter() {
        // For option values 0 and 2 an LZW filter is set up for one colour channel at 8 bits, with
        // the row length in columns equal to the image width. Any other value uses the base
        // filter.
        int n = this.document.getOptions().getTextCompression();
        switch (n) {
            case 0:
            case 2: {
                final LzwFilter lzwFilter = new LzwFilter();
                lzwFilter.setBitsPerComponent(8);
                lzwFilter.setColumns(this.imageData.getWidth());
                lzwFilter.setColors(1);
                lzwFilter.setEnabled(true);
                return lzwFilter;
            }
            default: {
                return super.createFilter();
            }
        }
    }
}
