package com.belvovio.metadata.internal.c.a.pd.devices;

import com.belvovio.metadata.internal.c.a.pd.Page;
import org.apache.pdfbox.rendering.PDFRenderer;

import javax.imageio.ImageIO;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Stand-in for the embedded PDF engine's PNG device, which stands nowhere in the tree: Apache
 * PDFBox's renderer draws the page at the device's resolution, and javax.imageio writes it as a PNG.
 */
public final class PngDevice {
    private final Resolution resolution;

    public PngDevice(Resolution resolution) {
        this.resolution = resolution;
    }

    /** Draws the page into the stream as a PNG. */
    public void draw(Page page, OutputStream output) {
        try {
            ImageIO.write(new PDFRenderer(page.getDocument()).renderImageWithDPI(page.getIndex(), resolution.getValue()), "png", output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
