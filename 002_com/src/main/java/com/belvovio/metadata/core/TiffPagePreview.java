/*
 * Renders one TIFF page into an output stream for a preview. writePage swaps the static cache
 * settings read through c for those of the preview options, selects the requested page, saves it
 * into a temporary buffer and restores the previously active page. It then post-processes the
 * buffer, copies it out and puts the old cache settings back.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.streams2.c;
import com.belvovio.metadata.options.PreviewOptions;

import java.io.OutputStream;

class TiffPagePreview extends ImagePreviewBase {
    private final com.belvovio.metadata.internal.c.a.i.fileformats.tiff.c tiffImage;

    public TiffPagePreview(PreviewOptions options, com.belvovio.metadata.internal.c.a.i.fileformats.tiff.c image) {
        super(options, image);
        this.tiffImage = image;
    }

    @Override
    protected int getPageCount() {
        return tiffImage.fAJ().length;
    }

    @Override
    protected void writePage(int pageIndex, final OutputStream imageStream) {
        try {
            int cacheType = c.getCacheType();
            String cacheFolder = c.getCacheFolder();
            int maxDiskSpace = c.getMaxDiskSpaceForCache();
            int maxMemory = c.getMaxMemoryForCache();

            c.setCacheType(0);

            // set cache folder to options folder
            c.setCacheFolder(this.getPreviewOptions().getCacheFolder());
            c.setMaxDiskSpaceForCache(this.getPreviewOptions().getMaxDiskSpaceForCache());
            c.setMaxMemoryForCache(this.getPreviewOptions().getMaxMemoryForCache());

            com.belvovio.metadata.internal.streams2.Y settings = createLoadOptions();

            com.belvovio.metadata.internal.c.a.ms.e.g.m tmp = new com.belvovio.metadata.internal.c.a.ms.e.g.m();
            try {
                com.belvovio.metadata.internal.c.a.i.fileformats.tiff.b activeFrame = tiffImage.fAI();
                // pageIndex is 1-based, so page 1 selects element 0 of fAJ(). The active entry is
                // saved first and set again after saving, so the image keeps its selection for
                // later calls.
                tiffImage.a(tiffImage.fAJ()[pageIndex - 1]);
                tiffImage.a(tmp.toOutputStream(), settings);
                tiffImage.a(activeFrame);
                postProcess(tmp);
                // The buffer is rewound to its start so the copy reads everything saved into it.
                tmp.seek(0L, 0);
                org.apache.commons.io.IOUtils.copyLarge(tmp.toInputStream(), imageStream);
            } finally {
                if (settings != null)
                    settings.dispose();
                if (tmp != null)
                    tmp.dispose();
            }

            // restore cache
            c.setCacheType(cacheType);
            c.setCacheFolder(cacheFolder);
            c.setMaxDiskSpaceForCache(maxDiskSpace);
            c.setMaxMemoryForCache(maxMemory);
        } catch (Exception ex) {
            // Checked exceptions, such as an IOException from IOUtils.copyLarge, are rethrown
            // unchecked.
            throw new RuntimeException(ex);
        }
    }
}
