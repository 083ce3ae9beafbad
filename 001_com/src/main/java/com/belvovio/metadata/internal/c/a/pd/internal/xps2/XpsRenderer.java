/*
 * Adapts the RenderVisitor callbacks to XpsDocumentWriter. render() lets a node walk itself with
 * this visitor; page start and end open and close a page, and the canvas, glyph, path, image and
 * bookmark callbacks are forwarded to the writer of the current page. Because those forwards read
 * getPageContent(), they must arrive between visitPageStart and visitPageEnd. finish() must run
 * after the last page so the package is closed and the collected files are written. The page name
 * is only stored and returned here.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps2;

import com.belvovio.metadata.internal.c.a.pd.internal.utils.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.metafile.PatternBrushFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.foundation.rendering.ApsNode;
import com.belvovio.metadata.internal.foundation.rendering.BookmarkNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.foundation.rendering.RenderVisitor;

public class XpsRenderer extends RenderVisitor {
    private final XpsDocumentWriter documentWriter;
    /**
     * Passed to each image's resolve call, so one cache instance is shared by all images in the
     * document.
     */
    private final PatternBrushFactory imageCache = new PatternBrushFactory();
    private String pageName;

    public XpsRenderer(Stream outputStream, String rootPath, String outputFilePath) {
        documentWriter = new XpsDocumentWriter(outputStream, rootPath, outputFilePath);
    }

    public void render(ApsNode node) {
        node.accept(this);
    }

    public void finish() {
        documentWriter.finish();
    }

    @Override
    public void visitPageStart(Page2 page) {
        documentWriter.beginPage(page.getWidth(), page.getHeight());
    }

    @Override
    public void visitPageEnd(Page2 page) {
        documentWriter.endPage();
    }

    @Override
    public void visitCanvasStart(Canvas2 canvas) {
        documentWriter.getPageContent().writeCanvas(canvas);
    }

    @Override
    public void visitCanvasEnd(Canvas2 canvas) {
        // Closes the element opened in visitCanvasStart, so canvas and path start/end callbacks
        // must nest in matching pairs.
        documentWriter.getPageContent().endCanvas();
    }

    @Override
    public void visitGlyphs(GlyphRun glyphs) {
        documentWriter.getPageContent().writeGlyphs(glyphs, false);
    }

    @Override
    public void visitPathStart(PathNode path) {
        documentWriter.getPageContent().writeBrush(path);
    }

    @Override
    public void visitPathEnd(PathNode path) {
        documentWriter.getPageContent().endBrush();
    }

    @Override
    public void visitImage(ImageNode image) {
        // resolve may hand back a different node; a null result means there is nothing to draw,
        // and the image is skipped without writing a path.
        image = image.resolve(this, imageCache, false, false);
        if (image == null) {
            return;
        }

        documentWriter.getPageContent().writePath(image);
    }

    @Override
    public void visitBookmark(BookmarkNode bookmark) {
        documentWriter.writeBookmark(bookmark);
    }

    public TextFormat getResourceTable() {
        return documentWriter.getResourceTable();
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }
}
