/*
 * Exposes the currently active page of a DjvuImage through the Image2 interface by forwarding each
 * call to that page. The image is held only weakly, so the adapter does not keep it alive. Each
 * call resolves the image and its active page afresh, so changing the active page changes what
 * later calls read.
 */
package com.belvovio.metadata.internal.djvu.render;

import com.belvovio.metadata.internal.embedded.graphics.imaging.ByteSink;
import com.belvovio.metadata.internal.embedded.graphics.imaging.DataInfo;
import com.belvovio.metadata.internal.embedded.graphics.imaging.Image2;
import com.belvovio.metadata.internal.embedded.graphics.imaging.IntPixelSink;
import com.belvovio.metadata.internal.embedded.graphics.imaging.Rectangle2;
import com.belvovio.metadata.internal.fileformats.djvu.DjvuImage;

import java.lang.ref.WeakReference;

public class DjvuPageAdapter implements Image2 {

    private final WeakReference<DjvuImage> page;

    public DjvuPageAdapter(DjvuImage page) {
        this.page = new WeakReference<DjvuImage>(page);
    }

    @Override
    public boolean isRawDataAvailable() {
        return page.get().requireActivePage().isRawDataAvailable();
    }

    @Override
    public DataInfo getRawDataInfo() {
        return page.get().requireActivePage().getRawDataInfo();
    }

    @Override
    public void loadPixels(Rectangle2 rectangle, IntPixelSink sink) {
        page.get().requireActivePage().loadPixels(rectangle, sink);
    }

    @Override
    public void loadRawData(Rectangle2 rectangle, DataInfo dataInfo, ByteSink byteSink) {
        page.get().requireActivePage().loadRawData(rectangle, dataInfo, byteSink);
    }
}
