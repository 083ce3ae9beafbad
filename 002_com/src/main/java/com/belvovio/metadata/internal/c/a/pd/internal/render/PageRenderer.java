/*
 * Scans a PDF page's content, and the forms and patterns it draws, to find objects painted with
 * partial transparency, unusual blend modes or masks. Unless optimize is set, it then rasterizes
 * the page, pastes bitmap patches over those areas and turns the matching operators into no-ops.
 * RenderContentVisitor walks the operators, updating a GraphicsState and a save stack that live on
 * the renderer. It grows a path bounding box and reports footprints through addClipRegion and
 * operator indexes through registerImageObject. TransparencyGroupScanner classifies the content of
 * pattern colours and nested forms. render() runs the scan first, then ClipRegionBuilder tiles the
 * footprints into rectangles, each cropped from one cached page bitmap.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render;

import com.belvovio.metadata.internal.pdf.BlendMode;
import com.belvovio.metadata.internal.pdf.ContentList;
import com.belvovio.metadata.internal.pdf.ContentOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.render.FormXObject;
import com.belvovio.metadata.internal.pdf.Matrix;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.OperatorVisitor;
import com.belvovio.metadata.internal.pdf.Page;
import com.belvovio.metadata.internal.c.a.pd.internal.render.PdfImage;
import com.belvovio.metadata.internal.c.a.pd.internal.render.PdfaScope;
import com.belvovio.metadata.internal.pdf.Point2;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.pdf.ResourceDict;
import com.belvovio.metadata.internal.c.a.pd.devices.RasterDevice;
import com.belvovio.metadata.internal.c.a.pd.devices.Watch;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.BitmapDrawer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.IntRect;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.factories.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.images.ImageHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ColorPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Comparer2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.PatternObject;
import com.belvovio.metadata.internal.c.a.pd.internal.patterns.PatternRef;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.ContentOwner;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.DoubleComparison;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.util.CloneableObject;
import com.belvovio.metadata.internal.c.a.pd.operators.AppendRectangle;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginCompat;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginInlineImage;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginMarkedContentProps;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.ClipEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.ClipNonZero;
import com.belvovio.metadata.internal.c.a.pd.operators.CloseAndStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.CloseFillStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.CloseFillStrokeEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.operators.ConcatMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToEnd;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToStart;
import com.belvovio.metadata.internal.c.a.pd.operators.DoXObject;
import com.belvovio.metadata.internal.c.a.pd.operators.EndCompat;
import com.belvovio.metadata.internal.c.a.pd.operators.EndInlineImage;
import com.belvovio.metadata.internal.c.a.pd.operators.EndMarkedContent;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.FillAndStroke;
import com.belvovio.metadata.internal.c.a.pd.operators.FillPath;
import com.belvovio.metadata.internal.c.a.pd.operators.FillPathEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.FillPathLegacy;
import com.belvovio.metadata.internal.c.a.pd.operators.FillStrokeEvenOdd;
import com.belvovio.metadata.internal.c.a.pd.operators.InlineImageData;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MarkPoint;
import com.belvovio.metadata.internal.c.a.pd.operators.MarkPointProps;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.NextLine;
import com.belvovio.metadata.internal.c.a.pd.operators.NextLineShowText;
import com.belvovio.metadata.internal.c.a.pd.operators.NextLineShowTextSpaced;
import com.belvovio.metadata.internal.c.a.pd.operators.NoOp;
import com.belvovio.metadata.internal.c.a.pd.operators.RestoreState;
import com.belvovio.metadata.internal.c.a.pd.operators.SaveState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetCharSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.SetDash;
import com.belvovio.metadata.internal.c.a.pd.operators.SetExtGState;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillCmyk;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorNamed;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillGray;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillRgb;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFlatness;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.SetGlyphMetrics;
import com.belvovio.metadata.internal.c.a.pd.operators.SetGlyphWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.SetHorizontalScaling;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLeading;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLeadingMove;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineCap;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineJoin;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.SetMiterLimit;
import com.belvovio.metadata.internal.c.a.pd.operators.SetRenderingIntent;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeCmyk;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorNamed;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeColorSpace;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeGray;
import com.belvovio.metadata.internal.c.a.pd.operators.SetStrokeRgb;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextMatrix;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRenderMode;
import com.belvovio.metadata.internal.c.a.pd.operators.SetTextRise;
import com.belvovio.metadata.internal.c.a.pd.operators.SetWordSpacing;
import com.belvovio.metadata.internal.c.a.pd.operators.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowTextArray;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;
import com.belvovio.metadata.internal.c.a.pd.operators.TextOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.TextShowOperator;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds all scan state in one place. Visitors reach currentState, currentClipBox, the state stack
 * and the result collections through their renderer field, so nested visitors for forms and
 * patterns read and write the same state. renderedImage and pendingOperators are only ever set or
 * added to, so a second render() on the same instance would reuse them.
 */
public class PageRenderer {
    /**
     Soft mask states of an image.
     */
    static final class SoftMaskState extends EnumHelper {
        /**
         No soft mask is present for the image.
         */
        public static final int NO_MASK = 0;

        /**
         * The four values match the integer literals that imageColorMode returns and that
         * RenderContentVisitor.drawImage switches on. The code uses the literals, not these
         * constants.
         */
        public static final int EMPTY_MASK = 1;

        public static final int PARTIALLY_MASKED = 2;

        public static final int FULLY_MASKED = 3;

        static {
            // Registers the display names of the four codes with EnumHelper; keep them in step
            // with the constants when a value is added.
            EnumHelper.register(new EnumHelper.EnumEntry(SoftMaskState.class, Integer.class) {
                {
                    add("NoMask", 0L);
                    add("EmptyMask", 1L);
                    add("PartiallyMasked", 2L);
                    add("FullyMasked", 3L);
                }
            });
        }

        private SoftMaskState() {
        }
    }

    /**
     Edge kinds for clip-region optimization passes.
     */
    static final class ClipEdgeKind extends EnumHelper {
        /**
         Marks the edge where a clipped object starts.
         */
        public static final int OPENING = 0;

        /**
         Marks the edge where a clipped object ends.
         */
        public static final int CLOSING = 1;

        static {
            EnumHelper.register(new EnumHelper.EnumEntry(ClipEdgeKind.class, Integer.class) {
                {
                    add("Opening", 0L);
                    add("Closing", 1L);
                }
            });
        }

        private ClipEdgeKind() {
        }
    }

    /**
     Base of the operator handlers, keeps the graphics state of the renderer up to date.
     */
    abstract static class OperatorVisitorBase implements OperatorVisitor {
        /**
         Access to the PageRenderer's graphics state and various parameters.
         */
        protected PageRenderer renderer;

        /**
         * Resource dictionary of the content being scanned. XObject, font, pattern and ExtGState
         * names are resolved against it, so each nested form or pattern gets its own visitor with
         * its own resources.
         */
        protected ResourceDict currentResources;

        /**
         Content list associated with the current render state.
         */
        protected ContentList contents;

        /**
         * Multiplied with the fill alpha (scaleY) in the drawImage and drawForm tests. The page
         * passes 1.0, and nested content receives the parent's scaleX.
         */
        protected double scale;

        /**
         * Cached ExtGState dictionary, filled on the first successful lookup in getExtGState.
         */
        private PdfDictionary3 extGState;
        /**
         * Owner of the content list being scanned. Operator indexes passed to registerImageObject
         * are filed under it, so render() knows which list each index belongs to.
         */
        protected ContentOwner currentFontRef;

        protected OperatorVisitorBase(PageRenderer renderer,
                                      ResourceDict currentResources,
                                      ContentList currentList,
                                      double scale,
                                      ContentOwner currentFontRef) {
            this.renderer = renderer;
            this.currentResources = currentResources;
            this.contents = currentList;
            this.scale = scale;
            this.currentFontRef = currentFontRef;
        }

        /**
         * State accessors go through the renderer, so every visitor in a nested scan sees and
         * replaces the same current state.
         */
        protected final GraphicsState getState() {
            return renderer.currentState;
        }

        protected final void setState(GraphicsState value) {
            renderer.currentState = value;
        }

        /**
         * This box is the bounding box of the path under construction, held on the renderer; it is
         * not the clip of the graphics state, which ClipNonZero sets separately.
         */
        protected final Rectangle2 getClipBox() {
            return renderer.currentClipBox;
        }

        protected final void setClipBox(Rectangle2 value) {
            renderer.currentClipBox = value;
        }

        protected final PdfDictionary3 getExtGState() {
            // When the resources have no ExtGState entry, null is returned without caching, so the
            // lookup repeats on each call.
            if (extGState == null) {
                if (!ObjectBridge.getEngineDictionary(currentResources).containsKey("ExtGState")) {
                    return null;
                }
                extGState = ObjectBridge.getEngineDictionary(currentResources).get("ExtGState").toDictionary();
            }
            return extGState;
        }

        @Override
        public final void visit(FillPath op) {
            // Fill, even-odd fill and the two close-fill-stroke variants go through applyOperator;
            // FillPathLegacy, FillAndStroke and FillStrokeEvenOdd are ignored.
            applyOperator();
        }

        @Override
        public final void visit(FillPathLegacy op) {
            // do nothing
        }

        @Override
        public final void visit(FillPathEvenOdd op) {
            applyOperator();
        }

        @Override
        public final void visit(SetStrokeGray op) {
            // do nothing
        }

        @Override
        public final void visit(SetFillGray op) {
            // do nothing
        }

        @Override
        public final void visit(SetExtGState op) {
            // A name missing from ExtGState, or no ExtGState at all, leaves the state unchanged.
            if (getExtGState() != null && getExtGState().containsKey(op.getName())) {
                PdfDictionary3 gs = getExtGState().get(op.getName()).toDictionary();
                if (gs == null) {
                    return;
                }

                // By the PDF ExtGState keys, CA is the stroking alpha and is stored in scaleX, and
                // ca is the non-stroking alpha and is stored in scaleY. The handlers later compare
                // both with minimumArea and 1.0.
                if (gs.containsKey("CA")) {
                    getState().setScaleX(gs.get("CA").toNumber().getDoubleValue());
                }
                if (gs.containsKey("ca")) {
                    getState().setScaleY(gs.get("ca").toNumber().getDoubleValue());
                }

                // BM is parsed by name into a BlendMode value. Only the values 0 and 16 pass
                // isVisibleBlendMode and the blend test in applyOperator.
                if (gs.containsKey("BM")) {
                    getState().setBlendMode((int) EnumHelper.parse(CastHelper.typeOf(BlendMode.class),
                        gs.get("BM").toName().getValue()));
                }

                // Sets softMask to whether the SMask entry yields a dictionary. It only matters
                // through isSoftMask and isSoftMaskApplied.
                if (gs.containsKey("SMask")) {
                    getState().setSoftMask(gs.get("SMask").toDictionary() != null);
                }
                return;
            }
        }

        @Override
        public final void visit(ClosePath op) {
            // do nothing
        }

        @Override
        public final void visit(SetFlatness op) {
            // do nothing
        }

        @Override
        public final void visit(InlineImageData op) {
            // do nothing
        }

        @Override
        public final void visit(SetRenderingIntent op) {
            //ignore for now
        }

        @Override
        public final void visit(SetLineCap op) {
            // do nothing
        }

        @Override
        public final void visit(SetMiterLimit op) {
            // do nothing
        }

        @Override
        public final void visit(MarkPoint op) {
            // do nothing
        }

        @Override
        public final void visit(NoOp op) {
            // do nothing
        }

        @Override
        public final void visit(SaveState op) {
            // Pushes a copy so later changes to the current state do not alter the saved one. The
            // stack is shared with the pushes made by drawForm and the pattern scans, so pushes
            // and pops must stay paired across nested calls.
            renderer.graphicsStateStack.push(getState().copyState());
        }

        @Override
        public void visit(RestoreState op) {
            // Pops back the saved state. The current state object is discarded along with any clip
            // box set since the matching SaveState.
            setState(renderer.graphicsStateStack.pop());
        }

        @Override
        public abstract void visit(AppendRectangle value);

        @Override
        public final void visit(SetStrokeRgb op) {
            // do nothing
        }

        @Override
        public final void visit(SetFillRgb op) {
            // do nothing
        }

        @Override
        public final void visit(SetStrokeCmyk op) {
            // do nothing
        }

        @Override
        public final void visit(SetFillCmyk op) {
            // do nothing
        }

        @Override
        public abstract void visit(LineTo value);

        @Override
        public abstract void visit(MoveTo value);

        @Override
        public final void visit(SetWordSpacing op) {
            // do nothing
        }

        @Override
        public abstract void visit(CloseAndStroke value);

        @Override
        public final void visit(SetLeadingMove op) {
            // do nothing
        }

        @Override
        public abstract void visit(SetFont value);

        @Override
        public final void visit(ShowText op) {
            showText(op);
        }

        @Override
        public final void visit(ShowTextArray op) {
            showText(op);
        }

        @Override
        public final void visit(SetLeading op) {
            // do nothing
        }

        @Override
        public abstract void visit(SetTextMatrix value);

        @Override
        public final void visit(SetTextRenderMode op) {
            // do nothing
        }

        @Override
        public final void visit(SetTextRise op) {
            // do nothing
        }

        @Override
        public abstract void visit(StrokePath value);

        @Override
        public final void visit(SetStrokeColor op) {
            // do nothing
        }

        @Override
        public final void visit(SetFillColor op) {
            // do nothing
        }

        @Override
        public final void visit(SetStrokeColorNamed op) {
            // The name and the resolved pattern are kept together. The name is compared in
            // scanFormObject to avoid re-entering the pattern being scanned, and the reference
            // feeds getCurrentResources.
            getState().setStrokePatternName(op.getPatternName());
            getState().setStrokePattern(findPattern(op.getPatternName()));
        }

        @Override
        public final void visit(SetFillColorNamed op) {
            getState().setFillPatternName(op.getPatternName());
            getState().setFillPattern(findPattern(op.getPatternName()));
        }

        private PatternRef findPattern(String name) {
            // Returns null for an empty name, for resources without patterns, and for an unknown
            // name, so such a colour is treated as having no pattern content.
            if (!StringUtils.isNullOrEmpty(name) &&
                ObjectBridge.getResourceEngine(currentResources).getPatterns() != null &&
                ObjectBridge.getResourceEngine(currentResources).getPatterns().containsKey(name)) {
                return PdfObjectFactory.createPattern(ObjectBridge.getResourceEngine(currentResources)
                    .getPatterns()
                    .get(name)
                    .toReference());
            }

            return null;
        }

        @Override
        public final void visit(ShadingFill op) {
            // do nothing
        }

        @Override
        public final void visit(NextLine op) {
            // do nothing
        }

        @Override
        public final void visit(SetCharSpacing op) {
            // do nothing
        }

        @Override
        public abstract void visit(MoveTextPosition value);

        @Override
        public final void visit(CurveToEnd op) {
            // do nothing
        }

        @Override
        public final void visit(ClipEvenOdd op) {
            // do nothing
        }

        @Override
        public final void visit(SetHorizontalScaling op) {
            // do nothing
        }

        @Override
        public final void visit(CurveToStart op) {
            // do nothing
        }

        @Override
        public abstract void visit(ClipNonZero value);

        @Override
        public final void visit(SetLineWidth op) {
            // do nothing
        }

        @Override
        public final void visit(SetLineJoin op) {
            // do nothing
        }

        @Override
        public final void visit(EndCompat op) {
            // do nothing
        }

        @Override
        public final void visit(EndText op) {
            // do nothing
        }

        @Override
        public final void visit(EndMarkedContent op) {
            // do nothing
        }

        @Override
        public final void visit(EndInlineImage op) {
            // do nothing
        }

        @Override
        public final void visit(MarkPointProps op) {
            // do nothing
        }

        @Override
        public final void visit(DoXObject op) {
            String name = op.getName();
            // Images are looked up before forms, so a name present in both is handled as an image;
            // a name in neither is skipped.
            if (currentResources.getImages().containsName(name)) {
                drawImage(currentResources.getImages().getByName(name));
            } else if (currentResources.getForms().containsName(name)) {
                drawForm(currentResources.getForms().getByName(name));
            }
        }

        @Override
        public final void visit(SetDash op) {
            // do nothing
        }

        @Override
        public final void visit(SetGlyphWidth op) {
            // do nothing
        }

        @Override
        public final void visit(SetGlyphMetrics op) {
            // do nothing
        }

        @Override
        public final void visit(SetStrokeColorSpace op) {
            // Pattern colour mode is on only for the colour space named exactly Pattern. Any other
            // space turns it off, and the pattern stored by SetStrokeColorNamed then goes unused.
            getState().setIsStrokePattern("Pattern".equals(op.getName()));
        }

        @Override
        public final void visit(SetFillColorSpace op) {
            getState().setIsFillPattern("Pattern".equals(op.getName()));
        }

        @Override
        public abstract void visit(ConcatMatrix value);

        @Override
        public abstract void visit(CurveTo value);

        @Override
        public final void visit(BeginCompat op) {
            // do nothing
        }

        @Override
        public final void visit(BeginText op) {
            // do nothing
        }

        @Override
        public final void visit(BeginMarkedContent op) {
            // do nothing
        }

        @Override
        public final void visit(BeginInlineImage op) {
            // do nothing
        }

        @Override
        public final void visit(BeginMarkedContentProps op) {
            // do nothing
        }

        @Override
        public final void visit(FillAndStroke op) {
            // do nothing
        }

        @Override
        public final void visit(CloseFillStroke op) {
            applyOperator();
        }

        @Override
        public final void visit(FillStrokeEvenOdd op) {
            // do nothing
        }

        @Override
        public final void visit(CloseFillStrokeEvenOdd op) {
            applyOperator();
        }

        @Override
        public final void visit(NextLineShowText value) {
            showText(value);
        }

        @Override
        public final void visit(NextLineShowTextSpaced value) {
            showText(value);
        }

        @Override
        public final void visit(TextOperator op) {
            // do nothing
        }

        /**
         Gets the pattern of the active fill color, or else of the active stroke color.
         */
        protected final PatternObject getCurrentResources() {
            PatternRef pattern;
            // The fill pattern wins when both fill and stroke use patterns, matching
            // getCurrentResourceName so the pattern and its name stay paired.
            if (getState().isFillPattern()) {
                pattern = getState().getFillPattern();
            } else if (getState().isStrokePattern()) {
                pattern = getState().getStrokePattern();
            } else {
                pattern = null;
            }

            return CastHelper.tryCast(pattern, PatternObject.class);
        }

        /**
         Gets the name of the resource containing the currently active color.
         */
        protected final String getCurrentResourceName() {
            // Empty when neither colour is a pattern; the result is compared with the scanner's
            // resourceName in scanFormObject.
            if (getState().isFillPattern()) {
                return getState().getFillPatternName();
            }
            if (getState().isStrokePattern()) {
                return getState().getStrokePatternName();
            }
            return StringUtils.EMPTY;
        }

        /**
         * Called for fill operators and, in RenderContentVisitor, after endClipPath for
         * CloseAndStroke.
         */
        protected abstract void applyOperator();

        protected abstract void showText(TextShowOperator op);

        protected abstract void drawImage(PdfImage image);

        protected abstract void drawForm(FormXObject form);

        /**
         Classifies the image data: 0 plain, 1 empty mask, 2 partially masked, 3 fully masked.
         */
        protected static int imageColorMode(ImageHeader header) {
            // A header with an image stream is classified by its data. Otherwise an image object
            // counts as partially masked (2) only when BitsPerComponent exceeds 1, so 8 gives 2
            // and 1 gives 0. A header with neither gives 0.
            if (header.getImageStream() != null) {
                return decodeMode(header.getImageStream());
            }
            if (header.getImageObject() != null) {
                PdfDictionary imageDict = header.getImageObject().toStream();
                return imageDict != null && imageDict.containsKey("BitsPerComponent") &&
                    imageDict.get("BitsPerComponent").toNumber().getIntValue() > 1 ? 2 : 0;
            }
            return 0;
        }

        /**
         Determines the mask mode of an image from its Decode array and its data bytes.
         */
        private static int decodeMode(PdfDictionary imageDict) {
            // Without a Decode array, the bytes are compared against the unswapped values below.
            FilterArray decodeArray =
                imageDict.containsKey("Decode") ? imageDict.get("Decode").toArray() : null;
            boolean strip = false;

            if (decodeArray != null) {
                // A Decode array whose length is not two counts as partially masked (2) without
                // reading any data.
                if (decodeArray.getCount() != 2) {
                    return 2;
                }

                double c1 = decodeArray.get(0).toNumber().getDoubleValue();
                double c2 = decodeArray.get(1).toNumber().getDoubleValue();
                // A bound strictly between 0 and 1 also yields 2. For example, [0 0.5] returns 2,
                // while [0 1] and [1 0] fall through to the data test.
                if ((c1 > 0.0 && c1 < 1.0) || (c2 > 0.0 && c2 < 1.0)) {
                    return 2;
                }

                // strip is true for a descending array such as [1 0], which swaps the two byte
                // values compared below.
                strip = c1 > c2;
            }

            int black;
            int white;
            // After masking with 0xff, the compared bytes are 0x00 for black and 0xFF for white;
            // with strip the roles swap.
            if (!strip) {
                black = 0;
                white = -1;
            } else {
                black = -1;
                white = 0;
            }
            boolean isBlack = true;
            boolean isWhite = true;
            // Reads one byte per step and stops as soon as a byte has broken both runs.
            Stream stm = imageDict.getData().openStream();

            do {
                int next = stm.readByte();
                if (next < 0) {
                    // At end of data, a run of bytes that all matched black gives 3, and a run
                    // that all matched white gives 1. An empty stream gives 3 because isBlack
                    // starts true. With [0 1], data 00 00 gives 3 and FF FF gives 1.
                    return isBlack ? 3 : 1;
                }

                isBlack = isBlack && next == (black & 0xff);
                isWhite = isWhite && next == (white & 0xff);
            } while (isBlack || isWhite);

            // Reached once a byte breaks both runs, for example 00 followed by FF, or any byte
            // other than 00 and FF.
            return 2;
        }

        /**
         Determines if a graphics object with a given blend mode should be visible.
         */
        protected static boolean isVisibleBlendMode(int blendMode) {
            // Only the blend mode values 0 and 16 count as visible. Any other value makes
            // RenderContentVisitor.drawForm clip the form as a whole.
            return (blendMode == 0) ||
                (blendMode == 16);
        }
    }

    /**
     An operator handler used to compute object footprints and collect clip regions.
     */
    static class RenderContentVisitor extends OperatorVisitorBase {
        /**
         * Index plus one of the operator being visited. It is recorded through
         * registerImageObject, and render() later replaces that operator with NoOp.
         */
        private int objectLevel;
        /**
         * True when optimize is off. Only then are clip regions added and soft masks removed; with
         * optimize set, render() uses the scan only to set transparencyFound.
         */
        private boolean clipPending;

        public RenderContentVisitor(PageRenderer renderer, ResourceDict resources, ContentList currentList, double scale, ContentOwner currentFontRef) {
            super(renderer, resources, currentList, scale, currentFontRef);
            clipPending = !renderer.context.optimize;
        }

        /**
         Finds the footprints of top-level objects in a content stream.
         */
        public final void collectClipRegions() {
            // Operators are visited in list order. Nested forms run their own visitor through
            // renderStream during this loop, sharing the renderer's state.
            GenericList<ContentOperator> ops = ObjectBridge.getOperators(contents);
            for (int i = 0; i < ops.size(); i++) {
                objectLevel = i + 1;
                ops.get_Item(i).accept(this);
            }
        }

        @Override
        public void visit(RestoreState op) {
            // The path box is dropped before the state is restored.
            setClipBox(null);
            super.visit(op);
        }

        @Override
        public void visit(AppendRectangle re) {
            // Only the two opposite corners are transformed by the CTM and merged into the path
            // box.
            Point2 p1 = new Point2(re.getX(), re.getY());
            Point2 p2 = new Point2(re.getX() + re.getWidth(), re.getY() + re.getHeight());
            setClipBox(includeTransformedPoints(getClipBox(), new Point2[]{p1, p2}, getState()
                .getMatrix()));
        }

        @Override
        public void visit(LineTo l) {
            Point2 p1 = new Point2(l.getX(), l.getY());
            setClipBox(includeTransformedPoint(getClipBox(), p1, getState().getMatrix()));
        }

        @Override
        public void visit(MoveTo m) {
            Point2 p1 = new Point2(m.getX(), m.getY());
            setClipBox(includeTransformedPoint(getClipBox(), p1, getState().getMatrix()));
        }

        @Override
        public void visit(CloseAndStroke s) {
            endClipPath();
            applyOperator();
        }

        @Override
        public void visit(SetFont value) {
            // Looks up the font by name in the current resources. The font and size feed the
            // measurement in showTextClip.
            getState().font = currentResources.getFonts().getByName(value.getName()).getFontBase();
            getState().fontSize = value.getFontSize();
        }

        @Override
        public void visit(SetTextMatrix value) {
            getState().textMatrix = value.getMatrix();
        }

        @Override
        public void visit(StrokePath s) {
            // Stroking only checks the stroke alpha; the path box is kept.
            endClipPath();
        }

        @Override
        public void visit(MoveTextPosition value) {
            // Example: with a text matrix translating to (100, 700), an offset of (0, -14) moves
            // the text origin to (100, 686).
            double x = value.getX();
            double y = value.getY();
            // The text position is translated by the offset in text space, keeping any earlier
            // scale or rotation from the text matrix.
            getState().textMatrix = new Matrix(1.0, 0.0, 0.0, 1.0,
                x,
                y).multiply(getState().textMatrix);
        }

        @Override
        public void visit(ClipNonZero op) {
            // Stores the path box as the state's clip, which mapClipBox intersects with later
            // regions. Because it lives in the state, SaveState and RestoreState save and restore
            // it.
            getState().setClipBox(getClipBox());
        }

        @Override
        protected void drawImage(PdfImage image) {
            // An image counts as partially transparent when fill alpha times scale lies strictly
            // between minimumArea and 1.0. With ca 0.5 at scale 1.0 the product is 0.5, so the
            // footprint is clipped. Values of 0.005 or 1.0 fall through to the mask test.
            double area = getState().getScaleY() * scale;
            if ((renderer.minimumArea < area && area < 1.0) ||
                getState().isSoftMask()) {
                fillClip();
                return;
            }

            // Mode 0 leaves the image alone, 1 drops its soft mask, and 2 clips its footprint.
            // Mode 3 registers the Do operator for removal and queues the image for object
            // collection.
            switch (imageColorMode(PdfObjectFactory.createImageHeader(image.getImageDictionary()))) {
                case 0:
                    return;

                case 1:
                    removeSoftMask(image);
                    break;

                case 2:
                    fillClip();
                    break;

                case 3:
                    // The image is kept in softMasks so render() can add its object number, and
                    // its mask's, to objectIds.
                    setClipBox(null);
                    renderer.addImage(image);
                    renderer.registerImageObject(currentFontRef, objectLevel);
                    break;
                default:
                    break;
            }
        }

        private void fillClip() {
            // With optimize set, nothing is recorded and only the path box is reset.
            if (!clipPending) {
                setClipBox(null);
                return;
            }

            // Images occupy the unit square of their CTM, so transforming (0,0)-(1,1) gives the
            // footprint on the page. A CTM that scales by 200 and 100 and translates by (50, 300)
            // yields (50,300)-(250,400).
            Rectangle2 defaultRect = new Rectangle2(0.0, 0.0, 1.0, 1.0);
            setClipBox(getState().getMatrix().transformRectangle(defaultRect));
            renderer.addClipRegion(getClipBox());
            renderer.registerImageObject(currentFontRef, objectLevel);
            setClipBox(null);
        }

        // Drops the soft mask of the image and records the mask object.
        private void removeSoftMask(PdfImage image) {
            setClipBox(null);
            // Only the SMask entry is removed; the image stays on the page. The mask's object
            // number is collected only when the caller has supplied objectIds.
            if (clipPending && image.getImageDictionary().containsKey("SMask")) {
                PdfReference maskRef = image.getImageDictionary().get("SMask").toReference();
                image.getImageDictionary().remove("SMask");
                if (renderer.getObjectIds() != null) {
                    renderer.getObjectIds().add(maskRef.getObjectNumber());
                }
                return;
            }
        }

        @Override
        protected void drawForm(FormXObject fz) {
            // Uses the same partial-transparency test as drawImage, plus any blend mode other than
            // 0 and 16. Such forms are clipped as a whole by their transformed bounding box
            // instead of being scanned.
            double area = getState().getScaleY() * scale;
            if ((renderer.minimumArea < area && area < 1.0) ||
                !isVisibleBlendMode(getState().getBlendMode())) {
                if (clipPending) {
                    setClipBox(getState().getMatrix().transformRectangle(fz.getBBox()));
                    renderer.addClipRegion(getClipBox());
                    renderer.registerImageObject(currentFontRef, objectLevel);
                }

                setClipBox(null);
            } else {
                // Only a form with its own matrix needs the push and pop around the nested scan.
                if (fz.getMatrix() != null) {
                    renderer.graphicsStateStack.push(getState().copyState());
                    getState().concatMatrix(fz.getMatrix());
                }

                // The nested visitor is owned by the form, so the indexes it registers refer to
                // the form's content list; the current scaleX becomes its scale.
                renderer.renderStream(fz.getContents(), fz.getResources(), getState().getScaleX(), fz);
                if (fz.getMatrix() != null) {
                    setState(renderer.graphicsStateStack.pop());
                }
            }
        }

        @Override
        public void visit(ConcatMatrix cm) {
            getState().concatMatrix(cm.getMatrix());
        }

        @Override
        public void visit(CurveTo c) {
            setClipBox(includeTransformedPoints(getClipBox(), c.getPoints(), getState()
                .getMatrix()));
        }

        @Override
        protected void showText(TextShowOperator c) {
            // Text is only handled while clip regions are collected.
            if (!clipPending) {
                return;
            }

            // Text at or below minimumArea fill alpha is registered for removal without a clip
            // region.
            if (getState().getScaleY() <= renderer.minimumArea) {
                renderer.registerImageObject(currentFontRef, objectLevel);
                return;
            }

            // Opaque text whose colour is not a soft-masked pattern is decided by scanning its
            // pattern colour, and is kept when there is none. Any other text gets its measured box
            // as a clip region.
            if (!(getState().getScaleY() < 1.0) &&
                !getState().isSoftMaskApplied()) {
                renderFormObject();
                return;
            }

            showTextClip(c);
        }

        private void showTextClip(TextShowOperator c) {
            String text = c.getText();
            double size = getState().fontSize;
            FontBase tf = getState().font;
            // Width comes from the font metrics at the current size and height from ascent minus
            // descent. An ascent of 7.2 and a descent of -2.1 give 9.3.
            double width = tf.getMetrics().measureWidth(text, size);
            double height = tf.getMetrics().getAscent(size) - tf.getMetrics().getDescent(size);
            Rectangle2 box = new Rectangle2(0.0, 0.0, width, height);
            // The box goes through the text matrix and then through the CTM in transformBox, each
            // time by two corners only.
            Rectangle2 tiltedBox = getState().textMatrix.transformRectangle(box);
            setClipBox(renderer.transformBox(getClipBox(), tiltedBox));
            // The text operator is not registered here, so it stays in the content while its area
            // gets a raster patch.
            renderer.addClipRegion(getClipBox());
        }

        private void endClipPath() {
            // Strokes with stroke alpha above minimumArea are left alone. Weaker ones are
            // registered for removal and flag transparency.
            if (getState().getScaleX() > renderer.minimumArea) {
                return;
            }

            renderer.registerImageObject(currentFontRef, objectLevel);
            renderer.setTransparencyFound(true);
        }

        @Override
        protected void applyOperator() {
            // Fills with alpha strictly below minimumArea are registered for removal and flag
            // transparency.
            if (getState().getScaleY() < renderer.minimumArea) {
                renderer.registerImageObject(currentFontRef, objectLevel);
                renderer.setTransparencyFound(true);
                return;
            }

            // Nothing is recorded without a path box or when the box has collapsed to a point.
            if (clipPending && getClipBox() != null && !getClipBox().isPoint()) {
                // An opaque fill with blend mode 0 or 16 and no soft-masked pattern is decided by
                // scanning its pattern colour, if any. Otherwise the path box becomes a clip
                // region and the operator is registered.
                if (!(getState().getScaleY() < 1.0) &&
                    (getState().getBlendMode() == 0 || getState().getBlendMode() == 16) &&
                    !getState().isSoftMaskApplied()) {
                    renderFormObject();
                    return;
                }

                renderer.addClipRegion(getClipBox());
                renderer.registerImageObject(currentFontRef, objectLevel);
                return;
            }
        }

        private void renderFormObject() {
            // No pattern colour means there is nothing to scan, so the operator is kept.
            PatternObject pattern = getCurrentResources();
            if (pattern == null) {
                return;
            }

            // The nested scan may change the current state, so it is pushed before and popped
            // after.
            renderer.graphicsStateStack.push(getState().copyState());
            TransparencyGroupScanner marker =
                new TransparencyGroupScanner(renderer, pattern.getResources(),
                    pattern.getContents(), getState().getScaleX(), getCurrentResourceName(),
                    pattern);
            marker.processContents();
            setState(renderer.graphicsStateStack.pop());
            // Transparency inside the pattern, or group level 2, clips the path box and registers
            // the operator. Level 3 only registers the operator, and levels 0 and 1 keep it.
            if (!marker.getInsideGroup() && marker.getGroupLevel() != 2) {
                if (marker.getGroupLevel() == 3) {
                    renderer.registerImageObject(currentFontRef, objectLevel);
                }
            } else {
                renderer.addClipRegion(getClipBox());
                renderer.registerImageObject(currentFontRef, objectLevel);
            }
        }
    }

    /**
     Scans the content of a pattern or form for transparency and masking.
     */
    static class TransparencyGroupScanner extends OperatorVisitorBase {
        /**
         Name of the resource whose content is scanned.
         */
        private final String resourceName;

        /**
         * Set once partial transparency, a blend mode other than 0 and 16, or a soft-masked
         * pattern is met. Later handlers stop examining content once this flag or group level 2 is
         * set.
         */
        private boolean insideGroup;

        /**
         * Holds an imageColorMode code (0 to 3) from an image or nested scan, or 3 for nearly
         * invisible paint.
         */
        private int groupLevel;

        public TransparencyGroupScanner(PageRenderer renderer, ResourceDict currentResources,
                                        ContentList currentContents, double scale, String resourceName,
                                        ContentOwner currentFontRef) {

            super(renderer, currentResources, currentContents, scale, currentFontRef);
            this.resourceName = resourceName;
        }

        public final boolean getInsideGroup() {
            return insideGroup;
        }

        private void setInsideGroup(boolean value) {
            insideGroup = value;
        }

        public final int getGroupLevel() {
            return groupLevel;
        }

        private void setGroupLevel(int value) {
            groupLevel = value;
        }

        /**
         * Path construction and matrix operators are ignored. The scanner tracks no geometry, and
         * its state changes come only from the shared base handlers.
         */
        @Override
        public void visit(AppendRectangle op) {
            // do nothing
        }

        @Override
        public void visit(LineTo op) {
            // do nothing
        }

        @Override
        public void visit(MoveTo op) {
            // do nothing
        }

        @Override
        public void visit(CloseAndStroke s) {
            applyOperator();
        }

        @Override
        public void visit(SetFont op) {
            // do nothing
        }

        @Override
        public void visit(SetTextMatrix value) {
            // do nothing
        }

        @Override
        public void visit(StrokePath op) {
            // do nothing
        }

        @Override
        public void visit(MoveTextPosition value) {
            // do nothing
        }

        @Override
        public void visit(ClipNonZero op) {
            // do nothing
        }

        @Override
        public void visit(ConcatMatrix op) {
            // do nothing
        }

        @Override
        public void visit(CurveTo op) {
            // do nothing
        }

        public final void processContents() {
            // Visits every operator in order; unlike collectClipRegions, it records no operator
            // index.
            for (ContentOperator op : ObjectBridge.getOperators(contents)) {
                op.accept(this);
            }
        }

        @Override
        protected void applyOperator() {
            // A nearly invisible fill raises the level to 3 only from levels 0 or 1, so an earlier
            // 2 or 3 is kept.
            if (getState().getScaleY() < renderer.minimumArea) {
                if ((getGroupLevel() == 0) || (getGroupLevel() == 1)) {
                    setGroupLevel(3);
                }

                renderer.setTransparencyFound(true);
                return;
            }

            // If a different pattern colour is active, it is scanned even when insideGroup was
            // just set here, and the nested result then replaces both flags.
            if (!getInsideGroup() && getGroupLevel() != 2) {
                if ((getState().getScaleY() < 1.0) ||
                    ((getState().getBlendMode() != 0) &&
                        (getState().getBlendMode() != 16)) ||
                    getState().isSoftMaskApplied()) {
                    setInsideGroup(true);
                }

                scanFormObject();
                return;
            }
        }

        private void scanFormObject() {
            PatternObject pattern = getCurrentResources();
            String resourceName = getCurrentResourceName();
            // A pattern with the same name as the one being scanned is skipped, so a pattern that
            // paints with itself is not entered again.
            if (pattern != null &&
                !StringUtils.areEqual(resourceName, this.resourceName)) {
                renderer.graphicsStateStack.push(getState().copyState());
                TransparencyGroupScanner marker =
                    new TransparencyGroupScanner(renderer, pattern.getResources(),
                        pattern.getContents(), getState().getScaleX(), resourceName,
                        pattern);
                marker.processContents();
                setState(renderer.graphicsStateStack.pop());
                // The nested result overwrites this scanner's flags rather than combining with
                // them.
                setInsideGroup(marker.getInsideGroup());
                setGroupLevel(marker.getGroupLevel());
                return;
            }
        }

        @Override
        protected void showText(TextShowOperator c) {
            // Text follows the same steps as fills but ignores the blend mode.
            if (!getInsideGroup() && getGroupLevel() != 2) {
                if (getState().getScaleY() <= renderer.minimumArea) {
                    setGroupLevel(3);
                    return;
                }

                if ((getState().getScaleY() < 1.0) ||
                    getState().isSoftMaskApplied()) {
                    setInsideGroup(true);
                }

                scanFormObject();
                return;
            }
        }

        @Override
        protected void drawImage(PdfImage b) {
            if (!getInsideGroup() && getGroupLevel() != 2) {
                // Partial transparency or a soft mask decides the group at once. Otherwise the
                // image's mask mode becomes the group level.
                double area = getState().getScaleY() * scale;
                if ((renderer.minimumArea < area && area < 1.0) ||
                    getState().isSoftMask()) {
                    setInsideGroup(true);
                    return;
                }

                setGroupLevel(imageColorMode(PdfObjectFactory.createImageHeader(b.getImageDictionary())));
                return;
            }
        }

        @Override
        protected void drawForm(FormXObject fz) {
            if (!getInsideGroup() && getGroupLevel() != 2) {
                // Unlike drawImage, this test does not look at the soft mask, and unlike
                // RenderContentVisitor.drawForm it does not look at the blend mode.
                double area = getState().getScaleY() * scale;
                if (renderer.minimumArea < area && area < 1.0) {
                    setInsideGroup(true);
                    return;
                }

                if (fz.getMatrix() != null) {
                    renderer.graphicsStateStack.push(getState().copyState());
                    getState().concatMatrix(fz.getMatrix());
                }

                // The nested scanner keeps this scanner's resourceName, so the self-reference
                // check in scanFormObject still compares against the outer pattern.
                TransparencyGroupScanner marker =
                    new TransparencyGroupScanner(renderer, fz.getResources(),
                        fz.getContents(), getState().getScaleX(), resourceName, fz);
                marker.processContents();
                // insideGroup is combined with the nested result, while the group level takes the
                // nested value.
                setInsideGroup(getInsideGroup() || marker.getInsideGroup());
                setGroupLevel(marker.getGroupLevel());
                // The form's Group entry is removed from its dictionary after the scan, which
                // changes the document.
                fz.getEngineObject().toDictionary().remove("Group");

                if (fz.getMatrix() != null) {
                    setState(renderer.graphicsStateStack.pop());
                }

                return;
            }
        }
    }

    /**
     * One side of a clip rectangle used by the sweep. createEdges puts an opening edge at the left
     * and bottom and a closing edge at the right and top, so position is an x value and span a y
     * value.
     */
    static class ClipEdge extends CloneableObject {
        /**
         The type of edge.
         */
        public int kind;

        /**
         The bounds of the object to which the edge belongs.
         */
        public LayoutBox bounds = new LayoutBox();

        /**
         The position of the edge.
         */
        public double position;

        /**
         The position of the edge on the other axis.
         */
        public double span;

        public ClipEdge() {
            // kind 0 is ClipEdgeKind.OPENING.
            kind = 0;
            position = 0.0;
            span = 0.0;
        }

        /**
         @param kind The type of edge.
         @param bounds The bounds of the object to which the edge belongs.
         @param position The position of the edge.
         @param span The position of the edge on the other axis.
         */
        public ClipEdge(int kind, Rectangle2 bounds, double position, double span) {
            this.kind = kind;
            // The bounds are stored as a LayoutBox of floats and serve as the object's key in
            // ClipRegionBuilder's active set.
            this.bounds = new LayoutBox((float) bounds.getLeft(),
                (float) bounds.getBottom(), (float) bounds.getWidth(), (float) bounds.getHeight());

            this.position = position;
            this.span = span;
        }

        /**
         * Copies the bounds through LayoutBox.copyTo into the box dst already holds.
         */
        public void copyTo(ClipEdge dst) {
            dst.kind = this.kind;
            this.bounds.copyTo(dst.bounds);
            dst.position = this.position;
            dst.span = this.span;
        }

        public ClipEdge copy() {
            ClipEdge clone = new ClipEdge();
            copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality compares all four fields, with exact comparison of the doubles.
         */
        private boolean sameAs(ClipEdge other) {
            return (other.kind == this.kind) &&
                ObjectUtils.areEqual(other.bounds, this.bounds) &&
                (other.position == this.position) &&
                (other.span == this.span);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ClipEdge)) {
                return false;
            }

            return sameAs((ClipEdge) obj);
        }

        public static boolean equalEdges(ClipEdge a, ClipEdge b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            this.copyTo((ClipEdge) dst);
        }
    }

    /**
     * Converts overlapping clip rectangles into non-overlapping ones with a sweep. One edge list
     * is walked along the sweep axis, while the other, sorted on the cross axis, is scanned for
     * the active objects of each slice. activeObjects keeps its contents, so buildRegions is meant
     * to run once per builder.
     */
    static class ClipRegionBuilder {
        /**
         * Edges in sweep order.
         */
        private final GenericList<ClipEdge> openEdges;
        /**
         * The same edges in cross-axis order.
         */
        private final GenericList<ClipEdge> closeEdges;
        /**
         * Bounds of the rectangles spanning the current slice. Lookups use copies, so membership
         * relies on LayoutBox equality rather than identity.
         */
        private final HashSet<LayoutBox> activeObjects;
        private final boolean horizontal;

        /**
         @param clipRegions A set of clip regions.
         @param horizontal Whether the edges are swept along the first axis.
         */
        public ClipRegionBuilder(GenericList<Rectangle2> clipRegions, boolean horizontal) {
            this.horizontal = horizontal;

            // Each rectangle gives two edges. For (0,0)-(10,5) that is an opening edge at position
            // 0, span 0 and a closing edge at position 10, span 5.
            GenericList<ClipEdge> edges =
                ClipRegionBuilder.createEdges(clipRegions);
            edges.sort(new Comparer2<ClipEdge>() {
                @Override
                public int compare(ClipEdge e1, ClipEdge e2) {

                    // Sorts by position and breaks ties, within DoubleComparison's tolerance, by
                    // span.
                    return DoubleComparison.areEqual(e1.position, e2.position)
                        ? MathUtils.sign(e1.span - e2.span)
                        : MathUtils.sign(e1.position - e2.position);
                }
            });
            // A second list of the same edges, sorted by span first and then by position.
            GenericList<ClipEdge> getEdges = new GenericList<ClipEdge>(edges);
            getEdges.sort(new Comparer2<ClipEdge>() {
                @Override
                public int compare(ClipEdge e1, ClipEdge e2) {

                    return DoubleComparison.areEqual(e1.span, e2.span)
                        ? MathUtils.sign(e1.position - e2.position)
                        : MathUtils.sign(e1.span - e2.span);
                }
            });

            // When horizontal, the sweep runs along x and each slice is scanned along y; otherwise
            // the roles swap.
            if (horizontal) {
                this.openEdges = edges;
                this.closeEdges = getEdges;
            } else {
                this.openEdges = getEdges;
                this.closeEdges = edges;
            }

            activeObjects = new HashSet<LayoutBox>();
        }

        /**
         Builds clip regions from a list of areas.

         @return A set of clip regions.
         */
        public final GenericList<Rectangle2> buildRegions() {
            GenericList<Rectangle2> regions = new GenericList<Rectangle2>();
            // Each edge updates the active set, and the gap to the next edge forms a slice. The
            // loop stops one short because a slice needs a following edge.
            for (int i = 0; i < openEdges.size() - 1; i++) {
                ClipEdge edge = openEdges.get_Item(i).copy();
                // Sweeping (0,0)-(10,5) and (4,2)-(12,8) horizontally gives three slices: [0,4]
                // holding the first box, [4,10] holding both, and [10,12] holding the second.
                if (edge.kind == ClipEdgeKind.OPENING) {
                    activeObjects.add(edge.bounds.copy());
                } else {
                    activeObjects.remove(edge.bounds.copy());
                }

                ClipEdge nextEdge = openEdges.get_Item(i + 1).copy();
                // Edges at the same sweep coordinate are all applied before a slice is emitted, so
                // no zero-width slice is produced.
                if (sameEdgePosition(edge.copy(), nextEdge.copy(), horizontal)) {
                    continue;
                }

                // Single-element arrays let addRegionEdge fill the bounds that the sweep edges do
                // not give. Slice ends on the sweep axis come from here, and the cross-axis ends
                // come from the active objects.
                Double[] start;
                Double[] startsAt;
                Double[] end;
                Double[] endsAt;
                if (horizontal) {
                    start = new Double[]{edge.position};
                    end = new Double[]{nextEdge.position};
                    startsAt = new Double[1];
                    endsAt = new Double[1];
                } else {
                    start = new Double[1];
                    end = new Double[1];
                    startsAt = new Double[]{edge.span};
                    endsAt = new Double[]{nextEdge.span};
                }

                addRegionEdge(start, startsAt, end, endsAt, regions);
            }

            return regions;
        }

        /**
         Adds the regions between the active objects along the other axis.

         @param start The start of the region.
         @param startsAt The start of the region span.
         @param end The end of the region.
         @param endsAt The end of the region span.
         @param regions The region set for accumulation.
         */
        private void addRegionEdge(Double[] start, Double[] startsAt, Double[] end, Double[] endsAt,
                                   GenericList<Rectangle2> regions) {
            // Counts overlapping active objects along the cross axis. A run starts when the depth
            // reaches 1 and is emitted when it falls back to 0.
            int nestingDepth = 0;

            for (int i = 0; i < closeEdges.size(); i++) {
                ClipEdge edge = closeEdges.get_Item(i).copy();
                if (!activeObjects.contains(edge.bounds.copy())) {
                    continue;
                }

                switch (edge.kind) {
                    case ClipEdgeKind.OPENING:
                        // The first opening edge of a run fixes its start on the cross axis.
                        if (++nestingDepth == 1) {
                            if (horizontal) {
                                startsAt = new Double[]{edge.span};
                            } else {
                                start = new Double[]{edge.position};
                            }
                        }
                        break;

                    case ClipEdgeKind.CLOSING: {
                        nestingDepth--;
                        // Looks ahead for the next active edge. The run continues while objects
                        // still overlap or the next edge sits exactly at this one's cross
                        // coordinate. In slice [4,10] of the builder's example, boxes spanning y
                        // 0..5 and 2..8 give one run from 0 to 8.
                        ClipEdge[] nextOpen = findClosingEdge(i).clone();
                        if ((nextOpen[0] != null) &&
                            ((nestingDepth != 0) ||
                                sameEdgePosition(nextOpen[0], edge.copy(), !horizontal))) {
                            break;
                        }

                        if (horizontal) {
                            endsAt = new Double[]{edge.span};
                        } else {
                            end = new Double[]{edge.position};
                        }

                        // Emits the run as a rectangle (left, bottom, right, top) for this slice,
                        // merging it into an adjoining earlier region when possible.
                        addSpan(regions, start[0].doubleValue(), startsAt[0].doubleValue(), end[0].doubleValue(),
                            endsAt[0].doubleValue());
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        /**
         * Compares positions when horizontal and spans otherwise; it is also called with the flag
         * inverted to compare the cross axis.
         */
        private static boolean sameEdgePosition(ClipEdge a, ClipEdge b, boolean horizontal) {
            return horizontal ? DoubleComparison.areEqual(a.position, b.position)
                : DoubleComparison.areEqual(a.span, b.span);
        }

        /**
         Expands the latest matching region to cover the span, or adds a new region.

         @param regions The region set for accumulation.
         @param start The start of the region.
         @param startsAt The start of the region span.
         @param end The end of the region.
         @param endsAt The end of the region span.
         */
        private void addSpan(GenericList<Rectangle2> regions, double start,
                             double startsAt, double end, double endsAt) {
            // Searches from the newest region back. The first region that adjoins the span is
            // stretched, and no new region is added. Horizontally, (0,0)-(4,5) followed by a span
            // from 4 to 10 over 0..5 becomes (0,0)-(10,5).
            for (int i = regions.size() - 1; i >= 0; i--) {
                Rectangle2 prev = regions.get_Item(i);
                if (coversSpan(prev, start, startsAt, end, endsAt)) {
                    prev.setRight(end);
                    prev.setTop(endsAt);
                    return;
                }
            }

            regions.addItem(new Rectangle2(start, startsAt, end, endsAt));
        }

        /**
         Checks whether a region adjoins the given span.

         @param prev A region in the set.
         @param start The start of the region.
         @param startsAt The start of the region span.
         @param end The end of the region.
         @param endsAt The end of the region span.
         @return <c>true</c> if the region can be extended by the span; otherwise, <c>false</c>.
         */
        private boolean coversSpan(Rectangle2 prev, double start, double startsAt, double end,
                                   double endsAt) {
            // Horizontally, a region adjoins when its right side meets the new start and its
            // bottom and top match. Vertically, it adjoins when its top meets the new bottom and
            // its left and right match.
            return horizontal
                ? DoubleComparison.areEqual(prev.getRight(), start) && DoubleComparison.areEqual(prev.getBottom(), startsAt) &&
                DoubleComparison.areEqual(prev.getTop(), endsAt)
                : DoubleComparison.areEqual(prev.getTop(), startsAt) && DoubleComparison.areEqual(prev.getLeft(), start) &&
                DoubleComparison.areEqual(prev.getRight(), end);
        }

        /**
         Finds the next edge of an active object after the specified index.

         @param openingIndex The index to search from.
         @return An array holding the edge, or null if there is none.
         */
        private ClipEdge[] findClosingEdge(int openingIndex) {
            // Returns the next active edge of either kind after the index, in a one-element array
            // whose element is null when none follows.
            for (int offset = 1; openingIndex + offset < closeEdges.size(); offset++) {
                ClipEdge e = closeEdges.get_Item(openingIndex + offset).copy();
                if (activeObjects.contains(e.bounds.copy())) {
                    return new ClipEdge[]{e.copy()};
                }
            }

            return new ClipEdge[1];
        }

        /**
         Separates opening and closing edges for a set of areas.

         @param clipRegions The set of regions.
         @return A set of edges.
         */
        private static GenericList<ClipEdge> createEdges(
            GenericList<Rectangle2> clipRegions) {
            // Opening edges take the left and bottom of the rectangle, closing edges the right and
            // top.
            GenericList<ClipEdge> edges = new GenericList<ClipEdge>();
            for (Rectangle2 c : clipRegions) {
                edges.addItem(new ClipEdge(ClipEdgeKind.OPENING, c,
                    c.getLeft(), c.getBottom()));
                edges.addItem(new ClipEdge(ClipEdgeKind.CLOSING, c,
                    c.getRight(), c.getTop()));
            }

            return edges;
        }
    }

    /**
     The graphics state tracked while scanning content.
     */
    static class GraphicsState {
        /**
         * scaleX holds the stroking alpha and scaleY the non-stroking alpha from ExtGState; both
         * start at 1.0.
         */
        private double scaleX = 1.0;
        private double scaleY = 1.0;
        /**
         * Current transformation matrix, replaced on each concatMatrix.
         */
        private Matrix matrix = new Matrix();
        /**
         * Clip box set by ClipNonZero. Null means no clip, and mapClipBox then passes regions
         * through unchanged.
         */
        private Rectangle2 clipBox = null;

        /**
         * Text state used by the text handlers of RenderContentVisitor and carried over by
         * copyState.
         */
        FontBase font = null;
        double fontSize = 0.0;
        Matrix textMatrix = new Matrix();

        private boolean strokePattern;
        private boolean fillPattern;
        private int blendMode;
        private PatternRef strokePatternRef;
        private String strokePatternName;
        private PatternRef fillPatternRef;
        private String fillPatternName;
        private boolean softMask;

        /**
         Gets or sets the bounding box of the current clipping path.
         */
        public Rectangle2 getClipBox() {
            return clipBox;
        }

        /**
         * Stores a deep clone, so later changes to the passed rectangle do not move the clip.
         */
        public void setClipBox(Rectangle2 value) {
            if (value == null) {
                clipBox = null;
            } else {
                clipBox = (Rectangle2) value.deepClone();
            }
        }

        public final boolean isStrokePattern() {
            return strokePattern;
        }

        public final void setIsStrokePattern(boolean value) {
            strokePattern = value;
        }

        public final boolean isFillPattern() {
            return fillPattern;
        }

        public final void setIsFillPattern(boolean value) {
            fillPattern = value;
        }

        public Matrix getMatrix() {
            return matrix;
        }

        public double getScaleX() {
            return scaleX;
        }

        public void setScaleX(double value) {
            scaleX = value;
        }

        public double getScaleY() {
            return scaleY;
        }

        public void setScaleY(double value) {
            scaleY = value;
        }

        /**
         Gets the blend mode.
         */
        public final int getBlendMode() {
            return blendMode;
        }

        public final void setBlendMode(int value) {
            blendMode = value;
        }

        public final PatternRef getStrokePattern() {
            return strokePatternRef;
        }

        public final void setStrokePattern(PatternRef value) {
            strokePatternRef = value;
        }

        public final String getStrokePatternName() {
            return strokePatternName;
        }

        public final void setStrokePatternName(String value) {
            strokePatternName = value;
        }

        public final PatternRef getFillPattern() {
            return fillPatternRef;
        }

        public final void setFillPattern(PatternRef value) {
            fillPatternRef = value;
        }

        public final String getFillPatternName() {
            return fillPatternName;
        }

        public final void setFillPatternName(String value) {
            fillPatternName = value;
        }

        public final boolean isSoftMask() {
            return softMask;
        }

        public final void setSoftMask(boolean value) {
            softMask = value;
        }

        /**
         Creates a copy of the current state.
         */
        public GraphicsState copyState() {
            // Matrices and the clip box are copied, while font and pattern references are shared
            // between the copies.
            GraphicsState copy = new GraphicsState();
            copy.setScaleX(this.getScaleX());
            copy.setScaleY(this.getScaleY());
            copy.matrix = new Matrix(this.matrix.getA(),
                this.matrix.getB(),
                this.matrix.getC(),
                this.matrix.getD(),
                this.matrix.getE(),
                this.matrix.getF());
            copy.textMatrix = new Matrix(this.textMatrix.getA(),
                this.textMatrix.getB(),
                this.textMatrix.getC(),
                this.textMatrix.getD(),
                this.textMatrix.getE(),
                this.textMatrix.getF());
            copy.font = this.font;
            copy.fontSize = this.fontSize;
            copy.setBlendMode(this.getBlendMode());
            copy.setIsStrokePattern(this.isStrokePattern());
            copy.setIsFillPattern(this.isFillPattern());
            copy.setClipBox(this.clipBox);
            copy.setStrokePattern(this.getStrokePattern());
            copy.setStrokePatternName(this.getStrokePatternName());
            copy.setFillPattern(this.getFillPattern());
            copy.setFillPatternName(this.getFillPatternName());
            copy.setSoftMask(this.isSoftMask());
            return copy;
        }

        /**
         Concatenates a matrix to the current CTM.

         @param ctm The matrix to concatenate.
         */
        public void concatMatrix(Matrix ctm) {
            // The new matrix is premultiplied, so ctm acts in the coordinate space set up by
            // earlier matrices, as the PDF cm operator defines.
            matrix = ctm.multiply(matrix);
        }

        /**
         Gets a value indicating whether a soft mask applies to a pattern color.
         */
        public final boolean isSoftMaskApplied() {
            // True only when a soft mask is on and either colour is a pattern; a soft mask with
            // plain colours does not count.
            return isSoftMask() &&
                (isStrokePattern() || isFillPattern());
        }
    }

    /**
     * Page bitmap rendered once by renderImage and reused for every region.
     */
    private Bitmap renderedImage;
    /**
     * Object numbers collected for the caller. It may be null, in which case every adder skips it.
     */
    private HashSet<Integer> objectIds;
    /**
     * Set when nearly invisible content is found or, after the scan, when any operator was
     * registered.
     */
    private boolean transparencyFound;
    private int resolutionDpi = 300;
    /**
     * Save, cm, Do and restore groups that draw the raster patches; render() appends them to the
     * page content.
     */
    private GenericList<ContentOperator> pendingOperators =
        new GenericList<ContentOperator>();
    /**
     * Save stack shared by all visitors of this page, including nested form and pattern scans.
     */
    private GenericStack<GraphicsState> graphicsStateStack =
        new GenericStack<GraphicsState>();
    private GraphicsState currentState = new GraphicsState();
    /**
     * Bounding box of the path being built, in page space after the CTM.
     */
    private Rectangle2 currentClipBox;
    /**
     * Alpha threshold compared with scaleX and scaleY.
     */
    private double minimumArea;
    private Page page;
    /**
     * Footprints collected during the scan, with boxes that contain one another merged by
     * addClipRegion.
     */
    private GenericList<Rectangle2> clipRegions;
    /**
     * Operator indexes to replace with NoOp, grouped by the content owner (page or form) whose
     * list they index.
     */
    private FontNameMap<ContentOwner, GenericList<Integer>> imageIdsByXObject;
    /**
     * Images classified as fully masked (mode 3); render() adds their object numbers to objectIds
     * after the scan.
     */
    private GenericList<PdfImage> softMasks;
    final RenderSettings context;

    public final HashSet<Integer> getObjectIds() {
        return objectIds;
    }

    public final void setObjectIds(HashSet<Integer> value) {
        objectIds = value;
    }

    public final boolean getTransparencyFound() {
        return transparencyFound;
    }

    private void setTransparencyFound(boolean value) {
        transparencyFound = value;
    }

    /**
     Gets or sets the resolution dpi.
     */
    public int getResolutionDpi() {
        return resolutionDpi;
    }

    public void setResolutionDpi(int value) {
        resolutionDpi = value;
    }

    /**
     Initializes a new instance of the <see cref="PageRenderer"/> class.
     */
    public PageRenderer(Page page, RenderSettings context) {
        // Both alphas start opaque.
        currentState.setScaleX(1.0);
        currentState.setScaleY(1.0);
        // 0.01 is the single threshold every test uses to tell nearly invisible paint from
        // partially transparent paint.
        minimumArea = 0.01;

        this.page = page;
        this.context = context;
        clipRegions = new GenericList<Rectangle2>();
        imageIdsByXObject = new FontNameMap<ContentOwner, GenericList<Integer>>();
        softMasks = new GenericList<PdfImage>();
    }

    /**
     Scans a content list, page or subcontent (such as XObjects).

     @param currentList Current content list.
     @param currentResources Current resource dictionary.
     @param scale Scale factor passed to the visitor.
     @param currentFontRef The owner of the content list.
     */
    private void renderStream(ContentList currentList,
                              ResourceDict currentResources,
                              double scale,
                              ContentOwner currentFontRef) {
        // Updates of the list are suspended during the scan and resumed in finally, even if a
        // handler throws.
        currentList.suspendUpdate();
        try {
            new RenderContentVisitor(this, currentResources,
                currentList, scale, currentFontRef).collectClipRegions();
        } finally {
            currentList.resumeUpdate();
        }
    }

    /**
     Replaces a region of the page by a raster image.

     @param clipBox The clip box.
     */
    private void renderRegion(Rectangle2 clipBox) {
        // Arrays holding null make renderScaledRegion derive the pixel size from the region.
        renderScaledRegion(clipBox, new Double[1], new Double[1]);
    }

    /**
     Encodes a region as a raster image.
     */
    private void renderScaledRegion(Rectangle2 clipRegion, Double[] width, Double[] height) {
        // A region reaching past the page is cut to the page rectangle, and a null intersection
        // ends the call.
        Rectangle2 actualClipBox = page.getRect();
        if (!actualClipBox.contains(clipRegion, 0.0)) {
            clipRegion = clipRegion.intersect(actualClipBox);
        }

        if (clipRegion == null) {
            return;
        }

        // The first call requests resolution 300, and later regions reuse the same bitmap.
        Bitmap fullPage = renderImage(300);
        // Pixels per page unit. A 612 by 792 page rendered to 2550 by 3300 pixels gives about 4.17
        // on both axes.
        double scaleX = fullPage.getWidth() / actualClipBox.getWidth();
        double scaleY = fullPage.getHeight() / actualClipBox.getHeight();
        if ((width == null) || (height[0] == null)) {
            width = new Double[]{scaleX * clipRegion.getWidth()};
            height = new Double[]{scaleY * clipRegion.getHeight()};
        }

        // A size below one pixel is raised to one, so thin regions still get a patch.
        Double[] max = {1.0};
        Double[] forceHeight =
            height[0] != null && max[0] != null && height[0].doubleValue() < max[0].doubleValue()
                ? max : height;
        Double[] forceWidth =
            width[0] != null && max[0] != null && width[0].doubleValue() < max[0].doubleValue()
                ? max : width;
        double x = scaleX * clipRegion.getLeft();
        // Bitmap rows run downward from the top, so y is measured from the page top. In the
        // example above, a region with left 100 and top 700 starts at column floor(416.7) = 416
        // and row floor(4.17 × 92) = 383.
        double y = scaleY * (actualClipBox.getHeight() - clipRegion.getTop());
        IntRect destRect =
            new IntRect(CastHelper.convert(Double.valueOf(MathUtils.floor(x)), 14),
                CastHelper.convert(Double.valueOf(MathUtils.floor(y)), 14),
                CastHelper.convert(Double.valueOf(MathUtils.ceiling(forceWidth[0].doubleValue())), 14),
                CastHelper.convert(Double.valueOf(MathUtils.ceiling(forceHeight[0].doubleValue())), 14));
        IntRect originalRect = new IntRect(0, 0, fullPage.getWidth(),
            fullPage.getHeight());
        // A destination reaching past the bitmap is clipped to it, and an empty result ends the
        // call.
        if (!originalRect.contains(destRect)) {
            destRect.intersect(originalRect.copy());
        }

        if ((destRect.getWidth() == 0) || (destRect.getHeight() == 0)) {
            return;
        }

        Bitmap img = null;

        try {
            // The crop is saved to a stream and added as a new image resource of the page.
            img = cropImage(fullPage, destRect.copy());
            ResourceStream rs = new ResourceStream();
            img.save(rs, ColorPolicy.getDefault());
            rs.setPosition(0L);
            ObjectBridge.addImage(page.getResources().getImages(), rs, 2);
        } finally {
            // The crop is disposed, except when cropImage returned the cached page bitmap itself.
            if ((img != null) && !ObjectUtils.referenceEquals(img, fullPage)) {
                img.dispose();
            }
        }

        // The new image is taken to be the last name in the page's image resources.
        String name = page.getResources().getImages().getNames()[page
            .getResources().getImages().size() - 1];
        pendingOperators.addItem(new SaveState());
        // Images draw into the unit square, so this matrix scales it to the region's size and
        // moves it to the region's lower-left corner. Region (100,650)-(150,700) gives cm 50 0 0
        // 50 100 650.
        pendingOperators.addItem(new ConcatMatrix(
            clipRegion.getWidth(), 0.0, 0.0, clipRegion.getHeight(),
            clipRegion.getLeft(), clipRegion.getBottom()));
        pendingOperators.addItem(new DoXObject(name));
        pendingOperators.addItem(new RestoreState());
    }

    /**
     Copies a part of a bitmap, or returns the bitmap itself when the part covers all of it.
     */
    private static Bitmap cropImage(Bitmap source, IntRect rect) {
        // The source is returned as is when the rectangle covers it, so callers must not dispose
        // the result in that case.
        if (rect.getX() == 0 && rect.getY() == 0 && rect.getWidth() == source.getWidth()
            && rect.getHeight() == source.getHeight()) {
            return source;
        }

        Bitmap cropped = new Bitmap(rect.getWidth(), rect.getHeight());
        BitmapDrawer drawer = BitmapDrawer.fromImage(cropped);
        try {
            drawer.setInterpolationMode(2);
            drawer.setSmoothingMode(2);
            // Copies rect from the source into the full area of the new bitmap.
            drawer.drawImage(source, new IntRect(0, 0, cropped.getWidth(), cropped.getHeight()), rect.copy(), 2);
        } finally {
            if (drawer != null) {
                drawer.dispose();
            }
        }
        return cropped;
    }

    private static Rectangle2 includePoint(Rectangle2 currentClipBox, double x,
                                           double y) {
        // A null box becomes a zero-size box at the point, and a contained point returns the same
        // instance. Box (0,0)-(10,10) with point (15,-5) grows to (0,-5)-(15,10).
        if (currentClipBox == null) {
            return new Rectangle2(x, y, x, y);
        }

        if (containsPoint(currentClipBox, x, y)) {
            return currentClipBox;
        }

        return new Rectangle2(MathUtils.min(x,
            currentClipBox.getLeft()), MathUtils.min(y, currentClipBox
            .getBottom()), MathUtils.max(x, currentClipBox.getRight()),
            MathUtils.max(y, currentClipBox.getTop()));
    }

    /**
     Creates a bounding box that includes an affine transformation of a point.

     @param current The current bounding box.
     @param point The point.
     @param matrix The transformation matrix.
     @return A bounding box that includes the transformed point.
     */
    static Rectangle2 includeTransformedPoint(Rectangle2 current,
                                              Point2 point, Matrix matrix) {
        // Single-element arrays receive the transformed coordinates.
        double[] xt = {0.0};
        double[] yt = {0.0};
        matrix.transformPoint(point.getX(), point.getY(), xt, yt);
        return includePoint(current, xt[0], yt[0]);
    }

    /**
     Creates a bounding box that includes an affine transformation of a set of points.

     @param current The current bounding box.
     @param points The points.
     @param matrix The transformation matrix.
     @return A bounding box that includes the transformed points.
     */
    static Rectangle2 includeTransformedPoints(Rectangle2 current,
                                               Point2[] points, Matrix matrix) {
        // With no points the box is returned as is, even when it is null.
        if (points.length < 1) {
            return current;
        }

        // Points (0,0), (10,0) and (5,8) under a matrix that doubles x give the extremes (0,0) and
        // (20,8).
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double x = 0.0;
        double y = 0.0;

        for (Point2 o : points) {
            double[] xt = {x};
            double[] yt = {y};
            matrix.transformPoint(o.getX(), o.getY(), xt, yt);
            x = xt[0];
            y = yt[0];
            maxX = MathUtils.max(maxX, x);
            maxY = MathUtils.max(maxY, y);
            minX = MathUtils.min(minX, x);
            minY = MathUtils.min(minY, y);
        }

        // Only two corners are merged. This is enough because max and min are taken over all the
        // transformed points, and each range starts empty.
        return includePoint(includePoint(current, maxX, maxY), minX, minY);
    }

    /**
     Transforms a rectangle by the current CTM and includes it in the given bounding box.

     @param current The current bounding box.
     @param rect The rectangle.
     @return A bounding box that includes the transformed corners.
     */
    private Rectangle2 transformBox(Rectangle2 current, Rectangle2 rect) {
        double[] xt = {0.0};
        double[] yt = {0.0};
        // Only the lower-left and upper-right corners go through the CTM before being merged.
        currentState.getMatrix().transformPoint(rect.getLeft(),
            rect.getBottom(), xt, yt);
        double x1 = xt[0];
        double y1 = yt[0];
        Rectangle2 box = includePoint(current, x1, y1);
        xt[0] = x1;
        yt[0] = y1;
        currentState.getMatrix().transformPoint(rect.getRight(),
            rect.getTop(), xt, yt);
        return includePoint(box, xt[0], yt[0]);
    }

    /**
     Checks whether a rectangle contains a point.

     @param rect The rectangle.
     @param x The x coordinate of the point.
     @param y The y coordinate of the point.
     @return Whether the rectangle contains the point.
     */
    private static boolean containsPoint(Rectangle2 rect, double x, double y) {
        // Points on the edges count as inside.
        return rect.getLeft() <= x &&
            x <= rect.getRight() &&
            rect.getBottom() <= y &&
            y <= rect.getTop();
    }

    /**
     Renders the page to a bitmap once and caches it.
     */
    private Bitmap renderImage(int resolution) {
        // The resolution argument only matters on the first call; after that the cached bitmap is
        // returned.
        if (renderedImage == null) {
            int oldRotation = page.getRotation();
            // Rotation is set to 0 while rendering, so the bitmap matches the unrotated
            // coordinates the regions use, and it is restored afterwards.
            if (oldRotation != 0) {
                page.setRotation(0);
            }

            ResourceStream stream = new ResourceStream();
            int resolutionCalc = resolution;
            // A UserUnit entry scales the resolution: UserUnit 2 at 300 gives 600.
            if (page.getEngineObject().getEntries().getUserUnit() != null &&
                page.getEngineObject().getEntries().getUserUnit().toNumber() != null) {
                resolutionCalc = CastHelper.convert(resolution * page
                    .getEngineObject().getEntries().getUserUnit().toNumber().getDoubleValue(), 14);
            }

            RasterDevice device = new RasterDevice(new Watch(resolutionCalc));
            device.process(page, stream);
            renderedImage = (Bitmap) Bitmap.fromStream(stream);
            if (oldRotation != 0) {
                page.setRotation(oldRotation);
            }
        }

        return renderedImage;
    }

    /**
     Adds a clip region, merging it with a region that contains it or that it contains.
     */
    final void addClipRegion(Rectangle2 clipBox) {
        // The region is first cut to the current state's clip.
        Rectangle2 subjectClipBox = mapClipBox(clipBox);
        for (int i = 0; i < clipRegions.size(); i++) {
            Rectangle2 clipRegion = clipRegions.get_Item(i);
            // A region already covered by an existing one is dropped. A region that covers an
            // existing one replaces the first such entry and stops there. For example, adding
            // (0,0)-(10,10) after (2,2)-(5,5) replaces the smaller box.
            if (clipRegion.contains(subjectClipBox, 0.0)) {
                return;
            }

            if (subjectClipBox.contains(clipRegion, 0.0)) {
                clipRegions.set_Item(i, subjectClipBox);
                return;
            }
        }

        clipRegions.addItem(subjectClipBox);
    }

    /**
     Limits the subject clip box to the clip box of the current state.
     */
    private Rectangle2 mapClipBox(Rectangle2 subjectClipBox) {
        // Without a clip the box is used unchanged, and when it misses the clip entirely the clip
        // box itself is used.
        if (currentState.getClipBox() == null) {
            return subjectClipBox;
        }

        Rectangle2 clipBox =
            currentState.getClipBox().intersect(subjectClipBox);
        return (clipBox != null) ? clipBox : currentState.getClipBox();
    }

    /**
     Renders the page, replaces the clipped objects and collects the object ids of masked images.
     */
    public final void render() {
        // The scan and the content changes run inside PdfaScope, which is exited in finally.
        PdfaScope.enter();
        try {
            // The page is scanned at scale 1.0 and owns the indexes registered at its top level.
            this.renderStream(page.getContents(), page.getResources(), 1.0,
                page);
            // Any registered operator also counts as transparency found.
            setTransparencyFound(getTransparencyFound() ||
                (imageIdsByXObject.size() > 0));
            // With optimize set, the page content is not changed.
            if (!context.optimize) {
                if (clipRegions.size() > 0) {
                    // Regions are rasterized before the NoOp replacements below, so the cached
                    // bitmap shows the content before those operators are removed.
                    emitClipRegions();
                }

                for (Iterator iterator = imageIdsByXObject.iterator(); iterator
                    .hasNext(); ) {
                    GenericEntry<ContentOwner, GenericList<Integer>> item =
                        (GenericEntry<ContentOwner, GenericList<Integer>>) iterator
                            .next();
                    // Each owner's content list is patched with its own indexes, with updates
                    // suspended around the changes.
                    ContentList fontContent = item.getKey().getContents();
                    fontContent.suspendUpdate();
                    try {
                        for (Iterator iterator1 = item.getValue().iterator(); iterator1
                            .hasNext(); ) {
                            // Indexes are the visit position plus one, as set in
                            // collectClipRegions.
                            int id = CastHelper.unbox(iterator1.next(), int.class).intValue();
                            fontContent.replace(id, new NoOp());
                        }
                    } finally {
                        fontContent.resumeUpdate();
                    }
                }

                // Object numbers of fully masked images, and of their masks, go into objectIds.
                for (PdfImage soft : softMasks) {
                    collectSoftMaskObjects(soft);
                }
            }

            if (pendingOperators.size() > 0 && !context.optimize) {
                ContentList pageContents = page.getContents();

                // A SaveState near the start and a RestoreState at the end wrap the page content,
                // so the patches appended after it run in the state the content started with.
                pageContents.insert(1, new SaveState());
                pageContents.add(new RestoreState());
                pageContents.addRange(pendingOperators);
            }
        } finally {
            PdfaScope.exit();
        }
    }

    private void emitClipRegions() {
        // Landscape pages sweep along x, all others along y.
        Rectangle2 pageBox = page.getPageRect(true);
        boolean horizontal = pageBox.getWidth() > pageBox.getHeight();
        ClipRegionBuilder clipRegionBuilder =
            new ClipRegionBuilder(clipRegions, horizontal);
        GenericList<Rectangle2> fixedClipRegions = clipRegionBuilder
            .buildRegions();
        // Each built region becomes one raster patch.
        for (Rectangle2 clipRegion : fixedClipRegions) {
            renderRegion(clipRegion);
        }
    }

    /**
     Adds the image.
     */
    final void addImage(PdfImage image) {
        softMasks.addItem(image);
    }

    /**
     * Creates the list for a new owner on first use. The same index can be recorded twice, for
     * example by CloseAndStroke through both endClipPath and applyOperator.
     */
    final void registerImageObject(ContentOwner fontRef, int id) {
        if (!imageIdsByXObject.containsKey(fontRef)) {
            imageIdsByXObject
                .set_Item(fontRef, new GenericList<Integer>());
        }

        imageIdsByXObject.get_Item(fontRef).addItem(id);
    }

    private void collectSoftMaskObjects(PdfImage image) {
        // Nothing is collected without an objectIds set.
        if (getObjectIds() == null) {
            return;
        }

        getObjectIds().add(ObjectBridge.getEngineObject(image).getObjectNumber());
        // The image's own number is added first, and its soft mask's number only when the SMask
        // entry is still present.
        if (!ObjectBridge.getEngineObject(image).toDictionary().containsKey("SMask")) {
            return;
        }

        PdfReference maskRef = ObjectBridge.getEngineObject(image).toDictionary().get("SMask").toReference();
        getObjectIds().add(maskRef.getObjectNumber());
    }
}
