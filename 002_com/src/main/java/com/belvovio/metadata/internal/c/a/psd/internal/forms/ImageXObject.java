/*
 * Writes an image stream whose pixel bytes come from a callback, run at write time into the
 * content buffer. It describes the image with the given width and height, the device RGB color
 * space name and 8 bits per component, and always uses the Watch filter. When a mask callback is
 * given and the context is not in restricted mode, a companion soft mask is created, referenced
 * through /SMask and written right after the image.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.forms;

import com.belvovio.metadata.internal.imaging.engine.psd.internal.common.Action;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.Size;
import com.belvovio.metadata.internal.imaging.engine.psd.system.io.Stream2;

class ImageXObject extends CellAddressFormatter {
    private final Size imageSize;
    private final Action<Stream2> imageWriter;
    private final SoftMaskXObject softMask;

    ImageXObject(Size size, Action<Stream2> imageWriter, Action<Stream2> maskWriter, PdfContext document) {
        super(document);
        this.imageSize = new Size();
        // The size is copied into a new Size, so the caller's object is not shared.
        size.copyTo(this.imageSize);
        this.imageWriter = imageWriter;
        // In restricted mode, or with no mask callback, softMask stays null and the /SMask entry
        // is left out.
        boolean allowSoftMask = !document.isRestrictedMode();
        if (maskWriter != null && allowSoftMask) {
            this.softMask = new SoftMaskXObject(size, maskWriter, document);
        } else {
            this.softMask = null;
        }
    }

    @Override
    public void write(PdfWriter pdfWriter) {
        // The callback fills the buffer before super.write copies it out as the stream body.
        this.imageWriter.invoke(getBuffer());
        super.write(pdfWriter);
        if (this.softMask != null) {
            this.softMask.write(pdfWriter);
        }
    }

    @Override
    ModuleContext createFilter() {
        // Overrides the inherited selection, so the restricted-mode check, the size threshold and
        // the compression option do not apply here.
        return new Watch();
    }

    @Override
    void writeDictionaryEntries(PdfWriter pdfWriter) {
        pdfWriter.writeEntry("/Type", "/XObject");
        pdfWriter.writeEntry("/Subtype", "/Image");
        pdfWriter.writeIntEntry("/Width", this.imageSize.getWidth());
        pdfWriter.writeIntEntry("/Height", this.imageSize.getHeight());
        pdfWriter.writeEntry("/ColorSpace", StringFormatter.format("/{0}", new Object[]{ColorSpace2.getDeviceRgb().getName()}));
        pdfWriter.writeIntEntry("/BitsPerComponent", 8);
        if (this.softMask != null) {
            pdfWriter.writeEntry("/SMask", this.softMask.getReference());
        }
    }
}
