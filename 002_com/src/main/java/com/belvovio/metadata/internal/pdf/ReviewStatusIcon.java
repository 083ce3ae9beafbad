/*
 * Builds the appearance drawing for an annotation whose getAnnotationType reports
 * MemoryStream.Text and which shows one of eleven fixed vector icons, picked by the index
 * WriteOptions.getIconIndex derives from the dictionary's "Name" entry. buildOperators wraps
 * everything in one save/restore pair, applies the annotation's device color, rescales when the
 * target rectangle is under 20 units on either side, then appends the list from the matching
 * createIconNOperators builder. Each builder makes a new operator list laid out in a roughly
 * 20-unit square and moves its origin with translation-only matrices. Several first paint a
 * white-filled shape inside their own save/restore, then redraw its outline with a thin black
 * stroke.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.signature.DictionaryHelper;
import com.belvovio.metadata.internal.pdf.internal.collections.SlideMaster;
import com.belvovio.metadata.internal.pdf.internal.objects.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.utils.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.utils.StringSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-instance state of its own, so every appearance build reads the current dictionary
 * again. Numeric operands throughout are passed through CastHelper.cast and are used below at
 * their literal values; a matrix of the form (1, 0, 0, 1, tx, ty) leaves scale and rotation alone
 * and only moves the origin by (tx, ty).
 */
public final class ReviewStatusIcon extends AnnotationBase {
    private static final StringSet reviewStatusNames = new StringSet("Marked", "Review", "Unmarked", "Accepted", "Rejected", "Cancelled", "Completed", "None");

    /**
     * Looks up the "Name" entry with DictionaryHelper.getValue and converts it with
     * WriteOptions.getIconIndex on every call, with no caching, so a change to the dictionary
     * shows up on the next build. buildOperators switches on this index: 0 through 10 each select
     * one builder, and any other result adds no icon operators at all.
     */
    public int getIcon() {
        return WriteOptions.getIconIndex(DictionaryHelper.getValue(this.getDictionary(), "Name"));
    }

    @Override
    public MemoryStream getAnnotationType() {
        return MemoryStream.Text;
    }

    /**
     * Binds an existing object reference to its owning document through the AnnotationBase
     * constructor. It is package-private, so only code in this package can wrap annotations that
     * already exist in a file.
     */
    ReviewStatusIcon(PdfReference reference, PdfDocument document) {
        super(reference, document);
    }

    /**
     * Public no-argument constructor that relies entirely on AnnotationBase's default
     * initialisation.
     */
    public ReviewStatusIcon() {
    }

    @Override
    boolean isAppearanceSupported() {
        return this.isAppearanceEnabled();
    }

    /**
     * Icon 2 draws a round head above a narrower notched shank, in two passes. The first pass,
     * inside its own save/restore, fills the outline white with line width 1. The second pass,
     * outside any local save/restore, strokes the same outline plus a small inner loop with black
     * at width 0.59.
     */
    private List<ContentOperator> createIcon2Operators() {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // The three components 1, 1, 1 give a white RGB fill. No stroke color is set in this first
        // pass, so the FillStroke below strokes with whatever stroke color is in effect when the
        // list runs.
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Moves the origin to (6.5, 12.6729). Because this sits inside the save opened just above,
        // the restore that ends this pass undoes it again.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 6.5D, 12.6729D));
        // The head starts at its top point, local (0.001, 5.138), which is page (6.501, 17.8109).
        // The two curves below sweep down the left side to x -4.604, so the head is about 9.2
        // units wide with its widest row at local y 0.534, page y 13.2069.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(1.0E-3,  5.138));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-2.543), 14), 5.138, CastHelper.cast(Double.valueOf(-4.604), 14), 3.077, CastHelper.cast(Double.valueOf(-4.604), 14), 0.534));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.604), 14), CastHelper.cast(Double.valueOf(-1.368), 14), CastHelper.cast(Double.valueOf(-3.449), 14), CastHelper.cast(Double.valueOf(-3.001), 14), CastHelper.cast(Double.valueOf(-1.802), 14), CastHelper.cast(Double.valueOf(-3.702), 14)));
        // The left edge of the shank zigzags: from (-1.802, -4.712) to (-0.795, -5.719) the path
        // moves 1.007 right and 1.007 down, a 45 degree step, then (-1.896, -6.82) steps 1.101
        // left and 1.101 down. The alternation between roughly x -1.8 and x -0.6 continues down to
        // y -10.829.
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.802), 14), CastHelper.cast(Double.valueOf(-4.712), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.795), 14), CastHelper.cast(Double.valueOf(-5.719), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.896), 14), CastHelper.cast(Double.valueOf(-6.82), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.677), 14), CastHelper.cast(Double.valueOf(-8.039), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.595), 14), CastHelper.cast(Double.valueOf(-8.958), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.602), 14), CastHelper.cast(Double.valueOf(-9.949), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.479), 14), CastHelper.cast(Double.valueOf(-10.829), 14)));
        // This is the bottom tip at local (-0.085, -12.483), page (6.415, 0.1899), just inside the
        // bottom of the 20-unit square. From here the path rises to x 1.728 and then runs straight
        // up to y -3.732, so the right edge of the shank has no notches.
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.085), 14), CastHelper.cast(Double.valueOf(-12.483), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.728D, CastHelper.cast(Double.valueOf(-10.931), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.728D, CastHelper.cast(Double.valueOf(-3.732), 14)));
        // A very short curve of about 0.03 units joins the straight right edge to the large curve
        // at the next step, which climbs back to the head's widest point at (4.604, 0.534).
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.737D, CastHelper.cast(Double.valueOf(-3.728), 14), 1.75D, CastHelper.cast(Double.valueOf(-3.724), 14), 1.76D, CastHelper.cast(Double.valueOf(-3.721), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.429D, CastHelper.cast(Double.valueOf(-3.03), 14), 4.604D, CastHelper.cast(Double.valueOf(-1.385), 14), 4.604D, 0.534D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(4.604D, 3.077D, 2.542D, 5.138D, 1.0E-3D, 5.138D));
        // FillStroke paints the interior and the outline of the closed head-and-shank path in one
        // operation, white inside and line width 1 for the edge.
        result.add(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        // Restoring here drops the translation at 45, so the one at 70 starts from the same
        // origin. Without this restore the two shifts would add up and place the second pass at
        // (13, 25.3458), outside the 20-unit square.
        result.add(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        // The settings for the second pass are white fill, black stroke, flatness 0, line width
        // 0.59, miter limit 4 and line join 0. They are not wrapped in a local save, so they stay
        // in effect until the restore that buildOperators adds last.
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Applies the same (6.5, 12.6729) shift again so the outline lines up with the white
        // shape. Since no local save is open, this shift remains active until the final restore in
        // buildOperators.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 6.5D, 12.6729D));
        // Adds a small closed loop from local (0, 0): its four curves reach x -1.95 and 1.95 and a
        // top at y 3.306, so it is 3.9 wide and 3.306 tall, spanning page x 4.55 to 8.45 and y
        // 12.6729 to 15.9789, inside the head.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.076), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-1.95), 14), 0.874D, CastHelper.cast(Double.valueOf(-1.95), 14), 1.95D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.95), 14), 3.028D, CastHelper.cast(Double.valueOf(-1.076), 14), 3.306D, CastHelper.cast((Integer) 0, 9), 3.306D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.077D, 3.306D, 1.95D, 3.028D, 1.95D, 1.95D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.95D, 0.874D, 1.077D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // A new subpath retraces the head-and-shank outline point for point as in the first pass,
        // so the stroke below draws both the inner loop and the outer edge.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(1.0E-3D, 5.138D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-2.543), 14), 5.138D, CastHelper.cast(Double.valueOf(-4.604), 14), 3.077D, CastHelper.cast(Double.valueOf(-4.604), 14), 0.534D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.604), 14), CastHelper.cast(Double.valueOf(-1.368), 14), CastHelper.cast(Double.valueOf(-3.449), 14), CastHelper.cast(Double.valueOf(-3.001), 14), CastHelper.cast(Double.valueOf(-1.802), 14), CastHelper.cast(Double.valueOf(-3.702), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.802), 14), CastHelper.cast(Double.valueOf(-4.712), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.795), 14), CastHelper.cast(Double.valueOf(-5.719), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.896), 14), CastHelper.cast(Double.valueOf(-6.82), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.677), 14), CastHelper.cast(Double.valueOf(-8.039), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.595), 14), CastHelper.cast(Double.valueOf(-8.958), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.602), 14), CastHelper.cast(Double.valueOf(-9.949), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.479), 14), CastHelper.cast(Double.valueOf(-10.829), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.085), 14), CastHelper.cast(Double.valueOf(-12.483), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.728D, CastHelper.cast(Double.valueOf(-10.931), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.728D, CastHelper.cast(Double.valueOf(-3.732), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.737D, CastHelper.cast(Double.valueOf(-3.728), 14), 1.75D, CastHelper.cast(Double.valueOf(-3.724), 14), 1.76D, CastHelper.cast(Double.valueOf(-3.721), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.429D, CastHelper.cast(Double.valueOf(-3.03), 14), 4.604D, CastHelper.cast(Double.valueOf(-1.385), 14), 4.604D, 0.534D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(4.604D, 3.077D, 2.542D, 5.138D, 1.0E-3D, 5.138D));
        // ClosePathStroke only strokes, so this pass draws black lines of width 0.59 over the
        // white area painted in the first pass; the white fill set at 64 is not used by this
        // operator.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return result;
    }

    /**
     * Icon 8 is a single outline pass with no local save/restore, so its translation to (18.6924,
     * 3.1357) stays active until the final restore in buildOperators.
     */
    private List<ContentOperator> createIcon8Operators() {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Shifts the origin so the polygon below, which lies at negative x, lands inside the
        // square: local x -18.384 becomes page x 0.3084.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 18.6924D, 3.1357D));
        // Twelve vertices trace a diagonal cross whose arms meet around local (-9.192, 6.364). For
        // example, the inner points (-9.192, 9.192) and (-9.192, 3.535) sit 2.828 above and below
        // that centre, and the centre maps to page (9.5004, 9.4997), the middle of the icon
        // square.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // Each arm edge runs at 45 degrees: from (0, 0) to (-6.363, 6.364) the x and y changes
        // match to within 0.001, and the outer tips such as (0, 12.728) and (-2.828, 15.556) are
        // joined by edges of that same slope.
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-6.363), 14), 6.364D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast((Integer) 0, 9), 12.728D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-2.828), 14), 15.556D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-9.192), 14), 9.192D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-15.556), 14), 15.556D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-18.384), 14), 12.728D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-12.02), 14), 6.364D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-18.384), 14), CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-15.556), 14), CastHelper.cast(Double.valueOf(-2.828), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-9.192), 14), 3.535D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-2.828), 14), CastHelper.cast(Double.valueOf(-2.828), 14)));
        // ClosePath returns the path to (0, 0) before ClosePathStroke strokes the outline in black
        // at width 0.59. With no fill operator, the white fill set at 124 is not painted.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return result;
    }

    /**
     * Icon 7 is one stroked outline of six anchor points: a long limb curving up to the right from
     * the origin and a short limb on the left, joined at the origin. It runs without a local
     * save/restore, so its translation lasts until buildOperators restores.
     */
    private List<ContentOperator> createIcon7Operators() {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Moves the origin to page (7.1836, 1.2061). The long limb's tip at local (11.31, 14.196)
        // then lands at page (18.4936, 15.4021).
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 7.1836D, 1.2061D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // CurveToV takes only four numbers because its first control point is the current point.
        // Here that point is (0, 0), the curve's second control point is (6.691, 11.152), and it
        // ends at (11.31, 14.196).
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveToV(6.691D, 11.152D, 11.31D, 14.196D));
        // A full cubic turns across the tip from (11.31, 14.196) to (8.155, 17.587); that
        // endpoint, page (15.3386, 18.7931), is the highest point of the icon.
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(10.773D, 15.201D, 9.626D, 16.892D, 8.155D, 17.587D));
        // CurveToY also takes four numbers because its second control point equals its endpoint.
        // It runs from (8.155, 17.587) with first control point (2.293, 10.706) and ends at
        // (-0.255, 4.205), the inner corner between the two limbs.
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveToY(2.293D, 10.706D, CastHelper.cast(Double.valueOf(-0.255), 14), 4.205D));
        // The short limb goes up-left to (-4.525, 9.177) and then down to (-6.883, 5.608), page
        // (0.3006, 6.8141), before ClosePath draws the last edge back to the origin.
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-4.525), 14), 9.177D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-6.883), 14), 5.608D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return result;
    }

    /**
     * Icon 9 is a ring: a white-filled circle in a first pass inside its own save/restore, then a
     * second pass that strokes that circle together with a larger concentric one. Both passes
     * shift the origin to (9.999, 3.6387).
     */
    private List<ContentOperator> createIcon9Operators() {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 9.999D, 3.6387D));
        // The circle starts at its bottom point. The four curves pass through (-6.36, 6.363), (0,
        // 12.724) and (6.363, 6.363), so the centre is local (0, 6.363), page (9.999, 10.0017),
        // and the radius is about 6.36.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // Each quarter arc uses control points 3.513 from its endpoints along the tangent. For
        // radius 6.36 this ratio is 3.513 / 6.36 = 0.5524, the usual factor for approximating a
        // quarter circle with a single cubic curve.
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.513), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-6.36), 14), 2.85D, CastHelper.cast(Double.valueOf(-6.36), 14), 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-6.36), 14), 9.875D, CastHelper.cast(Double.valueOf(-3.513), 14), 12.724D, CastHelper.cast((Integer) 0, 9), 12.724D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.514D, 12.724D, 6.363D, 9.875D, 6.363D, 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(6.363D, 2.85D, 3.514D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // FillStroke paints this circle white and outlines it at width 1 with the stroke color
        // already in effect; the restore on the next step then removes the translation and these
        // settings again.
        result.add(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.add(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Re-applies the same shift after the restore so the stroked circles line up with the
        // white disc. This shift is not enclosed locally and remains until the final restore in
        // buildOperators.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 9.999D, 3.6387D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.513), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-6.36), 14), 2.85D, CastHelper.cast(Double.valueOf(-6.36), 14), 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-6.36), 14), 9.875D, CastHelper.cast(Double.valueOf(-3.513), 14), 12.724D, CastHelper.cast((Integer) 0, 9), 12.724D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.514D, 12.724D, 6.363D, 9.875D, 6.363D, 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(6.363D, 2.85D, 3.514D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // A second subpath draws the outer circle. It reaches local y 16.119 at the top and -3.395
        // at the bottom, giving centre y 6.362 and radius about 9.757. The control offset 5.388 /
        // 9.756 = 0.5523 keeps the same quarter-circle ratio, and on the page the ring spans
        // roughly 0.24 to 19.76.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), 16.119D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-5.388), 14), 16.119D, CastHelper.cast(Double.valueOf(-9.756), 14), 11.751D, CastHelper.cast(Double.valueOf(-9.756), 14), 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-9.756), 14), 0.973D, CastHelper.cast(Double.valueOf(-5.388), 14), CastHelper.cast(Double.valueOf(-3.395), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-3.395), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(5.391D, CastHelper.cast(Double.valueOf(-3.395), 14), 9.757D, 0.973D, 9.757D, 6.363D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(9.757D, 11.751D, 5.391D, 16.119D, CastHelper.cast((Integer) 0, 9), 16.119D));
        // ClosePathStroke strokes both subpaths, the inner circle and the outer circle, in black
        // at width 0.59 without filling; the white disc from the first pass shows inside the inner
        // circle.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return result;
    }

    /**
     * Icon 1 draws a rounded rectangle with a closed shape inside it. It is the only builder that
     * reads the dictionary: when a "C" entry exists, the second pass sets its fill from the
     * annotation's own color instead of white.
     */
    private List<ContentOperator> createIcon1Operators() {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(CastHelper.cast((Integer) 1, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Moves the origin to (9, 5.0908); the rectangle below is centred on x 0 in local space,
        // so it is centred on page x 9.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 9, 9), 5.0908D));
        // The rectangle spans local x -8.707 to 8.707 and y -4.798 to 12.616, that is page x 0.293
        // to 17.707 and y 0.2928 to 17.7068: 17.414 wide and 17.414 tall.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(7.74D, 12.616D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-7.74), 14), 12.616D));
        // Corners are rounded with radius 8.707 - 7.74 = 0.967. The control offset is 8.274 - 7.74
        // = 0.534, and 0.534 / 0.967 = 0.552 matches the quarter-circle factor used for the
        // circles in the other icons.
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-8.274), 14), 12.616D, CastHelper.cast(Double.valueOf(-8.707), 14), 12.184D, CastHelper.cast(Double.valueOf(-8.707), 14), 11.649D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-8.707), 14), CastHelper.cast(Double.valueOf(-3.831), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-8.707), 14), CastHelper.cast(Double.valueOf(-4.365), 14), CastHelper.cast(Double.valueOf(-8.274), 14), CastHelper.cast(Double.valueOf(-4.798), 14), CastHelper.cast(Double.valueOf(-7.74), 14), CastHelper.cast(Double.valueOf(-4.798), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(7.74D, CastHelper.cast(Double.valueOf(-4.798), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(8.274D, CastHelper.cast(Double.valueOf(-4.798), 14), 8.707D, CastHelper.cast(Double.valueOf(-4.365), 14), 8.707D, CastHelper.cast(Double.valueOf(-3.831), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(8.707D, 11.649D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(8.707D, 12.184D, 8.274D, 12.616D, 7.74D, 12.616D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // Fills the rectangle white and strokes it at width 1. The restore that follows removes
        // both the translation and these paint settings.
        result.add(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.add(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        // Black stroke for the second pass. The fill chosen next does not change any stroke, since
        // this pass ends with ClosePathStroke.
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        // Use the annotation's own color when the dictionary defines one
        if (this.getDictionary().hasKey("C")) {
            result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(this.getColor().toDeviceColor()));
        } else {
            result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        }

        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.6D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // The same "C" test is repeated after the width and join settings, so the fill in effect
        // for the rest of the list is the same one chosen above; the else branch writes the gray
        // as the literal 1.0 rather than a cast integer.
        if (this.getDictionary().hasKey("C")) {
            result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(this.getColor().toDeviceColor()));
        } else {
            result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(1.0D));
        }

        result.add(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Restores the (9, 5.0908) shift dropped by the earlier restore. It is not wrapped
        // locally, so it stays until buildOperators restores at the end.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 9, 9), 5.0908D));
        // The inner shape starts at local (0, 0), page (9, 5.0908). Its first three curves form a
        // short tail that dips to about y -2.242 and x -5.555, and the remaining curves trace an
        // oval body from x -6.772 to 6.772 reaching y 9.674 before returning to the origin.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.142), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-0.28), 14), 0.008D, CastHelper.cast(Double.valueOf(-0.418), 14), 0.015D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-2.199), 14), CastHelper.cast(Double.valueOf(-1.969), 14), CastHelper.cast(Double.valueOf(-5.555), 14), CastHelper.cast(Double.valueOf(-2.242), 14), CastHelper.cast(Double.valueOf(-4.642), 14), CastHelper.cast(Double.valueOf(-1.42), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.024), 14), CastHelper.cast(Double.valueOf(-0.862), 14), CastHelper.cast(Double.valueOf(-3.916), 14), 0.111D, CastHelper.cast(Double.valueOf(-3.954), 14), 0.916D));
        // The oval body's widest row is local y 4.839, and its top at (0, 9.674) maps to page (9,
        // 14.7648), about 2.9 units below the rectangle's top edge at 17.7068.
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-5.658), 14), 1.795D, CastHelper.cast(Double.valueOf(-6.772), 14), 3.222D, CastHelper.cast(Double.valueOf(-6.772), 14), 4.839D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-6.772), 14), 7.509D, CastHelper.cast(Double.valueOf(-3.74), 14), 9.674D, CastHelper.cast((Integer) 0, 9), 9.674D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.74D, 9.674D, 6.772D, 7.509D, 6.772D, 4.839D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(6.772D, 2.167D, 3.74D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // The rounded rectangle is traced again as its own subpath, with the same points as in the
        // first pass, so the stroke below outlines both the frame and the inner shape.
        result.add(new com.belvovio.metadata.internal.pdf.operators.MoveTo(7.74D, 12.616D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-7.74), 14), 12.616D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-8.274), 14), 12.616D, CastHelper.cast(Double.valueOf(-8.707), 14), 12.184D, CastHelper.cast(Double.valueOf(-8.707), 14), 11.649D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-8.707), 14), CastHelper.cast(Double.valueOf(-3.831), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-8.707), 14), CastHelper.cast(Double.valueOf(-4.365), 14), CastHelper.cast(Double.valueOf(-8.274), 14), CastHelper.cast(Double.valueOf(-4.798), 14), CastHelper.cast(Double.valueOf(-7.74), 14), CastHelper.cast(Double.valueOf(-4.798), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(7.74D, CastHelper.cast(Double.valueOf(-4.798), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(8.274D, CastHelper.cast(Double.valueOf(-4.798), 14), 8.707D, CastHelper.cast(Double.valueOf(-4.365), 14), 8.707D, CastHelper.cast(Double.valueOf(-3.831), 14)));
        result.add(new com.belvovio.metadata.internal.pdf.operators.LineTo(8.707D, 11.649D));
        result.add(new com.belvovio.metadata.internal.pdf.operators.CurveTo(8.707D, 12.184D, 8.274D, 12.616D, 7.74D, 12.616D));
        // ClosePathStroke strokes every subpath of the path in black at width 0.59. Nothing in
        // this pass is filled, so the white interior comes from the first pass.
        result.add(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return result;
    }

    /**
     * Icon 3 is a circle in two passes: first a white-filled disc inside its own save/restore,
     * then a stroked outline of an inner curved mark, a small dot below it and the circle edge
     * again. Operators are collected in a SlideMaster and converted with SlideMaster.toList.
     */
    private List<ContentOperator> createIcon3Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Shifts the origin to (12.1465, 10.5137). The circle is centred at local (-2.146,
        // -0.453), so its page centre is (10.0005, 10.0607).
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 12.1465D, 10.5137D));
        // The circle runs from its top (-2.146, 9.403) to its left side at x -12.001, so its
        // radius is 9.855. The control offset 7.589 - 2.146 = 5.443 gives 5.443 / 9.855 = 0.5523,
        // the quarter-circle factor.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast(Double.valueOf(-2.146), 14), 9.403D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-7.589), 14), 9.403D, CastHelper.cast(Double.valueOf(-12.001), 14), 4.99D, CastHelper.cast(Double.valueOf(-12.001), 14), CastHelper.cast(Double.valueOf(-0.453), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-12.001), 14), CastHelper.cast(Double.valueOf(-5.895), 14), CastHelper.cast(Double.valueOf(-7.589), 14), CastHelper.cast(Double.valueOf(-10.309), 14), CastHelper.cast(Double.valueOf(-2.146), 14), CastHelper.cast(Double.valueOf(-10.309), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.296D, CastHelper.cast(Double.valueOf(-10.309), 14), 7.709D, CastHelper.cast(Double.valueOf(-5.895), 14), 7.709D, CastHelper.cast(Double.valueOf(-0.453), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(7.709D, 4.99D, 3.296D, 9.403D, CastHelper.cast(Double.valueOf(-2.146), 14), 9.403D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // Fills the disc white and strokes it at width 1; the restore right after removes the
        // translation, so the shift at 269 does not double up.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Re-applies (12.1465, 10.5137) for the outline pass. It is not enclosed locally and lasts
        // until the restore in buildOperators.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 12.1465D, 10.5137D));
        // The curved mark starts at the origin and winds through points such as (-0.938, -2.632),
        // (-3.385, -2.632), (-5.041, 5.205) and (1.563, 3.089) before returning to (0, 0). It
        // spans local x -5.041 to 1.563 and y -2.632 to 5.959.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.682), 14), CastHelper.cast(Double.valueOf(-0.756), 14), CastHelper.cast(Double.valueOf(-0.958), 14), CastHelper.cast(Double.valueOf(-1.472), 14), CastHelper.cast(Double.valueOf(-0.938), 14), CastHelper.cast(Double.valueOf(-2.302), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.938), 14), CastHelper.cast(Double.valueOf(-2.632), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-3.385), 14), CastHelper.cast(Double.valueOf(-2.632), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-3.403), 14), CastHelper.cast(Double.valueOf(-2.154), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.459), 14), CastHelper.cast(Double.valueOf(-1.216), 14), CastHelper.cast(Double.valueOf(-3.147), 14), CastHelper.cast(Double.valueOf(-0.259), 14), CastHelper.cast(Double.valueOf(-2.316), 14), 0.716D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.729), 14), 1.433D, CastHelper.cast(Double.valueOf(-1.251), 14), 2.022D, CastHelper.cast(Double.valueOf(-1.251), 14), 2.647D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.251), 14), 3.291D, CastHelper.cast(Double.valueOf(-1.674), 14), 3.715D, CastHelper.cast(Double.valueOf(-2.594), 14), 3.751D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.202), 14), 3.751D, CastHelper.cast(Double.valueOf(-3.937), 14), 3.531D, CastHelper.cast(Double.valueOf(-4.417), 14), 3.2D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-5.041), 14), 5.205D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.361), 14), 5.591D, CastHelper.cast(Double.valueOf(-3.274), 14), 5.959D, CastHelper.cast(Double.valueOf(-1.968), 14), 5.959D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.46D, 5.959D, 1.563D, 4.616D, 1.563D, 3.089D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.563D, 1.691D, 0.699D, 0.771D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // The dot is a separate closed loop of four curves spanning x -3.864 to -0.57 and y -6.863
        // to -3.516. That makes it about 3.29 by 3.35 units, centred near local (-2.227, -5.189),
        // page (9.9195, 5.3247).
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast(Double.valueOf(-2.227), 14), CastHelper.cast(Double.valueOf(-6.863), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-2.245), 14), CastHelper.cast(Double.valueOf(-6.863), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.202), 14), CastHelper.cast(Double.valueOf(-6.863), 14), CastHelper.cast(Double.valueOf(-3.864), 14), CastHelper.cast(Double.valueOf(-6.146), 14), CastHelper.cast(Double.valueOf(-3.864), 14), CastHelper.cast(Double.valueOf(-5.189), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-3.864), 14), CastHelper.cast(Double.valueOf(-4.196), 14), CastHelper.cast(Double.valueOf(-3.182), 14), CastHelper.cast(Double.valueOf(-3.516), 14), CastHelper.cast(Double.valueOf(-2.227), 14), CastHelper.cast(Double.valueOf(-3.516), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.233), 14), CastHelper.cast(Double.valueOf(-3.516), 14), CastHelper.cast(Double.valueOf(-0.589), 14), CastHelper.cast(Double.valueOf(-4.196), 14), CastHelper.cast(Double.valueOf(-0.57), 14), CastHelper.cast(Double.valueOf(-5.189), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.57), 14), CastHelper.cast(Double.valueOf(-6.146), 14), CastHelper.cast(Double.valueOf(-1.233), 14), CastHelper.cast(Double.valueOf(-6.863), 14), CastHelper.cast(Double.valueOf(-2.227), 14), CastHelper.cast(Double.valueOf(-6.863), 14)));
        // The circle is traced once more as the last subpath so that the final stroke outlines the
        // edge of the white disc as well.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast(Double.valueOf(-2.146), 14), 9.403D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-7.589), 14), 9.403D, CastHelper.cast(Double.valueOf(-12.001), 14), 4.99D, CastHelper.cast(Double.valueOf(-12.001), 14), CastHelper.cast(Double.valueOf(-0.453), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-12.001), 14), CastHelper.cast(Double.valueOf(-5.895), 14), CastHelper.cast(Double.valueOf(-7.589), 14), CastHelper.cast(Double.valueOf(-10.309), 14), CastHelper.cast(Double.valueOf(-2.146), 14), CastHelper.cast(Double.valueOf(-10.309), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.296D, CastHelper.cast(Double.valueOf(-10.309), 14), 7.709D, CastHelper.cast(Double.valueOf(-5.895), 14), 7.709D, CastHelper.cast(Double.valueOf(-0.453), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(7.709D, 4.99D, 3.296D, 9.403D, CastHelper.cast(Double.valueOf(-2.146), 14), 9.403D));
        // ClosePathStroke strokes all three subpaths at width 0.59 in black. It does not fill, so
        // the mark and dot appear as outlines only.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return SlideMaster.toList(result);
    }

    /**
     * Icon 6 is one stroked triangle with no local save/restore. Stroke gray is set before fill
     * gray here, and the settings and translation remain until buildOperators restores.
     */
    private List<ContentOperator> createIcon6Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Moves the origin to (8.5386, 19.8545), which places the triangle's apex at the top of
        // the square.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 8.5386D, 19.8545D));
        // The apex at local (0, 0) and the base corners (-8.39, -19.719) and (8.388, -19.719) map
        // to page (8.5386, 19.8545), (0.1486, 0.1355) and (16.9266, 0.1355): a base about 16.78
        // wide and a height of 19.719.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-8.39), 14), CastHelper.cast(Double.valueOf(-19.719), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(8.388D, CastHelper.cast(Double.valueOf(-19.719), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // ClosePath then ClosePathStroke draw the three edges in black at width 0.59; the triangle
        // is not filled.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return SlideMaster.toList(result);
    }

    /**
     * Icon 4 draws three parts, each within its own save/restore: a stroked triangle at the upper
     * left, then two filled-and-stroked closed outlines side by side along the bottom. Each part's
     * translation is discarded before the next one starts.
     */
    private List<ContentOperator> createIcon4Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        // The settings appear twice in a row; the second group wins, so the parts below use line
        // width 0.59, white fill and black stroke.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.58D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Each part opens its own save, so its translation is dropped afterwards. Without these
        // pairs the shifts (6.4995, 20), (1.1909, 6.2949) and (9.1367, 3.0273) would add up and
        // push later parts off the square.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Shifts to (6.4995, 20). The triangle's apex is at the top edge of the square, page
        // (6.4995, 20), and its base corners (-6.205, -12.713) and (6.205, -12.713) map to page
        // (0.2945, 7.287) and (12.7045, 7.287).
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 6.4995D, CastHelper.cast((Integer) 20, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-6.205), 14), CastHelper.cast(Double.valueOf(-12.713), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(6.205D, CastHelper.cast(Double.valueOf(-12.713), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Shifts to (1.1909, 6.2949). The closed outline below spans local x -0.075 to 5.04 and y
        // -6.133 to 0, which maps to page x 1.1159 to 6.2309 and y 0.1619 to 6.2949, under the
        // triangle's lower left.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 1.1909D, 6.2949D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.278D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.353D, CastHelper.cast((Integer) 0, 9), 1.362D, CastHelper.cast(Double.valueOf(-0.02), 14), 1.391D, CastHelper.cast(Double.valueOf(-0.066), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(2.128D, CastHelper.cast(Double.valueOf(-1.363), 14), 3.78D, CastHelper.cast(Double.valueOf(-4.275), 14), 3.966D, CastHelper.cast(Double.valueOf(-4.713), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(3.985D, CastHelper.cast(Double.valueOf(-4.713), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.976D, CastHelper.cast(Double.valueOf(-4.453), 14), 3.957D, CastHelper.cast(Double.valueOf(-3.91), 14), 3.957D, CastHelper.cast(Double.valueOf(-3.137), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(3.957D, CastHelper.cast(Double.valueOf(-0.076), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.957D, CastHelper.cast(Double.valueOf(-0.02), 14), 3.976D, CastHelper.cast((Integer) 0, 9), 4.041D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(4.956D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(5.021D, CastHelper.cast((Integer) 0, 9), 5.04D, CastHelper.cast(Double.valueOf(-0.029), 14), 5.04D, CastHelper.cast(Double.valueOf(-0.084), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(5.04D, CastHelper.cast(Double.valueOf(-6.049), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(5.04D, CastHelper.cast(Double.valueOf(-6.113), 14), 5.021D, CastHelper.cast(Double.valueOf(-6.133), 14), 4.947D, CastHelper.cast(Double.valueOf(-6.133), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(3.695D, CastHelper.cast(Double.valueOf(-6.133), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.621D, CastHelper.cast(Double.valueOf(-6.133), 14), 3.611D, CastHelper.cast(Double.valueOf(-6.113), 14), 3.574D, CastHelper.cast(Double.valueOf(-6.066), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.052D, CastHelper.cast(Double.valueOf(-4.955), 14), 1.353D, CastHelper.cast(Double.valueOf(-2.063), 14), 0.971D, CastHelper.cast(Double.valueOf(-1.186), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(0.961D, CastHelper.cast(Double.valueOf(-1.186), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.999D, CastHelper.cast(Double.valueOf(-1.68), 14), 0.999D, CastHelper.cast(Double.valueOf(-2.146), 14), 1.008D, CastHelper.cast(Double.valueOf(-3.025), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.008D, CastHelper.cast(Double.valueOf(-6.049), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.008D, CastHelper.cast(Double.valueOf(-6.104), 14), 0.989D, CastHelper.cast(Double.valueOf(-6.133), 14), 0.933D, CastHelper.cast(Double.valueOf(-6.133), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(0.009D, CastHelper.cast(Double.valueOf(-6.133), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.046), 14), CastHelper.cast(Double.valueOf(-6.133), 14), CastHelper.cast(Double.valueOf(-0.075), 14), CastHelper.cast(Double.valueOf(-6.123), 14), CastHelper.cast(Double.valueOf(-0.075), 14), CastHelper.cast(Double.valueOf(-6.049), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.075), 14), CastHelper.cast(Double.valueOf(-0.066), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.075), 14), CastHelper.cast(Double.valueOf(-0.02), 14), CastHelper.cast(Double.valueOf(-0.056), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // FillStroke fills this outline white and strokes it in black at width 0.59.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Shifts to (9.1367, 3.0273). The next two subpaths span local x -1.146 to 3.258 and y
        // -2.865 to 3.285, which maps to page x 7.9907 to 12.3947 and y 0.1623 to 6.3123, to the
        // right of the previous part.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 9.1367D, 3.0273D));
        // The first subpath is a small closed loop from (0, 0) up to (0, 2.361), bulging right to
        // x 2.119; it sits inside the larger outline that starts at 372.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.075D, CastHelper.cast((Integer) 0, 9), 0.215D, CastHelper.cast(Double.valueOf(-0.008), 14), 0.645D, CastHelper.cast(Double.valueOf(-0.008), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.4D, CastHelper.cast(Double.valueOf(-0.008), 14), 2.119D, 0.281D, 2.119D, 1.213D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(2.119D, 1.969D, 1.633D, 2.381D, 0.737D, 2.381D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.354D, 2.381D, 0.075D, 2.371D, CastHelper.cast((Integer) 0, 9), 2.361D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // The larger outline starts at (-1.146, 3.201), runs right along the top to (0.729,
        // 3.285), curves round to the right edge at x 3.258, and returns along the bottom at y
        // -2.865 before closing.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast(Double.valueOf(-1.146), 14), 3.201D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.146), 14), 3.238D, CastHelper.cast(Double.valueOf(-1.129), 14), 3.268D, CastHelper.cast(Double.valueOf(-1.082), 14), 3.268D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.709), 14), 3.275D, 0.02D, 3.285D, 0.729D, 3.285D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(2.613D, 3.285D, 3.248D, 2.314D, 3.258D, 1.232D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(3.258D, CastHelper.cast(Double.valueOf(-0.27), 14), 2.007D, CastHelper.cast(Double.valueOf(-0.914), 14), 0.607D, CastHelper.cast(Double.valueOf(-0.914), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.327D, CastHelper.cast(Double.valueOf(-0.914), 14), 0.057D, CastHelper.cast(Double.valueOf(-0.914), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-0.904), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-2.789), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-2.836), 14), CastHelper.cast(Double.valueOf(-0.019), 14), CastHelper.cast(Double.valueOf(-2.865), 14), CastHelper.cast(Double.valueOf(-0.074), 14), CastHelper.cast(Double.valueOf(-2.865), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.082), 14), CastHelper.cast(Double.valueOf(-2.865), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.119), 14), CastHelper.cast(Double.valueOf(-2.865), 14), CastHelper.cast(Double.valueOf(-1.146), 14), CastHelper.cast(Double.valueOf(-2.846), 14), CastHelper.cast(Double.valueOf(-1.146), 14), CastHelper.cast(Double.valueOf(-2.799), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // FillStroke fills and strokes both subpaths at once. Which areas end up white depends on
        // the fill rule the operator applies, since the small loop lies inside the larger outline.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        return SlideMaster.toList(result);
    }

    /**
     * Icon 0 is a stroked rounded rectangle with four evenly spaced horizontal lines inside it.
     * Each element is wrapped in its own save/restore so each translation applies to that element
     * only.
     */
    private List<ContentOperator> createIcon0Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        // Line width 0.61 applies to the frame and to all four lines. Nothing in this list is
        // filled, so the white fill set above is not painted.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.61D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Shifts to (16.959, 1.3672). The frame spans local x -15.696 to 0 and y -0.785 to 18.051,
        // which maps to page x 1.263 to 16.959 and y 0.5822 to 19.4182.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 16.959D, 1.3672D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // Corners use radius 0.784 with control offset 0.432, a ratio of 0.551, close to the
        // quarter-circle factor used elsewhere.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-0.434), 14), CastHelper.cast(Double.valueOf(-0.352), 14), CastHelper.cast(Double.valueOf(-0.785), 14), CastHelper.cast(Double.valueOf(-0.784), 14), CastHelper.cast(Double.valueOf(-0.785), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-14.911), 14), CastHelper.cast(Double.valueOf(-0.785), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-15.345), 14), CastHelper.cast(Double.valueOf(-0.785), 14), CastHelper.cast(Double.valueOf(-15.696), 14), CastHelper.cast(Double.valueOf(-0.434), 14), CastHelper.cast(Double.valueOf(-15.696), 14), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-15.696), 14), 17.266D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-15.696), 14), 17.699D, CastHelper.cast(Double.valueOf(-15.345), 14), 18.051D, CastHelper.cast(Double.valueOf(-14.911), 14), 18.051D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.784), 14), 18.051D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.352), 14), 18.051D, CastHelper.cast((Integer) 0, 9), 17.699D, CastHelper.cast((Integer) 0, 9), 17.266D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        // Each line restarts from its own translated origin and runs 9.418 units right, so every
        // line ends near page x 13.82.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // The four lines sit at page y 13.9243, 11.2207, 8.5176 and 5.8135, gaps of 2.7036, 2.7031
        // and 2.7041. The third call starts at x 4.4019 instead of 4.4023, a shift of 0.0004.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 4.4023D, 13.9243D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(9.418D, CastHelper.cast((Integer) 0, 9)));
        // StrokePath draws the open segment without closing it; ClosePathStroke here would add a
        // return stroke back along the same line.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.StrokePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 4.4019D, 11.2207D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(9.418D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.StrokePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 4.4023D, 8.5176D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(9.418D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.StrokePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 4.4023D, 5.8135D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(9.418D, CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.StrokePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        return SlideMaster.toList(result);
    }

    /**
     * Icon 5 is a white-filled circle in a first pass inside its own save/restore, then a
     * stroke-only circle and a stroked closed mark in the middle. Each second-pass element has its
     * own save/restore.
     */
    private List<ContentOperator> createIcon5Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Shifts to (19.6973, 10.0005). The circle starts at its right-most point, local (0, 0),
        // so its centre is local (-9.663, 0), page (10.0343, 10.0005), with radius 9.662.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 19.6973D, 10.0005D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // The control offset 5.336 on a radius of 9.662 gives 5.336 / 9.662 = 0.5523, the
        // quarter-circle factor, so the four cubics form a close circle.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-5.336), 14), CastHelper.cast(Double.valueOf(-4.326), 14), CastHelper.cast(Double.valueOf(-9.662), 14), CastHelper.cast(Double.valueOf(-9.663), 14), CastHelper.cast(Double.valueOf(-9.662), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-14.998), 14), CastHelper.cast(Double.valueOf(-9.662), 14), CastHelper.cast(Double.valueOf(-19.324), 14), CastHelper.cast(Double.valueOf(-5.336), 14), CastHelper.cast(Double.valueOf(-19.324), 14), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-19.324), 14), 5.335D, CastHelper.cast(Double.valueOf(-14.998), 14), 9.662D, CastHelper.cast(Double.valueOf(-9.663), 14), 9.662D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.326), 14), 9.662D, CastHelper.cast((Integer) 0, 9), 5.335D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // Fills the disc white and outlines it at width 1; the restore on the next step drops this
        // pass's translation.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.FillStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // The stroke pass repeats the same circle inside its own save/restore, so its translation
        // is undone before the mark's shift at 470 is applied.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 19.6973D, 10.0005D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-5.336), 14), CastHelper.cast(Double.valueOf(-4.326), 14), CastHelper.cast(Double.valueOf(-9.662), 14), CastHelper.cast(Double.valueOf(-9.663), 14), CastHelper.cast(Double.valueOf(-9.662), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-14.998), 14), CastHelper.cast(Double.valueOf(-9.662), 14), CastHelper.cast(Double.valueOf(-19.324), 14), CastHelper.cast(Double.valueOf(-5.336), 14), CastHelper.cast(Double.valueOf(-19.324), 14), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-19.324), 14), 5.335D, CastHelper.cast(Double.valueOf(-14.998), 14), 9.662D, CastHelper.cast(Double.valueOf(-9.663), 14), 9.662D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-4.326), 14), 9.662D, CastHelper.cast((Integer) 0, 9), 5.335D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePath());
        // StrokePath after an explicit ClosePath outlines the circle in black at width 0.59
        // without filling it.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.StrokePath());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Shifts to (11.6787, 2.6582). The mark spans local x -5.441 to 1.191 and y 0 to 14.475,
        // that is page x 6.2377 to 12.8697 and y 2.6582 to 17.1332, inside the circle.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 11.6787D, 2.6582D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-1.141), 14), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-1.227), 14), CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-1.244), 14), 0.052D, CastHelper.cast(Double.valueOf(-1.227), 14), 0.139D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.656), 14), 1.157D, CastHelper.cast(Double.valueOf(-0.52), 14), 2.505D, CastHelper.cast(Double.valueOf(-0.52), 14), 3.317D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-0.52), 14), 3.594D));
        // This curve bulges left to x -5.441 between y 3.783 and 8.309, forming the widest part of
        // the mark; the following curves bring the left edge back near x -0.57 by y 13.024.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-2.833), 14), 3.783D, CastHelper.cast(Double.valueOf(-5.441), 14), 4.838D, CastHelper.cast(Double.valueOf(-5.441), 14), 8.309D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-5.441), 14), 10.778D, CastHelper.cast(Double.valueOf(-3.714), 14), 12.626D, CastHelper.cast(Double.valueOf(-0.57), 14), 13.024D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.535), 14), 13.508D, CastHelper.cast(Double.valueOf(-0.381), 14), 14.129D, CastHelper.cast(Double.valueOf(-0.242), 14), 14.389D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(CastHelper.cast(Double.valueOf(-0.207), 14), 14.44D, CastHelper.cast(Double.valueOf(-0.174), 14), 14.475D, CastHelper.cast(Double.valueOf(-0.104), 14), 14.475D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(1.088D, 14.475D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.156D, 14.475D, 1.191D, 14.458D, 1.175D, 14.372D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(1.105D, 14.095D, 0.881D, 13.127D, 0.881D, 12.402D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.881D, 9.431D, 0.932D, 7.324D, 0.95D, 4.06D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.95D, 2.298D, 0.708D, 0.813D, 0.189D, 0.07D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.CurveTo(0.155D, 0.034D, 0.103D, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        // ClosePathStroke draws the mark's outline in black at width 0.59 without filling it.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        return SlideMaster.toList(result);
    }

    /**
     * Icon 10 is one stroked ten-point star with no local save/restore. Its translation and
     * settings last until buildOperators restores.
     */
    private List<ContentOperator> createIcon10Operators() {
        SlideMaster result = new SlideMaster();
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFillGray(CastHelper.cast((Integer) 1, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetStrokeGray(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetFlatness(CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineWidth(0.59D));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetMiterLimit(CastHelper.cast((Integer) 4, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.SetLineJoin(0));
        // Shifts to (9.999, 18.8838), placing the top tip of the star near the top of the square.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(CastHelper.cast((Integer) 1, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 1, 9), 9.999D, 18.8838D));
        // Points alternate between outer tips and inner corners. The outer tips are (0, 0),
        // (9.867, -7.168), (6.099, -18.768), (-6.097, -18.768) and (-9.866, -7.168), giving five
        // points mirrored about x 0. The bottom tips reach page y 0.1158 and the side tips page x
        // 0.133 and 19.866.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.MoveTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(3.051D, CastHelper.cast(Double.valueOf(-6.178), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(9.867D, CastHelper.cast(Double.valueOf(-7.168), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(4.934D, CastHelper.cast(Double.valueOf(-11.978), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(6.099D, CastHelper.cast(Double.valueOf(-18.768), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast((Integer) 0, 9), CastHelper.cast(Double.valueOf(-15.562), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-6.097), 14), CastHelper.cast(Double.valueOf(-18.768), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-4.933), 14), CastHelper.cast(Double.valueOf(-11.978), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-9.866), 14), CastHelper.cast(Double.valueOf(-7.168), 14)));
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.LineTo(CastHelper.cast(Double.valueOf(-3.048), 14), CastHelper.cast(Double.valueOf(-6.178), 14)));
        // ClosePathStroke joins the last inner corner (-3.048, -6.178) back to the top tip and
        // strokes the star in black at width 0.59, leaving it unfilled.
        result.addItem(new com.belvovio.metadata.internal.pdf.operators.ClosePathStroke());
        return SlideMaster.toList(result);
    }

    @Override
    List buildOperators(PageContext.State state, PageContext page) {
        List result = new ArrayList();
        result.add(new com.belvovio.metadata.internal.pdf.operators.SaveGraphicsState());
        // Both this operator and the next receive the annotation's device color before any icon is
        // drawn; builders that set their own white or gray fill replace it for the parts they
        // paint.
        result.add(new com.belvovio.metadata.internal.pdf.operators.FillColorOperator(this.getColor().toDeviceColor()));
        result.add(new com.belvovio.metadata.internal.pdf.operators.SetFillColor(this.getColor().toDeviceColor()));
        // Icons are drawn on a 20x20 grid; shrink them to fit a smaller rectangle
        if (page.getRect().getWidth() < 20.0D || page.getRect().getHeight() < 20.0D) {
            // Each axis is scaled by its own ratio to 20. For example, a 15 by 10 rectangle gives
            // scaleX 0.75 and scaleY 0.5. Because both ratios apply whenever either side is under
            // 20, a 10 by 30 rectangle gives 0.5 and 1.5, widening y. A zero width gives an x
            // scale of 0.
            double scaleX = page.getRect().getWidth() / CastHelper.cast(20.0F, 13);
            double scaleY = page.getRect().getHeight() / CastHelper.cast(20.0F, 13);
            // Scales with zero translation, so the icon's origin stays at the appearance origin.
            // It is added before the icon operators, so every builder's own translations are
            // scaled as well.
            result.add(new com.belvovio.metadata.internal.pdf.operators.ConcatenateMatrix(scaleX, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9), scaleY, CastHelper.cast((Integer) 0, 9), CastHelper.cast((Integer) 0, 9)));
        }

        // The index is read freshly from "Name" here. There is no default branch, so an index
        // outside 0 to 10 leaves the result with only the save, the two color operators, any
        // scaling and the closing restore.
        switch(this.getIcon()) {
            case 0:
                result.addAll(this.createIcon0Operators());
                break;
            case 1:
                result.addAll(this.createIcon1Operators());
                break;
            case 2:
                result.addAll(this.createIcon2Operators());
                break;
            case 3:
                result.addAll(this.createIcon3Operators());
                break;
            case 4:
                result.addAll(this.createIcon4Operators());
                break;
            case 5:
                result.addAll(this.createIcon5Operators());
                break;
            case 6:
                result.addAll(this.createIcon6Operators());
                break;
            case 7:
                result.addAll(this.createIcon7Operators());
                break;
            case 8:
                result.addAll(this.createIcon8Operators());
                break;
            case 9:
                result.addAll(this.createIcon9Operators());
                break;
            case 10:
                result.addAll(this.createIcon10Operators());
        }

        // Pops the state saved at the start, which also removes translations that builders left
        // open, such as the second-pass shifts of icons 1, 2, 3 and 9 and the single shifts of
        // icons 6, 7, 8 and 10.
        result.add(new com.belvovio.metadata.internal.pdf.operators.RestoreGraphicsState());
        return result;
    }
}
