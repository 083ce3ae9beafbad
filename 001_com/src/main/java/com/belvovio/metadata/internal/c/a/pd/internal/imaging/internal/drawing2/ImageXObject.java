/*
 * Image XObject whose sample bytes are produced by a consumer into the stream buffer only when the
 * object is written. It always requests a JPEG filter and writes size, color space and 8 bits per
 * component. When alpha samples exist it writes a soft mask object after itself and references it
 * from /SMask.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeI;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

class ImageXObject extends StreamObject {
    private final SizeI size = new SizeI();
    private final ElementConsumer<DataStream> samples;
    private final SoftMaskObject softMask;

    ImageXObject(SizeI size, ElementConsumer<DataStream> samples, ElementConsumer<DataStream> alphaSamples, DocumentContext document) {
        super(document);

        // Copies the caller's size into this object's own SizeI instead of keeping the caller's
        // object.
        size.copyTo(this.size);
        this.samples = samples;

        boolean compress = !document.isDisabled();
        // A soft mask is built only when alpha samples are given and the document is not disabled;
        // otherwise /SMask is omitted.
        this.softMask = alphaSamples != null && compress ? new SoftMaskObject(size, alphaSamples, document) : null;
    }

    @Override
    public void write(PdfWriter writer) {
        // Samples must reach the buffer before super.write, which copies the buffer out as the
        // stream body.
        this.samples.accept(getBuffer());

        super.write(writer);

        if (this.softMask != null)
            this.softMask.write(writer);
    }

    /**
     * Unlike the base, ignores the 200-byte threshold and the compression settings.
     */
    @Override
    StreamFilter createFilter() {
        return new JpegFilter();
    }

    @Override
    void writeEntries(PdfWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeEntry("/Width", this.size.getWidth());
        writer.writeEntry("/Height", this.size.getHeight());
        writer.writeEntry("/ColorSpace", StringHelper.format("/{0}", new Object[]{ColorModel2.getInstance().getColorSpaceName()}));
        writer.writeEntry("/BitsPerComponent", 8);
        if (this.softMask != null)
            writer.writeEntry("/SMask", this.softMask.getReference());
    }
}
