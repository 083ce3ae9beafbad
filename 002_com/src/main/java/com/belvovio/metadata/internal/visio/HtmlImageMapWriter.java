/*
 * Builds the HTML pages for an exported drawing: an image page with an optional client-side image
 * map, an index page of links, and a frame page that holds the drawing and an optional toolbar.
 * Small helpers write text to streams and files. For the image map, addPageAreas hands each
 * top-level shape to addShapeAreas, which descends until it finds shapes with hyperlinks and emits
 * one AREA per link. Area coordinates come from computeShapeBounds, which returns its result
 * through the static left/top/right/bottom fields and fromParent. For that reason addShapeAreas
 * resets those fields before each call and reads them straight after. All markup is built through
 * createElement and addAttribute.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.ImageFormatDetector;
import com.belvovio.metadata.internal.vendor.formats.visio.emf.context.MatrixTransform;
import com.belvovio.metadata.internal.vendor.formats.visio.emf.context.RenderedEntry;
import com.belvovio.metadata.internal.vendor.formats.visio.emf.context.Rounder;
import com.belvovio.metadata.internal.text.support.DecimalExponent;
import com.belvovio.metadata.internal.vendor.formats.visio.text.support.NumberFormatter;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.vendor.formats.visio.text.support.globalization.CultureSettings;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.vendor.formats.visio.text.support.io.OutputFile;
import com.belvovio.metadata.internal.vendor.formats.visio.text.support.io.StreamFactory;
import com.belvovio.metadata.internal.vendor.formats.visio.text.support.io.TextStreamWriter;

class HtmlImageMapWriter {
    /**
     * Output of computeShapeBounds. Some of its branches add to these values rather than assign
     * them, so each one must be zero before a fresh computation.
     */
    static double left = 0;
    static double top = 0;
    static double right = 0;
    static double bottom = 0;
    /**
     * Set once computeShapeBounds climbs from a child to its parent. It stops later levels from
     * adding width and height again, and it sends the top-level shape into the offset branch
     * instead of the page-box branch.
     */
    static boolean fromParent = false;
    static Matrix emptyBounds = new Matrix();

    /**
     * Returns HTML Template
     */
    public static HtmlDocument createImagePage(String fileName, Page page, boolean addImageMap, int resolution) throws Exception {
        HtmlDocument doc = new HtmlDocument();

        // A null parent makes this the document's own top-level child.
        HtmlElement element = createElement(doc, null, "html");
        HtmlElement head = createElement(doc, element, "head");
        createElement(doc, head, "title").setText(fileName);
        HtmlElement ele = createElement(doc, head, "meta");
        addAttribute(doc, ele, "http-equiv", "Content-Type");
        addAttribute(doc, ele, "content", "text/html; charset=UTF-8");
        HtmlElement div = createElement(doc, element, "div");
        addAttribute(doc, div, "id", "RasterDiv");
        HtmlElement img = createElement(doc, div, "img");
        addAttribute(doc, img, "id", "ConvertedImage");
        addAttribute(doc, img, "src", fileName);
        addAttribute(doc, img, "alt", "");
        // Stretches the image only for a positive resolution other than 96. Zero, negative or 96
        // leaves the image at its natural size.
        if (resolution != 96 && resolution > 0) {
            addAttribute(doc, img, "style", "width:100%;");
        }
        // The map is added only when the page reports hyperlinks. The USEMAP value "#visImageMap"
        // must match the map's name attribute, or browsers will not link the image to its areas.
        if ((page != null) && page.hasHyperlinks()) {
            addAttribute(doc, img, "USEMAP", "#visImageMap");
            HtmlElement map = createElement(doc, element, "MAP");
            addAttribute(doc, map, "name", "visImageMap");
            addPageAreas(doc, map, page, addImageMap);
        }
        return doc;
    }

    /**
     * Writes one shape's area box, in page units with Y measured down from the page top, into the
     * static fields. It can also store per-text-line hotspots on the shape. A child shape, when
     * addImageMap is false, adds its lower-left corner to all four fields, then recurses to its
     * parent. A child shape, when addImageMap is true, gets a box local to its parent with no
     * recursion. A top-level shape reached directly gets either text hotspots or its page box. A
     * top-level shape reached through recursion adds its offset and flips Y.
     */
    private static void computeShapeBounds(Shape shape, Page page, boolean addImageMap)
            throws Exception {
        if (shape.getParentShape() != null) {
            if (!addImageMap) {
                // Only the first level adds the shape's own width and height to right and bottom.
                // Higher ancestors add just their corner offset to all four fields.
                left += shape.getXForm().getPinX().getValue() - shape.getXForm().getWidth().getValue() / 2;
                top += shape.getXForm().getPinY().getValue() - shape.getXForm().getHeight().getValue() / 2;
                right += shape.getXForm().getPinX().getValue() - shape.getXForm().getWidth().getValue() / 2 + (fromParent ? 0 : shape.getXForm().getWidth().getValue());
                bottom += shape.getXForm().getPinY().getValue() - shape.getXForm().getHeight().getValue() / 2 + (fromParent ? 0 : shape.getXForm().getHeight().getValue());
                fromParent = true;
                computeShapeBounds(shape.getParentShape(), page, addImageMap);
            } else {
                // Y is flipped against the parent's height, and negative results are clamped to 0.
                // Example: parent height 2, child height 0.4, PinY 0.5 gives top 2-0.2-0.5=1.3 and
                // bottom 1.7.
                left = shape.getXForm().getPinX().getValue() - shape
                        .getXForm().getWidth().getValue() / 2;
                left = ((left > 0) ? left : 0);
                top = shape.getParentShape().getXForm().getHeight().getValue() - shape
                        .getXForm().getHeight().getValue() / 2 - shape.getXForm()
                        .getPinY().getValue();
                top = ((top > 0) ? top : 0);
                right = left + shape.getXForm().getWidth().getValue();
                bottom = top + shape.getXForm().getHeight().getValue();
            }
        } else if (!fromParent) {
            // A shape is treated as text only if it has text and at least one run. Otherwise it
            // falls through to the plain page-box branch below.
            if (shape.hasText() && shape.getTextBlock().getRuns().getCount() > 0) {
                ShapeFormatting fmt = new ShapeFormatting(shape, shape.getContainer(), false);
                MatrixTransform matrix = fmt.getTransform();
                if (fmt.getText() == null) {
                    return;
                }
                // Lays the text out at 96 so that each rendered entry's bounds can become a
                // separate hotspot.
                ShapeRenderer sr = new ShapeRenderer(fmt, 96F, 1.0, null, null);
                sr.render(fmt.getText());

                // one hotspot per rendered text entry plus one for the whole shape
                shape.setHotspots(new Matrix[sr.layout.getEntries().getCount() + 1]);
                // Java precedence reads this as (layout present and placement style 3) or (weight
                // has no formula and is zero or less). When it is false, the per-entry slots stay
                // null and addShapeAreas skips them.
                if (((shape.getLayout() != null)) && (shape.getLayout().getPlacementStyle().getValue() == 3) || (!shape.getLine().getWeight().hasFormula() && shape.getLine().getWeight().getValue() <= 0)) {
                    for (int i = 0; i < sr.layout.getEntries().getCount(); i++) {
                        RenderedEntry item = sr.layout.getEntries().get(i);
                        Matrix bound = item.getBounds();
                        // Entry bounds are scaled by 72, then passed through the entry's transform
                        // and then the shape's transform. The result is divided by 72 again and
                        // flipped against the page height, which is why top comes from getBottom
                        // and bottom from getTop.
                        bound = new Matrix(bound.getLocation().getX() * 72F, bound.getLocation().getY() * 72F, bound.getWidth() * 72F, bound.getHeight() * 72F);
                        bound = matrix.transform(item.getTransform().transform(bound));
                        left = (float) bound.getLeft() / 72;
                        top = page.getPageSheet().getPageProps().getPageHeight().getValue() - (float) bound.getBottom() / 72;
                        right = (float) bound.getRight() / 72;
                        bottom = page.getPageSheet().getPageProps().getPageHeight().getValue() - (float) bound.getTop() / 72;
                        Matrix match = new Matrix((float) left, (float) top, (float) (right - left), (float) (bottom - top));
                        shape.getHotspots()[i] = match;
                    }
                }
                // The last slot always holds the whole shape's bounding rectangle, converted the
                // same way as the entries.
                Matrix boundedRect = shape.getBoundingRect();
                left = boundedRect.getLeft() / 72;
                top = page.getPageSheet().getPageProps().getPageHeight().getValue() - boundedRect.getBottom() / 72;
                right = boundedRect.getRight() / 72;
                bottom = page.getPageSheet().getPageProps().getPageHeight().getValue() - boundedRect.getTop() / 72;
                shape.getHotspots()[sr.layout.getEntries().getCount()] = new Matrix((float) left, (float) top,
                        (float) (right - left), (float) (bottom - top));
                // A shape with both line and fill patterns at 0 can have its whole-shape slot
                // replaced by a new default Matrix. This happens when the shape overlaps another
                // shape in its container and the last text slot has a nonzero width.
                if (fmt.getLineFormat().getPattern() == 0 && fmt.getFillFormat().getPattern() == 0) {
                    for (Shape inShape : (Iterable<Shape>) shape.getContainer().getShapes()) {
                        if (shape.getBoundingRect().intersectsWith(inShape.getBoundingRect()) && inShape.getID() != shape.getID()) {
                            if (shape.getHotspots().length > 1) {
                                if (shape.getHotspots()[shape.getHotspots().length - 2] != null && shape.getHotspots()[shape.getHotspots().length - 2].getWidth() != 0) {
                                    shape.getHotspots()[shape.getHotspots().length - 1] = new Matrix();
                                }
                            }
                        }
                    }
                }
            } else {
                // The fields start at zero, so += acts as assignment here. right += left uses the
                // new left. Example: PinX 2, width 1, PinY 3, height 2, page height 11 gives left
                // 1.5, top 7, right 2.5, bottom 9.
                left += shape.getXForm().getPinX().getValue() - shape.getXForm().getWidth().getValue() / 2;
                top += page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue() - shape.getXForm().getHeight().getValue() / 2;
                right += left;
                right += shape.getXForm().getWidth().getValue();
                bottom += top;
                bottom += shape.getXForm().getHeight().getValue();
            }
        } else {
            // This branch is reached after recursing up from a child, and only adds the top-level
            // shape's offset. The child's upward bounds are subtracted from the flipped bottom edge
            // of the top-level shape: the page height minus PinY plus half its height.
            left += shape.getXForm().getPinX().getValue() - shape.getXForm().getWidth().getValue() / 2;
            double localTop = top;
            // Worked example: a child with PinX 1, width 0.5, PinY 1, height 0.4 arrives as
            // 0.75/0.8/1.25/1.2. Its parent has PinX 4, width 2, PinY 5, height 2, and the page
            // height is 11. The result is left 3.75, top 11-5+1-1.2=5.8, right 4.25, bottom
            // 11-5+1-0.8=6.2.
            top = page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue() + shape.getXForm().getHeight().getValue() / 2 - bottom;
            right += shape.getXForm().getPinX().getValue() - shape.getXForm().getWidth().getValue() / 2;
            bottom = page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue() + shape.getXForm().getHeight().getValue() / 2 - localTop;
        }
    }


    /**
     * Emits one AREA for each hyperlink of the shape. Only a shape with no hyperlinks recurses
     * into its children, so shapes beneath a linked shape get no areas of their own.
     */
    public static void addShapeAreas(HtmlDocument document, HtmlElement map, Page page, Shape shape, boolean addImageMap) throws Exception {
        String v1;
        String v2;
        String v3;
        String v4;
        String value;

        if (shape.getHyperlinks().getCount() > 0) {
            for (Hyperlink item : (Iterable<Hyperlink>) shape.getHyperlinks()) {
                HtmlElement area = createElement(document, map, "AREA");
                // The hint joins address and extra info with "?". ALT and origTitle receive this
                // value before any page-link rewrite below changes it for HREF.
                String hint = item.getAddress().getValue();

                if (item.getExtraInfo().getValue() != null && item.getExtraInfo().getValue().length() > 0)
                    hint = item.getAddress().getValue() + "?" + item.getExtraInfo().getValue();
                addAttribute(document, area, "ALT", hint);
                addAttribute(document, area, "origTitle", hint);
                addAttribute(document, area, "TITLE", item.getDescription().getValue());
                // An empty address with a sub-address becomes a link to another page. "%20" is
                // turned into spaces, and the text is split at the first "/". For example,
                // "Page%202/Sheet.5" gives page "Page 2" and ref "Sheet.5". When the page is
                // found, HREF becomes "img_<index>.htm" aimed at the frmDrawing frame. When it is
                // not found, HREF stays empty and no target is set.
                if (hint.length() == 0 && (item.getSubAddress().getValue() != null)) {
                    String filename = StringHelper.replaceOrRemove(item.getSubAddress().getValue(), "%20", " ");
                    String ref = "";
                    int pos = filename.indexOf("/");
                    if (pos != -1) {
                        ref = filename.substring(pos + 1);
                        filename = filename.substring(0, 0 + pos);
                    }
                    if (page.getDocument() != null) {
                        Page page1 = page.getDocument().getPages().getPage(filename);
                        if (page1 != null) {
                            page1.getShapes().getShape(ref);
                            hint = "img_" + page1.getIndex() + ".htm";
                            addAttribute(document, area, "target", "frmDrawing");
                        }
                    }
                } else {
                    // A NewWindow value of 2 opens the link in a new window. Any other value
                    // replaces the whole frameset.
                    if (item.getNewWindow().getValue() == 2)
                        addAttribute(document, area, "target", "_blank");
                    else
                        addAttribute(document, area, "target", "_top");
                }
                addAttribute(document, area, "HREF", hint);

                v1 = "";
                v2 = "";
                v3 = "";
                v4 = "";
                // computeShapeBounds accumulates, so the fields and fromParent are cleared for
                // every hyperlink.
                left = 0;
                top = 0;
                right = 0;
                bottom = 0;
                fromParent = false;
                if (shape.getXForm().getWidth().getValue() > 0 && shape.getXForm().getHeight().getValue() > 0) {
                    computeShapeBounds(shape, page, addImageMap);
                    v1 = DecimalExponent.format(Rounder.round(left, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                    v2 = DecimalExponent.format(Rounder.round(top, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                    v3 = DecimalExponent.format(Rounder.round(right, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                    v4 = DecimalExponent.format(Rounder.round(bottom, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                } else {
                    // Without a positive own size, the box comes from the master's size centred on
                    // this shape's pin. If the master gives no size either, the coordinates stay
                    // empty and COORDS becomes ",,,".
                    if (shape.getMasterShape() != null && shape.getMasterShape().getXForm().getWidth().getValue() > 0 && shape.getMasterShape().getXForm().getHeight().getValue() > 0) {
                        v1 = DecimalExponent.format(Rounder.round(shape.getXForm().getPinX().getValue() - shape.getMasterShape().getXForm().getWidth().getValue() / 2, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                        v2 = DecimalExponent.format(Rounder.round(page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue() - shape.getMasterShape().getXForm().getHeight().getValue() / 2, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                        v3 = DecimalExponent.format(Rounder.round(shape.getXForm().getPinX().getValue() + shape.getMasterShape().getXForm().getWidth().getValue() / 2, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                        v4 = DecimalExponent.format(Rounder.round(page.getPageSheet().getPageProps().getPageHeight().getValue() - shape.getXForm().getPinY().getValue() + shape.getMasterShape().getXForm().getHeight().getValue() / 2, ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture());
                    }
                }
                value = v1 + "," + v2 + "," + v3 + "," + v4;
                // Hotspots switch the area to a polygon. Each non-null, nonzero-width rectangle
                // adds four corner pairs: left-bottom, right-bottom, right-top, left-top. Every
                // number is followed by a comma, so the string ends with one.
                if (shape.getHotspots() != null) {
                    value = "";
                    for (Matrix item2 : shape.getHotspots()) {
                        if (item2 != null) {
                            if (item2.getWidth() == 0) {
                                continue;
                            }
                            value = value + DecimalExponent.format(Rounder.round(item2.getLeft(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getBottom(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getRight(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getBottom(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getRight(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getTop(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getLeft(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + "," + DecimalExponent.format(Rounder.round(item2.getTop(), ImageFormatDetector.getDefault()), CultureSettings.getInvariantCulture()) + ",";
                        }
                    }
                    addAttribute(document, area, "shape", "polygon");
                } else {
                    addAttribute(document, area, "shape", "rect");
                }
                addAttribute(document, area, "COORDS", value);
            }
        } else {
            for (Shape shape1 : (Iterable<Shape>) shape.getShapes())
                addShapeAreas(document, map, page, shape1, addImageMap);
        }
    }


    public static void addPageAreas(HtmlDocument document, HtmlElement table, Page page, boolean addImageMap) throws Exception {
        // Only top-level shapes are passed here. Nested shapes are reached through addShapeAreas.
        for (Shape shape : (Iterable<Shape>) page.getShapes()) {
            addShapeAreas(document, table, page, shape, addImageMap);
        }
    }

    /**
     * generate Index Page
     */

    public static HtmlDocument createIndexPage(String docName, String[] shapeValue, String[] pageNames) {
        HtmlDocument doc = new HtmlDocument();
        HtmlElement element = createElement(doc, null, "html");
        HtmlElement bodyHead = createElement(doc, element, "head");
        createElement(doc, bodyHead, "title").setText(docName);
        HtmlElement ele = createElement(doc, bodyHead, "meta");
        addAttribute(doc, ele, "http-equiv", "Content-Type");
        addAttribute(doc, ele, "content", "text/html; charset=UTF-8");
        HtmlElement style = createElement(doc, bodyHead, "style");
        addAttribute(doc, style, "type", "text/css");
        style.setText(".h3_style {text-align:center}");
        HtmlElement h3 = createElement(doc, element, "h3");
        h3.setText(docName);
        addAttribute(doc, h3, "class", "h3_style");
        HtmlElement ul = createElement(doc, element, "ul");
        // Each entry of shapeValue becomes one list link. Its text comes from pageNames at the
        // same index, and only when pageNames is not empty. The frmDrawing target matches the
        // drawing iframe's name in createFramePage.
        for (int i = 0; i < shapeValue.length; i++) {
            HtmlElement li = createElement(doc, ul, "li");
            HtmlElement link = createElement(doc, li, "a");
            addAttribute(doc, link, "href", shapeValue[i]);
            addAttribute(doc, link, "target", "frmDrawing");
            if (pageNames.length > 0) {
                link.setText(pageNames[i]);
            }
        }
        return doc;
    }

    public static HtmlDocument createFramePage(String docName, String toolbarFileName, String pageFileName, int width, int height, FrameOptions options) {
        // The table-of-contents column is fixed at 250px. The table is sized at width+250+50 by
        // height+50. For example, 800 by 600 gives a 1100px by 650px table, with 650px-tall
        // frames.
        int tocWidth = 250;
        HtmlDocument doc = new HtmlDocument();
        HtmlElement element = createElement(doc, null, "html");
        HtmlElement bodyHead = createElement(doc, element, "head");
        createElement(doc, bodyHead, "title").setText(docName);
        HtmlElement ele = createElement(doc, bodyHead, "meta");
        addAttribute(doc, ele, "http-equiv", "Content-Type");
        addAttribute(doc, ele, "content", "text/html; charset=UTF-8");
        HtmlElement style = createElement(doc, bodyHead, "style");
        addAttribute(doc, style, "type", "text/css");
        String v1 = "table.table_style {width: " + NumberFormatter.format(width + tocWidth + 50) + "px;height: " + NumberFormatter.format(height + 50) + "px} ";
        String v2 = ".table_style tr {height: 100%} ";
        String v3 = ".td_toolbar_style {width: " + NumberFormatter.format(tocWidth) + "px} ";
        String v4 = ".frame_style {width: 100%;height: " + NumberFormatter.format(height + 50) + "px} ";
        String v5 = "html, body {height: 100%}";
        style.setText(v1 + v2 + v3 + v4 + v5);

        HtmlElement body = createElement(doc, element, "body");
        HtmlElement table = createElement(doc, body, "table");
        addAttribute(doc, table, "id", "tabToc");
        addAttribute(doc, table, "id", "tabToc");
        addAttribute(doc, table, "class", "table_style");
        HtmlElement tr = createElement(doc, table, "tr");
        // options must be non-null. Without a toolbar, the row holds only the drawing cell.
        if (options.hasToolbar()) {
            HtmlElement td = createElement(doc, tr, "td");
            addAttribute(doc, td, "class", "td_toolbar_style");
            HtmlElement toolbarFrame = createElement(doc, td, "iframe");
            addAttribute(doc, toolbarFrame, "src", toolbarFileName);
            addAttribute(doc, toolbarFrame, "name", "frmToolbar");
            addAttribute(doc, toolbarFrame, "id", "frmToolbar");
            addAttribute(doc, toolbarFrame, "class", "frame_style");
            toolbarFrame.setText("");
        }
        HtmlElement frameCell = createElement(doc, tr, "td");
        // The name frmDrawing is the target used by the index links and by the cross-page
        // image-map areas.
        HtmlElement drawingFrame = createElement(doc, frameCell, "iframe");
        addAttribute(doc, drawingFrame, "src", pageFileName);
        addAttribute(doc, drawingFrame, "name", "frmDrawing");
        addAttribute(doc, drawingFrame, "id", "frmDrawing");
        addAttribute(doc, drawingFrame, "class", "frame_style");
        drawingFrame.setText("");
        return doc;
    }


    /**
     * Writes the HTML doctype to the stream.
     *
     * @param stream target stream
     **/

    public static void writeDocType(DataStream stream) throws Exception {
        // A new writer wraps the stream on every call. It is neither flushed nor closed here.
        writeText(new TextStreamWriter(stream), "<!DOCTYPE html>");
    }

    /**
     * Creates the file at the given path, writes it through the serializer
     * and then appends the HTML doctype.
     *
     * @param path file path
     **/

    public static void createHtmlFile(String path) throws Exception {
        // The stream is closed in finally, even when the serializer throws, so the path is
        // released before appendText opens it again.
        OutputFile tr = StreamFactory.create(path);
        try {
            HtmlSerializer.write(tr);
        } finally {
            if (tr != null) tr.close();
        }

        appendText(path, "<!DOCTYPE html>");
    }

    /**
     * Appends text to file.
     *
     * @param fileName file path
     * @param data     text to append
     **/
    public static void appendText(String fileName, String data) throws Exception {
        // The writer is closed in finally, so the file is released even when the write fails.
        TextStreamWriter writer = new TextStreamWriter(fileName, true);
        try {
            writer.write(data);
        } finally {
            if (writer != null) writer.close();
        }
    }

    public static void writeToStream(DataStream fileStream, String data) throws Exception {
        // The writer is flushed but close is never called on it, which leaves fileStream to the
        // caller.
        TextStreamWriter writer = new TextStreamWriter(fileStream);
        writer.write(data);
        writer.flush(true);
    }

    public static void writeText(TextStreamWriter writer, String data) throws Exception {
        writer.write(data);
    }

    private static HtmlElement createElement(HtmlDocument doc, HtmlElement parent, String tagName) {
        HtmlElement ele = doc.createNode(1, tagName, "");

        // The null case places the html root directly under the document. Every other element goes
        // under its given parent.
        if (parent == null)
            doc.appendChild(ele);
        else
            parent.appendChild(ele);
        return ele;
    }

    private static void addAttribute(HtmlDocument doc, HtmlElement ele, String attrName, String attrValue) {

        // The attribute is created by the owning document and then added to the element's
        // attribute collection. isDefault is set to false.
        HtmlAttribute attr = doc.createAttribute(attrName);
        attr.value = attrValue;
        attr.isDefault = false;
        ele.getAttributes().add(attr);
    }

}
