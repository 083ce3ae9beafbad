package com.belvovio.metadata.internal.c.a.pd.internal.factory;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BezierPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ColoredGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.ImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LeftAnchoredNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NamedPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.NodeBoundary;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PathGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.Polygon;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.RightAnchoredNode;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SizeF;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.StyleCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextMetrics;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.LatexHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileNotFoundException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.providers.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;

import java.io.IOException;
import java.util.List;

/**
 * A factory for creating elements.
 */
public final class ElementFactory implements FontProvider {

    private ElementFactory() {
    }

    /**
     * A single shared instance; the constructor is private, so callers must use getInstance.
     */
    private static final ElementFactory INSTANCE = new ElementFactory();

    /**
     * @return the instance of factory.
     */
    public static ElementFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Creates new instance of <code>PointF2</code> from specified x and y coordinates.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     *
     * @return new instance of <code>PointF2</code>.
     */
    public PointF2 createPointF(float x, float y) {
        return new PointF2(x, y);
    }

    /**
     * Creates new instance of <code>Color2</code> from specified components.
     *
     * @param r red color component.
     * @param g green color component.
     * @param b blue color component.
     *
     * @return new instance of <code>Color2</code>.
     */
    public Color2 createColor(float r, float g, float b) {
        // Scales each 0..1 float component to 0..255 by truncation, so 0.5 becomes 127, not 128.
        // Inputs outside 0..1 are not clamped here; 1.2 gives 306.
        return new Color2((int) (r * 255), (int) (g * 255), (int) (b * 255));
    }

    /**
     * Creates new instance of <code>Color2</code> from 4 specified components.
     *
     * @param a alpha color component.
     * @param r red color component.
     * @param g green color component.
     * @param b blue color component.
     *
     * @return new instance of <code>Color2</code>.
     */
    public Color2 createColor(int a, int r, int g, int b) {
        return new Color2(a, r, g, b);
    }

    /**
     * Creates instance of <code>TextMetrics</code> with specified font attributes.
     *
     * @param fontName font name.
     * @param fontStyle
     *            bold and italic attributes for a font.
     * @param fontSize
     *            a font size.
     *
     * @return new instance of <code>TextMetrics</code>.
     */
    public TextMetrics createTextMetrics(String fontName, float fontSize, int fontStyle) {
        return new TextMetrics(fontName, fontSize, fontStyle);
    }

    /**
     * Creates new instance of plain image box.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     * @param w width.
     * @param h height.
     * @param file image file.
     */
    public ImageElement createImage(float x, float y, float w, float h, FileInfo file) {
        Preconditions.checkNotNull(file, "file");

        byte[] buffer;
        try {
            buffer = readFileBytes(file);
        } catch (FileNotFoundException2 e) {
            throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
        } catch (OutOfMemoryError ex) {
            throw new IllegalArgumentException("Specified file has unknown image: " + file.getPath());
        }

        return new ImageElement(new PointF2(x, y), new SizeF(w, h), buffer);
    }

    /**
     * Creates new instance of plain image box.
     *
     * @param x x coordinate.
     * @param y y coordinate.
     * @param w width.
     * @param h height.
     * @param imageBuffer image buffered image.
     */
    public ImageElement createImage(float x, float y, float w, float h, byte[] imageBuffer) throws IOException {
        Preconditions.checkNotNull(imageBuffer, "imageData");
        return new ImageElement(new PointF2(x, y), new SizeF(w, h), imageBuffer);
    }

    /**
     * Creates new instance of polygon formed by 3 points.
     *
     * @param x1 the x-coordinate of the first point.
     * @param y1 the y-coordinate of the first point.
     * @param x2 the x-coordinate of the second point.
     * @param y2 the y-coordinate of the second point.
     * @param x3 the x-coordinate of the third point.
     * @param y3 the y-coordinate of the third point.
     * @param color color of the polygon.
     *
     * @return new instance of polygon.
     */
    public Polygon createPolygon(float x1, float y1, float x2, float y2, float x3, float y3, Color2 color) {
        PointF2[] pts = new PointF2[3];

        pts[0] = new PointF2(x1, y1);
        pts[1] = new PointF2(x2, y2);
        pts[2] = new PointF2(x3, y3);

        // Three points are passed on and converted to a cubic Bezier with four control points; the
        // four-point overload below builds the Polygon directly instead.
        return LatexHelper.toCubicBezier(pts, color);
    }

    /**
     * Creates new instance of "glue" border.
     *
     * @param stairOrder border's control values, alternately X- and Y-coordinates of points.
     * @param color color of the border.
     *
     * @return new instance of glue.
     */
    public Glue createGlue(Color2 color, float... stairOrder) {
        return new Glue(stairOrder, color);
    }

    /**
     * Creates new instance of "glue" border.
     *
     * @param stairOrder border's control values as set of points.
     * @param color color of the border.
     *
     * @return new instance of glue.
     */
    public Glue createGlue(Color2 color, PointF2... stairOrder) {
        return new Glue(stairOrder, color);
    }

    /**
     * Creates new instance of <code>NamedPoint</code>.
     *
     * @param name name of the point.
     * @param x x-coordinate of the point.
     * @param y y-coordinate of the point.
     *
     * @return new instance of <code>NamedPoint</code>.
     */
    public NamedPoint createNamedPoint(String name, float x, float y) {
        Preconditions.checkNotNull((Object) name, "name");

        return new NamedPoint(new PointF2(x, y), name);
    }

    /**
     * Creates anchor from specified parameters.
     *
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     *
     * @return new instance of anchor.
     */
    public Anchor createAnchor(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize) {
        // The overload without a coordinate system defaults to Decartes.
        return createAnchor(text, foreground, x, y, fontName, fontStyle, fontSize, TextUtils.CoordinateSystem.Decartes);
    }

    /**
     * Creates left anchor text node.
     *
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     *
     * @return new instance of left anchor.
     */
    public LeftAnchoredNode createLeftAnchoredNode(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize) {
        Preconditions.checkNotNull((Object) text, "text");
        Preconditions.checkNotNull((Object) fontName, "fontName");

        TextMetrics tm = createTextMetrics(fontName, fontSize, fontStyle);
        // The node size comes from measuring the text with the requested font, so it follows font
        // name, size and style.
        SizeF size = new SizeF(tm.measure(text));

        // A null foreground falls back to black; text and fontName must not be null.
        if (foreground == null) {
            foreground = Color2.BLACK;
        }

        return new LeftAnchoredNode(tm, foreground, new PointF2(x, y), text, size);
    }

    /**
     * Creates right anchor text node.
     *
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     *
     * @return new instance of right anchor.
     */
    public RightAnchoredNode createRightAnchoredNode(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize) {
        // Defaults to the Decartes coordinate system; the node built by the other overload does
        // not take the coordinate argument.
        return createRightAnchoredNode(text, foreground, x, y, fontName, fontStyle, fontSize, TextUtils.CoordinateSystem.Decartes);
    }

    /**
     * Creates anchor from specified parameters with specified coordinate system.
     *
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     * @param coordinates type of coordinate system.
     *
     * @return new instance of anchor.
     */
    public Anchor createAnchor(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize, TextUtils.CoordinateSystem coordinates) {
        Preconditions.checkNotNull((Object) text, "text");
        Preconditions.checkNotNull((Object) fontName, "fontName");

        TextMetrics tm = createTextMetrics(fontName, fontSize, fontStyle);
        SizeF size = new SizeF(tm.measure(text));

        if (foreground == null) {
            foreground = Color2.BLACK;
        }

        return new Anchor(tm, foreground, new PointF2(x, y), text, size, coordinates);
    }

    /**
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     *
     * @return new instance of <code>TextElement</code> with a single anchor box.
     */
    public TextElement createTextElement(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize) {
        Preconditions.checkNotNull((Object) text, "text");
        Preconditions.checkNotNull((Object) fontName, "fontName");

        TextMetrics tm = createTextMetrics(fontName, fontSize, fontStyle);
        SizeF size = new SizeF(tm.measure(text));

        if (foreground == null) {
            foreground = Color2.BLACK;
        }

        TextElement el = new TextElement();
        // Unlike createAnchor, this anchor uses the Screen coordinate system rather than Decartes.
        el.add(new Anchor(tm, foreground, new PointF2(x, y), text, size, TextUtils.CoordinateSystem.Screen));
        return el;
    }

    /**
     * Creates text element from specified collection of nodes.
     * <p/>
     * All the nodes are added in the order they appear.
     *
     * @param nodes sequence of elements.
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     *
     * @return new instance of <code>TextElement</code>.
     */
    public TextElement createTextElement(List<Box> nodes, float x, float y, String fontName, int fontStyle, float fontSize) {
        Preconditions.checkNotNull(nodes, "nodes");
        // fontName must be non-null although the nodes keep their own fonts and fontName is not
        // used further here.
        Preconditions.checkNotNull((Object) fontName, "fontName");

        TextElement el = new TextElement();

        for (Box node : nodes) {
            el.add(node);
            // Each node is added and then attached to the element, in list order; a null entry in
            // the list fails on the attach call.
            node.attachTo(el);
        }

        return el;
    }

    /**
     * Creates right anchor text node.
     *
     * @param text box's content.
     * @param foreground text color (black color will be set by default).
     * @param x x coordinate.
     * @param y y coordinate.
     * @param fontName font name.
     * @param fontStyle bold and italic attributes for a font.
     * @param fontSize a font size.
     * @param coordinates type of coordinate system.
     *
     * @return new instance of right anchor.
     */
    public RightAnchoredNode createRightAnchoredNode(String text, Color2 foreground, float x, float y, String fontName, int fontStyle, float fontSize, TextUtils.CoordinateSystem coordinates) {
        Preconditions.checkNotNull((Object) text, "text");
        Preconditions.checkNotNull((Object) fontName, "fontName");

        TextMetrics tm = createTextMetrics(fontName, fontSize, fontStyle);
        SizeF size = new SizeF(tm.measure(text));

        if (foreground == null) {
            foreground = Color2.BLACK;
        }

        return new RightAnchoredNode(tm, foreground, new PointF2(x, y), text, size);
    }

    /**
     * Creates new instance of inner block piece.
     *
     * @param nodes inner nodes of the block.
     *
     * @return new instance of <code>BlockElement</code>.
     */
    public BlockElement createBlock(Box... nodes) {
        BlockElement block = new BlockElement();
        block.add(nodes);
        return block;
    }

    /**
     * Creates new instance of inner block piece.
     *
     * @param origin piece's origin.
     * @param size piece's size.
     * @param nodes inner nodes of the block.
     *
     * @return new instance of <code>BlockElement</code>.
     */
    public BlockElement createBlock(PointF2 origin, SizeF2 size, Box... nodes) {
        // Copies the origin coordinates into a new point; size must be non-null as it is converted
        // without a check.
        BlockElement block = new BlockElement(new PointF2(origin.x, origin.y), size.toSizeF());
        block.add(nodes);
        return block;
    }

    /**
     * Creates new instance of <code>ElementList</code>.
     *
     * @param nodes sequence of boxes.
     *
     * @return new instance of <code>ElementList</code>.
     */
    public ElementList createElementList(Box... nodes) {
        ElementList elements = new ElementList();
        elements.add(nodes);
        return elements;
    }

    /**
     * Creates new instance of <code>NodeBoundary</code>.
     *
     * @param w width of bounding area.
     * @param h height of bounding area.
     * @param nodes sequence of boxes.
     *
     * @return new instance of <code>NodeBoundary</code>.
     */
    public NodeBoundary createNodeBoundary(float w, float h, Box... nodes) {
        NodeBoundary boundary = new NodeBoundary(w, h);
        boundary.add(nodes);

        return boundary;
    }

    /**
     * Creates new instance of <code>NodeBoundary</code> whose content is shifted by the given offset.
     *
     * @param w width of bounding area.
     * @param h height of bounding area.
     * @param dx offset by x-axis of internal boxes.
     * @param dy offset by y-axis of internal boxes.
     * @param nodes sequence of boxes.
     *
     * @return new instance of <code>NodeBoundary</code>.
     */
    public NodeBoundary createNodeBoundary(float w, float h, float dx, float dy, Box... nodes) {
        NodeBoundary boundary = new NodeBoundary(w, h);
        BlockElement wrapper = new BlockElement();

        // An identity transform plus a (dx, dy) translation, so every node added to the wrapper
        // afterwards is shifted by that offset inside the boundary.
        wrapper.add(new Matrix2(1, 0, 0, 1, dx, dy));

        boundary.add(wrapper);
        // Nodes go into the wrapper, not the boundary, so the translation applies to them; adding
        // them to the boundary directly would leave them unshifted.
        wrapper.add(nodes);

        return boundary;
    }

    /**
     * Creates new instance of <code>ColoredGroup</code>.
     *
     * @param fill fill color of the group.
     * @param nodes group's content.
     *
     * @return new instance of <code>ColoredGroup</code>.
     */
    public ColoredGroup createColoredGroup(Color2 fill, Box... nodes) {
        ColoredGroup group = new ColoredGroup();

        group.add(nodes);
        // The style command is added after the nodes, so it follows the content in the group's
        // order.
        group.add(new StyleCommand(fill));

        return group;
    }

    /**
     * Creates new instance of <code>PathGroup</code>.
     *
     * @param nodes group's content.
     *
     * @return new instance of <code>PathGroup</code>.
     */
    public PathGroup createPathGroup(Box... nodes) {
        PathGroup group = new PathGroup();
        group.add(nodes);

        return group;
    }

    /**
     * Creates an empty placeholder element of the given class.
     */
    public Box createDefault(Class<? extends Box> aClass) {
        // Only Polygon and Glue have placeholders here; the Anchor placeholder is made by
        // createAnchor(fontName, fontStyle, fontSize, x, y) instead, so Anchor.class is accepted
        // by isOfType but rejected here.
        if (aClass == Polygon.class) {
            return createPolygon(0, 0, 0, 0, 0, 0, null);
        } else if (aClass == Glue.class) {
            return createGlue(null, 0, 0, 0, 0);
        } else {
            throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
        }
    }

    /**
     * Checks whether the box is an empty placeholder element of the given class.
     */
    public boolean isOfType(Box box, Class<? extends Box> aClass) {
        if (aClass == Polygon.class) {
            if (!(box instanceof Polygon)) {
                return false;
            }

            Polygon poly = (Polygon) box;
            BezierPoints pts = poly.getPoints();
            PointF2 zero = new PointF2(0, 0);

            // createDefault builds the polygon from three coincident origin points with a null
            // color; after conversion to a cubic Bezier all four control points must equal the
            // origin and the color must stay null for the box to count as a placeholder.
            return poly.getColor() == null
                    && pts.getPoint0().equals(pts.getPoint1())
                    && pts.getPoint1().equals(pts.getPoint2())
                    && pts.getPoint2().equals(pts.getPoint3())
                    && pts.getPoint3().equals(zero);
        } else if (aClass == Glue.class) {
            if (!(box instanceof Glue)) {
                return false;
            }

            Glue g = (Glue) box;
            List<PointF2> pts = g.getPoints();

            // createDefault passes four zero floats, read as alternating x and y, which gives two
            // points at the origin; that is why the check requires exactly two points, both at
            // (0,0).
            return pts.size() == 2
                    && pts.get(0).x == 0f && pts.get(0).y == 0f
                    && pts.get(1).x == 0f && pts.get(1).y == 0f;
        } else if (aClass == Anchor.class) {
            if (!(box instanceof Anchor)) {
                return false;
            }

            Anchor anchor = (Anchor) box;
            // The placeholder test matches only the exact single-character text that
            // createAnchor(fontName, fontStyle, fontSize, x, y) writes, so any other anchor text,
            // including an empty string, is not a placeholder.
            return "\uFFFF".equals(anchor.getText());
        } else {
            throw new IllegalArgumentException("Specified Class argument haven't implemented yet");
        }
    }

    /**
     * Creates an anchor holding the placeholder text.
     */
    public Anchor createAnchor(String fontName, int fontStyle, float fontSize, float x, float y) {
        // This text is the marker that isOfType(box, Anchor.class) looks for; changing it here
        // without changing the check there breaks placeholder detection.
        return createAnchor("\uFFFF", Color2.BLACK, x, y, fontName, fontStyle, fontSize);
    }

    public Polygon createPolygon(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, Color2 color) {
        PointF2 firstPt = new PointF2(x1, y1);
        PointF2 secondPt = new PointF2(x2, y2);
        PointF2 thirdPt = new PointF2(x3, y3);
        PointF2 fourthPt = new PointF2(x4, y4);
        PointF2[] ptss = new PointF2[4];

        ptss[0] = firstPt;
        ptss[1] = secondPt;
        ptss[2] = thirdPt;
        ptss[3] = fourthPt;

        return new Polygon(ptss, color);
    }

    /**
     * Unlike the other createColor overloads, this returns the drawing2 Color2 type, not the
     * elements Color2.
     */
    public com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2 createColor(int r, int g, int b) {
        return com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2.fromRgb(r, g, b);
    }

    public Polygon createPolygon(PointF2[] ptss, Color2 color) {
        return new Polygon(ptss, color);
    }

    public StyleCommand createStyleCommand(Brush brush, float lineWidth) {
        return new StyleCommand(brush, lineWidth);
    }

    public Brush createBrush(Brush.BrushType brushType, Color2 brushColor) {
        // Only the Solid brush type is supported; any other type falls through to the exception,
        // and a null type fails in the switch itself.
        switch (brushType) {
            case Solid:
                return new SolidBrush(brushColor);
        }

        throw new IllegalArgumentException(StringHelper.concat("Invalid paramter: ", brushType));
    }

    private static byte[] readFileBytes(FileInfo file) {
        FileStream2 in = null;
        try {
            in = new FileStream2(file.getPath(), 3);
            // The length is cast to int, so files of 2 GiB or more cannot be held in one array.
            byte[] buffer = new byte[(int) in.getLength()];
            // A single read call is made and its return count is not checked, so the buffer is
            // filled only as far as that call delivers.
            in.read(buffer, 0, ObjectConverter.toInt(Long.valueOf(in.getLength())));
            return buffer;
        } finally {
            // The stream is closed even when reading throws; the null check covers a failure
            // inside the stream constructor.
            if (in != null)
                in.close();
        }
    }
}
