/*
 * Walks a page's element tree as a Visitor and turns it into SWF records held in a RecordSink
 * backed by an in-memory stream. A stack of ContentNodes tracks the current container: visitPage
 * pushes a page node and a listings node, visitGroup pushes one per group, and the matching end
 * callbacks pop them and hand them to the context's library. Shapes, texts, images and links are
 * registered in the library and placed into the node on top of the stack with the shared 20×
 * transform or their own matrix. writePage then writes the layout and viewer parts, patches the
 * file length and object count, and copies or compresses the result into sourceStream.
 */
package com.belvovio.metadata.internal.core.base.shared.internal.swf;

import com.belvovio.metadata.internal.core.base.shared.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.core.base.shared.internal.streams.ByteArrayAdapter;
import com.belvovio.metadata.internal.core.base.shared.internal.imaging.ImageInfo;
import com.belvovio.metadata.internal.core.base.shared.internal.imaging.ImageInfoFactory;
import com.belvovio.metadata.internal.core.base.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.base.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.Break;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.Chart;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.ElementRef;
import com.belvovio.metadata.internal.c.a.s.internal.paths.ImageElement;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.Margin;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.NodeGroup;
import com.belvovio.metadata.internal.c.a.s.internal.paths.PathData;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.Run;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.ShapeGroup;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.SvgDocument;
import com.belvovio.metadata.internal.core.base.shared.internal.paths.Visitor;
import com.belvovio.metadata.internal.core.base.shared.internal.geometry.RectF;
import com.belvovio.metadata.internal.core.base.shared.internal.cache.GroupCache;
import com.belvovio.metadata.internal.core.base.shared.internal.compression.Compressor;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.AlphaPaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.GradientPaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.ImageFillPaint;
import com.belvovio.metadata.internal.core.base.shared.internal.drawing.Paint2;
import com.belvovio.metadata.internal.core.base.shared.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.base.shared.Collections.Generic.NodeStack;
import com.belvovio.metadata.internal.core.base.shared.internal.xml.XmlNode;
import com.belvovio.metadata.internal.core.base.shared.internal.xml.XmlSink;

/**
 * Page content writer for SWF graphics
 */
public class PageContentWriter extends Visitor {

    /**
     * Receives the finished file: writePage copies or compresses the in-memory records into it.
     */
    private SeekableStream sourceStream;
    /**
     * Collects every record; it writes into its own MemoryStream2, not directly into sourceStream.
     */
    private RecordSink context;
    /**
     * The top of the stack is the container that the visit callbacks place content into; each push
     * in visitPage and visitGroup must be matched by a pop in endPage and endGroup.
     */
    private NodeStack<ContentNode> elementStack = new NodeStack<ContentNode>();
    private Paint2 transform = new Paint2();
    private GroupCache clipState = new GroupCache();
    private XmlSink writer = new XmlSink();
    /**
     * Overwritten in initViewer with the stream position right after the layout record minus 2;
     * writePage later writes the object count at this offset.
     */
    private long xrefOffset = 19;

    public PageContentWriter(SeekableStream contentStream, XmlSink writer, RenderOptions options) {
        sourceStream = contentStream;
        context = new RecordSink(new MemoryStream2(), options);
        this.writer = writer;

        //scale page units by 20
        transform.scale(20, 20, 0);

    }

    public final void drawPage(ElementRef renderHost, XmlNode pageThumbnail) {
        // The pageThumbnail argument is not read here; only the render host is visited.
        visit(renderHost);
    }

    private void initViewer() {
        PageSizer layout = new PageSizer(context);
        // Without a library the layout falls back to 20000 × 12000.
        if (context.getLibrary() != null) {
            layout.write(context.getSettings().isCompressed(), context.getLibrary().getWidth(),
                            context.getLibrary().getHeight());
        } else {
            layout.write(context.getSettings().isCompressed(), 20000, 12000);
        }

        // Remembers where the count that writePage patches later sits, so it must be read right
        // after layout.write and before anything else is written.
        xrefOffset = context.getWriter().getStream().getBaseStream().getPosition() - 2;

        (new ViewerInitializer(context)).initialize();
        new ShapeWriter2(context).write(writer);

        // append the viewer
        if (context.getSettings().isViewerEnabled()) {
            // With the viewer enabled the flags are forced to 0xFFFF, and every toolbar, read-mode
            // and side-panel text is cleared and replaced by the fixed English strings below.
            context.getSettings().setFlags(0xFFFF);

            context.getSettings().getToolbarTexts().clear();
            context.getSettings().getToolbarTexts().addItem("actualSizeBtn", "Actual size");
            context.getSettings().getToolbarTexts().addItem("fitToHeighthBtn", "Fit to height");
            context.getSettings().getToolbarTexts().addItem("fitToWidthBtn", "Fit to width");
            context.getSettings().getToolbarTexts().addItem("zoomOutBtn", "Zoom out");
            context.getSettings().getToolbarTexts().addItem("zoomInBtn", "Zoom in");
            context.getSettings().getToolbarTexts().addItem("selectionModeSwitcher", "Text selection mode");
            context.getSettings().getToolbarTexts().addItem("dragModeSwitcher", "Page drag mode");
            context.getSettings().getToolbarTexts().addItem("singlePageContLayoutBtn", "Enable page scrolling");
            context.getSettings().getToolbarTexts().addItem("singlePageLayoutBtn", "Single page view");
            context.getSettings().getToolbarTexts().addItem("twoPageContLayoutBtn", "Two page scrolling");
            context.getSettings().getToolbarTexts().addItem("twoPageLayoutBtn", "Two page view");
            context.getSettings().getToolbarTexts().addItem("readModeBtn", "Enable read mode");
            context.getSettings().getToolbarTexts().addItem("fsBtn", "Switch full screen mode");
            context.getSettings().getToolbarTexts().addItem("decrementButton", "Previous page");
            context.getSettings().getToolbarTexts().addItem("textDisplay", "Enter value");
            context.getSettings().getToolbarTexts().addItem("incrementButton", "Next page");
            context.getSettings().getToolbarTexts().addItem("searchField", "Enter search term");
            context.getSettings().getToolbarTexts().addItem("searchBtn", "Search/Next entry");

            context.getSettings().getReadModeTexts().clear();
            context.getSettings().getReadModeTexts().addItem("closeBtn", "Exit read mode");
            context.getSettings().getSidePanelTexts().clear();
            context.getSettings().getSidePanelTexts().addItem("aboutBtn", "About this application");
            context.getSettings().getSidePanelTexts().addItem("pagePreviewPane", "Page preview");
            context.getSettings().getSidePanelTexts().addItem("collapsePanelBtn", "Collapse Panel");
            context.getSettings().getSidePanelTexts().addItem("toc", "Document map");

            // The embedded viewer bytes are written before finishViewer, which is given the chance
            // to complete the viewer part.
            context.getWriter().writeBytes(EmbeddedResources.getViewerSwf());

            context.finishViewer();
        }

    }

    /**
     * Creates document-specific data structures and initializes headers
     */
    public final void writePage() {

        // The layout, viewer and shape output must come first, because the patches below rely on
        // xrefOffset that initViewer records.
        initViewer();

        context.initialize(context.getSettings().isViewerEnabled());

        // write header
        context.getWriter().writeRecordHeader(0, 0);

        SeekableStream sink = context.getWriter().getStream().getBaseStream();

        // update file length
        sink.setPosition(4);
        // Patched only after all records exist, since the length is known only then; the int at
        // position 4 is the whole in-memory stream length.
        context.getWriter().writeInt((int) sink.getLength());

        // update number of objects
        sink.setPosition(xrefOffset);
        // The count is the number of characters plus 2 when the viewer is enabled: 10 characters
        // with the viewer gives 12.
        context.getWriter().writeShort((short) (context.getCharacters().size() + (context.getSettings().isViewerEnabled() ? 2 : 0)));

        // combine the contents
        sink.setPosition(0);

        if (context.getSettings().isCompressed()) {
            // Both branches read the sink from position 0, which the line above restores after the
            // patches moved it.
            writeStreamBytes(sink);
        } else {
            ByteArrayAdapter.copyStream(sink, sourceStream);
        }
    }

    /**
     * Visits the page.
     *
     * @param svg The SVG document.
     */
    @Override
    public void visitPage(SvgDocument svg) {
        // Actual content page
        short pageId = context.nextId();

        //build relevant markup
        context.registerPage(pageId, svg.getPageInfo().getId());

        // The page node stays below listings on the stack; endPage pops them in reverse order.
        ContentNode page = new ContentNode(context, pageId);
        pushElement(page);

        ContentNode listings = new ContentNode(context, context.nextId());
        pushElement(listings);

        //set the clip for page
        ShapeGroup pageClip = new ShapeGroup();
        PathData pageArea = new PathData();
        // A rectangle covering the whole page in page units, later scaled by the shared 20×
        // transform.
        pageArea.addRectangle(new RectF(0, 0, svg.getWidth(), svg.getHeight()));
        pageArea.setClosed(true);
        pageClip.addPath(pageArea);

        ShapeGroup newPageClip = pageClip.copy();

        // The page gets the clip shape twice: a copy placed with flag false, and the original
        // through drawShape with flag true.
        page.placeShape(context.getLibrary().addShape(newPageClip),
                        transform, StringHelper.EMPTY, false);

        drawShape(pageClip, transform, page);

        // The listings node is placed inside the page node, so content added to listings while it
        // is on top of the stack shows up under the page.
        page.place(listings.getId(), transform, null);
    }

    @Override
    public void endPage(SvgDocument svg) {
        // The first pop is the listings node pushed last in visitPage; it goes to the library,
        // while the page node below it is kept as tail.
        context.getLibrary().addNode(popElement());

        ContentNode tail = popElement();

        // The optional background is a page-sized rectangle filled with BACKGROUND and stroked
        // with BORDER at alpha 1.0.
        if (context.getSettings().isBackgroundFilled()) {
            //fill the page background
            ShapeGroup clip = new ShapeGroup();
            PathData clipArea = new PathData();
            clipArea.addRectangle(new RectF(0, 0, svg.getWidth(), svg.getHeight()));
            clipArea.setClosed(true);
            clip.addPath(clipArea);
            clip.setFill(new GradientPaint(ColorFactory.BACKGROUND));
            clip.setStroke(new AlphaPaint(
                            new GradientPaint(ColorFactory.BORDER),
                            1.0f));

            tail.placeShape(context.getLibrary().addShape(clip),
                            transform, StringHelper.EMPTY, false);
        }

        // store the collections
        context.storeNode(tail);
    }

    /**
     * Visits the group.
     *
     * @param group The group to visit.
     */
    @Override
    public void visitGroup(NodeGroup group) {
        //get current node
        ContentNode pile = peekElement();
        // Each group gets its own node with a new id; it is placed into the current container and
        // becomes the container for the group's children until endGroup.
        ContentNode sill = new ContentNode(context, context.nextId());

        if (group.getShape() != null) {
            drawShape(group.getShape(), group.getTransform(), pile);
        }

        String entry = StringHelper.EMPTY;

        if (group.getLink() != null) {
            // A linked group is named "hyperlink" plus its node id, for example hyperlink7, and
            // the link is registered in the library under the same id.
            entry = StringHelper.format("hyperlink{0}", sill.getId());
            context.getLibrary().addLink(sill.getId(), group.getLink());
        }

        pile.place(sill.getId(), group.getTransform(), entry);

        //keep digging
        pushElement(sill);
    }

    /**
     * Ends the group.
     *
     * @param group The group to end.
     */
    @Override
    public void endGroup(NodeGroup group) {
        // Pops the node pushed by visitGroup; an unmatched call would pop the listings or page
        // node instead.
        ContentNode head = popElement();

        context.getLibrary().addNode(head);
    }

    /**
     * Visits the break.
     *
     * @param lineBreak The line break to visit.
     */
    @Override
    public void visitBreak(Break lineBreak) {
        ContentNode container = peekElement();

        short id = context.getLibrary().addText(lineBreak);

        if (lineBreak.getLinkTarget() != null) {
            // Linked text is placed into a new hyperlink node rather than into the current
            // container.
            container = addHyperlink(lineBreak.getLinkTarget(), container);
        }

        Paint2 textMatrix = lineBreak.getTransform() != null ? lineBreak.getTransform()
                        .copy() : new Paint2();

        // The text matrix is a copy of the break's transform multiplied by 0.05 on both axes, so a
        // scale of 200 becomes 10.
        textMatrix.scale(0.05f, 0.05f, 0);

        //add text bounding box as hotspot
        ShapeGroup hotspot = new ShapeGroup();
        PathData hotspotArea = new PathData();
        // The rectangle's top is the baseline minus the font ascent: y = 100 with ascent 12 puts
        // the top at 88.
        hotspotArea.addRectangle(new RectF(
                        lineBreak.getPosition().getX(),
                        lineBreak.getPosition().getY() - lineBreak.getFont().getAscent(),
                        lineBreak.getSize().getWidth(),
                        lineBreak.getSize().getHeight()));
        hotspotArea.setClosed(true);
        hotspot.addPath(hotspotArea);
        // The hotspot is placed with a new Paint2 and not with textMatrix, so it uses the break's
        // position and size as given.
        container.placeShape(context.getLibrary().addShape(hotspot),
                        new Paint2(), StringHelper.EMPTY, false);

        if (lineBreak.getShape() != null) {
            drawShape(lineBreak.getShape(), lineBreak.getTransform(), container);
        }

        container.place(id, textMatrix, StringHelper.EMPTY);
    }

    /**
     * Visits the shape group.
     *
     * @param group The group to visit.
     */
    @Override
    public void visitShapeGroup(ShapeGroup group) {
        ContentNode pile = peekElement();

        // The group's own shape, if any, is drawn first; then the group itself is added to the
        // library and placed with the same transform.
        if (group.getShape() != null) {
            drawShape(group.getShape(), group.getTransform(), pile);
        }

        pile.place(context.getLibrary().addShape(group), group.getTransform(),
                        StringHelper.EMPTY);
    }

    /**
     * Image element
     *
     * @param image The image to visit.
     */
    @Override
    public void visitImage(ImageElement image) {
        // A null result means the transform produced nothing, and no image is drawn.
        ImageElement newImage = image.transform(this, clipState, false, false);

        if (newImage != null) {
            drawImage(newImage);
        }
    }

    /**
     * Visits the chart.
     *
     * @param chart The chart to visit.
     */
    @Override
    public void visitChart(Chart chart) {
        context.addChart(chart);
    }



    /**
     * Visits the text run.
     *
     * @param run The text run to visit.
     */
    @Override
    public void visitRun(Run run) {
        context.addRun(run);
    }

    // the 8-byte header is copied as is, the rest is compressed
    private void writeStreamBytes(SeekableStream sink) {
        // Expects the sink at position 0: the first 8 bytes are copied unchanged and the rest is
        // passed to Compressor.compress with the argument 1.
        SwfFileWriter fileWriter = new SwfFileWriter(sourceStream);
        byte[] header = new byte[8];
        sink.read(header, 0, header.length);
        fileWriter.writeBytes(header);
        // The body length is the full stream length minus the 8 header bytes.
        byte[] body = new byte[(int) (sink.getLength() - header.length)];
        sink.read(body, 0, body.length);
        fileWriter.writeBytes(Compressor.compress(body, 1));
    }


    // draw image into indicated bounding box
    private void drawImage(ImageElement image) {
        ShapeGroup canvas = new ShapeGroup();
        PathData canvasArea = new PathData();
        // The rectangle runs from the origin to the bounds' X and Y values, and the same two
        // values drive the fill scale in buildImageTransform.
        canvasArea.addRectangle(new RectF(0, 0, image.getBounds().getX(),
                        image.getBounds().getY()));
        canvasArea.setClosed(true);
        canvas.addPath(canvasArea);
        canvas.setFill(buildImageTransform(image));

        Paint2 imageMatrix = new Paint2();
        // The canvas is positioned by translating only, to the image matrix's X and Y.
        imageMatrix.translate(image.getMatrix().getX(),
                        image.getMatrix().getY(), 0);

        ContentNode container = peekElement();
        if (image.getPen() != null) {
            container = addHyperlink(image.getPen(), container);
        }

        container.place(context.getLibrary().addShape(canvas), imageMatrix,
                        StringHelper.EMPTY);
    }

    private static ImageFillPaint buildImageTransform(ImageElement image) {
        ImageFillPaint imagePaint = new ImageFillPaint(image.getData());
        // Mode 4 makes GraphicsWriter.writeBytes write type 0x41 when this paint goes through
        // writeClipped.
        imagePaint.setMode(4);

        Paint2 stretchTransform = new Paint2();

        // determine size of the current image
        ImageInfo info = ImageInfoFactory.getInfo(image.getData());

        // Stretches the image to the drawn size: bounds X 200 over an image 100 pixels wide gives
        // an x scale of 2.
        stretchTransform.scale(image.getBounds().getX() / info.getWidth(),
                        image.getBounds().getY() / info.getHeight(), 0);

        imagePaint.setTransform(stretchTransform);

        return imagePaint;

    }

    // wraps the container in a new hyperlink node
    private ContentNode addHyperlink(Margin pen, ContentNode container) {
        // The link node is placed into the given container under the name "hyperlink" plus its id,
        // and it is returned so that the caller places its content into it.
        ContentNode link = new ContentNode(context, context.nextId());

        container.place(link.getId(), new Paint2(),
                        StringHelper.format("hyperlink{0}", link.getId()));
        context.getLibrary().addLink(link.getId(), pen);

        ContentNode result = link;
        // The link node is added to the library as soon as it is created, before the caller places
        // anything into it.
        context.getLibrary().addNode(link);
        return result;
    }

    private void drawShape(ShapeGroup group, Paint2 overrideMatrix,
                    ContentNode pile) {
        short shapeId = context.getLibrary().addShape(group);

        // The shape's own transform is copied, or a new Paint2 used when it has none, and
        // multiplied by the override, leaving the shape's transform untouched.
        Paint2 shapeRoute = group.getTransform() != null ? group.getTransform()
                        .copy() : new Paint2();

        if (overrideMatrix != null) {
            shapeRoute.multiply(overrideMatrix, 0);
        }

        // Shapes drawn here are placed with flag true, unlike the hotspot and background shapes,
        // which pass false.
        pile.placeShape(shapeId, shapeRoute, StringHelper.EMPTY,
                        true);
    }

    private void pushElement(ContentNode link) {
        elementStack.push(link);
    }

    private ContentNode popElement() {
        return elementStack.pop();
    }

    private ContentNode peekElement() {
        return elementStack.peek();
    }

}
