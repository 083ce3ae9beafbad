/*
 * Walks a PDF content-operator list once, in order, through a visitor whose visit methods either
 * leave an operator alone or swap it in place for a rewritten one. RGB and CMYK color operators
 * are converted to the other model, depending on the render context's color space. Path points,
 * curve points, matrices and dash patterns holding numbers the context does not accept are rounded
 * or rebuilt. Text strings longer than the context's limit are reported. SaveState and
 * RestoreState drive a nesting counter whose peak is kept, and tiling patterns named by color
 * operators are rewritten by a fresh instance whose peak is merged back.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.font;

import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.OperatorVisitor;
import com.belvovio.metadata.internal.pdf.PathPoint;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.internal.appearance.AppearanceEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.color.CmykColor;
import com.belvovio.metadata.internal.c.a.pd.internal.color.RgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.CmykColorSpace;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.RgbColorSpace;
import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ColorConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DisposableObject;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfValue;
import com.belvovio.metadata.internal.c.a.pd.internal.pattern.Pattern;
import com.belvovio.metadata.internal.c.a.pd.internal.pattern.TilingPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.render.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginCompat;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginInlineImage;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginInlineImageData;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContentWithProperties;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.ClipEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.ClipNonZero;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePathFillStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePathFillStrokeEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePathStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToFinal;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToInitial;
import com.belvovio.metadata.internal.c.a.pd.operators.DrawXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.EndCompat;
import com.belvovio.metadata.internal.c.a.pd.operators.EndInlineImage;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.EndPath;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.Fill;
import com.belvovio.metadata.internal.c.a.pd.operators.FillEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.FillLegacy;
import com.belvovio.metadata.internal.c.a.pd.operators.FillStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.FillStrokeEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MarkedPoint;
import com.belvovio.metadata.internal.c.a.pd.operators.MarkedPointWithProperties;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPositionAndLeading;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.NextLine;
import com.belvovio.metadata.internal.c.a.pd.operators.Rectangle;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharWidthBBox;
import com.belvovio.metadata.internal.c.a.pd.operators.SetDashPattern;
import com.belvovio.metadata.internal.c.a.pd.operators.SetExtGState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorCmyk;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorN;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorRgb;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFlatness;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.SetGray;
import com.belvovio.metadata.internal.c.a.pd.operators.SetHorizontalScale;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineCap;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineJoin;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.SetMiterLimit;
import com.belvovio.metadata.internal.c.a.pd.operators.SetRenderingIntent;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorCmyk;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorN;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorRgb;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeGray;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextLeading;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRender;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRise;
import com.belvovio.metadata.internal.c.a.pd.operators.SetWordSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextArray;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextNextLine;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextNextLineSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.operators.TextItem;
import com.belvovio.metadata.internal.c.a.pd.operators.TextOperator;

import java.util.Iterator;
import java.util.List;

/**
 * The list and the current slot are kept in fields because each visit receives only the operator,
 * so one instance walks one list at a time and nested pattern content gets its own instance.
 */
public class OperatorRewriter implements OperatorVisitor {
    /**
     * Supplies the color space test, the acceptable-number check, the string length limit and
     * error reporting used by the visits.
     */
    private final RenderContext context;
    /**
     * Resources in which pattern names are looked up; for a nested pattern instance these are the
     * pattern's own resources or the parent's.
     */
    private final ResourceDict resources;
    /**
     * Slot of the operator being visited, kept equal to the loop counter in process so that
     * replace calls target the visited operator.
     */
    private int index;
    /**
     * Set only by process, so the visit methods that replace operators need process to be running.
     */
    private ContentList operators;
    /**
     * Current count of SaveState operators not yet matched by RestoreState in this list.
     */
    private int nestingDepth;
    /**
     * Highest depth seen, including peaks reported by nested pattern rewriters.
     */
    private int maxNestingDepth;

    /**
     * Read after process to get the deepest nesting across this list and any tiling pattern
     * contents it reached; for example SaveState, SaveState, RestoreState, SaveState gives depths
     * 1, 2, 1, 2 and a result of 2.
     */
    public final int getMaxNestingDepth() {
        return this.maxNestingDepth;
    }

    private void setMaxNestingDepth(int value) {
        this.maxNestingDepth = value;
    }

    /**
     * Starts with zero depth and no list; the context is handed on unchanged to nested instances
     * created for patterns.
     */
    public OperatorRewriter(RenderContext context, ResourceDict resources) {
        this.context = context;
        this.resources = resources;
    }

    /**
     * Visits positions 1 through size in order, so the list is addressed from 1; with three
     * operators the visits run at index 1, 2 and 3.
     */
    public final void process(ContentList operators) {
        this.operators = operators;
        this.index = 1;
        // The size is read once, before any visit replaces an operator.
        int count = operators.size();
        // The update part assigns index after incrementing i, so index equals i during each accept
        // call; index is also set to 1 before the loop for the first visit.
        for (int i = 1; i <= count; i++, index = i) {
            // accept calls back the visit overload that matches the operator's type.
            operators.get(i).accept(this);
        }
    }

    @Override
    public final void visit(Fill _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(FillLegacy _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(FillEvenOdd _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetStrokeGray _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetGray _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetExtGState _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClosePath _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetFlatness _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(BeginInlineImageData _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetRenderingIntent _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetLineCap _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetMiterLimit _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(MarkedPoint _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(EndPath _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SaveState _op) {
        // The peak is updated at each SaveState, so it keeps the deepest point even after later
        // restores bring the depth back down.
        this.nestingDepth++;
        if (this.getMaxNestingDepth() < this.nestingDepth) {
            this.setMaxNestingDepth(this.nestingDepth);
        }
    }

    @Override
    public final void visit(RestoreState _op) {
        // The depth is not clamped, so a RestoreState with no earlier SaveState makes it negative,
        // and that never changes the recorded maximum.
        this.nestingDepth--;
    }

    @Override
    public final void visit(Rectangle _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetStrokeColorRgb op) {
        // Acts only when the context's color space is DeviceRGB; otherwise RGB stroke colors stay
        // as they are.
        if (!"DeviceRGB".equals(this.context.getColorSpace())) {
            return;
        }

        // The components go through ColorConverter with an RGB color space, and the operator at
        // the current index becomes a CMYK stroke operator holding the four results.
        RgbColor rgb = new RgbColor(op.getR(), op.getG(), op.getB());
        CmykColor cmyk = ColorConverter.convert(rgb, new RgbColorSpace());
        operators.replace(index, new SetStrokeColorCmyk(cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK()));
    }

    @Override
    public final void visit(SetFillColorRgb op) {
        // Same rule as the stroke case: in a DeviceRGB context an RGB fill becomes a CMYK fill in
        // the same slot.
        if (!"DeviceRGB".equals(this.context.getColorSpace())) {
            return;
        }

        RgbColor rgb = new RgbColor(op.getR(), op.getG(), op.getB());
        CmykColor cmyk = ColorConverter.convert(rgb, new RgbColorSpace());
        operators.replace(index, new SetFillColorCmyk(cmyk.getC(), cmyk.getM(), cmyk.getY(), cmyk.getK()));
    }

    @Override
    public final void visit(SetStrokeColorCmyk op) {
        // The reverse direction: in a DeviceCMYK context a CMYK stroke color is converted and
        // replaced by an RGB stroke operator.
        if (!"DeviceCMYK".equals(this.context.getColorSpace())) {
            return;
        }

        CmykColor cmyk = new CmykColor(op.getC(), op.getM(), op.getY(), op.getK());
        RgbColor rgb = ColorConverter.convert(cmyk, new CmykColorSpace());
        operators.replace(index, new SetStrokeColorRgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    }

    @Override
    public final void visit(SetFillColorCmyk op) {
        // Same as the CMYK stroke case, producing an RGB fill operator in the same slot.
        if (!"DeviceCMYK".equals(this.context.getColorSpace())) {
            return;
        }

        CmykColor cmyk = new CmykColor(op.getC(), op.getM(), op.getY(), op.getK());
        RgbColor rgb = ColorConverter.convert(cmyk, new CmykColorSpace());
        operators.replace(index, new SetFillColorRgb(rgb.getRed(), rgb.getGreen(), rgb.getBlue()));
    }

    @Override
    public final void visit(LineTo op) {
        // The one-element arrays act as output parameters for roundPoint.
        int[] x = {0};
        int[] y = {0};
        boolean valid = roundPoint(op.getX(), op.getY(), x, y);
        // Replaced only when at least one coordinate was unacceptable; the new operator carries
        // both coordinates rounded.
        if (valid) {
            operators.replace(index, new LineTo(x[0], y[0]));
        }
    }

    @Override
    public final void visit(MoveTo op) {
        int[] x = {0};
        int[] y = {0};
        boolean valid = roundPoint(op.getX(), op.getY(), x, y);
        // Same rule as LineTo: both coordinates are rounded if either one fails the context's
        // test.
        if (valid) {
            operators.replace(index, new MoveTo(x[0], y[0]));
        }
    }

    @Override
    public final void visit(SetWordSpacing _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClosePathStroke _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(MoveTextPositionAndLeading _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetFont _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ShowText op) {
        // Only reports; the operator is never replaced and the boolean result is ignored.
        checkStringLength(op.getText());
    }

    /**
     * Returns false and reports through the context when the string is longer than the limit,
     * while a string of exactly the limit length passes; with a limit of 10, a 12 character string
     * is reported once at the context's error level.
     */
    private boolean checkStringLength(String s) {
        if (s.length() > context.getStringLengthLimit()) {
            context.report(
                    "Error",
                    context.getErrorLevel(),
                    null,
                    null,
                    "The PDF string object length is larger that allowed by implementation limits",
                    false);
            return false;
        }

        return true;
    }

    @Override
    public final void visit(ShowTextArray op) {
        // Each element is cast to TextItem to read its string.
        Iterator iterator = op.getElements().iterator();
        // The condition both advances the iterator and checks the string, so the loop ends after
        // the first over-limit item; an array with two long strings produces one report.
        while (iterator.hasNext() && checkStringLength(((TextItem) iterator.next()).getText())) {
            // Stops at the first string that exceeds the limit.
        }
    }

    @Override
    public final void visit(SetTextLeading _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetTextMatrix _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetTextRender _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetTextRise _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(StrokePath _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetStrokeColor _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetFillColor _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetStrokeColorN op) {
        // Stroke and fill pattern colors share processPattern, which acts only on tiling patterns.
        this.processPattern(op.getPatternName());
    }

    @Override
    public final void visit(SetFillColorN op) {
        this.processPattern(op.getPatternName());
    }

    private void processPattern(String patternName) {
        // A null or non-tiling result takes the early return, and the outer finally still disposes
        // a disposable pattern.
        Pattern pattern = ObjectBridge.findPattern(this.resources, patternName);
        try {
            TilingPattern tilingPattern = pattern instanceof TilingPattern ? (TilingPattern) pattern : null;
            if (tilingPattern == null) {
                // No rewrite necessary.
                return;
            }

            // A pattern whose dictionary has a Resources key uses its own resources for nested
            // lookups; otherwise the parent's resources are inherited.
            ResourceDict resDict =
                    tilingPattern.getDictionary().containsKey("Resources")
                            ? tilingPattern.getResources()
                            : this.resources;
            try {
                // The contents are locked for the nested walk and unlocked in finally, so an
                // exception during rewriting still releases them.
                tilingPattern.getContents().lock();
                // A fresh instance has its own index, list and depth, so the parent's position in
                // its list is not disturbed; its depth count starts at zero rather than at the
                // parent's current depth.
                OperatorRewriter processor = new OperatorRewriter(this.context, resDict);
                processor.process(tilingPattern.getContents());
                // Only the nested peak is merged, and only when it is larger; the parent's current
                // depth is unchanged.
                if (this.getMaxNestingDepth() < processor.getMaxNestingDepth()) {
                    this.setMaxNestingDepth(processor.getMaxNestingDepth());
                }
            } finally {
                tilingPattern.getContents().unlock();
            }
        } finally {
            // Runs for every pattern found, tiling or not.
            if (pattern != null && pattern instanceof DisposableObject) {
                ((DisposableObject) pattern).dispose();
            }
        }
    }

    @Override
    public final void visit(ShadingFill _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(NextLine _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetCharSpacing _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(MoveTextPosition _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(CurveToFinal _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClipEvenOdd _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetHorizontalScale _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(CurveToInitial _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClipNonZero _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetLineWidth _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetLineJoin _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(EndCompat _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(EndText _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(EndMarkedContent _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(EndInlineImage _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(MarkedPointWithProperties _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(DrawXObject _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetDashPattern op) {
        // The first appearance entry's resource entries are checked as the dash array, and the
        // second entry's value as the phase.
        List appearances = op.getAppearances();

        // An empty list leaves the operator unchanged.
        if (appearances.size() == 0) {
            // No rewrite necessary.
            return;
        }

        boolean isArrayValid = true;
        // Only entries whose number passes DictionaryHelper.isNumeric are tested against the
        // context, and the first unacceptable one stops the scan.
        Iterator iterator = ((AppearanceEntry) appearances.get(0)).getResources().getEntries().iterator();
        try {
            while (iterator.hasNext()) {
                double entryNumber = ((PdfDictionary) iterator.next()).getValue().getNumber();
                if (DictionaryHelper.isNumeric(entryNumber) && !context.isAcceptable(entryNumber)) {
                    isArrayValid = false;
                    break;
                }
            }
        } finally {
            // The iterator is disposed when it is a DisposableObject, even if reading an entry
            // throws.
            if (CastHelper.isInstanceOf(iterator, DisposableObject.class)) {
                ((DisposableObject) iterator).dispose();
            }
        }

        // The phase is checked only when the array passed and a second entry exists; a non-numeric
        // phase counts as valid.
        if (isArrayValid && appearances.size() > 1) {
            PdfValue phase = ((AppearanceEntry) appearances.get(1)).getResources().getValue();
            isArrayValid =
                    !DictionaryHelper.isNumeric(phase.getNumber()) || context.isAcceptable(phase.getNumber());
        }

        // An invalid array or phase replaces the operator with a new one built from the operator's
        // array value and phase.
        if (!isArrayValid) {
            operators.replace(index, new SetDashPattern(op.getArrayValue(), op.getPhase()));
        }
    }

    @Override
    public final void visit(SetCharWidth _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetCharWidthBBox _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetStrokeColorSpace _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(SetFillColorSpace _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ConcatMatrix op) {
        // Any numeric element the context does not accept marks the whole matrix for rewriting.
        boolean isMatrixValid = true;
        for (double element : op.getMatrix().getElements()) {
            if (DictionaryHelper.isNumeric(element) && !context.isAcceptable(element)) {
                isMatrixValid = false;
                break;
            }
        }
        // All six components are then passed through MathUtils.round with a precision argument of
        // 1, including the ones that were acceptable.
        if (!isMatrixValid) {
            operators.replace(
                    index,
                    new ConcatMatrix(
                            MathUtils.round(op.getMatrix().getA(), (short) 1),
                            MathUtils.round(op.getMatrix().getB(), (short) 1),
                            MathUtils.round(op.getMatrix().getC(), (short) 1),
                            MathUtils.round(op.getMatrix().getD(), (short) 1),
                            MathUtils.round(op.getMatrix().getE(), (short) 1),
                            MathUtils.round(op.getMatrix().getF(), (short) 1)));
        }
    }

    @Override
    public final void visit(CurveTo op) {
        // Each control point is checked on its own, and the operator is replaced if any point
        // needed rounding.
        boolean shouldReplace = false;
        PathPoint[] points = op.getPoints();
        int x = 0;
        int y = 0;

        for (int i = 0; i < points.length; i++) {
            int[] roundedX = {x};
            int[] roundedY = {y};
            // roundPoint writes zeros for an acceptable point, so x and y are used only when
            // rounded is true.
            boolean rounded = roundPoint(points[i].getX(), points[i].getY(), roundedX, roundedY);
            x = roundedX[0];
            y = roundedY[0];
            if (rounded) {
                // Writes the rounded point into the array returned by getPoints; points that were
                // not rounded keep their original values.
                points[i] = new PathPoint(x, y);
                shouldReplace = true;
            }
        }
        // The replacement reads points 0 to 2, so three points are expected; if only point 1 is
        // unacceptable, points 0 and 2 keep their exact values and only point 1 is rounded.
        if (shouldReplace) {
            operators.replace(
                    index,
                    new CurveTo(
                            points[0].getX(), points[0].getY(),
                            points[1].getX(), points[1].getY(),
                            points[2].getX(), points[2].getY()));
        }
    }

    @Override
    public final void visit(BeginCompat _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(BeginText _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(BeginMarkedContent _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(BeginInlineImage _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(BeginMarkedContentWithProperties _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(FillStroke _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClosePathFillStroke _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(FillStrokeEvenOdd _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ClosePathFillStrokeEvenOdd _op) {
        // No rewrite necessary.
    }

    @Override
    public final void visit(ShowTextNextLine op) {
        // Same length check as ShowText, report only.
        checkStringLength(op.getText());
    }

    @Override
    public final void visit(ShowTextNextLineSpacing op) {
        // Same length check as ShowText, report only.
        checkStringLength(op.getText());
    }

    @Override
    public final void visit(TextOperator _op) {
        // No rewrite necessary.
    }

    // Rounds the point to integers unless both coordinates are already acceptable.
    private boolean roundPoint(double x, double y, int[] roundedX, int[] roundedY) {
        // If either coordinate fails the context's test, both are rounded through
        // CastHelper.roundTo; an acceptable point leaves zeros in the outputs and returns false,
        // so callers must check the result before using them.
        if (context.isAcceptable(x) && context.isAcceptable(y)) {
            roundedY[0] = 0;
            roundedX[0] = 0;
            return false;
        }
        roundedX[0] = CastHelper.roundTo(x, 14);
        roundedY[0] = CastHelper.roundTo(y, 14);
        return true;
    }
}
