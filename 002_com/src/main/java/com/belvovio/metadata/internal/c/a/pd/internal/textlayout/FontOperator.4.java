/*
 * Splices drawing operators into a parsed content stream to recolor a text run, and builds shading
 * colors from gradient brushes. applyStroke and applyFill either replace the color operator
 * already recorded in graphicsState2 or insert a new one at the run's start position, then put
 * back the earlier color. layoutFor picks an axial or radial shading and fills in missing geometry
 * from a box or from the text's own extent. The static helpers insert a dashed line or a row of
 * small loops, each wrapped in a save/restore pair. resolveResourceName reuses or registers a
 * named resource-dictionary entry keyed by a numeric value.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.textlayout;

import com.belvovio.metadata.internal.pdf.PlotAreaElements;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.c.a.pd.drawing.AngleRange;
import com.belvovio.metadata.internal.c.a.pd.drawing.compositingMode;
import com.belvovio.metadata.internal.c.a.pd.drawing.GradientBrush;
import com.belvovio.metadata.internal.c.a.pd.drawing.ModuleContext;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.Resources;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.AxialShadingColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ColorSpaceColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PatternColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.PdfColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RadialShadingColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspaces.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillColor;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillColorN;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.FillColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeColor;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeColorN;
import com.belvovio.metadata.internal.c.a.pd.internal.coloroperators.StrokeColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.functions.ExponentialFunction;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IPdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IPdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IPdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.IPdfObject;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfBoolean;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.paintoperators.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.internal.pathoperators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.internal.pathoperators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.internal.pathoperators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.internal.pathoperators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceCache;
import com.belvovio.metadata.internal.c.a.pd.internal.stateoperators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.internal.stateoperators.SaveState;
import com.belvovio.metadata.internal.c.a.pd.internal.stateoperators.SetDash;
import com.belvovio.metadata.internal.c.a.pd.internal.stateoperators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericKeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.operators.Cell;
import com.belvovio.metadata.internal.c.a.pd.operators.Component;
import com.belvovio.metadata.internal.c.a.pd.operators.Bitstream;
import com.belvovio.metadata.internal.c.a.pd.operators.InputSource2;
import com.belvovio.metadata.internal.c.a.pd.operators.StreamReader;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import java.util.Iterator;

public abstract class FontOperator {

    ContentStreamProcessor.ItemPosition currentPoint;
    public Rectangle2[] bounds;

    private ContentStreamProcessor contentStream;
    private ResourceCache context;

    private TextContent textContent = new TextContent();
    private Snapshot pending;
    /**
     * When non-empty, flushCachedRuns calls the deferred layout update, passing reversed.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> cachedRuns = new GenericList<ContentStreamProcessor.ItemPosition>();
    /**
     * When non-empty, flushChildren calls the immediate layout update, passing reversed.
     */
    private GenericList<ContentStreamProcessor.ItemPosition> children = new GenericList<ContentStreamProcessor.ItemPosition>();
    /**
     * Direction flag handed unchanged to both layout-update calls by the flush helpers.
     */
    private boolean reversed;
    private boolean enabled = true;
    /**
     * Holds the current stroke and fill colors and the stream positions of the operators that set
     * them. applyStroke and applyFill both read and update it.
     */
    protected ElementStyle graphicsState2;
    protected String fontName = null;
    protected String fontStyle = null;
    protected String fontFamily = null;

    /**
     * Pending state that commitPending hands to holdLayout as its color and dirty flag.
     */
    private class Snapshot {
        PdfColor state;
        boolean dirty;
        GenericList<ContentStreamProcessor.ItemPosition> items = new GenericList<ContentStreamProcessor.ItemPosition>();
    }

    /**
     * Inserts operators for a horizontal dashed stroke from (x, y) to (x + width, y) at the given
     * position, storing each returned position in target. The line width is abs(lineWidth) / 20,
     * so 10 or -10 gives 0.5.
     */
    private static void addDashedEntries(GenericList<ContentStreamProcessor.ItemPosition> target,
                                         ContentStreamProcessor processor,
                                         ContentStreamProcessor.ItemPosition position,
                                         PdfColor color, double x, double y, double width, double lineWidth) {
        // The color operator is built first but inserted after SaveState, so the color change
        // stays inside the save/restore pair.
        PlotAreaElements colorOp = createStrokeColorOperator(color);
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SaveState())));
        target.addItem(processor.insertOperator(position.getIndex(), colorOp));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SetLineWidth(MathUtils.abs(lineWidth) / 20))));
        // Dash array {4, 2} with phase 0 draws 4 units on and 2 units off.
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SetDash(new double[]{4, 2}, 0.0,
                        ObjectBridge.getResourceDictionary(processor.resources)))));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new MoveTo(x, y))));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new LineTo(x + width, y))));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new StrokePath())));
        // An empty dash array sets the line back to solid before the state is restored.
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SetDash(new double[0], 0.0,
                        ObjectBridge.getResourceDictionary(processor.resources)))));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new RestoreState())));
    }

    /**
     * Inserts operators for a row of small closed loops along y, starting at x, and strokes them
     * all with one StrokePath. The color, line width and storing of positions in target work as in
     * addDashedEntries.
     */
    private static void addWaveEntries(GenericList<ContentStreamProcessor.ItemPosition> target,
                                       ContentStreamProcessor processor,
                                       ContentStreamProcessor.ItemPosition position,
                                       PdfColor color, double x, double y, double width, double lineWidth) {
        PlotAreaElements colorOp = createStrokeColorOperator(color);
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SaveState())));
        target.addItem(processor.insertOperator(position.getIndex(), colorOp));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new SetLineWidth(MathUtils.abs(lineWidth) / 20))));
        double amplitude = 0.5;
        double waveLength = 5.0;
        // 0.55 times the radius is close to the usual cubic Bézier circle factor (about 0.5523),
        // so four curves per loop approximate a circle of radius amplitude.
        double cp = 0.55 * amplitude;
        // Each pass draws one loop centered at x0 + 0.5 and then steps 5 units. For width 12 the
        // loop runs while x0 < x + 11, so loops start at x, x + 5 and x + 10. A width of 1 or less
        // draws none, and only the stroke, width and color operators are inserted.
        for (double x0 = x; x0 < x + width - 2 * amplitude; x0 += waveLength) {
            double x1 = x0 + amplitude;
            // Starts at the loop's left point (x0, y), goes over the top to the right point, under
            // the bottom, and back to the start.
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new MoveTo(x1 - amplitude, y))));
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new CurveTo(x1 - amplitude, y + cp, x1 - cp,
                            y + amplitude, x1, y + amplitude))));
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new CurveTo(x1 + cp, y + amplitude, x1 + amplitude,
                            y + cp, x1 + amplitude, y))));
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new CurveTo(x1 + amplitude, y - cp, x1 + cp,
                            y - amplitude, x1, y - amplitude))));
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new CurveTo(x1 - cp, y - amplitude, x1 - amplitude,
                            y - cp, x1 - amplitude, y))));
            target.addItem(processor.insertOperator(position.getIndex(),
                    ObjectBridge.toOperator(new ClosePath())));
        }
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new StrokePath())));
        target.addItem(processor.insertOperator(position.getIndex(),
                ObjectBridge.toOperator(new RestoreState())));
    }

    /**
     * Replays the pending snapshot if one exists, then runs both flushes. Each flush does nothing
     * when its list is empty.
     */
    private void commitPending() {
        if (pending != null) {
            holdLayout(pending.state, pending.dirty);
        }
        flushCachedRuns();
        flushChildren();
    }

    private void flushCachedRuns() {
        if (cachedRuns.size() > 0) {
            updateLayoutDeferred(reversed);
        }
    }

    private void flushChildren() {
        if (children.size() > 0) {
            updateLayout(reversed);
        }
    }

    /**
     * Adds a resource to the element style, then returns a shading color for the brush. Black is
     * returned when the brush is neither an AngleRange nor a compositingMode. If it is both, the
     * radial check runs last and wins.
     */
    public PdfColor layoutFor(GradientBrush shape, Rectangle2 box) {
        getElementStyle().add(PdfObjectFactory.createResource(512, getResources(), new Object[0]));
        PdfColor brush;
        AngleRange lin = CastHelper.as(shape, AngleRange.class);
        compositingMode rad = CastHelper.as(shape, compositingMode.class);
        brush = new RgbColor(0, 0, 0);
        if (lin != null) {
            brush = layoutLine(lin, box);
        }
        if (rad != null) {
            brush = layoutCurve(rad, box);
        }
        return brush;
    }

    /**
     * Builds an axial shading whose axis comes from the brush's own start and end points when both
     * are set.
     */
    PdfColor layoutLine(AngleRange line, Rectangle2 box) {
        PdfColor brush;
        ExponentialFunction alpha = PdfObjectFactory.createExponentialFunction(getResources(), new double[]{}, 1,
                new double[]{}, new double[]{}, null);
        ColorSpace grayspace = PdfObjectFactory.createColorSpaceByComponents(2);
        double[] coords;
        if (line.getStartPoint() != null && line.getEndPoint() != null) {
            coords = new double[]{line.getStartPoint().getX(), line.getStartPoint().getY(),
                    line.getEndPoint().getX(), line.getEndPoint().getY()};
        } else if (box != null && !box.isEmpty()) {
            coords = new double[]{box.getLeft(), box.getBottom(),
                    box.getRight(), box.getBottom()};
        } else {
            // Last fallback: the axis spans from getX4 of index 0 to getX4 of the text length,
            // both at the height getWidthAt(0).
            coords = new double[]{getX4(0), getWidthAt(0), getX4(getLineState().getText().length()), getWidthAt(0)};
        }
        // White is the default; the brush's own color replaces it when ModuleContext.platformId
        // returns one.
        brush = new RgbColor(1, 1, 1);
        if (ModuleContext.platformId(line) != null) {
            brush = ObjectBridge.toInternalColor(ModuleContext.platformId(line));
        }
        return new AxialShadingColor(getResources(), grayspace, brush, alpha, coords);
    }

    /**
     * Builds a radial shading from the brush's start and end points and radii when both points are
     * set.
     */
    PdfColor layoutCurve(compositingMode curve, Rectangle2 box) {
        PdfColor brush;
        ExponentialFunction alpha = PdfObjectFactory.createExponentialFunction(getResources(), new double[]{}, 1,
                new double[]{}, new double[]{}, null);
        ColorSpace grayspace = PdfObjectFactory.createColorSpaceByComponents(2);
        double[] coords;
        if (curve.getStartPoint() != null && curve.getEndPoint() != null) {
            coords = new double[]{curve.getStartPoint().getX(), curve.getStartPoint().getY(), curve.getStartRadius(),
                    curve.getEndPoint().getX(), curve.getEndPoint().getY(), curve.getEndRadius()};
        } else if (box != null && !box.isEmpty()) {
            // Without points, both circles share the box center. The inner radius is 0 and the
            // outer is half the diagonal: a 6 by 8 box gives a diagonal of 10 and a radius of 5.
            double large = MathUtils.sqrt(box.getWidth() * box.getWidth() + box.getHeight() * box.getHeight()) / 2;
            coords = new double[]{(box.getLeft() + box.getRight()) / 2,
                    (box.getBottom() + box.getTop()) / 2, 0,
                    (box.getLeft() + box.getRight()) / 2,
                    (box.getBottom() + box.getTop()) / 2, large};
        } else {
            // Falls back to the text's extent. For x0 = 0, x1 = 30, y0 = 0 and font size 40, the
            // distance is 50, so the radius is 25 around center (15, 20).
            double x0 = getX4(0);
            double y0 = getWidthAt(0);
            double x1 = getX4(getLineState().getText().length());
            double y1 = getWidthAt(0) + getFontSize();
            double large = MathUtils.sqrt((x1 - x0) * (x1 - x0) + (y1 - y0) * (y1 - y0)) / 2;
            coords = new double[]{(x0 + x1) / 2, (y0 + y1) / 2, 0,
                    (x0 + x1) / 2, (y0 + y1) / 2, large};
        }
        brush = new RgbColor(1, 1, 1);
        if (ModuleContext.platformId(curve) != null) {
            brush = ObjectBridge.toInternalColor(ModuleContext.platformId(curve));
        }
        return new RadialShadingColor(getResources(), grayspace, brush, alpha, coords);
    }

    /**
     * Changes the run's stroke color. The path taken depends on whether graphicsState2 already
     * records a stroke-color operator.
     */
    public void applyStroke(PdfColor color) {
        PlotAreaElements op;
        op = null;
        // When an operator is recorded, a new one replaces it at the same index. Its type follows
        // the old one: a plain stroke-color operator for SetFillColor, StreamReader or Bitstream;
        // StrokeColorN for InputSource2; StrokeColor for Component.
        if (graphicsState2.getStrokeColorItem() != null) {
            PlotAreaElements prev = graphicsState2.getStrokeColorItem().getOperator();
            if (graphicsState2.getStrokeColorItem().getOperator() instanceof SetFillColor ||
                    graphicsState2.getStrokeColorItem().getOperator() instanceof StreamReader ||
                    graphicsState2.getStrokeColorItem().getOperator() instanceof Bitstream) {
                op = createStrokeColorOperator(color);
            }
            if (graphicsState2.getStrokeColorItem().getOperator() instanceof InputSource2 ||
                    graphicsState2.getStrokeColorItem().getOperator() instanceof Component) {
                if (graphicsState2.getStrokeColorItem().getOperator() instanceof InputSource2) {
                    op = ObjectBridge.toOperator(new StrokeColorN());
                } else {
                    op = ObjectBridge.toOperator(new StrokeColor());
                }
                fillGlyphPositions(color, op);
            }
            // Inserts before removing, so the recorded position still points at the old operator
            // when the replacement goes in. The removed operator is then added again at the start
            // position.
            getContext().insertOperator(graphicsState2.getStrokeColorItem().getIndex(), op);
            getContext().removeOperator(graphicsState2.getStrokeColorItem());
            if (prev != null) {
                getContext().addOperator(getStartPosition().getIndex(), prev);
            }
        } else {
            PlotAreaElements colorOp = createStrokeColorOperator(color);
            // A pattern color needs its color space set first, so a StrokeColorSpace operator
            // naming the state's color space is inserted ahead of the color.
            if (CastHelper.is(color, PatternColor.class)) {
                getContext().insertOperator(getStartPosition().getIndex(),
                        ObjectBridge.toOperator(new StrokeColorSpace(graphicsState2.getColorSpaceInfo().getName())));
            }
            getContext().insertOperator(getStartPosition().getIndex(), colorOp);
            // An unset RGB previous color is treated as black, the default stroke color, so the
            // earlier color can still be put back.
            PdfColor prev = graphicsState2.getStrokeColor();
            if (CastHelper.is(prev, RgbColor.class)) {
                if (((RgbColor) prev).isUnset()) {
                    prev = new RgbColor(0, 0, 0);
                }
            }
            graphicsState2.setStrokeColor(color);
            // Records the new operator at one index before the start position, where it was just
            // inserted. A later call then takes the replacement path.
            graphicsState2.setStrokeColorItem(getContext().createPosition(getStartPosition().getIndex() - 1, colorOp));
            if (prev != null) {
                if (!(prev instanceof RgbColor && ((RgbColor) prev).isUnset())) {
                    PlotAreaElements oldColorOp;
                    // Adds the previous color back at the start position. When that color has a
                    // color space, a StrokeColorSpace operator for it is added too.
                    oldColorOp = createStrokeColorOperator(prev);
                    getContext().addOperator(ObjectBridge.indexOf(getStartPosition()), oldColorOp);
                    ColorSpaceColor strokeHolder = CastHelper.as(prev, ColorSpaceColor.class);
                    if (strokeHolder != null && strokeHolder.getColorSpace() != null) {
                        colorOp = ObjectBridge.toOperator(new StrokeColorSpace(strokeHolder.getColorSpace()));
                        getContext().addOperator(ObjectBridge.indexOf(getStartPosition()), colorOp);
                    }
                }
            }
        }
        getElementStyle().setStrokeColor(color);
        // After the element style is updated, both pending layout lists are flushed.
        flushCachedRuns();
        flushChildren();
    }

    /**
     * Fill counterpart of applyStroke. It uses fill operators and the fill entries of
     * graphicsState2, and it chooses the replacement operator type by the same rules.
     */
    public void applyFill(PdfColor color) {
        PlotAreaElements op;
        op = null;
        if (graphicsState2.getFillColorItem() != null) {
            PlotAreaElements prev = graphicsState2.getFillColorItem().getOperator();
            if (CastHelper.is(graphicsState2.getFillColorItem().getOperator(), SetFillColor.class) ||
                    CastHelper.is(graphicsState2.getFillColorItem().getOperator(), StreamReader.class) ||
                    CastHelper.is(graphicsState2.getFillColorItem().getOperator(), Bitstream.class)) {
                op = createFillColorOperator(color);
            }
            if (CastHelper.is(graphicsState2.getFillColorItem().getOperator(), InputSource2.class) ||
                    CastHelper.is(graphicsState2.getFillColorItem().getOperator(), Component.class)) {
                if (CastHelper.is(graphicsState2.getFillColorItem().getOperator(), InputSource2.class)) {
                    op = ObjectBridge.toFillOperator(new FillColorN());
                } else {
                    op = ObjectBridge.toFillOperator(new FillColor());
                }
                fillGlyphPositions(color, op);
            }
            // Replaces the recorded fill operator in place, then adds the removed operator again
            // at the start position.
            getContext().insertOperator(graphicsState2.getFillColorItem().getIndex(), op);
            getContext().removeOperator(graphicsState2.getFillColorItem());
            if (prev != null) {
                getContext().addOperator(getStartPosition().getIndex(), prev);
            }
        } else {
            PlotAreaElements colorOp = createFillColorOperator(color);
            // As for stroke, a pattern fill first gets a FillColorSpace operator for the state's
            // color space.
            if (CastHelper.is(color, PatternColor.class)) {
                getContext().insertOperator(getStartPosition().getIndex(),
                        ObjectBridge.toFillOperator(new FillColorSpace(graphicsState2.getColorSpaceInfo().getName())));
            }
            getContext().insertOperator(getStartPosition().getIndex(), colorOp);
            // An unset RGB previous fill becomes black. Only a color operator, with no color-space
            // operator, is added to put it back.
            PdfColor prev = graphicsState2.getFillColor();
            if (CastHelper.is(prev, RgbColor.class)) {
                if (((RgbColor) prev).isUnset()) {
                    prev = new RgbColor(0, 0, 0);
                }
            }
            graphicsState2.setFillColor(color);
            // Records the new fill operator at one index before the start position, so the next
            // call replaces it rather than inserting again.
            graphicsState2.setFillColorItem(getContext().createPosition(getStartPosition().getIndex() - 1, colorOp));
            if (prev != null) {
                if (!(CastHelper.is(prev, RgbColor.class) && ((RgbColor) prev).isUnset())) {
                    colorOp = createFillColorOperator(prev);
                    getContext().addOperator(getStartPosition().getIndex(), colorOp);
                }
            }
        }
        getElementStyle().setFillColor(color);
    }

    // Finds an entry whose two numeric values equal the given value, adding a new one when none matches.
    static PlotAreaElements resolveResourceName(Resources resources, double value) {
        // Looks up the sub-dictionary under a fixed key in the resource dictionary. It creates and
        // registers an empty one when the key is missing, so the loop below always has a
        // dictionary to scan.
        IPdfDictionary fontsDict = null;
        if (ObjectBridge.getResourceDictionary(resources).containsKey("")) {
            fontsDict = ObjectBridge.getResourceDictionary(resources).get("").toDictionary();
        }
        if (fontsDict == null) {
            fontsDict = new PdfDictionary2(ObjectBridge.getDocument(resources).getEngineDocument().getFile());
            ObjectBridge.getResourceDictionary(resources).add("", fontsDict);
        }
        String found = null;
        Iterator iterator = fontsDict.iterator();
        try {
            while (iterator.hasNext()) {
                GenericKeyValuePair pair = (GenericKeyValuePair) iterator.next();
                // Skips keys without the expected prefix.
                if (!StringUtils.startsWith((String) pair.getKey(), "")) {
                    continue;
                }
                IPdfDictionary entry = ((IPdfObject) pair.getValue()).toDictionary();
                // An entry counts only when it has all three keys and its two numbers and its
                // boolean convert to non-null values. The numbers must equal value exactly and the
                // flag must be false, so 0.5 and 0.5000001 do not match.
                if (entry.containsKey("") && entry.containsKey("") && entry.containsKey("")) {
                    IPdfNumber x = entry.get("").toNumber();
                    IPdfNumber y = entry.get("").toNumber();
                    IPdfBoolean fixed = entry.get("").toBoolean();
                    if (x != null && fixed != null && y != null
                            && (x.toDouble() == value) & (y.toDouble() == value)
                            && !fixed.getValue()) {
                        found = (String) pair.getKey();
                        break;
                    }
                }
            }
        } finally {
            // The finally block disposes the iterator if it is Disposable, including after the
            // break or an exception.
            if (CastHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (found == null) {
            // A new name is the prefix plus the current key count: with 3 keys the suffix is "3".
            // The new entry stores value in both numbers and false in the flag, so a later call
            // with the same value finds it.
            found = StringUtils.concat(new String[]{"", Convert.toString(fontsDict.getKeys().size())});
            PdfDictionary2 fontDict = new PdfDictionary2(ObjectBridge.getDocument(resources).getEngineDocument().getFile());
            fontDict.add("", new PdfNumber(value));
            fontDict.add("", new PdfNumber(value));
            fontDict.add("", new PdfBoolean(false));
            fontsDict.add(found, fontDict);
        }
        // Returns the name, found or newly added, wrapped in a Cell operand.
        return new Cell(found);
    }

}
