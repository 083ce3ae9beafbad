/*
 * Builds a PDF image object for 8-bit single-channel gray pixels whose bytes come from a callback
 * rather than being held in memory. The callback fills the inherited content stream only when the
 * object is written. The dictionary reports the stored size, DeviceGray and 8 bits per component.
 * Compression follows the document's mask-compression option: two settings use a PNG-style
 * predictor, and every other setting uses the inherited filter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.images;

import com.belvovio.metadata.internal.c.a.pd.internal.filters.PredictorFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.ContentStream;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

public class GrayImageObject extends ContentStream {

    private final Size2 dimensions = new Size2();
    private final Action<Stream> alphaStream;

    public GrayImageObject(Size2 dimensions, Action<Stream> pixelStream, PdfDocument pdfDocument) {
        super(pdfDocument);
        dimensions.copyTo(this.dimensions);

        this.alphaStream = pixelStream;
    }

    @Override
    public void writeObject(PdfObjectWriter streamLengthWriter) {
        // The callback runs here, just before the base write, so the pixel bytes are in the stream
        // by the time it is emitted.
        alphaStream.invoke(this.getStream());
        super.writeObject(streamLengthWriter);
    }

    @Override
    public void writeDictionary(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeEntry("/Subtype", "/Image"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeInt("/Width", this.dimensions.getWidth()); // $NON-NLS-1$
        writer.writeInt("/Height", this.dimensions.getHeight()); // $NON-NLS-1$
        writer.writeEntry("/ColorSpace", "/DeviceGray"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeInt("/BitsPerComponent", 8); // $NON-NLS-1$
    }

    @Override
    public StreamFilter createFilter() {
        // Settings 0 and 2 share one predictor with one color and 8 bits, so each row is exactly
        // width bytes; for example, a width of 100 gives 100-byte rows.
        switch (document.getOptions().getMaskCompression()) {
            case 0:
            case 2: {
                PredictorFilter predictor = new PredictorFilter();
                predictor.setBitsPerComponent(8);
                predictor.setColumns(this.dimensions.getWidth());
                predictor.setColors(1);
                predictor.setPngPredictor(true);
                return predictor;
            }

            default:
                return super.createFilter();
        }
    }
}
