/*
 * Produces preview pages and PNG renderings for GIF images on top of ImagePreviewHandler. The
 * image's blocks are filtered once into a cached list of frame blocks. extractPreviewPages reports
 * one page per frame, using that frame's width and height. createPreviews selects a frame by the
 * same index, renders it to PNG at the requested resolution and returns the bytes.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.i.ResolutionSetting;
import com.belvovio.metadata.internal.c.a.i.ff.gif.GifBlock;
import com.belvovio.metadata.internal.c.a.i.o.PngSaveOptions;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;

@Deprecated
public class GifImagePreviewHandler extends ImagePreviewHandler {
    GifImagePreviewHandler(com.belvovio.metadata.internal.c.a.ms.e.g.p stream, boolean disposeStream) {
        super(stream, disposeStream);
    }

    private com.belvovio.metadata.internal.c.a.i.ff.gif.GifImage getGifImage() {
        return (com.belvovio.metadata.internal.c.a.i.ff.gif.GifImage) getImage();
    }

    private GenericList<com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock> blocks;

    private GenericList<com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock> getBlocks() {
        if (blocks == null) {
            // Built on first use and reused afterwards, so pages and previews index the same list.
            blocks = toBlockList(getGifImage().getBlocks());
        }

        return blocks;
    }

    protected PreviewPage[] extractPreviewPages() {
        PreviewPage[] pages = new PreviewPage[getBlocks().size()];
        for (int i = 0; i < getBlocks().size(); i++) {
            pages[i] = new PreviewPage(getBlocks().get_Item(i).getWidth(), getBlocks().get_Item(i).getHeight());
        }

        return pages;
    }

    protected PreviewImageData[] createPreviews(int pageIndex, int resolution) {
        PngSaveOptions options = new PngSaveOptions();
        // The same resolution is used for both axes; for example, 96 gives 96 by 96.
        options.setResolutionSettings(new ResolutionSetting(resolution, resolution));
        com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream imageStream = new com.belvovio.metadata.internal.c.a.ms.e.g.MemoryStream();

        try {
            // The active frame stays set on the image after this returns, so it remains at the
            // last rendered page.
            getGifImage().setActiveFrame(getBlocks().get_Item(pageIndex));
            getGifImage().save(imageStream.toOutputStream(), options, getGifImage().ctm().getBounds().copy());
            // Always a single-element array holding the whole PNG buffer for the requested frame.
            return new PreviewImageData[]{new PreviewImageData(imageStream.toArray())};
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    private static GenericList<com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock> toBlockList(GifBlock[] descriptors) {
        GenericList<com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock> result =
                new GenericList<com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock>();
        for (GifBlock item : descriptors) {
            com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock block = com.belvovio.metadata.internal.c.a.ms.c.c.as(item,
                    com.belvovio.metadata.internal.c.a.i.ff.gif.blocks.GifFrameBlock.class);
            // Items for which as returns null are dropped, so page index n refers to the nth frame
            // block, not the nth block overall.
            if (block != null) {
                result.addItem(block);
            }
        }

        return result;
    }
}
