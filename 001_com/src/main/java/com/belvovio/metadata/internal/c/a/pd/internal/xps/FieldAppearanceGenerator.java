/*
 * Builds vector appearances for form fields (text fields, checkboxes, combo and list boxes, radio
 * buttons and buttons) as Canvas2 trees of path nodes and glyph runs. Each public render method
 * creates a fresh canvas and adds nodes in painting order: background fill, then text or marks,
 * then border, then shadow. The only instance state is the print settings, whose print ticket's
 * enabled flag decides whether rectangle fills, borders and the radio button background circle are
 * added at all. Combo boxes take one of two routes: a simple drop-down built from a string item
 * list, or a list built from option canvases using findTextCanvas, mergeGlyphRuns and
 * drawScrollBar.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.xps;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.Brush;
import com.belvovio.metadata.internal.foundation.drawing.Brush2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.foundation.drawing.Pen;
import com.belvovio.metadata.internal.foundation.rendering.BezierSegment2;
import com.belvovio.metadata.internal.foundation.rendering.ButtonNode;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.FormComboBox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldCheckbox;
import com.belvovio.metadata.internal.foundation.rendering.FormFieldText;
import com.belvovio.metadata.internal.foundation.rendering.FormListItem;
import com.belvovio.metadata.internal.foundation.rendering.FormRadioButton;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.PathFigure;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public class FieldAppearanceGenerator {
    private static final DrColor FIELD_BACKGROUND = DrColor.WHITE;
    private static final DrColor CONTROL_BACKGROUND = DrColor.WHITE_SMOKE;
    private static final DrColor BORDER_COLOR = DrColor.DARK_GRAY;
    private static final DrColor FOREGROUND_COLOR = DrColor.BLACK;
    /**
     * Also used by drawShadow as the right and down offset of the shadow rectangle.
     */
    private static final float BORDER_WIDTH = 1.0f;

    /**
     * Its print ticket is checked on every fill, border and radio background, so it must hold a
     * print ticket before any render method runs.
     */
    private PrintSettings printSettings;

    public FieldAppearanceGenerator(PrintSettings printSettings) {
        this.printSettings = printSettings;
    }

    /**
     * Sets no pen or fill, so callers style the returned node; drawShadow adds it unstyled.
     */
    private PathNode createRectanglePath(RectangleF2 rectangleF2) {
        PathNode pathNode = new PathNode();
        PathFigure pathFigure = new PathFigure();
        pathFigure.appendRectangle(rectangleF2.Clone());
        pathFigure.setClosed(true);
        pathNode.addChild(pathFigure);
        return pathNode;
    }

    /**
     * Adds nothing when the print ticket is disabled, so the canvas then holds no outline.
     */
    private void drawBorder(Canvas2 canvas, RectangleF2 rectangleF2) {
        if (!printSettings.getPrintTicket().isEnabled())
            return;

        PathNode border = createRectanglePath(rectangleF2.Clone());
        border.setPen(new Pen(BORDER_COLOR, BORDER_WIDTH));
        canvas.add(border);
    }

    /**
     * Gated by the print ticket like drawBorder; a disabled ticket leaves the area unfilled.
     */
    private void fillRectangle(Canvas2 canvas, RectangleF2 rectangleF2, DrColor color) {
        if (!printSettings.getPrintTicket().isEnabled())
            return;

        PathNode fill = createRectanglePath(rectangleF2.Clone());
        fill.setFill(new Brush(color));
        canvas.add(fill);
    }

    // Small triangle, pointing down when z is true and up otherwise.
    private void drawArrow(Canvas2 canvas, PointF2 pointF2, boolean z, DrColor color) {
        float f;
        // With a null color the triangle is both outlined and filled in the foreground color; with
        // a given color it has no pen and is filled with that color.
        PathNode pathNode = new PathNode(color != null ? null : new Pen(FOREGROUND_COLOR));
        pathNode.setFill(new Brush(color != null ? color : FOREGROUND_COLOR));
        PathFigure pathFigure = new PathFigure();
        pathFigure.appendPoints(new PointF2[]{
                (new PointF2(-1.0f, -1.0f)),
                (new PointF2(5.0f, -1.0f)),
                (new PointF2(2.0f, 3.0f))
        });
        pathFigure.setClosed(true);
        pathNode.addChild(pathFigure);
        // The base triangle spans x -1..5 and y -1..3, so shifting by x-2 centres its tip on the
        // point's x. Downward (scale 1, shift y-2) it covers y-3..y+1 with the tip at y+1; upward
        // (scale -1, shift y+2) it covers y-1..y+3 with the tip at y-1.
        float f2 = pointF2.getY() - 2.0f;
        if (z) {
            f = 1.0f;
        } else {
            f = -1.0f;
            f2 += 4.0f;
        }
        pathNode.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, f, pointF2.getX() - 2.0f, f2));
        canvas.add(pathNode);
    }

    /**
     * Open three-point polyline scaled to the box size f with a pen 20% of f; for f = 10 the pen
     * is 2 and the points are (2,5), (4,8), (8,2) before translation.
     */
    private void drawCheckMark(Canvas2 canvas, PointF2 pointF2, float f) {
        PathNode pathNode = new PathNode(new Pen(FOREGROUND_COLOR, f * 0.2f));
        PathFigure pathFigure = new PathFigure();
        pathFigure.appendPoints(new PointF2[]{
                (new PointF2(f * 0.2f, f * 0.5f)),
                (new PointF2(f * 0.4f, f * 0.8f)),
                (new PointF2(f * 0.8f, f * 0.2f))
        });
        pathNode.addChild(pathFigure);
        pathNode.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, pointF2.getX(), pointF2.getY()));
        canvas.add(pathNode);
    }

    // Circle centred at (f, f2) with radius f3, built from four Bezier quarter arcs.
    private static void drawCircle(float f, float f2, float f3, Canvas2 canvas, Brush2 brush2) {
        PathNode pathNode = new PathNode(new Pen(BORDER_COLOR, 0.7f));
        pathNode.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, f, f2));
        PathFigure pathFigure = new PathFigure();
        pathFigure.setClosed(true);
        pathNode.addChild(pathFigure);
        // 0.55228 is the usual cubic Bézier control distance for a quarter circle; for radius 5
        // the control points sit about 2.76 from each axis point. Segments are built around (0,0)
        // and moved to the centre by the node transform.
        float f4 = f3 * 0.55228f;
        pathFigure.addSegment(new BezierSegment2(new PointF2(0.0f, 0.0f + f3), new PointF2(0.0f + f4, f3), new PointF2(0.0f + f3, 0.0f + f4), new PointF2(0.0f + f3, 0.0f)));
        pathFigure.addSegment(new BezierSegment2(new PointF2(0.0f + f3, 0.0f), new PointF2(0.0f + f3, 0.0f - f4), new PointF2(0.0f + f4, 0.0f - f3), new PointF2(0.0f, 0.0f - f3)));
        pathFigure.addSegment(new BezierSegment2(new PointF2(0.0f, 0.0f - f3), new PointF2(0.0f - f4, 0.0f - f3), new PointF2(0.0f - f3, 0.0f - f4), new PointF2(0.0f - f3, 0.0f)));
        pathFigure.addSegment(new BezierSegment2(new PointF2(0.0f - f3, 0.0f), new PointF2(0.0f - f3, 0.0f + f4), new PointF2(0.0f - f4, 0.0f + f3), new PointF2(0.0f, 0.0f + f3)));
        pathNode.setFill(brush2);
        canvas.add(pathNode);
    }

    public Canvas2 renderTextField(FormFieldText formFieldText) {
        Canvas2 canvas = new Canvas2();
        // Narrowed by 1.75 on each side; x 10 and width 100 become x 11.75 and width 96.5.
        RectangleF2 bounds = formFieldText.getBounds().Clone();
        bounds.setX(bounds.getX() + 1.75f);
        bounds.setWidth(bounds.getWidth() - 3.5f);
        fillRectangle(canvas, bounds.Clone(), FIELD_BACKGROUND);
        if (!StringHelper.isNullOrEmpty(formFieldText.getValue())) {
            if (formFieldText.isReadOnly()) {
                // Read-only values are split into lines on carriage return, line feed and one
                // further separator from ValueConverter, so each line gets its own glyph run.
                String[] split = StringHelper.split(formFieldText.getValue(), '\r', '\n', ValueConverter.toChar(Integer.valueOf(8233), 9));
                int i = 0;
                int length = split.length;

                // Line height is ascent plus descent plus 1, unless a positive font size is set,
                // which replaces it; ascent 8 and descent 2 give 11, or 12 with font size 12.
                float ascent = formFieldText.getFont().getAscent();
                ascent += formFieldText.getFont().getDescent();
                if (formFieldText.getFontSize() > 0.0f)
                    ascent = formFieldText.getFontSize();
                else
                    ascent += 1.0f;

                while (i < length) {
                    GlyphRun glyphRun = new GlyphRun(formFieldText.getFont(), FOREGROUND_COLOR, FOREGROUND_COLOR, new PointF2(0.0f, 0.0f), split[i], bounds.getTextStyle().getFont(), 0.0f);
                    // The pre-increment both advances the loop and makes line k (from 1) sit at
                    // top + height*k - descent; with top 20, height 11 and descent 2 the baselines
                    // are 29 and 40.
                    glyphRun.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, bounds.getLocation().getX() + 1.0f, (bounds.getLocation().getY() + (ascent * ++i)) - formFieldText.getFont().getDescent()));
                    canvas.add(glyphRun);
                }
            } else {
                // Editable fields draw the whole value as one unsplit run, vertically centred by
                // half the field height plus half of ascent minus descent.
                GlyphRun glyphRun = new GlyphRun(formFieldText.getFont(), FOREGROUND_COLOR, FOREGROUND_COLOR, new PointF2(0.0f, 0.0f), formFieldText.getValue(), bounds.getTextStyle().getFont(), 0.0f);
                glyphRun.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, bounds.getLocation().getX() + 1.0f, bounds.getLocation().getY() + (formFieldText.getSize().getHeight() / 2.0f) + ((formFieldText.getFont().getAscent() - formFieldText.getFont().getDescent()) / 2.0f)));
                canvas.add(glyphRun);
            }
        }

        float f = 0.5f;
        // Only border and shadow use the rectangle moved 0.5 right and down; the text above was
        // placed from the unshifted bounds.
        bounds.offset(f, f);
        drawBorder(canvas, bounds.Clone());
        // drawShadow moves its argument in place, hence the clone.
        drawShadow(canvas, bounds.Clone());
        return canvas;
    }

    public Canvas2 renderCheckbox(FormFieldCheckbox formFieldCheckbox) {
        Canvas2 canvas = new Canvas2();
        // The square comes from the node position with side getSize, while the check mark below is
        // placed from the field bounds' corner.
        RectangleF2 rectangleF2 = new RectangleF2(formFieldCheckbox.getNode().getPosition(), new SizeF2(formFieldCheckbox.getSize(), formFieldCheckbox.getSize()));
        fillRectangle(canvas, rectangleF2.Clone(), CONTROL_BACKGROUND);
        drawBorder(canvas, rectangleF2.Clone());
        if (formFieldCheckbox.isChecked()) {
            RectangleF2 bounds = formFieldCheckbox.getBounds().Clone();
            drawCheckMark(canvas, new PointF2(bounds.getX(), bounds.getY()), formFieldCheckbox.getSize());
        }

        return canvas;
    }

    public Canvas2 renderComboBox(FormComboBox formComboBox) {
        int i;
        GlyphRun selectedRun;
        // A non-empty string item list selects the simple drop-down in the final branch; otherwise
        // option canvases are laid out.
        if ((formComboBox.getItems() == null) || (formComboBox.getItems().size() <= 0)) {
            Canvas2 canvas = new Canvas2();
            RectangleF2 bounds = formComboBox.getBounds().Clone();
            // Grown by one unit on every side; bounds (10, 20, 100, 15) become (9, 19, 102, 17).
            // This rectangle drives visibility tests, scroll bar, border and shadow.
            RectangleF2 rectangleF2 = new RectangleF2(bounds.getX() - 1.0f, bounds.getY() - 1.0f, bounds.getWidth() + 2.0f, bounds.getHeight() + 2.0f);
            if (formComboBox.hasShadow()) {
                canvas.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
                canvas.add(formComboBox.getContent());
            }

            if (formComboBox.getOptions() != null) {
                // For modes 0 and 1 this needs a single-select box; negative modes pass whatever
                // the multi-select flag is, and modes above 1 always take the list branch.
                if ((formComboBox.getMode() <= 1) && ((formComboBox.getMode() != 0) || !formComboBox.isMultiSelect()) && ((formComboBox.getMode() != 1) || !formComboBox.isMultiSelect())) {
                    // With no selection (-1) the first option's text is shown.
                    if (formComboBox.getSelectedIndex() == -1) {
                        i = 0;
                    } else {
                        i = formComboBox.getSelectedIndex();
                    }

                    // The selected option's text canvas is searched from the first item of its
                    // content, while the first option's is searched from the content itself.
                    Canvas2 selectedCanvas = findTextCanvas((Canvas2) ((FormListItem) formComboBox.getOptions().get_Item(i)).getContent().getItem(0));
                    GlyphRun glyphRun = ((GlyphRun) ValueConverter.castTo(selectedCanvas.getItem(0), GlyphRun.class));
                    Canvas2 firstCanvas = findTextCanvas(((FormListItem) formComboBox.getOptions().get_Item(0)).getContent());
                    GlyphRun glyphRun2 = ((GlyphRun) ValueConverter.castTo(firstCanvas.getItem(0), GlyphRun.class));
                    if ((glyphRun != null) && (glyphRun2 != null)) {
                        selectedRun = glyphRun;
                        // Several runs in the selected canvas are merged into one so a single run
                        // can replace the first option's text.
                        if (selectedCanvas.getCount() > 1) {
                            selectedRun = this.mergeGlyphRuns(selectedCanvas);
                        }

                        // The selected option's text is shown in place of the first option's.
                        firstCanvas.clear();
                        firstCanvas.add(selectedRun);
                        float width = glyphRun2.getBounds().getWidth();
                        // Centres the selected option's height in the box, adds the first run's
                        // bounds X and subtracts the first option's distance from the origin; box
                        // height 20, option height 12, X 3, option Y 50 and origin Y 45 give 10 -
                        // 6 + 3 - 5 = 2.
                        float height = ((formComboBox.getSize().getHeight() / 2.0f) - (((FormListItem) formComboBox.getOptions().get_Item(i)).getSize().getHeight() / 2.0f) + glyphRun2.getBounds().getX()) - (((FormListItem) formComboBox.getOptions().get_Item(0)).getLocation().getY() - formComboBox.getOrigin().getY());
                        selectedRun.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, width, height));
                    }

                    // Only the first option's content is drawn, now holding the selected text, and
                    // a count of 1 gives the scroll bar a single centred down arrow.
                    canvas.add(((FormListItem) formComboBox.getOptions().get_Item(0)).getContent());
                    this.drawScrollBar(canvas, rectangleF2.Clone(), formComboBox, 1);
                } else {
                    FormListItem option = null;
                    int visibleCount = 0;

                    int count = formComboBox.getOptions().size();
                    // Every option's content is added, but only options intersecting the grown
                    // rectangle count as visible for the scroll bar.
                    for (int index = 0; index < count; index++) {
                        option = (FormListItem) formComboBox.getOptions().get_Item(index);
                        if (rectangleF2.intersects(option.getBounds().Clone())) {
                            visibleCount++;
                        }

                        if (option.isSelected()) {
                            // A selected, highlighted option is painted only in multi-select
                            // boxes, or in single-select boxes when its index is the selected
                            // index.
                            if ((option.isHighlighted()) && ((formComboBox.isMultiSelect()) || ((!formComboBox.isMultiSelect()) && (index == formComboBox.getSelectedIndex())))) {
                                Canvas2 textCanvas = findTextCanvas(option.getContent());
                                GlyphRun glyphRun3 = (GlyphRun) ValueConverter.castTo(textCanvas.getItem(0), GlyphRun.class);
                                if (glyphRun3 != null) {
                                    float left = glyphRun3.getBounds().getWidth() + formComboBox.getBounds().getX() - 1.5f;
                                    float top = (glyphRun3.getBounds().getX() - glyphRun3.getFont().getHeight()) + formComboBox.getBounds().getY();
                                    float width = option.getSize().getWidth();
                                    // The highlight keeps the option's own width unless a
                                    // following option sits on a different row, in which case it
                                    // runs to the box width minus left; the last option always
                                    // keeps its width.
                                    if ((index + 1 < formComboBox.getOptions().size()) && !((option.getLocation().getY() == ((FormListItem) formComboBox.getOptions().get_Item(index + 1)).getLocation().getY()))) {
                                        width = formComboBox.getBounds().getWidth() - left;
                                    }

                                    float height = option.getSize().getHeight();
                                    // Highlight drawn behind the option's text.
                                    PathNode pathNode = new PathNode();
                                    pathNode.setFill(new Brush(BORDER_COLOR));
                                    PathFigure pathFigure = new PathFigure();
                                    pathFigure.appendRectangle(new RectangleF2(left, top, width, height));
                                    pathNode.addChild(pathFigure);
                                    // Inserted at index 0 so the rectangle is painted before, and
                                    // so behind, the option's text.
                                    textCanvas.insert(0, pathNode);
                                }
                            }

                        }

                        canvas.add(option.getContent());
                    }

                    // Mode 1 multi-select boxes always get the single-arrow scroll bar; others
                    // pass the visible count.
                    if ((formComboBox.getMode() == 1) && formComboBox.isMultiSelect()) {
                        this.drawScrollBar(canvas, rectangleF2.Clone(), formComboBox, 1);
                    } else {
                        this.drawScrollBar(canvas, rectangleF2.Clone(), formComboBox, visibleCount);
                    }
                }
            }

            drawBorder(canvas, rectangleF2.Clone());
            // The shadow rectangle is one unit shorter than the border's.
            drawShadow(canvas, new RectangleF2(rectangleF2.getX(), rectangleF2.getY(), rectangleF2.getWidth(), rectangleF2.getHeight() - 1.0f));
            return canvas;
        } else {
            Canvas2 canvas3 = new Canvas2();
            RectangleF2 bounds2 = formComboBox.getBounds().Clone();
            // The drop-down is drawn two units lower than its bounds; fillRectangle clones the
            // rectangle itself, so passing it unclone is harmless.
            bounds2.offset(0.0f, 2.0f);
            fillRectangle(canvas3, bounds2, FIELD_BACKGROUND);
            // Out-of-range indices, including -1, leave the box without text.
            if ((formComboBox.getSelectedIndex() >= 0) && (formComboBox.getSelectedIndex() < formComboBox.getItems().size())) {
                selectedRun = new GlyphRun(formComboBox.getFont(), FOREGROUND_COLOR, FOREGROUND_COLOR, new PointF2(0.0f, 0.0f), (String) formComboBox.getItems().get_Item(formComboBox.getSelectedIndex()), bounds2.getTextStyle().getFont(), 0.0f);
                // Baseline is top + half height + half of ascent plus descent; ascent 8, descent 2
                // and height 20 put it 15 below the top.
                selectedRun.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, bounds2.getLocation().getX() + 1.0f, bounds2.getLocation().getY() + (formComboBox.getSize().getHeight() / 2.0f) + ((formComboBox.getFont().getAscent() + formComboBox.getFont().getDescent()) / 2.0f)));
                canvas3.add(selectedRun);
            }

            drawBorder(canvas3, bounds2.Clone());
            // Arrow tip is 8 units left of the right edge at mid height; a null color gives an
            // outlined, filled foreground arrow.
            drawArrow(canvas3, new PointF2(bounds2.getRight() - 8.0f, bounds2.getY() + (bounds2.getHeight() / 2.0f)), true, null);
            drawShadow(canvas3, bounds2.Clone());
            return canvas3;
        }
    }

    // Joins the canvas's glyph runs into the first one, padding the gaps with spaces.
    private GlyphRun mergeGlyphRuns(Canvas2 canvas2) {
        // Item 0 must be a glyph run; it is updated in place and returned, and the other runs are
        // left in the canvas.
        GlyphRun firstRun = (GlyphRun)ValueConverter.castTo(canvas2.getItem(0), GlyphRun.class);
        float measureChar = firstRun.getFont().measureChar(' ');
        GlyphRun glyphRun = null;
        for(int i = 1; i < canvas2.getCount(); i++)
        {
            glyphRun = (GlyphRun)ValueConverter.castTo(canvas2.getItem(i), GlyphRun.class);
            if (glyphRun != null)
            {
                // Space count is the gap from the end of the first run to this run's x, divided by
                // the space width and rounded; first x 10, offset 30, run x 52 and space width 4
                // give 12/4 = 3 spaces.
                int spaceCount = ValueConverter.toIntClamped(Math.round(((glyphRun.getLocation().getX() - (firstRun.getLocation().getX() + firstRun.getOffset().getX())) / measureChar)), 14);
                StringBuilder sb = new StringBuilder(firstRun.getText());
                // Width of the inserted spaces, added to the new offset so later runs measure
                // their gap from the extended end.
                float f = measureChar * spaceCount;
                for(int j = 0; j < spaceCount; j++)
                {
                    sb.append(' ');
                }

                sb.append(glyphRun.getText());
                // Each merged run is appended to the first run's text, extending its offset.
                float x = firstRun.getOffset().getX() + glyphRun.getOffset().getX() + f;
                firstRun.setText(sb.toString(), x);
            }
        }

        return firstRun;
    }

    /**
     * i is the number of visible options; the track is 12 wide, inset one unit from the right, top
     * and bottom edges.
     */
    private void drawScrollBar(Canvas2 canvas, RectangleF2 rectangleF2, FormComboBox formComboBox, int i) {
        float f = 12.0f;
        float f2 = 1.0f;
        fillRectangle(canvas, new RectangleF2((rectangleF2.getRight() - f) - f2, rectangleF2.getY() + f2, f, rectangleF2.getHeight() - (f2 * 2.0f)), CONTROL_BACKGROUND);
        // Fewer than two visible options give one down arrow at mid height and no thumb.
        if (i < 2) {
            drawArrow(canvas, new PointF2(rectangleF2.getRight() - 6.5f, rectangleF2.getY() + (rectangleF2.getHeight() / 2.0f)), true, FOREGROUND_COLOR);
        } else {
            drawArrow(canvas, new PointF2(rectangleF2.getRight() - 6.5f, rectangleF2.getTop() + 5.0f), false, BORDER_COLOR);
            // When every option is visible there is no thumb, only the up and down arrows.
            if (i == formComboBox.getOptions().size()) {
                drawArrow(canvas, new PointF2(rectangleF2.getRight() - 6.5f, rectangleF2.getBottom() - 5.0f), true, BORDER_COLOR);
                return;
            }

            // Thumb height is proportional to the share of visible options.
            float f3 = i / (float) formComboBox.getOptions().size();
            // The thumb range excludes 24 units for the arrows; 3 of 10 visible in height 64 gives
            // 0.3 * 40 = 12, and in height 40 gives 4.8, raised to the 9-unit minimum.
            float f4 = rectangleF2.getHeight() - 24.0f;
            f2 = 9.0f;
            float f5 = f3 * f4;
            if (f5 < 9.0f)
                f5 = 9.0f;

            // The thumb is 9 wide, starts 12 below the top and always starts at the top of its
            // range, whatever the scroll position.
            fillRectangle(canvas, new RectangleF2(rectangleF2.getRight() - 10.7f, rectangleF2.getTop() + 12.0f, f2, f5), BORDER_COLOR);
            drawArrow(canvas, new PointF2(rectangleF2.getRight() - 6.5f, rectangleF2.getBottom() - 5.0f), true, FOREGROUND_COLOR);
        }
    }

    // Finds the innermost canvas that directly holds a glyph run.
    private Canvas2 findTextCanvas(Canvas2 canvas2) {
        Canvas2 found = null;
        Canvas2 child;
        int i = 0;
        // Depth-first in item order: a child canvas is searched before later siblings, and a
        // canvas is returned as soon as one of its direct items is a glyph run. Returns null when
        // no text is found.
        while(true)
        {
            int j = canvas2.getCount();
            if (i >= j)
            {
                return found;
            }

            child = (Canvas2)ValueConverter.castTo(canvas2.getItem(i), Canvas2.class);
            if (child != null)
            {
                found = this.findTextCanvas(child);
                if (found != null)
                {
                    return found;
                }
            }
            else
            {
                GlyphRun glyphRun = (GlyphRun)ValueConverter.castTo(canvas2.getItem(i), GlyphRun.class);
                if (glyphRun != null)
                {
                    return canvas2;
                }
            }

            i++;
        }
    }

    public Canvas2 renderRadioButton(FormRadioButton formRadioButton) {
        // Outer radius is half the diameter and the dot radius is 0.428 of that; diameter 14 gives
        // 7 and about 3.0, both centred on origin plus radius.
        float f = formRadioButton.getDiameter() / 2.0f;
        float f2 = (formRadioButton.getDiameter() / 2.0f) * 0.428f;
        Canvas2 canvas = new Canvas2();
        // Only the background circle depends on the print ticket; a checked dot is drawn even when
        // it is disabled.
        if (printSettings.getPrintTicket().isEnabled()) {
            drawCircle(formRadioButton.getOrigin().getX() + f, formRadioButton.getOrigin().getY() + f, f, canvas, new Brush(CONTROL_BACKGROUND));
        }

        if (formRadioButton.isChecked()) {
            drawCircle(formRadioButton.getOrigin().getX() + f, formRadioButton.getOrigin().getY() + f, f2, canvas, new Brush(FOREGROUND_COLOR));
        }

        return canvas;
    }

    public Canvas2 renderButton(ButtonNode formButton) {
        Canvas2 canvas = new Canvas2();
        RectangleF2 bounds = formButton.getBounds().Clone();
        // Border and shadow are drawn from a rectangle moved to (0,0), while the content is placed
        // through the canvas transform at the button's position when hasShadow is set.
        bounds.setX(0.0f);
        bounds.setY(0.0f);
        if (formButton.hasShadow()) {
            canvas.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, formButton.getBounds().getX(), formButton.getBounds().getY()));
            canvas.add(formButton.getContent());
        }

        float f = 0.5f;
        bounds.offset(f, f);
        drawBorder(canvas, bounds.Clone());
        drawShadow(canvas, bounds.Clone());
        return canvas;
    }

    private void drawShadow(Canvas2 canvas, RectangleF2 rectangleF2) {
        // Moves the caller's rectangle by the border width, so callers pass a clone; the added
        // path has no pen or fill and is not gated by the print ticket.
        rectangleF2.offset(BORDER_WIDTH, BORDER_WIDTH);
        canvas.add(createRectanglePath(rectangleF2.Clone()));
    }
}
