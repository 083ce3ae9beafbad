/*
 * Writes an 8-bit DeviceRGB image object whose pixels come from a callback and always go through
 * the DCT filter. A second callback can feed a gray soft mask. The pixel callback fills the stream
 * only at write time. When a soft mask exists, it is written right after this object and
 * referenced from /SMask. The mask is created only when an alpha callback is given and the
 * document is not in compatibility mode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.images;

import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.FilteredStreamObject;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.DctStreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.StreamFilter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.contentstream.ColorSpace2;

public class RawImageObject extends FilteredStreamObject {
    private final Size2 dimensions = new Size2();
    private final Action<Stream> pixelStream;
    private final GrayImageObject softMask;

    public RawImageObject(Size2 dimensions, Action<Stream> pixelStream, Action<Stream> alphaStream, PdfDocument pdfDocument) {
        super(pdfDocument);
        dimensions.copyTo(this.dimensions);

        this.pixelStream = pixelStream;

        // In compatibility mode the alpha callback is ignored entirely, so neither a mask object
        // nor /SMask is written.
        boolean useModel = !pdfDocument.isCompatibilityMode();
        if (alphaStream != null && useModel) {
            // The mask object is built with the same width and height as the color image.
            this.softMask = new GrayImageObject(dimensions.copy(), alphaStream, pdfDocument);
        } else {
            this.softMask = null;
        }
    }

    @Override
    public void writeObject(PdfObjectWriter writer) {
        // Pixels are produced only now, just before the base write emits the stream.
        pixelStream.invoke(this.getStream());
        super.writeObject(writer);

        // softMask is final and never cleared, so each call to writeObject writes the mask object
        // again.
        if (this.softMask != null) {
            softMask.writeObject(writer);
        }
    }

    @Override
    public StreamFilter createFilter() {
        return new DctStreamFilter();
    }

    @Override
    public void writeDictionary(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeEntry("/Subtype", "/Image"); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeInt("/Width", this.dimensions.getWidth()); // $NON-NLS-1$
        writer.writeInt("/Height", this.dimensions.getHeight()); // $NON-NLS-1$
        // Color space and depth are fixed at DeviceRGB and 8 bits, whatever bytes the callback
        // supplies.
        writer.writeEntry("/ColorSpace", StringHelper.format("/{0}", new Object[]{ColorSpace2.deviceRgb().getName()})); // $NON-NLS-1$ $NON-NLS-2$
        writer.writeInt("/BitsPerComponent", 8); // $NON-NLS-1$
        if (this.softMask != null) {
            writer.writeEntry("/SMask", this.softMask.getReference()); // $NON-NLS-1$
        }
    }
}
