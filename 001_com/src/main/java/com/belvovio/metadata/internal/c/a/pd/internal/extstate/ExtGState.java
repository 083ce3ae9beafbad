/*
 * Applies a PDF "gs" operator. The single operand names an entry in the page's ExtGState
 * resources, and apply copies each entry that dictionary defines onto the renderer's graphics and
 * text state; entries it leaves out are not changed. Rendering intent and blend mode names are
 * both turned into integer codes through one shared name table. Alpha values are multiplied into
 * the current alpha. A dictionary soft mask is rendered by painting its group form into a layer
 * between the renderer's save and restore calls, and any other soft mask value resets the clip
 * instead.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.extstate;

import com.belvovio.metadata.internal.c.a.pd.PdfOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.colorspace.ColorSpace2;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ObjectBase;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Operand;
import com.belvovio.metadata.internal.c.a.pd.internal.content.Painter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.forms.FormXObject;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.Presenter;
import com.belvovio.metadata.internal.c.a.pd.internal.graphics.SoftMask;
import com.belvovio.metadata.internal.c.a.pd.internal.masks.SoftMaskBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfObjects;
import com.belvovio.metadata.internal.c.a.pd.internal.painting.ShadingPainter;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.GraphicsState;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.render3.PdfPageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ExtGStateResource;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.PageForm;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfObject;
import com.belvovio.metadata.internal.c.a.pd.operators.SetGraphicsStateOperator;

public class ExtGState extends ObjectBase {
    /**
     * One table serves two lookups: indices 0 to 3 are rendering intents and 4 to 18 are blend
     * modes. apply switches on these indices, so reordering or inserting a name changes both
     * mappings. "Saturation" sits at index 3 and is also matched as a blend mode.
     */
    private static final AttributeNameSet blendModeNames = new AttributeNameSet("AbsoluteColorimetric",
            "Perceptual", "RelativeColorimetric", "Saturation", "Normal",
            "Multiply", "Screen", "Overlay", "Darken", "Lighten",
            "ColorDodge", "ColorBurn", "HardLight", "SoftLight",
            "Difference", "Exclusion", "Hue", "Color", "Luminosity");

    public ExtGState() {
        super("gs", false);
    }

    /**
     * Stores the resource name as a PDF name operand, which apply later casts back to PdfName.
     */
    public ExtGState(String name) {
        this();
        addOperand(new Operand("DictName", PdfObjects.fromName(name)));
    }

    @Override
    protected boolean isValid() {
        return getOperandCount() == 1;
    }

    @Override
    protected void apply(PdfPageContext context) {
        // Operand 0 must be a PdfName. It keys the ExtGState map of the context's resources, and
        // the entry's value is converted into an ExtGStateResource.
        PdfName resourceName = (PdfName) getOperand(0).getValue();
        ExtGStateResource extGState = PdfObjects.toExtGState(context.getResources().getExtGStates().get(resourceName).getValue());
        GraphicsState graphicsState = context.getRenderer().getGraphicsState();

        PdfArray dash = extGState.getDash();
        if (dash != null) {
            // A fresh array sized to the dash entries replaces the old one, and each entry is then
            // read as a float. For example, a D of [3 2] gives {3.0f, 2.0f}, and an empty array
            // gives a zero-length array.
            graphicsState.setDashArray(new float[dash.size()]);

            for (int i = 0; i < dash.size(); i++) {
                graphicsState.getDashArray()[i] = dash.get(i).toNumber().getFloat();
            }
        }

        PdfNumber dashPhase = extGState.getDashPhase();
        if (dashPhase != null) {
            graphicsState.setDashPhase(dashPhase.getDouble());
        }

        // The font entry is read as [fontReference size]: element 0 is resolved to a font resource
        // and element 1 is the size.
        if (extGState.getFont() != null) {
            PdfArray font = extGState.getFont();
            FontResource fontResource = PdfObjects.toFontResource(font.get(0).getReference());
            PdfNumber fontSize = font.get(1).toNumber();
            if (fontResource != null) {
                context.getRenderer().getTextState().setFont(fontResource.getFontInstance());
            }
            // The size is applied even when the font reference does not resolve, in which case the
            // previous font stays.
            context.getRenderer().getTextState().setFontSize(fontSize.getDouble());
        }

        PdfNumber lineCap = extGState.getLineCap();
        if (lineCap != null) {
            graphicsState.setLineCap(lineCap.getInt());
        }

        PdfNumber lineJoin = extGState.getLineJoin();
        if (lineJoin != null) {
            graphicsState.setLineJoin(lineJoin.getInt());
        }

        PdfNumber lineWidth = extGState.getLineWidth();
        if (lineWidth != null) {
            graphicsState.setLineWidth(lineWidth.getFloat());
        }

        PdfNumber miterLimit = extGState.getMiterLimit();
        if (miterLimit != null) {
            graphicsState.setMiterLimit(miterLimit.getFloat());
        }

        PdfName renderingIntentName = extGState.getRenderingIntent();
        if (renderingIntentName != null) {
            // Maps the rendering intent name to its internal code
            int renderingIntent = 0;
            // "Perceptual" is index 1 and becomes code 3, "RelativeColorimetric" becomes 1 and
            // "Saturation" becomes 2. "AbsoluteColorimetric", any blend-mode name and any unknown
            // name fall to the default and give 0.
            switch (blendModeNames.indexOf(renderingIntentName.getName())) {
                case 0:
                default:
                    // AbsoluteColorimetric
                    renderingIntent = 0;
                    break;

                case 1:
                    // Perceptual
                    renderingIntent = 3;
                    break;

                case 2:
                    // RelativeColorimetric
                    renderingIntent = 1;
                    break;

                case 3:
                    // Saturation
                    renderingIntent = 2;
                    break;
            }

            graphicsState.setRenderingIntent(renderingIntent);
        }

        EngineObject blendObject = extGState.getBlendMode();
        if (blendObject != null) {
            String blendName = "Normal";
            // A name is used directly, and for an array the first element is taken as a name; any
            // other object keeps "Normal".
            if (blendObject.isName()) {
                blendName = blendObject.toName().getName();
            } else if (blendObject.isArray()) {
                blendName = blendObject.toArray().get(0).toName().getName();
            }

            int blendMode;
            // Codes follow table order from Normal 0 to Hue 12, then Saturation 13, Color 14 and
            // Luminosity 15; for example, "Color" is index 17 and gives 14. Unknown names, and
            // rendering-intent names other than Saturation, fall to the default 0, the same as
            // Normal.
            switch (blendModeNames.indexOf(blendName)) {
                case 4:
                default:
                    // Normal
                    blendMode = 0;
                    break;

                case 5:
                    // Multiply
                    blendMode = 1;
                    break;

                case 6:
                    // Screen
                    blendMode = 2;
                    break;

                case 7:
                    // Overlay
                    blendMode = 3;
                    break;

                case 8:
                    // Darken
                    blendMode = 4;
                    break;

                case 9:
                    // Lighten
                    blendMode = 5;
                    break;

                case 10:
                    // ColorDodge
                    blendMode = 6;
                    break;

                case 11:
                    // ColorBurn
                    blendMode = 7;
                    break;

                case 12:
                    // HardLight
                    blendMode = 8;
                    break;

                case 13:
                    // SoftLight
                    blendMode = 9;
                    break;

                case 14:
                    // Difference
                    blendMode = 10;
                    break;

                case 15:
                    // Exclusion
                    blendMode = 11;
                    break;

                case 16:
                    // Hue
                    blendMode = 12;
                    break;

                case 17:
                    // Color
                    blendMode = 14;
                    break;

                case 18:
                    // Luminosity
                    blendMode = 15;
                    break;

                case 3:
                    // Saturation
                    blendMode = 13;
                    break;
            }

            graphicsState.setBlendMode(blendMode);
        }

        PdfNumber strokeAlpha = extGState.getStrokeAlpha();
        if (strokeAlpha != null) {
            // Opacity is multiplied rather than replaced: a current stroke alpha of 0.5 and an
            // entry of 0.5 leave 0.25. Fill alpha below is combined the same way.
            graphicsState.setStrokeAlpha(graphicsState.getStrokeAlpha() * strokeAlpha.getFloat());
        }

        PdfNumber fillAlpha = extGState.getFillAlpha();
        if (fillAlpha != null) {
            graphicsState.setFillAlpha(graphicsState.getFillAlpha() * fillAlpha.getFloat());
        }

        EngineObject softMask = extGState.getSoftMask();
        // An indirect soft mask is resolved first, so the dictionary test below sees the target
        // object.
        if (softMask != null && softMask.isReference()) {
            softMask = softMask.getReference().resolve();
        }

        // Only a dictionary soft mask is drawn. When SMask is absent, is a name, or is any other
        // object, the renderer's clip is reset instead.
        if (softMask != null && !softMask.isName() && softMask.isDictionary()) {
            this.applySoftMask(context, softMask);
        } else {
            context.getRenderer().resetClip();
        }
    }

    /**
     * Resolves the soft mask's G entry to a form XObject and builds a presenter from the form's
     * group attributes. It then paints the form inside a saved state and a layer clipped to the
     * form's bounding box. Nothing is drawn or changed when G is missing or does not yield both a
     * form and a presenter.
     */
    private void applySoftMask(PdfPageContext context, EngineObject softMaskObject) {
        PdfDictionary softMaskDict = softMaskObject.toDictionary();
        FormXObject form = null;
        Presenter presenter = null;
        ColorSpace2 colorSpace = null;
        if (softMaskDict.containsKey("G")) {
            EngineObject groupObject = softMaskDict.get("G");
            PdfObject groupRef = null;
            // G may be an indirect reference or a direct object; either way it ends as a PdfObject
            // resolved against the context resources.
            if (groupObject.isReference()) {
                groupRef = groupObject.getReference().resolve().getObject();
            } else {
                groupRef = groupObject.getObject();
            }

            if (groupRef != null) {
                form = ValueConverter.castTo(PdfObjects.resolve(groupRef, context.getResources()), FormXObject.class);
                if (form != null) {
                    PageForm pageForm = PdfObjects.toPageForm(form.getStreamDict());
                    colorSpace = pageForm.getColorSpace();
                    if (pageForm != null) {
                        // The presenter receives the group's isolated and knockout flags and its
                        // color space, together with the whole soft mask dictionary.
                        presenter = PresenterFactory.createPresenterFormatWithStyle(context.getRenderer(), pageForm.isIsolated(), pageForm.isKnockout(), colorSpace, softMaskDict);
                    }
                }
            }
        }

        if (form != null && presenter != null) {
            SoftMask mask = null;
            // A mask is built only for a Luminosity soft mask that also has a BC backdrop color,
            // converted in the group's color space. Otherwise the presenter is installed with a
            // null mask.
            if (softMaskDict.containsKey("BC") && softMaskDict.containsKey("S")) {
                if ("Luminosity".equals(softMaskDict.getObject("S").toName().getValue())) {
                    Color2 color = PdfObjects.toColor(softMaskDict.get("BC").toArray(), colorSpace);
                    mask = new SoftMaskBuilder().build(color, colorSpace, context);
                }
            }

            context.getRenderer().setPresenterAndMask(presenter, mask);

            try {
                // State is saved before the layer begins, and the nested finally blocks end the
                // layer first and restore state second, even when painting throws.
                context.getRenderer().saveState();

                try {
                    context.getRenderer().beginLayer();
                    PdfArray matrix = form.getMatrix();
                    // The form's Matrix gives six numbers a b c d e f, which are concatenated
                    // before the bounding box is clipped, so the clip is expressed in form space.
                    context.getRenderer().concatMatrix(matrix.get(0).toNumber().getFloat(), matrix.get(1).toNumber().getFloat(), matrix.get(2).toNumber().getFloat(), matrix.get(3).toNumber().getFloat(), matrix.get(4).toNumber().getFloat(), matrix.get(5).toNumber().getFloat());
                    float left = form.getBBox().get(0).toNumber().getFloat();
                    float bottom = form.getBBox().get(1).toNumber().getFloat();
                    float right = form.getBBox().get(2).toNumber().getFloat();
                    float top = form.getBBox().get(3).toNumber().getFloat();
                    // BBox is [left bottom right top] and is turned into origin plus size; for
                    // example, [10 20 110 70] gives a rectangle at (10, 20) that is 100 wide and
                    // 50 high.
                    context.getRenderer().appendRect(left, bottom, right - left, top - bottom);
                    context.getRenderer().applyClip();
                    // The clip is taken from the current path, and the path is then ended without
                    // painting, as with "W n" in a content stream.
                    context.getRenderer().endPath();
                    Painter painter = new ShadingPainter();
                    // The form's resources are pushed so that names inside its content resolve
                    // against them while it is painted.
                    context.pushResources(form.getResources());
                    painter.setIsolated(true);
                    // The mask presenter is installed only when the graphics state has none, and
                    // any presenter present after painting is cleared.
                    if (context.getRenderer().getGraphicsState().getPresenter() == null) {
                        context.getRenderer().getGraphicsState().setPresenter(presenter);
                    }

                    painter.paint(context.getDocument(), form, form.getResources(), context);
                    if (context.getRenderer().getGraphicsState().getPresenter() != null) {
                        context.getRenderer().getGraphicsState().setPresenter((Presenter) null);
                    }

                    context.peekResources();
                } finally {
                    context.getRenderer().endLayer();
                }
            } finally {
                // The saved state is restored before the presenter given to setPresenterAndMask is
                // passed to restorePresenter.
                context.getRenderer().restoreState();
                context.getRenderer().restorePresenter(presenter);
            }
        }
    }

    /**
     * Wraps this object in a SetGraphicsStateOperator carrying the given index.
     */
    @Override
    public PdfOperator createOperator(int i) {
        return new SetGraphicsStateOperator(i, this);
    }
}
