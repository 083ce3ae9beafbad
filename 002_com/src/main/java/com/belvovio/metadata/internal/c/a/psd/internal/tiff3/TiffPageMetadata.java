/*
 * Exposes one page of a parsed TIFF document as read-only image metadata. It keeps the whole
 * document plus a page index, offers no tree format, and refuses merges.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.tiff3;

import com.belvovio.metadata.internal.c.a.psd.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffFrame;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff.TiffImage;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;

import org.w3c.dom.Node;

class TiffPageMetadata extends IIOMetadata {
    private TiffImage page;
    private int _pageIndex = -1;

    private TiffPageMetadata() {
    }

    TiffPageMetadata(final TiffImage page, final int pageIndex) {
        this.page = page;
        this._pageIndex = pageIndex;
    }

    /**
     * Empty and reset instances hold a null page and index -1, so getPageInfo works only on
     * instances built with a page and a valid index.
     */
    public static TiffPageMetadata createEmpty() {
        return new TiffPageMetadata();
    }

    public TiffImage getPage() {
        return page;
    }

    public TiffFrame getPageInfo() {
        return page.getFrames()[this._pageIndex];
    }

    public boolean isReadOnly() {
        return true;
    }

    public Node getAsTree(final String formatName) {
        return null;
    }

    /**
     * Any merge throws, in line with isReadOnly returning true.
     */
    public void mergeTree(final String formatName, final Node root) throws IIOInvalidTreeException {
        throw new ArgumentException3("Metadata is readonly");
    }

    public void reset() {
        page = null;
        _pageIndex = -1;
    }
}
