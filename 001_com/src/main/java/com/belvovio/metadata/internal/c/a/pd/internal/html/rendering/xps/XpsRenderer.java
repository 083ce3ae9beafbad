/*
 * Renders HTML layout output into an XPS document by turning each drawing call into page content
 * on an XpsDocumentWriter. Path calls such as moveTo, lineTo and addRect only collect data in
 * pathBuilder; clip, fill, strokeAndFill and stroke pass the built data to the current page and
 * then clear it. beginDocument creates the writer, and beginPage must follow before any drawing,
 * because every drawing call goes through the writer's current page. Clips are counted on the
 * graphic state so that restoreGraphicContext can close the ones that were opened.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HtmlName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.pdf.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.links.Hyperlink;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.xpsmodel.XpsDocument;

public class XpsRenderer extends com.belvovio.metadata.internal.pdf.html.rendering.BaseImageRenderer<XpsRenderer.XpsGraphicState, XpsRenderingOptions> {

    /**
     * Graphic state that counts how many clips were begun on the page while it was current.
     */
    public static class XpsGraphicState extends GraphicContext {
        private int saveCount;

        public int getSaveCount() {
            return saveCount;
        }

        public void setSaveCount(int saveCount) {
            this.saveCount = saveCount;
        }

        @Override
        public GraphicContext deepClone() {
            // A copy starts with a count of zero, so clips counted on the original are not ended a
            // second time through the copy.
            XpsGraphicState context = (XpsGraphicState) super.deepClone();
            context.setSaveCount(0);
            return context;
        }
    }

    private final PathDataBuilder pathBuilder;
    private XpsDocument outputDocument;
    private XpsDocumentWriter xpsWriter;

    public XpsRenderer(ICreateStreamProvider streamProvider) {
        this(new XpsRenderingOptions(), streamProvider);
    }

    public XpsRenderer(XpsRenderingOptions renderingOptions, ICreateStreamProvider streamProvider) {
        super(renderingOptions, streamProvider);
        pathBuilder = new PathDataBuilder();
    }

    public XpsRenderer(String outfile) {
        this(new XpsRenderingOptions(), outfile);
    }

    public XpsRenderer(XpsRenderingOptions renderingOptions, String outfile) {
        super(renderingOptions, outfile);
        pathBuilder = new PathDataBuilder();
    }

    public XpsRenderer(Stream outputStream) {
        this(new XpsRenderingOptions(), outputStream);
    }

    public XpsRenderer(XpsRenderingOptions renderingOptions, Stream outStream) {
        super(renderingOptions, outStream);
        pathBuilder = new PathDataBuilder();
    }

    @Override
    protected String getFileExtension() {
        return ".xps";
    }

    @Override
    public void restoreGraphicContext() {
        // close every clip opened while this state was current
        while (getGraphicContext().getSaveCount() != 0) {
            xpsWriter.getCurrentPage().endClip();
            getGraphicContext().setSaveCount(getGraphicContext().getSaveCount() - 1);
        }
        // The clips are ended before the parent restores the previous state, which keeps each
        // begin and end of a clip balanced.
        super.restoreGraphicContext();
    }

    @Override
    public void moveTo(PointF2 point) {
        pathBuilder.addMove(point.toPointF());
    }

    @Override
    public void lineTo(PointF2 point) {
        pathBuilder.addLine(point.toPointF());
    }

    @Override
    public void cubicBezierTo(PointF2 p1, PointF2 p2, PointF2 p3) {
        pathBuilder.addBezier(p1.toPointF(), p2.toPointF(), p3.toPointF());
    }

    @Override
    public void addRect(RectangleF2 rectangle) {
        pathBuilder.addRectangle(rectangle.toRectangleF());
    }

    @Override
    public void closePath() {
        pathBuilder.addClose();
    }

    @Override
    public void clip(int fillRule) {
        // Uses the path built since the last clear as the clip region and counts it on the current
        // state; without the increment, restoreGraphicContext would leave the clip open.
        String data = pathBuilder.getPathData();
        xpsWriter.getCurrentPage().beginClip(data, getGraphicContext(), fillRule);
        pathBuilder.clear();
        getGraphicContext().setSaveCount(getGraphicContext().getSaveCount() + 1);
    }

    @Override
    public void fill(int fillRule) {
        String data = pathBuilder.getPathData();
        // Any fillRule other than 1 leaves the path data without a prefix.
        if (fillRule == 1) {
            // "F 1" marks the path data as using the nonzero fill rule
            data = StringHelper.concat(new String[]{"F 1 ", data});
        }
        xpsWriter.getCurrentPage().drawPath(data, getGraphicContext(), 2);
        // Clearing after drawing keeps the next path from starting with this path's segments.
        pathBuilder.clear();
    }

    @Override
    public void strokeAndFill(int fillRule) {
        String data = pathBuilder.getPathData();
        // Handles the fill rule the same way as fill; only the mode value passed to drawPath
        // differs.
        if (fillRule == 1) {
            data = StringHelper.concat(new String[]{"F 1 ", data});
        }
        xpsWriter.getCurrentPage().drawPath(data, getGraphicContext(), 3);
        pathBuilder.clear();
    }

    @Override
    public void stroke() {
        xpsWriter.getCurrentPage().drawPath(pathBuilder.getPathData(), getGraphicContext(), 1);
        pathBuilder.clear();
    }

    @Override
    public void fillText(String text, PointF2 point) {
        // Draws directly without touching pathBuilder, so a path that is still being built is not
        // affected.
        xpsWriter.getCurrentPage().drawText(text, point.toPointF(), getGraphicContext(), false);
    }

    @Override
    public void strokeText(String text, PointF2 point) {
    }

    @Override
    public void beginDocument(HtmlDocument htmlDocument) {
        super.beginDocument(htmlDocument);
        // The document and writer are created only once. A later beginDocument before flush reuses
        // them, so the next HTML document adds pages to the same output. The path buffer is
        // cleared every time.
        if (outputDocument == null) {
            outputDocument = new XpsDocument();
            xpsWriter = new XpsDocumentWriter(outputDocument);
            xpsWriter.setOptions(getOptions());
        }
        pathBuilder.clear();
    }

    @Override
    public boolean beginElement(Element currentTag, RectangleF2 bounds) {
        // An anchor begins a link over its bounds; the method returns true for every element.
        if (HtmlName.of(currentTag.getTagName()).matches(TagNames.ANCHOR)) {
            addLinkAnnotation(currentTag, bounds);
        }
        return true;
    }

    @Override
    public void beginPage(SizeF2 argSize) {
        // The parent prepares the page before the writer adds it, and the writer's page size is
        // set to the same width and height.
        super.preparePage(argSize.toSizeF());
        xpsWriter.addPage(argSize.getWidth(), argSize.getHeight());
        xpsWriter.setPageSize(argSize.toSizeF());
        applyPageSize(argSize.toSizeF());
    }

    @Override
    public void endPage() {
        // The XPS page is closed before the parent finishes the page.
        xpsWriter.closePage();
        super.endPage();
    }

    @Override
    public void flush() {
        // Writes only when shouldWriteOutput() allows. The writer is finished first, then the
        // document is serialized, and both are set to null so the next beginDocument starts a new
        // document.
        if (shouldWriteOutput()) {
            xpsWriter.finish();
            outputDocument.writeTo(getOutputStream());
            xpsWriter = null;
            outputDocument = null;
        }
        super.flush();
    }

    @Override
    protected Class<XpsGraphicState> getGraphicContextType() {
        return XpsGraphicState.class;
    }

    @Override
    public void endElement(Element element) {
        // Only anchors with href began a link, so endLink runs under the same check to keep links
        // balanced.
        if (HtmlName.of(element.getTagName()).matches(TagNames.ANCHOR)) {
            closeLinkAnnotation(element);
        }
    }

    @Override
    public void drawImage(byte[] imageBytes, int format, RectangleF2 bounds) {
        xpsWriter.getCurrentPage().addImage(imageBytes, format, bounds.toRectangleF(), getGraphicContext());
    }

    private void addLinkAnnotation(Element element, RectangleF2 bounds) {
        // An anchor without href gets no link, and closeLinkAnnotation skips it the same way.
        if (element.hasAttribute("href")) {
            String linkPath = element.getAttribute("href");
            xpsWriter.getCurrentPage().beginLink(new Hyperlink(bounds.toRectangleF(), linkPath));
        }
    }

    private void closeLinkAnnotation(Element element) {
        if (element.hasAttribute("href")) {
            xpsWriter.getCurrentPage().endLink();
        }
    }
}
