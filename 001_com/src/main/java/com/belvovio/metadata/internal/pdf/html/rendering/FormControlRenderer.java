/*
 * Turns HTML form nodes into form-widget specs and draws those specs as vector graphic groups.
 * renderNode picks a factory by element kind: textarea, input by its converted type code, select,
 * or a button tag. The create* factories copy the layout rectangle, id or name, value, checked
 * state and the context's font into a spec. The public render* methods take a spec and build a
 * GraphicGroup from rectangles, arrows, circles, check marks and text fragments, using shared
 * static helpers and fixed colour and width constants. No mutable state is kept; each helper
 * appends to the group it is given, so the order of calls fixes the order of children.
 */
package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLInputElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLOptionElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLSelectElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.HTMLTextAreaElement;
import com.belvovio.metadata.internal.c.a.pd.internal.html.InternedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.names.ElementNames;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.CheckBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ComboBoxSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.CurveSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.FormWidget;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GlyphPath;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.GraphicGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.ListItem;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.MarkerShape;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.PathFigureShape;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.RadioButtonSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Shape;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextFieldSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BrushDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Pen2;
import com.belvovio.metadata.internal.c.a.pd.internal.font.TrueTypeFont;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.converters.TypeDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.inputs.InputType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

/**
 * Every field and method is static, so the renderer is used without creating instances.
 */
public class FormControlRenderer {
    /**
     * frameColor fills text-field backgrounds and checkboxBorderColor fills checkbox, radio and
     * scrollbar backgrounds. fillColor strokes outlines and paints inactive arrows and scroll
     * handles. markColor draws check marks, text, radio dots and active arrows.
     */
    private final static Color2 frameColor = Color2.FRAME;
    private final static Color2 checkboxBorderColor = Color2.CHECKBOX_BORDER;
    private final static Color2 fillColor = Color2.FILL;
    private final static Color2 markColor = Color2.MARK;
    
    /**
     * Stroke width for addFilledBounds outlines, and the gap that addListScrollBar leaves between
     * the track and the edges of the box.
     */
    private static final float lineWidth = 1f;

    /**
     * Wraps rect in a single closed rectangle figure. The path gets no pen or brush here, so each
     * caller decides how it is painted.
     */
    private static GlyphPath createPath(RectangleF2 rect) {
        GlyphPath path = new GlyphPath();
        PathFigureShape figure = new PathFigureShape();
        figure.addRectangle(rect.copy());
        figure.setClosed(true);
        path.addFigure(figure);
        return path;
    }
    
    /**
     * Adds the rectangle as an outline stroked with fillColor at lineWidth; no brush is set, so
     * this path does not fill the interior.
     */
    private static void addFilledBounds(GraphicGroup group, RectangleF2 rect) {
        GlyphPath glyphPath = createPath(rect.copy());
        glyphPath.setPen(new Pen2(fillColor, lineWidth));
        group.addChild(glyphPath);
    }
    
    /**
     * Adds the rectangle filled through a brush of the given colour and without a pen, so it is a
     * solid area with no stroked edge.
     */
    private static void addColoredBounds(GraphicGroup group, RectangleF2 rect, Color2 color) {
        GlyphPath glyphPath = createPath(rect.copy());
        glyphPath.setBrush(new BrushDescriptor(color));
        group.addChild(glyphPath);
    }
    
    /**
     * Builds a small triangle with vertices (-1,-1), (5,-1) and (2,3) and places it with a
     * transform, so position is roughly its centre.
     */
    private static void addArrow(GraphicGroup group, PointF2 position, boolean north, Color2 color) {
        GlyphPath arrow = new GlyphPath();
        arrow.setBrush(new BrushDescriptor(color));
        PathFigureShape figure = new PathFigureShape();
        figure.addPolygon(new PointF2[]{
                new PointF2(-1f, -1f),
                new PointF2(5f, -1f),
                new PointF2(2f, 3f),
            });
        figure.setClosed(true);
        arrow.addFigure(figure);
        
        // With north the matrix only translates by (x-2, y-2), so the triangle spans x-3..x+3 and
        // y-3..y+1 with its tip at y+1. Otherwise sy = -1 mirrors it and ty = y+2, so the base
        // lands at y+3 and the tip at y-1.
        float sy = 1f;
        float ty = position.getY() - 2f;
        if (!north)
        {
            sy = -1f;
            ty += 4f;
        }
        
        Matrix2 matrix = new Matrix2(1f, 0f, 0f, sy, position.getX() - 2f, ty);
        arrow.setTransform(matrix);
        group.addChild(arrow);
    }
    
    /**
     * Draws a three-point check stroke scaled by width and translated to position. For width 10
     * the points are (2,5), (4,8) and (8,2), stroked with markColor at a pen width of 2. Unlike
     * the other figures, setClosed is not called here.
     */
    private static void addCheckMark(GraphicGroup group, PointF2 position, float width) {
        // These are fractions of width: s1/s2 give the start point, s3/s4 the middle vertex and
        // s5/s6 the end point. s1 also sets the pen width.
        final float s1 = 0.2f;
        final float s2 = 0.5f;
        
        final float s3 = 0.4f;
        final float s4 = 0.8f;
        
        final float s5 = 0.8f;
        final float s6 = 0.2f;
        
        GlyphPath checkmark = new GlyphPath(new Pen2(markColor, s1 * width));
        PathFigureShape figure = new PathFigureShape();
        figure.addPolygon(new PointF2[]{
                new PointF2(s1 * width, s2 * width),
                new PointF2(s3 * width, s4 * width),
                new PointF2(s5 * width, s6 * width),
            });
        checkmark.addFigure(figure);        
        Matrix2 matrix = new Matrix2(1f, 0f, 0f, 1f, position.getX(), position.getY());
        checkmark.setTransform(matrix);
        group.addChild(checkmark);
    }
    
    /**
     * Grows rect by 1 on each axis through inflate and adds it as a path with no pen or brush.
     * inflate changes the rect argument itself, so every caller passes a copy.
     */
    private static void addPath(GraphicGroup group, RectangleF2 rect) {
        rect.inflate(1f, 1f);
        group.addChild(createPath(rect.copy()));
    }
    
    // Approximates a circle of radius r around (x, y) with four cubic Bezier arcs.
    private static void addCircle(float x, float y, float r, GraphicGroup group, Brush2 brush) {
        // 0.55228 is the usual factor for placing cubic Bezier control points so that one segment
        // closely follows a quarter circle.
        final float k = 0.55228f;
        
        // The circle is stroked with fillColor at 0.7. It is built around the origin and moved to
        // (x, y) by the matrix, so the segment points below depend only on r.
        GlyphPath path = new GlyphPath(new Pen2(fillColor, 0.7f));
        final Matrix2 matrix = new Matrix2(1f, 0f, 0f, 1f, x, y);
        path.setTransform(matrix);
        PathFigureShape figure = new PathFigureShape();
        figure.setClosed(true);
        path.addFigure(figure);
        
        // The four arcs run (0,r) → (r,0) → (0,-r) → (-r,0) → (0,r). For r = 5, the first arc has
        // control points (2.76,5) and (5,2.76).
        float startX = 0f;
        float startY = 0f + r;
        float endX = 0f + r;
        float endY = 0f;
        figure.addSegment(new CurveSegment(
                new PointF2(startX, startY), 
                new PointF2(startX + r * k, r),
                new PointF2(endX, endY + r * k),
                new PointF2(endX, endY)));
        
        startX = endX;
        startY = endY;
        endX = 0f;
        endY = 0f - r;
        figure.addSegment(new CurveSegment(
                new PointF2(startX, startY), 
                new PointF2(startX, startY - r * k),
                new PointF2(endX + r * k, endY),
                new PointF2(endX, endY)));
        
        startX = endX;
        startY = endY;
        endX = 0f - r;
        endY = 0f;
        figure.addSegment(new CurveSegment(
                new PointF2(startX, startY), 
                new PointF2(startX - r * k, startY), 
                new PointF2(endX, endY - r * k),
                new PointF2(endX, endY)));
        
        startX = endX;
        startY = endY;
        endX = 0f;
        endY = 0f + r;                
        figure.addSegment(new CurveSegment(
                new PointF2(startX, startY), 
                new PointF2(startX, startY + r * k), 
                new PointF2(endX - r * k, endY),
                new PointF2(endX, endY)));
        
        // The fill comes from the caller, so the same outline routine draws both the radio ring
        // and the smaller checked dot.
        path.setBrush(brush);
        group.addChild(path);
    }
    
    /**
     * Narrows the spec bounds by 1.75 on each side before drawing; x=10, width=100 become x=11.75,
     * width=96.5. It adds, in order: the frameColor background, the text, an outline grown by 0.5,
     * and an unpainted path grown by a further 1.
     */
    public static GraphicGroup renderTextField(TextFieldSpec spec) {
        GraphicGroup result = new GraphicGroup();
        RectangleF2 field = spec.getBounds().copy();
        field.setX(field.getX() + 1.75f);
        field.setWidth(field.getWidth() - 3.5f);
        addColoredBounds(result, field.copy(), frameColor);
        
        // When the value is null or empty, no text is added and only the background and outlines
        // are drawn.
        if (!StringHelper.isNullOrEmpty(spec.getValue())) {
            if (spec.isMultiline()) {
                // The value is split on CR, LF and the Unicode paragraph separator, and each piece
                // is drawn as its own line.
                String[] lines = StringHelper.split(spec.getValue(), '\r', '\n', '\u2029');
                float lineHeight = spec.getFont().getAscent() + spec.getFont().getDescent();
                // A positive spec line spacing is used as given. Otherwise lines are spaced by
                // ascent + descent + 1.
                float lineSpacing = spec.getLineSpacing() > 0f ? spec.getLineSpacing() : lineHeight + 1f;
                int lineIndex = 0;
                for (String line : lines) {
                    TextFragment text = new TextFragment(spec.getFont(), markColor, markColor,
                            new PointF2(0f, 0f), line, field.getSize().copy(), 0f);
                    text.setTransform(new Matrix2(1f, 0f, 0f, 1f,
                            field.getLocation().getX() + 1f,
                            field.getLocation().getY() + lineSpacing * ++lineIndex - spec.getFont().getDescent()));
                    result.addChild(text);
                }
            } else {
                TextFragment text = new TextFragment(spec.getFont(), markColor, markColor,
                        new PointF2(0f, 0f), spec.getValue(), field.getSize().copy(), 0f);
                // Centres one line vertically: y + height/2 + (ascent - descent)/2. With y=20,
                // height 20, ascent 10 and descent 2, the offset is 20 + 10 + 4 = 34.
                text.setTransform(new Matrix2(1f, 0f, 0f, 1f,
                        field.getLocation().getX() + 1f,
                        field.getLocation().getY() + spec.getSize().getHeight() / 2f
                                + (spec.getFont().getAscent() - spec.getFont().getDescent()) / 2f));
                result.addChild(text);
            }
        }
        
        final float inset = 0.5f;
        // inflate changes field in place, so both outlines below surround the grown rectangle
        // rather than the background.
        field.inflate(inset, inset);
        addFilledBounds(result, field.copy());
        addPath(result, field.copy());
        return result;
    }
    
    /**
     * Draws a square marker whose side is markerSize, placed at the spec location. The square is
     * filled with checkboxBorderColor and then outlined.
     */
    public static GraphicGroup renderCheckBox(CheckBoxSpec spec) {
        GraphicGroup result = new GraphicGroup();
        
        RectangleF2 marker = new RectangleF2(spec.getLocation().copy(),
                new SizeF2(spec.getMarkerSize(), spec.getMarkerSize()));
        
        addColoredBounds(result, marker.copy(), checkboxBorderColor);
        addFilledBounds(result, marker.copy());
        
        // The check mark is positioned from the spec bounds' origin rather than from the marker
        // rectangle, and is scaled by markerSize.
        if (spec.isChecked()) {
            RectangleF2 bounds = spec.getBounds().copy();
            addCheckMark(result, new PointF2(bounds.getX(), bounds.getY()), spec.getMarkerSize());
        }
        
        return result;
    }
    
    /**
     * Produces one of two layouts. The list layout is used when more than one row is visible, or
     * when multiple selection is on with a visible count of 0 or 1. Otherwise a closed box shows
     * the selected option's text in the first option's place. Both layouts end with a scrollbar
     * and an outer outline around scrollbarBoundary.
     */
    public static GraphicGroup renderListBox(ComboBoxSpec spec) {
        RectangleF2 boundary = spec.getBounds().copy();
        
        // Same as the bounds but 1 shorter. It is both the test for whether an item fits and the
        // rectangle outlined around each drawn row.
        RectangleF2 content = new RectangleF2(
                boundary.getX(),
                boundary.getY(),
                boundary.getWidth(), 
                boundary.getHeight() - 1f);
    
        // Grows the bounds by 1 on every side, e.g. (10,10,100,40) becomes (9,9,102,42). It frames
        // the scrollbar and the final outline.
        RectangleF2 scrollbarBoundary = new RectangleF2(
                boundary.getX() - 1f, // move out from the input box
                boundary.getY() - 1f, // move out from the input box
                boundary.getWidth() + 2f, // add outline thickness
                boundary.getHeight() + 2f); // add outline thickness
        GraphicGroup top = new GraphicGroup();
        
        // A prebuilt appearance becomes the first child, so everything added later follows it in
        // child order.
        if (spec.getAppearance() != null) {
            top.addChild(spec.getAppearance());
            top.setTransform(new Matrix2(1f, 0f, 0f, 1f, 0f, 0f));
        }
        
        if (spec.getItems() != null) {
            if (spec.getVisibleCount() > 1 || (spec.getVisibleCount() == 0 && spec.isMultiple())
                    || (spec.getVisibleCount() == 1 && spec.isMultiple())) {
                // Counts items from the start until the first one whose bounds leave content. The
                // loop stops there, so later items are never drawn even if they would fit. Items
                // count whether or not they are visible.
                int lastVisibleOption = 0;
                
                for (int index = 0; index < spec.getItems().size(); index++) {
                    ListItem item = (ListItem) spec.getItems().get_Item(index);
                    
                    if (!content.contains(item.getBounds().copy()))
                        break;

                    lastVisibleOption++;
                    
                    // Each visible item gets its own group holding its content plus an unpainted
                    // path around content grown by 1.
                    if (item.isVisible()) {
                        GraphicGroup itemBack = new GraphicGroup();
                        top.addChild(itemBack);
                        itemBack.addChild(item.getContent());
                        addPath(itemBack, content.copy());
                        
                        GenericList<TextFragment> texts = new GenericList<TextFragment>();
                        collectTextRuns(item.getContent(), texts);
                        
                        // Highlights only selected items that contain text. With single selection,
                        // an item must also be at spec's selected index.
                        if (item.isSelected() && texts.size() > 0 && (spec.isMultiple() 
                                || (!spec.isMultiple() && index == spec.getSelectedIndex()))) {
                            TextFragment firstText = ValueConverter.castTo(texts.get_Item(0), TextFragment.class);
                            
                            if (firstText != null) {
                                // The highlight box is placed from the first text run. Left is
                                // offsetX + bounds.x - 1.5; top is offsetY - fontSize + bounds.y.
                                // For offsetX 2, bounds.x 10, offsetY 12, font size 10 and
                                // bounds.y 5, it starts at (10.5, 7).
                                float textRectLeft = firstText.getTransform().getOffsetX() + spec.getBounds().getX() - 1.5f;
                                float textRectTop = firstText.getTransform().getOffsetY() - firstText.getTextFont().getFontSize()
                                        + spec.getBounds().getY();

                                float width = item.getSize().getWidth();
                                // If the next item begins on a different row (its y differs), the
                                // highlight stretches to the bounds width minus its left edge.
                                // Otherwise, and for the last item, the item's own width is used.
                                if (index + 1 < spec.getItems().size() && item.getLocation().getY()
                                        != ((ListItem) spec.getItems().get_Item(index + 1)).getLocation().getY())
                                    width = spec.getBounds().getWidth() - textRectLeft;
                                
                                float height = item.getSize().getHeight();
                                
                                GlyphPath textBackPath = new GlyphPath();
                                textBackPath.setBrush(new BrushDescriptor(Color2.FILL));
                                PathFigureShape textBackFigure = new PathFigureShape();
                                textBackFigure.addRectangle(new RectangleF2(
                                        textRectLeft,
                                        textRectTop, 
                                        width, 
                                        height));
                                textBackPath.addFigure(textBackFigure);
                                // Inserted at index 0 of the item content, so the highlight comes
                                // before the text in child order.
                                item.getContent().insertChild(0, textBackPath);
                            }
                        }
                        
                        RectangleF2 itemMask = new RectangleF2(0f, 0f, item.getSize().getWidth(), item.getSize().getHeight());
                        top.addChild(itemBack);
                    }
                }
                
                // A single-row multiple list always gets the one-arrow scrollbar. Other lists pass
                // the counted rows so the scrollbar can show a handle.
                if (spec.getVisibleCount() == 1 && spec.isMultiple()) {
                    addListScrollBar(top, scrollbarBoundary.copy(), spec, 1);
                } else {
                    addListScrollBar(top, scrollbarBoundary.copy(), spec, lastVisibleOption);
                }
            } else {
                if (spec.getItems().size() > 0) {
                    // A selected index of -1 falls back to the first option, so some text is
                    // always shown when options exist.
                    int selectedIndex = spec.getSelectedIndex() == -1 ? 0 : spec.getSelectedIndex();
                    GraphicGroup textSource = ((ListItem) spec.getItems().get_Item(selectedIndex)).getContent();
                    
                    if (textSource != null && textSource.getChildCount() > 0) {
                        GenericList<TextFragment> sourceRuns = new GenericList<TextFragment>();
                        collectTextRuns(textSource, sourceRuns);

                        // Gathers the first option's text runs. The groups holding them are
                        // emptied and then refilled with the selected option's runs, so the closed
                        // box shows the selection in the first option's slot.
                        GraphicGroup firstItem = ((ListItem) spec.getItems().get_Item(0)).getContent();
                        GenericList<TextFragment> itemRuns = new GenericList<TextFragment>();
                        collectTextRuns(firstItem, itemRuns);
                        
                        if (sourceRuns.size() != 0 && itemRuns.size() != 0) {
                            // The parent of the first run is captured before the clearing loop,
                            // because that group is where the selected runs are added afterwards.
                            GraphicGroup textContainer = (GraphicGroup) itemRuns.get_Item(0).getParent();
                            Iterator itemIterator = itemRuns.iterator();
                            try {
                                while (itemIterator.hasNext()) {
                                    ((GraphicGroup) ((TextFragment) itemIterator.next()).getParent()).clear();
                                }
                            } finally {
                                if (ValueConverter.isInstanceOf(itemIterator, Disposable.class)) {
                                    ((Disposable) itemIterator).dispose();
                                }
                            }
                            
                            // dx moves the selected runs horizontally onto the first option's
                            // text. If the selected run sits at 4 and the first option's run at 2,
                            // dx is -2.
                            float dx = -sourceRuns.get_Item(0).getTransform().getOffsetX()
                                + itemRuns.get_Item(0).getTransform().getOffsetX();
                            Iterator sourceIterator = sourceRuns.iterator();
                            try {
                                while (sourceIterator.hasNext()) {
                                    TextFragment run = (TextFragment) sourceIterator.next();
                                    textContainer.addChild(run);
                                    
                                    // Centres the selected item inside the box and removes the
                                    // first option's offset from the box top. For box height 20,
                                    // item height 14, run offset 11 and equal first-item and box
                                    // y, dy = 10 - 7 + 11 - 0 = 14.
                                    float dy = spec.getSize().getHeight() / 2f 
                                            - ((ListItem) spec.getItems().get_Item(selectedIndex)).getSize().getHeight() / 2f
                                            + run.getTransform().getOffsetY()
                                            - (((ListItem) spec.getItems().get_Item(0)).getLocation().getY()
                                                    - spec.getLocation().getY());
                                    // Only the x offset keeps the run's old value plus dx; the y
                                    // offset is replaced by dy.
                                    run.setTransform(new Matrix2(1f, 0f, 0f, 1f, run.getTransform().getOffsetX() + dx, dy));
                                }
                            } finally {
                                if (ValueConverter.isInstanceOf(sourceIterator, Disposable.class)) {
                                    ((Disposable) sourceIterator).dispose();
                                }
                            }
                        }
                        
                        // The first option, now carrying the selected text, is wrapped and
                        // outlined in the same way as list rows.
                        ListItem firstItemUnselected = (ListItem) spec.getItems().get_Item(0);
                        GraphicGroup firstItemBack = new GraphicGroup();
                        top.addChild(firstItemBack);
                        firstItemBack.addChild(firstItemUnselected.getContent());
                        addPath(firstItemBack, content.copy());
                    }
                }
                
                // The closed layout always passes 1, which gives a single centred arrow and no
                // handle.
                addListScrollBar(top, scrollbarBoundary.copy(), spec, 1);
            }
        }
        
        addFilledBounds(top, scrollbarBoundary.copy());
        return top;
    }
    
    /**
     * Walks the shape tree depth-first and appends every TextFragment in child order, so index 0
     * is the first text encountered. Groups are searched recursively; any other shape is ignored.
     */
    private static void collectTextRuns(Shape item, GenericList<TextFragment> runs) {
        TextFragment text = ValueConverter.castTo(item, TextFragment.class);
        
        if (text != null) {
            runs.addItem(text);
            return;
        }
        
        GraphicGroup group = ValueConverter.castTo(item, GraphicGroup.class);
        if (group == null)
            return;
        
        for (int index = 0; index < group.getChildCount(); index++) {
            collectTextRuns(group.getChild(index), runs);
        }
    }
    
    /**
     * Draws a ring of radius markerSize/2 centred in the marker square, filled with
     * checkboxBorderColor. When checked, a dot of 0.428 of that radius is added. For markerSize
     * 12, the radius is 6 and the dot radius is about 2.57, both centred at location + 6.
     */
    public static GraphicGroup renderRadioButton(RadioButtonSpec spec) {
        final float dotRatio = 0.428f;
        GraphicGroup result = new GraphicGroup();
        float radius = spec.getMarkerSize() / 2f;
        
        addCircle(spec.getLocation().getX() + radius, spec.getLocation().getY() + radius, radius, result,
                new BrushDescriptor(checkboxBorderColor));
        
        if (spec.isChecked()) {
            addCircle(spec.getLocation().getX() + radius, spec.getLocation().getY() + radius, radius * dotRatio, result,
                    new BrushDescriptor(markColor));
        }
        
        return result;
    }
    
    /**
     * Draws only the frame: the bounds grown by 0.5 and stroked, plus an unpainted path grown by a
     * further 1. No caption or fill is drawn here.
     */
    public static GraphicGroup renderButton(ButtonSpec spec) {
        GraphicGroup result = new GraphicGroup();
        
        RectangleF2 button = spec.getBounds().copy();
        button.inflate(0.5f, 0.5f);
        
        addFilledBounds(result, button.copy());
        addPath(result, button.copy());
        return result;
    }
    
    /**
     * Needs at least one run, since item 0 becomes the base that is modified and returned.
     */
    private static TextFragment mergeTextRuns(GenericList<TextFragment> textRuns) {
        TextFragment baseText = textRuns.get_Item(0);
                
        float spaceWidth = baseText.getTextFont().getCharWidth(' ');
        TextFragment prevText = baseText;

        for (int i = 1; i < textRuns.size(); i++) {
            TextFragment text = ValueConverter.castTo(textRuns.get_Item(i), TextFragment.class);

            if (text != null) {
                // The gap between a run and prevText's right edge is divided by the width of a
                // space and rounded half-to-even. A gap of 9 with a space width of 3 gives 3
                // spaces; a gap of 7.5 gives 2.
                int spaceCount = ValueConverter.toIntClamped(MathHelper.roundHalfEven(
                        (text.getPosition().getX() - (prevText.getPosition().getX() + prevText.getSize().getWidth())) / spaceWidth), 14);

                TextBuilder sb = new TextBuilder();
                float deltaSpaceWidth = spaceWidth * (float)spaceCount;
                
                for (int s = 0; s < spaceCount; s++) {
                    sb.appendChar(' ');
                }

                // The base text is replaced by those spaces followed by this run's text. Its width
                // becomes the run width plus the width of the added spaces.
                sb.append(text.getText());

                float width = text.getSize().getWidth() + deltaSpaceWidth;
                baseText.setText(sb.toString(), width);
            }
        }

        return baseText;
    }
    
    /**
     * Follows first-child groups down to the innermost group and returns it. The group itself is
     * returned when it has no children or its first child is not a group.
     */
    private static GraphicGroup unwrapGroup(GraphicGroup group) {
        if (group.getChildCount() > 0) {
            GraphicGroup firstItem = ValueConverter.castTo(group.getChild(0), GraphicGroup.class);
            
            // When a group has exactly three children and the first is a group starting with a
            // MarkerShape, the descent continues through the second child instead.
            if (group.getChildCount() == 3 && firstItem != null
                    && ValueConverter.isInstanceOf(firstItem.getChild(0), MarkerShape.class)) {
                firstItem = ValueConverter.castTo(group.getChild(1), GraphicGroup.class);
                group.setChild(0, group.getChild(0));
                group.setChild(1, group.getChild(1));
            }
            
            if (firstItem != null) {
                return unwrapGroup(firstItem);
            }
        }
        
        return group;
    }
    
    /**
     * Width of the scrollbar track. The same length is reserved at each end of the track for the
     * arrows when the handle is sized.
     */
    private static final float scrollbarThickness = 12f;
    
    /**
     * The track hugs the right edge, inset by lineWidth. For rect (9,9,102,42) its right edge is
     * 111, so the track is x=98, y=10, width 12, height 40.
     */
    private static void addListScrollBar(GraphicGroup group, RectangleF2 rect, ComboBoxSpec spec, int lastVisibleOption) {            
        RectangleF2 scrollbar = new RectangleF2(rect.getRight() - scrollbarThickness - lineWidth, rect.getY() + lineWidth,
                scrollbarThickness, rect.getHeight() - 2 * lineWidth);
        addColoredBounds(group, scrollbar.copy(), checkboxBorderColor);
        
        // With fewer than two rows visible, only one markColor arrow is drawn, centred vertically.
        // Otherwise there is a fillColor arrow near the top and a second arrow near the bottom.
        if (lastVisibleOption < 2) {
            addArrow(group, new PointF2(rect.getRight() - 6.5f, rect.getY() + rect.getHeight() / 2f), true, markColor);
        } else {
            addArrow(group, new PointF2(rect.getRight() - 6.5f, rect.getTop() + 5f), false, fillColor);
            
            // When every item is visible, no handle is drawn and the bottom arrow also uses
            // fillColor.
            if (lastVisibleOption == spec.getItems().size()) {
                addArrow(group, new PointF2(rect.getRight() - 6.5f, rect.getBottom() - 5f), true, fillColor);
            } else {
                // At least two rows are visible and never more than the item count, so the divisor
                // is non-zero. The handle is (height - 24) * visible/total, with a minimum of 9.
                // For height 42 and 3 of 10 items, 18 * 0.3 = 5.4 is raised to 9, which fits under
                // 18 and is drawn.
                float handleRatio = (float)lastVisibleOption / spec.getItems().size();
                float handleLength = (rect.getHeight() - 2 * scrollbarThickness) * handleRatio;
                
                if (handleLength < 9f)
                    handleLength = 9f;
                
                if (handleLength < rect.getHeight() - 2 * scrollbarThickness)
                    addColoredBounds(group, new RectangleF2(rect.getRight() - 10.7f, rect.getTop() + scrollbarThickness, 
                            9f, handleLength).copy(), fillColor);
                
                addArrow(group, new PointF2(rect.getRight() - 6.5f, rect.getBottom() - 5f), true, markColor);
            }
        }
    }
    
    /**
     * Checks are made in order: textarea, input by type, select, then any element whose tag is a
     * button. Input types not listed fall through to the later checks. Null is returned when
     * nothing matches, and each factory receives a copy of rect.
     */
    public static FormWidget renderNode(Node node, RectangleF2 rect, GraphicContext dc) {        
        HTMLTextAreaElement area = ValueConverter.castTo(node, HTMLTextAreaElement.class);
        if (area != null)
            return createTextField(area, rect.copy(), dc);

        HTMLInputElement input = ValueConverter.castTo(node, HTMLInputElement.class);
        
        if (input != null) {
            // The type attribute string goes through the InputType converter, and the integer
            // value of the result selects the factory.
            switch (((InputType) TypeDescriptor.getConverter(InputType.class)
                    .convertFromString(input.getType())).getValue()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 11:
                case 12:
                case 13:
                    return createTextField(input, rect.copy(), dc);
                case 16:
                    return createCheckBox(input, rect.copy());
                case 17:
                    return createRadioButton(input, rect.copy());
                case 19:
                case 21:
                case 22:
                    return createButton(input, rect.copy(), dc);
                default:
                    break;
            }
        }
        
        HTMLSelectElement selectElement = ValueConverter.castTo(node, HTMLSelectElement.class);
        
        if (selectElement != null)
            return createListBox(selectElement, rect.copy(), dc);
        
        HTMLElement element = ValueConverter.castTo(node, HTMLElement.class);
        if (element != null && InternedName.intern(element.getTagName())
                .matchesElement(ElementNames.BUTTON)) {
            return createButton(element, rect.copy(), dc);
        }
        
        return null;
    }
        
    /**
     * Shifts the location right by 1.75 and narrows the width by 3.5, keeping the full height. The
     * font comes from the context only when it has one. Input values fill the field; textarea
     * values also turn on multiline.
     */
    private static TextFieldSpec createTextField(HTMLElement node, RectangleF2 rect, GraphicContext dc) {
        PointF2 offset = new PointF2(rect.getLocation().getX() + 1.75f, rect.getLocation().getY());
        SizeF2 size = new SizeF2(rect.getSize().getWidth() - 3.5f, rect.getSize().getHeight());
        TextFieldSpec field = new TextFieldSpec(offset.copy(), node.getId_Rename_Namesake(), size.copy(), false);
                
        if (dc.getFont() != null) {
            field.setFont(new FontDescriptor(
                    dc.getFontSize(), dc.getFontStyle(), 
                    (TrueTypeFont)dc.getFont()));
        }

        HTMLInputElement input = ValueConverter.castTo(node, HTMLInputElement.class);
        if (input != null) {
            field.setValue(input.getValue());
        } else {
            HTMLTextAreaElement textArea = ValueConverter.castTo(node, HTMLTextAreaElement.class);
            if (textArea != null) {
                field.setValue(textArea.getValue());
                field.setMultiline(true);
            }
        }
        
        return field;
    }

    /**
     * The marker is a square whose side is the smaller of the rectangle's width and height; a
     * 14×10 rect gives 10. Checked is only ever set to true. The input's value becomes the export
     * value.
     */
    private static CheckBoxSpec createCheckBox(HTMLInputElement node, RectangleF2 rect) {
        CheckBoxSpec marker = new CheckBoxSpec(
                rect.getLocation().copy(),
                node.getId_Rename_Namesake(),
                MathHelper.min(rect.getWidth(), rect.getHeight()));
        
        if (node.getChecked())
            marker.setChecked(true);
    
        marker.setExportValue(node.getValue());
        return marker;
    }

    /**
     * The button keeps the full rectangle. A caption is taken only from input elements, so a
     * button-tag element gets none here.
     */
    private static ButtonSpec createButton(HTMLElement node, RectangleF2 rect, GraphicContext dc) {
        ButtonSpec button = new ButtonSpec(rect.getLocation().copy(), node.getId_Rename_Namesake(), rect.getSize().copy());

        if (dc.getFont() != null) {
            button.setFont(new FontDescriptor(
                    dc.getFontSize(), dc.getFontStyle(),
                    (TrueTypeFont)dc.getFont()));
        }

        HTMLInputElement input = ValueConverter.castTo(node, HTMLInputElement.class);
        if (input != null) {
            button.setCaption(input.getValue());
        }

        return button;
    }

    /**
     * Identified by the name attribute, whereas the other factories use the element id. Otherwise
     * it is built like a checkbox.
     */
    private static RadioButtonSpec createRadioButton(HTMLInputElement node, RectangleF2 rect) {
        RadioButtonSpec marker = new RadioButtonSpec(
                rect.getLocation().copy(),
                node.getName(),
                MathHelper.min(rect.getWidth(), rect.getHeight()));
        
        if (node.getChecked())
            marker.setChecked(true);
    
        marker.setExportValue(node.getValue());
        return marker;
    }
    
    /**
     * Options are collected in document order, one entry per option, so list indexes match option
     * order. Each entry is the trimmed text of a leading text node, or an empty string when the
     * option does not start with one.
     */
    private static ComboBoxSpec createListBox(HTMLSelectElement select, RectangleF2 rect, GraphicContext dc) {
        PointF2 offset = new PointF2(rect.getLocation().getX(), rect.getLocation().getY());
        
        ComboBoxSpec listBox = new ComboBoxSpec(
                offset.copy(),
                select.getId_Rename_Namesake(),
                new GenericList<String>(),
                0);
                
        if (dc.getFont() != null) {
            listBox.setFont(new FontDescriptor(
                    dc.getFontSize(), dc.getFontStyle(), 
                    (TrueTypeFont)dc.getFont()));
        }

        listBox.setSize(rect.getSize().copy());
        listBox.setSelectedIndex(-1);

        Iterator iterator = select.getOptions().iterator();
        try {
            while (iterator.hasNext()) {
                HTMLOptionElement option = (HTMLOptionElement) iterator.next();
                if (option.getSelected()) {
                    // The option's index is the current list size before it is added. Later
                    // selected options overwrite earlier ones, so with A, B(selected), C(selected)
                    // the index becomes 2.
                    listBox.setSelectedIndex(listBox.getOptions().size());
                }

                // node type 3 is a text node
                if (option.getFirstChild() != null && option.getFirstChild().getNodeType() == 3) {
                    String optionText = option.getFirstChild().getNodeValue();
                    
                    if (optionText == null)
                        optionText = StringHelper.Empty;
                    
                    listBox.getOptions().addItem(StringHelper.trim(optionText));
                } else {
                    listBox.getOptions().addItem(StringHelper.Empty);
                }
            }
        } finally {
            // Disposed in finally, so the iterator is released even if an option cast or text read
            // throws.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        
        // When nothing is selected, the first option is chosen. With no options the index stays
        // -1.
        if (listBox.getSelectedIndex() == -1 && listBox.getOptions().size() > 0)
            listBox.setSelectedIndex(0);
        
        return listBox;
    }
}
