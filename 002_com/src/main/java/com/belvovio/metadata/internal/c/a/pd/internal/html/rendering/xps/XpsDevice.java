/*
 * Turns the renderer's drawing calls into an XPS package. Path calls build up geometry in
 * pathBuilder, and clip, fill, stroke and strokeAndFill turn that geometry into a string for the
 * object returned by docWriter.lj(), then clear the builder. beginDocument creates the package and
 * writer, beginPage and endPage bracket each page, and flush writes the package to the output
 * stream. beginDocument must run before any page or drawing call, because docWriter stays null
 * until then. Each graphic state counts the clips it opened so that restoreGraphicContext can
 * close them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.ICreateStreamProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.Device;
import com.belvovio.metadata.internal.c.a.pd.internal.html.rendering.GraphicContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l13h;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l14p;
import com.belvovio.metadata.internal.c.a.pd.internal.l155n.l2t;
import com.belvovio.metadata.internal.c.a.pd.internal.l30u.l0y;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.l10l;

public class XpsDevice extends Device<XpsDevice.GraphicState, XpsRenderingOptions> {
    /**
     * One builder is shared by every path call. Each paint or clip operation clears it, and so
     * does the start of a document.
     */
    private final l0t pathBuilder = new l0t();
    /**
     * Both stay null until the first beginDocument, and flush sets them back to null after
     * writing.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.l30l.lb package_;
    private lu docWriter;

    public XpsDevice(ICreateStreamProvider streamProvider) {
        this(new XpsRenderingOptions(), streamProvider);
    }

    public XpsDevice(XpsRenderingOptions options, ICreateStreamProvider streamProvider) {
        super(options, streamProvider);
    }

    public XpsDevice(String file) {
        this(new XpsRenderingOptions(), file);
    }

    public XpsDevice(XpsRenderingOptions options, String file) {
        super(options, file);
    }

    public XpsDevice(Stream stream) {
        this(new XpsRenderingOptions(), stream);
    }

    public XpsDevice(XpsRenderingOptions options, Stream stream) {
        super(options, stream);
    }

    @Override
    public void restoreGraphicContext() {
        // Each clip call added one to the depth. This loop calls lf once per clip before the base
        // class restores the state, so opening and closing calls stay paired. For example, two
        // clips give two lf calls.
        while (getGraphicContext().getClipDepth() != 0) {
            docWriter.lj().lf();
            getGraphicContext().setClipDepth(getGraphicContext().getClipDepth() - 1);
        }
        super.restoreGraphicContext();
    }

    @Override
    public void lineTo(l2t pt) {
        pathBuilder.lf(pt.lt());
    }

    @Override
    public void moveTo(l2t pt) {
        pathBuilder.lI(pt.lt());
    }

    @Override
    public void cubicBezierTo(l2t pt1, l2t pt2, l2t pt3) {
        pathBuilder.lI(pt1.lt(), pt2.lt(), pt3.lt());
    }

    @Override
    public void addRect(l13h rect) {
        pathBuilder.lI(rect.ly());
    }

    @Override
    public void closePath() {
        pathBuilder.lI();
    }

    @Override
    public void clip(int mode) {
        // The current path becomes the clip region and is then cleared. The depth increment here
        // is what restoreGraphicContext later unwinds.
        String s = pathBuilder.lj();
        docWriter.lj().lI(s, getGraphicContext(), mode);
        pathBuilder.lf();
        getGraphicContext().setClipDepth(getGraphicContext().getClipDepth() + 1);
    }

    @Override
    public void fill(int mode) {
        String s = pathBuilder.lj();
        // Mode 1 prefixes "F 1 " to the path string, while other modes pass the string unchanged.
        // The final argument is 2 here, 3 in strokeAndFill and 1 in stroke.
        docWriter.lj().lf(mode == 1 ? l10l.lI(new String[]{"F 1 ", s}) : s, getGraphicContext(), 2);
        pathBuilder.lf();
    }

    @Override
    public void strokeAndFill(int mode) {
        String s = pathBuilder.lj();
        docWriter.lj().lf(mode == 1 ? l10l.lI(new String[]{"F 1 ", s}) : s, getGraphicContext(), 3);
        pathBuilder.lf();
    }

    @Override
    public void stroke() {
        docWriter.lj().lf(pathBuilder.lj(), getGraphicContext(), 1);
        pathBuilder.lf();
    }

    @Override
    public void fillText(String text, l2t pt) {
        // Text output does not read or clear pathBuilder, so a path still being built survives a
        // fillText call.
        docWriter.lj().lI(text, pt.lt(), getGraphicContext(), false);
    }

    @Override
    public void strokeText(String text, l2t pt) {
        // Stroked text is not rendered.
    }

    @Override
    public void beginDocument(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Document document) {
        super.beginDocument(document);
        // A second beginDocument before flush reuses the existing package and writer. Options
        // reach the writer only when it is created.
        if (package_ == null) {
            package_ = new com.belvovio.metadata.internal.c.a.pd.internal.l30l.lb();
            docWriter = new lu(package_);
            docWriter.lI(getOptions());
        }
        // Clears any geometry left from an earlier document so it cannot leak into the first path.
        pathBuilder.lf();
    }

    @Override
    public boolean beginElement(Element element, l13h rect) {
        // Only elements whose tag matches l1k can start a hyperlink. The method always returns
        // true.
        if (com.belvovio.metadata.internal.c.a.pd.internal.html.l0t.lf(element.getTagName()).lf(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.l1k)) {
            startRenderHyperlink(element, rect.ly());
        }
        return true;
    }

    @Override
    public void beginPage(l14p size) {
        // The base class and the page background receive size.ld(), while the writer first gets
        // size.lf() and size.lj(), then size.ld().
        super.beginPage(size.ld());
        docWriter.lI(size.lf(), size.lj());
        docWriter.lI(size.ld());
        initPageBackground(size.ld());
    }

    @Override
    public void endPage() {
        docWriter.lf();
        super.endPage();
    }

    @Override
    public void flush() {
        // When rendering never started, nothing is written and any package already created stays
        // for reuse.
        if (getRenderingStarted()) {
            docWriter.lI();
            package_.lI(getOutputStream());

            // Clearing both makes the next beginDocument build a fresh package.
            docWriter = null;
            package_ = null;
        }
        super.flush();
    }

    @Override
    public void endElement(Element element) {
        if (com.belvovio.metadata.internal.c.a.pd.internal.html.l0t.lf(element.getTagName()).lf(com.belvovio.metadata.internal.c.a.pd.internal.html.dom.lf.lh.l1k)) {
            stopRenderHyperlink(element);
        }

    }

    @Override
    public void drawImage(byte[] data, int type, l13h rect) {
        docWriter.lj().lI(data, type, rect.ly(), getGraphicContext());
    }

    /**
     * Both this method and stopRenderHyperlink test for href, so an element without href causes
     * neither writer call and starts and stops stay paired.
     */
    private void startRenderHyperlink(Element element, l13h rect) {
        if (element.hasAttribute("href")) {
            String attribute = element.getAttribute("href");
            docWriter.lj().lI(new l0y(rect.ly(), attribute));
        }
    }

    private void stopRenderHyperlink(Element element) {
        if (element.hasAttribute("href")) {
            docWriter.lj().lt();
        }
    }

    @Override
    protected String getExtension() {
        return ".xps";
    }

    @Override
    protected Class<GraphicState> getGraphicContextCalss() {
        return GraphicState.class;
    }

    public static class GraphicState extends GraphicContext {
        /**
         * Counts the clips opened while this state was current.
         */
        private int clipDepth;

        public int getClipDepth() {
            return clipDepth;
        }

        public void setClipDepth(int value) {
            clipDepth = value;
        }

        @Override
        public GraphicContext deepClone() {
            // A clone starts at zero, so it counts only clips opened after cloning.
            XpsDevice.GraphicState i = (XpsDevice.GraphicState) super.deepClone();
            i.setClipDepth(0);
            return i;
        }
    }
}
