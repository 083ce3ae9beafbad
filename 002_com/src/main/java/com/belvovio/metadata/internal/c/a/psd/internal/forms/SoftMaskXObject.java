/*
 * Writes an 8-bit DeviceGray image stream that serves as a soft mask; its bytes come from a
 * callback run into the content buffer just before ContentStream.write. For compression options 0
 * and 2 it always uses MathUtil2 with a predictor set for one 8-bit color per pixel and the mask
 * width as the column count. Any other option falls back to the inherited filter selection.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.Action;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

class SoftMaskXObject extends ContentStream {
    private final Size maskSize;
    private final Action<Stream2> maskWriter;

    public SoftMaskXObject(Size size, Action<Stream2> maskWriter, PdfContext document) {
        super(document);
        this.maskSize = new Size();
        // The size is copied, so later changes to the caller's Size do not affect the written
        // dimensions.
        size.copyTo(this.maskSize);
        this.maskWriter = maskWriter;
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        // The mask bytes must be in the buffer before super.write copies it into the stream body.
        this.maskWriter.invoke(getBuffer());
        super.write(pdfWriter);
    }

    @Override
    void writeDictionaryEntries(PdfWriter pdfWriter) {
        pdfWriter.writeEntry("/Type", "/XObject");
        pdfWriter.writeEntry("/Subtype", "/Image");
        pdfWriter.writeIntEntry("/Width", this.maskSize.getWidth());
        pdfWriter.writeIntEntry("/Height", this.maskSize.getHeight());
        pdfWriter.writeEntry("/ColorSpace", "/DeviceGray");
        pdfWriter.writeIntEntry("/BitsPerComponent", 8);
    }

    @Override
    ModuleContext createFilter() {
        // Option 0, which means no filter in the parent, still gets MathUtil2 here, and the
        // restricted-mode and 200-byte checks are bypassed for both cases.
        switch (this.context.getOptions().getTextCompression()) {
            case 0:
            case 2:
                MathUtil2 flateFilter = new MathUtil2();
                flateFilter.setBitsPerComponent(8);
                // With one 8-bit component per pixel, a row is as many bytes as the mask is wide,
                // so the column count matches the image width.
                flateFilter.setColumns(this.maskSize.getWidth());
                flateFilter.setColors(1);
                flateFilter.setPredictorEnabled(true);
                return flateFilter;
            default:
                return super.createFilter();
        }
    }
}
