package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.brush;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.BezierSegment;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.CanvasElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PenElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.RadioButtonElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextBox;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;

/**
 * Creates appearance canvases for form field elements.
 */
public class AnnotationAppearanceFactory {
    
    /**
     * Specifies box highlight fill color.
     */
    private final static Color2 highlightBrush = Color2.ARGB_FFFFFFFF;

    /**
     * Specifies box shadow fill color.
     */
    private final static Color2 shadowBrush =  Color2.ARGB_FFF5F5F5;

    /**
     * Specifies box border color.
     */
    private final static Color2 outlineBrush =  Color2.ARGB_FFA9A9A9;

    /**
     * Specifies default brush color for the elements content.
     */
    private final static Color2 defaultBrush = Color2.ARGB_FF000000;

    /**
     * Defines the current appearance drawing context.
     */
    private StrokeStyle context;

    /**
     * Initializes a new instance of the {@link AnnotationAppearanceFactory} class.
     *
     * @param context The annotation drawing context instance.
     */
    public AnnotationAppearanceFactory(StrokeStyle context) {
        this.context = context;
    }

    /**
     * Creates styled path for box drawing.
     *
     * @param bounds The box bounds.
     * @return Returns drawable path for the annotation.
     */
    private static GraphicsPath createStyledPath(RectangleF2 bounds) {
        GraphicsPath path = new GraphicsPath();
        PathFigure figure = new PathFigure();
        figure.addRectangle(bounds);
        figure.setClosed(true);
        path.addFigure(figure);
        return path;
    }

    /**
     * Draws border with the outline border color.
     *
     * @param canvas The drawing canvas.
     * @param bounds The box bounds.
     */
	private void drawBorder(CanvasElement canvas, RectangleF2 bounds)
	{
		// When rendering is disabled no border is added, so the field has no outline.
		if (!context.getRenderContext().isEnabled()) {
            return;
        }

        GraphicsPath path = createStyledPath(bounds.Copy());
        path.setPen(new Pen(outlineBrush));
		canvas.addChild(path);
	}

    /**
     * Fills the box with the specified color.
     *
     * @param canvas The drawing canvas.
     * @param bounds The box bounds.
     * @param color The fill color.
     */
	private void drawBorderWithBrush(CanvasElement canvas, RectangleF2 bounds, Color2 color)
	{
		if (!context.getRenderContext().isEnabled()) {
            return;
        }

        GraphicsPath path = createStyledPath(bounds.Copy());
        path.setBrush(new SolidBrush(color));
		canvas.addChild(path);
	}

    /**
     * Draws arrow head.
     *
     * @param canvas The drawing canvas.
     * @param point The arrow head point.
     */
	private static void drawArrowHead(CanvasElement canvas, FloatPoint point)
	{
        GraphicsPath path = new GraphicsPath(new Pen(defaultBrush));
        PathFigure figure = new PathFigure();
        figure.addPolyLine(new FloatPoint[]
        {
            new FloatPoint(0.0F, 0.0F),
            new FloatPoint(4.0F, 0.0F),
            new FloatPoint(2.0F, 4.0F)
        });
        figure.setClosed(true);
        path.setBrush(new SolidBrush(defaultBrush));
        path.addFigure(figure);
        // The triangle spans 0..4 by 0..4, so shifting by -2 on both axes places its box center on
        // the given point, e.g. point (50, 10) puts it at 48..52 and 8..12.
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, point.getX() - 2.0F, point.getY() - 2.0F));
		canvas.addChild(path);
	}

    /**
     * Draws polyline.
     *
     * @param canvas The drawing canvas.
     * @param point The drawing offset.
     */
	private static void drawPolyline(CanvasElement canvas, FloatPoint point)
	{
        GraphicsPath path = new GraphicsPath(new Pen(defaultBrush));
        PathFigure figure = new PathFigure();
        figure.addPolyLine(new FloatPoint[]
        {
            new FloatPoint(3.0F, 5.0F),
            new FloatPoint(4.0F, 8.0F),
            new FloatPoint(9.0F, 1.0F)
        });
        path.addFigure(figure);
        // The check mark points are fixed in a 10 by 10 box, so the offset is the box top-left
        // rather than a center.
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, point.getX(), point.getY()));
		canvas.addChild(path);
	}

    /**
     * Inflates the specified bounds by 1 unit on each side and draws a rectangle frame of them.
     *
     * @param canvas The drawing canvas.
     * @param bounds The box bounds.
     */
	private static void drawScaledFrame(CanvasElement canvas, RectangleF2 bounds)
	{
		// This grows the caller's rectangle in place, so any use of the same bounds after this
		// call sees the inflated size.
		bounds.Inflate(1.0F, 1.0F);
		// The frame path has no pen or brush set here, so its look depends on the path defaults.
		canvas.addChild(createStyledPath(bounds.Copy()));
	}

    /**
     * Draws circle.
     *
     * @param x The horizontal offset.
     * @param y The vertical offset.
     * @param radius The circle radius.
     * @param canvas The target canvas.
     * @param brush The style brush.
     */
	private static void drawCircle(float x, float y, float radius, CanvasElement canvas, Brush brush)
	{
		// 0.55228 is the usual factor for approximating a quarter circle with one cubic Bezier;
		// with radius 3.5 the control points sit about 1.93 units out from each end point along
		// the tangents.
		float kentry = 0.55228F;

        GraphicsPath path = new GraphicsPath(new Pen(outlineBrush, 0.7F));
        path.setMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, x, y));

        PathFigure figure = new PathFigure();
        figure.setClosed(true);

        // The circle is built around the origin and moved to (x, y) by the path matrix, so x and y
        // are its center, not a corner.
        float originX = 0.0F;
        float originY = 0.0F + radius;
        // 1,0
        float destX = 0.0F + radius;
        float destY = 0.0F;
        float bcp1X = 0.0F + radius * kentry;
        float bcp1Y = originY;
        float bcp2X = destX;
        float bcp2Y = 0.0F + radius * kentry;
        // The four quarter arcs run from (0, r) through (r, 0), (0, -r) and (-r, 0) back to (0,
        // r); each arc must start where the previous one ended for the closed figure to stay
        // continuous.
        figure.addSegments(new BezierSegment(new FloatPoint(originX, originY), new FloatPoint(bcp1X, bcp1Y), new FloatPoint(bcp2X, bcp2Y), new FloatPoint(destX, destY)));

        originX = destX;
        originY = destY;
        // 0,-1
        destX = 0.0F;
        destY = 0.0F - radius;
        bcp1X = originX;
        bcp1Y = originY - radius * kentry;
        bcp2X = 0.0F + radius * kentry;
        bcp2Y = destY;
        figure.addSegments(new BezierSegment(new FloatPoint(originX, originY), new FloatPoint(bcp1X, bcp1Y), new FloatPoint(bcp2X, bcp2Y), new FloatPoint(destX, destY)));

        originX = destX;
        originY = destY;
        // -1,0
        destX = 0.0F - radius;
        destY = 0.0F;
        bcp1X = originX - radius * kentry;
        bcp1Y = originY;
        bcp2X = destX;
        bcp2Y = 0.0F - radius * kentry;
        figure.addSegments(new BezierSegment(new FloatPoint(originX, originY), new FloatPoint(bcp1X, bcp1Y), new FloatPoint(bcp2X, bcp2Y), new FloatPoint(destX, destY)));

        originX = destX;
        originY = destY;
        // 0, 1
        destX = 0.0F;
        destY = 0.0F + radius;
        bcp1X = originX;
        bcp1Y = originY + radius * kentry;
        bcp2X = 0.0F - radius * kentry;
        bcp2Y = destY;

        figure.addSegments(new BezierSegment(new FloatPoint(originX, originY), new FloatPoint(bcp1X, bcp1Y), new FloatPoint(bcp2X, bcp2Y), new FloatPoint(destX, destY)));
        path.addFigure(figure);

        path.setBrush(brush);
		canvas.addChild(path);
	}

    /**
     *  Creates radio field appearance canvas.
     *
     * @param state The radio button element to be drawn.
     * @return Returns the created appearance.
     */
    public CanvasElement createRadioAppearance(RadioButtonElement state)
    {
        CanvasElement canvas = new CanvasElement();
        if (context.getRenderContext().isEnabled()) {
            // The highlight disc is drawn only when rendering is enabled, while the checked dot
            // below is drawn either way; a 10 by 10 field at (20, 30) centers both at (25, 35).
            drawCircle(state.getLocation().getX() + 5.0f, state.getLocation().getY() + 5.0f, 3.5f, canvas, new SolidBrush(highlightBrush));
        }

        if (state.isChecked()) {
            drawCircle(state.getLocation().getX() + 5.0f, state.getLocation().getY() + 5.0f, 1.5f, canvas, new SolidBrush(defaultBrush));
        }

        return canvas;
    }

    /**
     * Creates check box field appearance canvas.
     *
     * @param element The pen element.
     * @return Returns the created appearance.
     */
    public CanvasElement createCheckAppearance(PenElement element)
    {
        CanvasElement canvas = new CanvasElement();
        // Check boxes always use a fixed 10 by 10 box at the element location, whatever the
        // element size is.
        RectangleF2 bounds = new RectangleF2(element.getLocation(), new SizeF2(10.0F, 10.0F));
		// The fill is added before the border so the outline is painted over it.
		drawBorderWithBrush(canvas, bounds, highlightBrush);
		drawBorder(canvas, bounds);

		// The check mark is positioned from the element bounds rather than from the 10 by 10 box
		// above.
		if (element.isClosed())
		{
            RectangleF2 elementBounds = element.getBounds();
			drawPolyline(canvas, new FloatPoint(elementBounds.getX(), elementBounds.getY()));
		}

        return canvas;
    }

    /**
     * Creates combo box field appearance canvas.
     *
     * @param block The textblock to be displayed.
     * @return Returns the created appearance.
     */
    public CanvasElement createComboAppearance(TextBlock block)
    {
        CanvasElement canvas = new CanvasElement();
        // The copy keeps the inflate from changing the block's own bounds.
        RectangleF2 bounds = block.getBounds().Copy();
		// Inflate(0, 2) adds 2 units above and 2 below, so a height of 12 becomes 16 and the top
		// moves up by 2.
		bounds.Inflate(0, 2);
		drawBorderWithBrush(canvas, bounds.Copy(), highlightBrush);

		// The alignment value is used as the index of the selected line; an out-of-range value
		// draws no text, only the box and arrow.
		if (block.getAlignment() >= 0 && block.getAlignment() < block.getLines().size())
		{
			TextShape shape = new TextShape(block.getFont(), defaultBrush, defaultBrush, new FloatPoint(0, 0), block.getLines().get_Item(block.getAlignment()), bounds.getSize(), 0);
			shape.setTransform(new Matrix2(1, 0, 0, 1, bounds.getLocation().getX() + 1, bounds.getLocation().getY() + block.getMargin().getHeight() / 2 + (block.getFont().getAscent() + block.getFont().getDescent()) / 2));
			canvas.addChild(shape);
		}

		// Border, arrow and frame come after the text so they paint over it; the frame step must
		// stay last because it enlarges the bounds.
		drawBorder(canvas, bounds);
		// The arrow sits 8 units in from the right edge at half the inflated height.
		drawArrowHead(canvas, new FloatPoint(bounds.getRight() - 8, (bounds.getY() + (bounds.getHeight() / 2))));
		drawScaledFrame(canvas, bounds);

        return canvas;
    }

    /**
     * Creates text field appearance canvas.
     *
     * @param textBox The textbox field to be displayed.
     * @return Returns the created appearance.
     */
    public CanvasElement createTextAppearance(TextBox textBox)
    {
        CanvasElement canvas = new CanvasElement();
        RectangleF2 bounds = textBox.getBounds().Copy();
		bounds.Inflate(0, 2);
		drawBorderWithBrush(canvas, bounds.Copy(), highlightBrush);

		if (!StringHelper.isNullOrEmpty(textBox.getDisplayText()))
		{
			if (textBox.isWrapped())
			{
				String[] lines = StringHelper.splitByChars(textBox.getDisplayText(), '\r', '\n', '\u2029');
				float lineHeight = textBox.getFont().getAscent() + textBox.getFont().getDescent();
				// A positive rotation value is used as the line step; otherwise lines are spaced
				// by font height plus 1.
				float step = textBox.getRotation() > 0 ? textBox.getRotation() : lineHeight + 1;
				int i = 0;
                for (String line : lines) {
                    TextShape shape = new TextShape(textBox.getFont(), defaultBrush, defaultBrush, new FloatPoint(0, 0), line, bounds.getSize(), 0);
                    // The pre-increment places the first baseline one full step below the top, and
                    // each later line one step further, minus the descent.
                    shape.setTransform(new Matrix2(1, 0, 0, 1, bounds.getLocation().getX() + 1, (bounds.getLocation().getY() + step * ++i - textBox.getFont().getDescent())));
                    canvas.addChild(shape);
                }
			}
			else
			{
				float lineHeight = textBox.getFont().getAscent() + textBox.getFont().getDescent();
				TextShape shape = new TextShape(textBox.getFont(), defaultBrush, defaultBrush, new FloatPoint(0, 0), textBox.getDisplayText(), bounds.getSize(), 0);
				// The vertical offset uses the unexpanded box height, so the text centers on the
				// field size rather than on the inflated bounds.
				shape.setTransform(new Matrix2(1, 0, 0, 1, bounds.getLocation().getX() + 1, (bounds.getLocation().getY() + textBox.getSize().getHeight() / 2 + lineHeight / 2)));
				canvas.addChild(shape);
			}
		}

		drawBorder(canvas, bounds);
		drawScaledFrame(canvas, bounds);

        return canvas;
    }

    /**
     * Creates text label field appearance canvas.
     *
     * @param element The text element.
     * @return Returns the created appearance.
     */
    public CanvasElement createLabelAppearance(TextElement element)
    {
        CanvasElement canvas = new CanvasElement();
        RectangleF2 bounds = element.getBounds().Copy();
		// Labels are filled with the shadow color instead of the highlight color used by the input
		// fields.
		drawBorderWithBrush(canvas, bounds, shadowBrush);

		if (!StringHelper.isNullOrEmpty(element.getText()))
		{
			TextShape shape = new TextShape(element.getFont(), defaultBrush, defaultBrush, new FloatPoint(0, 0), element.getText(), bounds.getSize(), 0);
            SizeF2 textSize = element.getFont().measureText(element.getText());
			FloatPoint center = new FloatPoint(bounds.getX() + element.getSize().getWidth() / 2, bounds.getY() + element.getSize().getHeight() / 2);
			FloatPoint textCenter = new FloatPoint(textSize.getWidth() / 2, textSize.getHeight() / 2);
			// The text is centered in the element size; half the text height is added because the
			// y offset marks the baseline, so it sits below the center.
			shape.setTransform(new Matrix2(1, 0, 0, 1, center.getX() - textCenter.getX(), center.getY() + textCenter.getY()));
			canvas.addChild(shape);
		}

		// Unlike the other fields, the label passes its bounds without a copy, but the fill step
		// copies them itself, so only the frame step enlarges them.
		drawBorder(canvas, bounds);
		drawScaledFrame(canvas, bounds);

        return canvas;
    }

}
