/*
 * Implements the PDF Do operator, which looks up a named XObject in the current resources and
 * draws it, along with the static pipeline that turns an image XObject into a bitmap. execute
 * resolves the operand name and gets the XObject from the document's XObject cache, creating it on
 * a miss. When the XObject has a Group entry, drawing is wrapped in a transparency group. A form
 * then renders its content under its own matrix, clip and resources, while an image is decoded and
 * drawn. Image decoding runs from renderImage through renderImageAtResolution to
 * renderRasterImageWithMask, which sizes a render target and fills it through decodeImage or
 * decodeSamples and their row-copying helpers. Bitmaps are cached by name in a ResourceMap and
 * presenters in the decoded-image cache, and each row-copying helper writes its share of rendered
 * pixels into a one-element array the caller supplies.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.painting;

import com.belvovio.metadata.internal.pdf.action2.pd.Operator;
import com.belvovio.metadata.internal.pdf.action2.pd.exceptions.PdfException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.foundation.rendering.BlendingContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presenter.JpxDecoder;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presenter.PresenterFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presenter.PresenterState;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presenter.RenderState;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.paints.RenderCommandList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.paints.ImageWrapper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.paints.RgbColor;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.paints.ShadingPaint;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.logging.ExceptionLogger;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.ResourceContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.resources.ResourceMap;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ElementOwner.FormRenderer;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ArgumentOutOfRangeException2.DeviceNColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ArgumentOutOfRangeException2.DeviceRgbColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ArgumentOutOfRangeException2.IndexedColorSpace;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.CellContainer.FormXObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.CellContainer.XObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.context.PdfPageContext;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.context.ColorStack;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.operands.ContentProcessor;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.operands.ObjectBase;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.operands.OperandEntry;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.operands.DxfHeaderKey;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.GraphicsPath;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ShaderPaint;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.PdfValue;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.streams.RawImageStream;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.objects.ObjectResolver;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.groups.GroupAttributes;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presentation.ImagePresenter;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presentation.PaintSource;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.presentation.TransparencyGroup;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.masks.ColorKeyMask;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.masks.SoftMaskImage;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.masks.StencilMask;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.images.DecodedImageEntry;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.images.ImageStreamObject;
import com.belvovio.metadata.internal.c.a.pd.internal.xobjects.ImageXObject;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.images.SampleDecoder;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.images.SampleDecoderFactory;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.tools.DrawingTool;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.tools.FunctionTool;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.tools.MaskTool;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.runtime.TypeHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.targets.IndexedRenderTarget;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.targets.Pkcs1Signature;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.targets.RenderTarget;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.targets.RowTarget;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging2.BitmapData2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging2.ColorPalette2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.interop.Marshal2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.recovery.RenderRecovery;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.Int64Value;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.OverflowException2;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ImageSizeException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.pdf.action2.pd.operators.OperatorInstance;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Do operator.
 */
public class DoOperator extends ObjectBase {

    /**
     * Shared logger; the image retry loop and the decode fallbacks log each caught exception at
     * INFO before they retry, fall back or rethrow.
     */
    private static final Logger logger = ExceptionLogger.getLogger(DoOperator.class.getName());

    /**
     * Initializes a new instance of the DoOperator class.
     */
    public DoOperator() {
        super("Do", false);
    }

    /**
     * Initializes a new instance of the DoOperator class.
     *
     * @param name The XObject name.
     */
    public DoOperator(String name) {
        this();

        // Stores the name as the single operand, keyed "Name" and converted by
        // ObjectResolver.toName, so an operator built this way meets the one-operand rule in
        // checkOperands.
        this.add(new DxfHeaderKey("Name", ObjectResolver.toName(name)));
    }

    /**
     * Checks operator operands.
     */
    @Override
    protected boolean checkOperands() {
        // Valid only with exactly one operand; zero or two or more operands fail the check.
        return this.getOperandCount() == 1;
    }

    /**
     * Finds used XObject's name.
     *
     * @return The XObject's name.
     */
    public PdfName findXObjectName() {
        // Scans the operands in iteration order and returns the first whose value has a non-null
        // name, stopping there; when no operand has a name the result is null.
        PdfName xobjectName = null;
        Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            OperandEntry kv = (OperandEntry) iterator.next();
            if (kv.getValue().getName() != null) {
                xobjectName = kv.getValue().getName();
                break;
            }
        }
        return xobjectName;
    }

    /**
     * Performs operator action.
     *
     * @param context The page context.
     */
    @Override
    protected void execute(PdfPageContext context) {
        // The context's rotation value is used as a nesting counter here: it is raised on entry
        // and lowered in the outer finally, so the count is restored on every exit, including the
        // early return just below once it passes 100 and any exception thrown further down.
        context.setRotation(context.getRotation() + 1);
        try {
            if (context.getRotation() > 100) {
                return;
            }

            // The name's string form keys the per-document bitmap cache, while the PdfName itself
            // is looked up in the XObjects dictionary.
            PdfName xobjectName = this.findXObjectName();
            String name = xobjectName.getName();

            // The cached bitmap is fetched before the name is validated but is read only in the
            // image branch, and only when the decoded-image cache has no entry for this source.
            ResourceMap resourceMap = ResourceMap.forDocument(context.getResources().getDocument());
            // Try to get cached image.
            BitmapImage2 cahedBitmap = resourceMap.getImage(name);
            // A missing XObjects dictionary and an unknown name both end in ArgumentException2;
            // the outer finally still lowers the nesting counter.
            if (context.getResources().getXObjects() == null || !context.getResources().getXObjects().containsKey(xobjectName)) {
                throw new ArgumentException2("Invalid XObject's name");
            }
            PdfValue xobject = context.getResources().getXObjects().getItem(xobjectName).asReal();

            XObject xobjectNew = null;
            // Get cached XObject
            ResourceContext pdfResource = context.getResources().getDocument().getResourceContext();
            // tryGet reports through a one-element array acting as an out parameter; the first
            // slot holds the cached XObject after a hit and is copied back into xobjectNew.
            XObject[] cachedXObject = new XObject[]{xobjectNew};
            boolean isNewXObject = !pdfResource.getXObjectCache().tryGet(xobject, cachedXObject);
            xobjectNew = cachedXObject[0];
            // On a miss the XObject is built from the resolved value and stored under that same
            // value, so later Do operators naming the same object reuse the built instance.
            if (isNewXObject) {
                xobjectNew = ObjectResolver.createXObject(xobject, context.getResources());
                pdfResource.getXObjectCache().put(xobject, xobjectNew);
            }

            // Stays null unless the XObject carries a Group entry, and the begin/end group calls
            // below are guarded on that null.
            TransparencyGroup isolatedBackdrop = null;
            if (xobject.hasKey("Group")) {
                EngineObject element = xobject.getEntry("Group");
                // A Group entry held as a stream is read through its contents' dictionary; any
                // other entry is read as a plain dictionary. Either way the group attributes
                // supply color space, isolated and knockout flags to the presenter factory.
                PdfDictionary dictionary = element.isStream()
                        ? element.getContents().getDictionary().getDictionaryValue()
                        : element.getDictionaryValue();

                GroupAttributes attrs = ObjectResolver.toGroupAttributes(dictionary);
                isolatedBackdrop = PresenterFactory.createPresenterFormat(context.getRenderer(), attrs.getColorSpace(), attrs.isIsolated(), attrs.isKnockout());
            }

            try {
                // Every beginGroup here is matched by the endGroup in the finally further down, so
                // a failing form or image still closes the group.
                if (isolatedBackdrop != null) {
                    context.getRenderer().beginGroup(isolatedBackdrop);
                }
                if (xobjectNew instanceof FormXObject) {
                    FormXObject xSource = (FormXObject) xobjectNew;

                    // saveState and beginLayer are undone in reverse order, endLayer then
                    // restoreState, in the finally, so the matrix and clip set for the form never
                    // leak into the page's later content.
                    context.getRenderer().saveState();
                    context.getRenderer().beginLayer();
                    try {
                        PdfArray boundary = xSource.getBBox();
                        // The form's Matrix array is read as six numbers in order, entries 0 to 5,
                        // and handed to the renderer as one transform.
                        context.getRenderer().setMatrix(xSource.getMatrix().getItem(0).asNumber().getValue(),
                                xSource.getMatrix().getItem(1).asNumber().getValue(),
                                xSource.getMatrix().getItem(2).asNumber().getValue(),
                                xSource.getMatrix().getItem(3).asNumber().getValue(),
                                xSource.getMatrix().getItem(4).asNumber().getValue(),
                                xSource.getMatrix().getItem(5).asNumber().getValue());
                        // BBox holds two corners, x0 y0 x1 y1, and clipRect takes an origin plus
                        // size: a BBox of [10 20 110 70] becomes clipRect(10, 20, 100, 50).
                        context.getRenderer().clipRect(boundary.getItem(0).asNumber().getValue(),
                                boundary.getItem(1).asNumber().getValue(),
                                boundary.getItem(2).asNumber().getValue() - boundary.getItem(0).asNumber().getValue(),
                                boundary.getItem(3).asNumber().getValue() - boundary.getItem(1).asNumber().getValue());
                        context.getRenderer().beginTransparency();
                        context.getRenderer().applySoftMask();

                        // The form's content is rendered with the form's own resources as the
                        // active set, so names inside it resolve against that dictionary instead
                        // of the page's.
                        ContentProcessor formRenderer = new FormRenderer();
                        // pushResources and popResources are paired by the inner finally, so the
                        // page's resources are active again even if rendering the form throws.
                        context.pushResources(xSource.getResources());
                        try {
                            formRenderer.setEnabled(true);
                            formRenderer.render(context.getDocument(), xSource, xSource.getResources(), context);
                        } finally {
                            context.popResources();
                        }
                    } finally {
                        context.getRenderer().endLayer();
                        context.getRenderer().restoreState();
                    }
                } else if (xobjectNew instanceof ImageXObject) {
                    ImageXObject source = (ImageXObject) xobjectNew;

                    // Images are drawn only when the color context reports output intents; when it
                    // does not, the image branch does nothing and no bitmap is decoded.
                    if (context.getColorContext().isOutputIntents()) {
                        // The recovery context spans every retry pass, and its end call runs in
                        // the finally whether the loop ends, returns early or rethrows.
                        RenderRecovery outputIntentContext = RenderRecovery.forDocument(context.getResources().getDocument());
                        outputIntentContext.begin();
                        try {
                            int action;
                            // Each pass starts with action 2, so a pass that succeeds ends the
                            // loop. For a recoverable PdfException, RuntimeException or
                            // ImageSizeException, the recovery context picks the next action: 1
                            // rethrows, 2 ends the loop silently, and any other value runs the
                            // whole pass again.
                            // Non-recoverable ones are rethrown at once.
                            do {
                                // 2 ends the retry loop, 1 rethrows the failure.
                                action = 2;
                                try {
                                    // The path renderer is reset at the top of each pass, so a
                                    // retried pass starts from the same renderer state as the
                                    // first one.
                                    context.getPathRenderer().reset();
                                    // A fresh entry wraps the source and is used as the lookup
                                    // key; on a hit the cached entry replaces it, and its stored
                                    // presenter is drawn without decoding anything.
                                    DecodedImageEntry imageValue = new DecodedImageEntry(source);
                                    DecodedImageEntry[] cachedImage = new DecodedImageEntry[]{imageValue};
                                    ImagePresenter resultImage;
                                    // Look at the cached images.
                                    if (ResourceContext.current().getDecodedImageCache().tryGet(imageValue, cachedImage)) {
                                        imageValue = cachedImage[0];
                                        resultImage = imageValue.getResult();
                                    } else {
                                        // Render image.
                                        BitmapImage2 bitmap;
                                        double ratio;
                                        // Try to get cached image.
                                        if (cahedBitmap != null) {
                                            bitmap = cahedBitmap;
                                            ratio = 0;
                                        } else {
                                            if (context.getRenderer().getSharedColorSpace().hasEntry(3)) {
                                                ((ColorStack) context.getRenderer().getSharedColorSpace().getEntry(3)).reset();
                                            }

                                            double[] alphaRatio = new double[]{0};

                                            // Arguments bind by position: caching is true, matte
                                            // is whether the graphics state has a matte, mask is
                                            // the soft-mask flag, and blendMask receives
                                            // measure-only mode, which in
                                            // renderRasterImageWithMask skips decoding and reports
                                            // a ratio of 1.
                                            bitmap = renderImage(
                                                    context.getRenderer().getFontRegistry(),
                                                    context.getResources().getDocument(),
                                                    context.getPathRenderer(),
                                                    context.getRenderer().getGraphicsState().getColorSpace(),
                                                    context.getRenderer().getGraphicsState().getAlpha(),
                                                    source,
                                                    true,
                                                    context.getRenderer().getGraphicsState().getMatte() != null,
                                                    context.getColorContext().getSoftMask(),
                                                    context.isMeasureOnly(),
                                                    alphaRatio);
                                            ratio = alphaRatio[0];
                                            // A null bitmap, for example from a zero-width image,
                                            // ends execute here; this skips the path renderer
                                            // reset after the loop, but the enclosing finally
                                            // blocks still end the recovery context, close the
                                            // group and lower the nesting counter.
                                            if (bitmap == null) {
                                                return;
                                            }

                                            // Each axis falls back to 96 on its own when the
                                            // bitmap reports zero or less: a bitmap reporting 300
                                            // by 0 is set to 300 by 96.
                                            float horizontal = 96;
                                            float vertical = 96;

                                            if (bitmap.getHorizontalResolution() > 0) {
                                                horizontal = bitmap.getHorizontalResolution();
                                            }
                                            if (bitmap.getVerticalResolution() > 0) {
                                                vertical = bitmap.getVerticalResolution();
                                            }
                                            bitmap.setResolution(horizontal, vertical);

                                            // The bitmap is remembered by name unless the image
                                            // options mark it temporary; images without options
                                            // are always cached.
                                            if (source.getImageOptions() == null || !source.getImageOptions().isTemporary()) {
                                                resourceMap.putImage(name, bitmap);
                                            }
                                        }

                                        // Create a render for new image.
                                        resultImage = PresenterFactory.createPresenterRenderer(
                                                context.getRenderer().getFontRegistry(),
                                                bitmap,
                                                source.getColorSpace(),
                                                source.getMask() != null && source.getMask() instanceof StencilMask);
                                        // The presenter records the share of rendered pixels from
                                        // decoding, which is 0 on the cached-bitmap path, and is
                                        // stored in the decoded-image cache so later draws of the
                                        // same source skip decoding.
                                        resultImage.setRatio(ratio);

                                        imageValue.setResult(resultImage);
                                        context.getFontRegistry().register(resultImage.getSource());
                                        // Save image into cache.
                                        ResourceContext.current().getDecodedImageCache().store(imageValue);
                                    }

                                    context.getRenderer().draw(resultImage);
                                    context.getFontRegistry().register(resultImage.getSource());
                                    // The presenter is disposed after drawing only when the
                                    // renderer is not direct, its bitmap is not the map's default
                                    // image and the cache entry is not marked keep; otherwise it
                                    // stays alive for reuse.
                                    if (!context.getRenderer().isDirect()
                                            && resourceMap.getDefaultImage() != resultImage.getBitmap()
                                            && !imageValue.isKeep()) {
                                        resultImage.dispose();
                                    }
                                } catch (PdfException e) {
                                    logger.log(Level.INFO, "Exception occur", e);
                                    if (!RenderRecovery.isRecoverable(e)) {
                                        throw e;
                                    }
                                    action = outputIntentContext.nextAction();
                                    if (action == 1) {
                                        throw e;
                                    }
                                } catch (RuntimeException e) {
                                    logger.log(Level.INFO, "Exception occur", e);
                                    if (!RenderRecovery.isRecoverable(e)) {
                                        throw e;
                                    }
                                    action = outputIntentContext.nextAction();
                                    if (action == 1) {
                                        throw e;
                                    }
                                } catch (ImageSizeException e) {
                                    logger.log(Level.INFO, "Exception occur", e);
                                    if (!RenderRecovery.isRecoverable(e)) {
                                        throw e;
                                    }
                                    action = outputIntentContext.nextAction();
                                    if (action == 1) {
                                        throw e;
                                    }
                                }
                            } while (action != 2);
                        } finally {
                            outputIntentContext.end();
                        }

                        // Runs only after the retry loop finishes normally, leaving the path
                        // renderer cleared for the content that follows.
                        context.getPathRenderer().reset();
                    }
                } else {
                    // XObjects that are neither forms nor images are rejected here, after the
                    // group, if any, has begun, so the finally below still ends it.
                    throw new NotSupportedException3();
                }
            } finally {
                if (isolatedBackdrop != null) {
                    context.getRenderer().endGroup(isolatedBackdrop);
                }
            }

        } finally {
            context.setRotation(context.getRotation() - 1);
        }
    }

    /**
     * Renders image.
     *
     * @param fontMap   Font map.
     * @param document  Document.
     * @param context   Graphics context.
     * @param palette   Color palette.
     * @param scale     Image scale offset.
     * @param image     Image.
     * @param caching   Caching flag.
     * @param matte     Matte flag.
     * @param mask      Use image as mask.
     * @param blendMask Blend mask.
     * @param ratio     Receives the share of rendered pixels.
     */
    public static BitmapImage2 renderImage(int fontMap, PdfDocument document, PresenterState context, PaintSource palette, float scale, ImageXObject image, boolean caching, boolean matte, boolean mask, boolean blendMask, double[] ratio) {
        // Convenience entry that renders at resolution 96 with no render state; renderInlineForm
        // is therefore reached from here with a null state.
        return renderImageAtResolution(fontMap, document, context, palette, scale, image, 96, caching, matte, mask, blendMask, ratio, null);
    }

    /**
     * Renders image.
     *
     * @param fontMap   Font map.
     * @param document  Document.
     * @param context   Presenter state.
     * @param palette   Color palette.
     * @param scale     Image scale offset.
     * @param image     Image.
     * @param caching   Caching flag.
     * @param matte     Matte flag.
     * @param mask      Use image as mask.
     * @param blendMask Blend mask.
     * @param inf       INF flag.
     * @param ratio     Receives the share of rendered pixels.
     * @param state     Render state.
     */
    public static BitmapImage2 renderImageWithState(int fontMap, PdfDocument document, PresenterState context, PaintSource palette, float scale, ImageXObject image, boolean caching, boolean matte, boolean mask, boolean blendMask, boolean inf, double[] ratio, RenderState state) {
        // Renders at resolution 96 with the given render state, which only renderInlineForm uses
        // when the image's paint mask is enabled and the palette is an image wrapper or a shading
        // paint.
        return renderImageAtResolution(fontMap, document, context, palette, scale, image, 96, caching, matte, mask, blendMask, ratio, state);
    }

    /**
     * Renders image.
     *
     * @param fontMap    Font map.
     * @param document   Document.
     * @param context    Presenter state.
     * @param palette    Color palette.
     * @param scale      Image scale offset.
     * @param image      Image.
     * @param resolution Requested resolution of source.
     * @param caching    Caching flag.
     * @param matte      Matte flag.
     * @param mask       Use image as mask.
     * @param blendMask  Blend mask.
     * @param ratio      Receives the share of rendered pixels.
     * @param state      Render state.
     */
    public static BitmapImage2 renderImageAtResolution(int fontMap, PdfDocument document, PresenterState context, PaintSource palette, float scale, ImageXObject image, int resolution, boolean caching, boolean matte, boolean mask, boolean blendMask, double[] ratio, RenderState state) {
        // Read decode object's value.
        SoftMaskImage intent = TypeHelper.castTo(image.getMask(), SoftMaskImage.class);
        // Each mask variable is checked for null below, and the chain takes the first non-null one
        // in the order soft mask, stencil mask, color-key mask.
        StencilMask sfp = TypeHelper.castTo(image.getMask(), StencilMask.class);
        ColorKeyMask tfp = TypeHelper.castTo(image.getMask(), ColorKeyMask.class);

        DrawingTool lookup = null;
        MaskTool shading = null;
        FunctionTool function = null;
        // Starts at 1 so that the early renderInlineForm returns, which never write the array,
        // leave a full ratio behind.
        ratio[0] = 1;
        try {
            RgbColor color;
            // Shading and image-wrapper palettes use black as the fill color; any other palette
            // must be an RgbColor, or the cast fails with a ClassCastException.
            if (palette instanceof ShadingPaint) {
                color = new RgbColor((byte) 0, (byte) 0, (byte) 0);
            } else if (palette instanceof ImageWrapper) {
                color = new RgbColor((byte) 0, (byte) 0, (byte) 0);
            } else {
                color = (RgbColor) palette;
            }

            // With the paint mask enabled, the palette is painted through the image: an image
            // wrapper takes the shader path (last argument true) and a shading paint takes the
            // fill-path path (false). Any other palette falls through to normal decoding.
            if (image.getImageOptions() != null && image.getImageOptions().getPaintMask().isEnabled()) {
                if (TypeHelper.isInstanceOf(palette, ImageWrapper.class)) {
                    return renderInlineForm(state, palette, image, color, resolution, blendMask, fontMap, true);
                }
                if (TypeHelper.isInstanceOf(palette, ShadingPaint.class)) {
                    return renderInlineForm(state, palette, image, color, resolution, blendMask, fontMap, false);
                }
            }

            // A soft mask is decoded with channel setting 0 into a DrawingTool, a stencil mask
            // with setting 1 and the image as its mask into a MaskTool, and a color-key mask
            // becomes a FunctionTool; these tools later shape the pixel format and target size.
            if (image.getMask() != null) {
                double rangeRatio = 0;
                if (intent != null) {
                    double[] alphaRatio = new double[]{0};
                    BitmapImage2 bitmap = renderRasterImage(fontMap, intent.getTable(), 0, resolution, null, null, null, color, 1, false, false, blendMask, alphaRatio);
                    rangeRatio = alphaRatio[0];
                    lookup = PresenterFactory.createDrawingTool(fontMap, bitmap);
                } else if (sfp != null) {
                    double[] alphaRatio = new double[]{0};
                    BitmapImage2 bitmap = renderRasterImageWithMask(fontMap, sfp.getSource(), 1, resolution, null, null, null, color, 1, false, false, blendMask, alphaRatio, image);
                    rangeRatio = alphaRatio[0];
                    shading = PresenterFactory.createDrawingToolWithValues(fontMap, bitmap, sfp.getValues());
                } else if (tfp != null) {
                    function = PresenterFactory.createFunctionTool(fontMap, tfp.getFunction());
                }
            }

            // The JPX component count is taken only for JPXDecode images that carry JPX info, and
            // any non-zero value forces the caching branch of the pixel-format choice.
            int components = image.getColorSpaceInfo().getComponents();
            int colorSpaceComponents = 0;
            if (image.hasFilter("JPXDecode") && image.getJpxInfo() != null) {
                colorSpaceComponents = image.getJpxInfo().getComponents();
            }

            // scale2 is true whenever a mask tool exists or the scale is below 1; it blocks direct
            // decoding and widens the pixel-format choice.
            boolean scale2 = lookup != null || shading != null || function != null || scale < 1.0f;
            int pixelFormat;
            // With caching on and any of the listed conditions, the format follows the tool: alpha
            // for a soft mask or image mask, mask format for a stencil, shaded format for a color
            // key, and the default format otherwise. Without them, chooseFormat picks by color
            // space and component count alone.
            if (caching && (colorSpaceComponents != 0 || scale2 || image.isImageMask() || (mask && TypeHelper.isInstanceOf(image.getColorSpace(), DeviceNColorSpace.class)))) {
                if (lookup != null || image.isImageMask()) {
                    pixelFormat = ObjectResolver.chooseAlphaFormat(image.getColorSpace(), components);
                } else if (shading != null) {
                    pixelFormat = ObjectResolver.chooseMaskFormat(image.getColorSpace(), components);
                } else if (function != null) {
                    pixelFormat = ObjectResolver.chooseShadedFormat(image.getColorSpace(), components);
                } else {
                    pixelFormat = ObjectResolver.chooseDefaultFormat(image.getColorSpace(), components);
                }
            } else {
                pixelFormat = ObjectResolver.chooseFormat(image.getColorSpace(), components);
            }

            // The presenter state is reset before any decoding so that each render starts from its
            // initial state.
            context.reset();

            BitmapImage2 result = null;
            // Direct decoding is tried only without mask tools and at full scale.
            // ArgumentException2 and both overflow types are caught and only flag the error; a
            // flagged error with pixel format 4 retries through decodeEmbeddedImage, and any other
            // outcome leaves result null for the raster path.
            if (image.canDecodeDirectly() && !scale2) {
                boolean isMaskError = false;
                try {
                    result = image.decodeDirectly();
                } catch (ArgumentException2 e) {
                    logger.log(Level.INFO, "Exception occur", e);

                    isMaskError = true;
                } catch (OverflowException2 | OverflowException e) {
                    isMaskError = true;
                }

                if (isMaskError && pixelFormat == 4) {
                    result = decodeEmbeddedImage(image);
                }
            }

            // Reached when direct decoding was skipped, failed without a format-4 fallback, or
            // produced null; here caching is passed in the mask position and matte in the caching
            // position.
            if (result == null) {
                result = renderRasterImage(fontMap, image, pixelFormat, resolution, lookup, shading, function, color, scale, caching, matte, blendMask, ratio);
            }

            return result;
        } finally {
            // The soft-mask and stencil tools are disposed on every exit, including the early
            // renderInlineForm returns, where both are still null.
            if (lookup != null) {
                lookup.dispose();
            }
            if (shading != null) {
                shading.dispose();
            }
        }
    }

    /**
     * Paints the palette over a width-by-height canvas, converts it to an 8-bit DeviceRGB image,
     * and renders that image through a DrawingTool built from the source image so the source acts
     * as its mask. The caller's blendMask arrives here as caching and is passed on in the
     * blendMask position.
     */
    private static BitmapImage2 renderInlineForm(RenderState context, PaintSource palette, ImageXObject image, RgbColor color, int resolution, boolean caching, int fontMap, boolean ir) {
        // Blend image and indicator into one image.
        BitmapImage2 tempIndicator =
                new BitmapImage2(image.getWidth().getValue(), image.getHeight().getValue(), 137224);
        try {
            GraphicsContext graphics = GraphicsContext.create(tempIndicator);
            try {
                GraphicsPath borderPath = new GraphicsPath();

                // An image-wrapper palette fills the canvas with its image as a shader; a shading
                // palette builds a command list from the render state's alpha and fills a path
                // covering the whole canvas.
                if (ir) {
                    BitmapImage2 colorShade = TypeHelper.castTo(palette, ImageWrapper.class).getImage();
                    graphics.fillRectFloat(new ShaderPaint(colorShade), new Rectangle2(0, 0, tempIndicator.getWidth(), tempIndicator.getHeight()));
                } else {
                    RenderCommandList shading = TypeHelper.castTo(palette, ShadingPaint.class).createPaint(context, context.getGraphicsState().getAlpha(), false);
                    borderPath.addRectangle(new Rectangle2(0, 0, tempIndicator.getWidth(), tempIndicator.getHeight()));
                    shading.fillPath(graphics, borderPath);
                }
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }

            // Each row is read into a buffer three bytes longer than the pixel bytes, and only the
            // first 3 × width bytes are copied out.
            BitmapData2 buffer = tempIndicator.lockRegion(new Rectangle2(0, 0, tempIndicator.getWidth(), tempIndicator.getHeight()), 1, 137224);
            GenericList<Byte> newImageValue = new GenericList<>(3 * tempIndicator.getWidth() * tempIndicator.getHeight());

            for (int y = 0; y < tempIndicator.getHeight(); y++) {
                byte[] row = new byte[3 * tempIndicator.getWidth() + 3];
                BlendingContext.readRow(buffer, row, y);
                for (int x = 0; x < tempIndicator.getWidth(); x++) {
                    // Appends each pixel's three bytes in reverse order: a pixel stored as a, b, c
                    // is appended as c, b, a, giving 3 × width × height bytes in all.
                    for (int i = 2; i >= 0; i--) {
                        newImageValue.addItem(row[x * 3 + i]);
                    }
                }
            }
            tempIndicator.unlock(buffer);

            // The boxed list is unpacked into a plain byte array because the image factory takes
            // raw bytes.
            byte[] newImageDataBytes = new byte[newImageValue.size()];
            for (int i = 0; i < newImageValue.size(); i++) {
                newImageDataBytes[i] = newImageValue.get(i);
            }
            DeviceRgbColorSpace targetColorSpace = new DeviceRgbColorSpace();

            // The new image has the canvas size, a DeviceRGB color space and 8 bits per component,
            // and its data is the byte array built above.
            ImageXObject interfaceImage = ObjectResolver.createImageFromBytes(new RawImageStream(),
                    tempIndicator.getWidth(),
                    tempIndicator.getHeight(),
                    targetColorSpace,
                    8,
                    newImageDataBytes);
            double ratio = 0;

            double[] alphaRatio = new double[]{0};
            // The source image is rendered with channel setting 0 and no tools, and the result
            // becomes the DrawingTool that masks the painted image.
            BitmapImage2 interfaceBitmap = renderRasterImage(fontMap,
                    image, 0, resolution, null, null, null, color, 1, false, false, caching, alphaRatio);
            ratio = alphaRatio[0];
            DrawingTool interfaceTool = PresenterFactory.createDrawingTool(fontMap, interfaceBitmap);

            alphaRatio[0] = ratio;
            // The painted RGB image is rendered with channel setting 4 and the mask tool, and that
            // bitmap is returned; the canvas is disposed in the finally either way.
            BitmapImage2 resultImage = renderRasterImage(fontMap,
                    interfaceImage, 4, resolution, interfaceTool, null, null, color, 1, false, false, caching, alphaRatio);
            ratio = alphaRatio[0];
            return resultImage;
        } finally {
            if (tempIndicator != null) {
                tempIndicator.dispose();
            }
        }
    }

    /**
     * Same as renderRasterImageWithMask with no separate image mask, so the target size comes from
     * the image and any tool alone.
     */
    private static BitmapImage2 renderRasterImage(int fontMap, ImageXObject image, int channels, int resolution,
                                                  DrawingTool lookup, MaskTool shading, FunctionTool function, RgbColor color, float scale, boolean mask, boolean caching, boolean blendMask, double[] ratio) {
        return renderRasterImageWithMask(fontMap, image, channels, resolution, lookup, shading, function, color, scale, mask, caching, blendMask, ratio, null);
    }

    /**
     * Sizes a render target, creates it through ObjectResolver and fills it unless blendMask is
     * set. Here caching carries the matte flag, and mask carries the caching flag, from
     * renderImageAtResolution. It returns the target's bitmap, or null for an empty image.
     */
    private static BitmapImage2 renderRasterImageWithMask(int fontMap, ImageXObject image, int channels, int resolution,
                                                          DrawingTool lookup, MaskTool shading, FunctionTool function, RgbColor color, float scale, boolean mask, boolean caching, boolean blendMask, double[] ratio, ImageXObject imageMask) {
        float scaleRatio = 0;
        int width = 0;
        int height = 0;

        RenderRecovery imageContext =
                RenderRecovery.forDocument(((PdfObject) image).getDocument());

        // The target is the larger of the image and the stencil or soft-mask source on each axis,
        // or of the image and imageMask: an image of 100 × 50 with a shading source of 200 × 40
        // gives 200 × 50.
        int destWidth;
        int destHeight;
        // Rendering target setting.
        if (shading != null) {
            destWidth = Math.max(image.getWidth().getValue(), shading.getSource().getWidth());
            destHeight = Math.max(image.getHeight().getValue(), shading.getSource().getHeight());
        } else if (lookup != null) {
            destWidth = Math.max(image.getWidth().getValue(), lookup.getSource().getWidth());
            destHeight = Math.max(image.getHeight().getValue(), lookup.getSource().getHeight());
        } else {
            // Source image's sizes
            destWidth = image.getWidth().getValue();
            destHeight = image.getHeight().getValue();

            if (imageMask != null) {
                destWidth = Math.max(imageMask.getWidth().getValue(), destWidth);
                destHeight = Math.max(imageMask.getHeight().getValue(), destHeight);
            }
        }

        // A zero image width or height, or a zero target on both axes, returns null with a ratio
        // of 0; execute treats that null as nothing to draw.
        if ((destWidth == 0 && destHeight == 0) || image.getWidth().getValue() == 0 || image.getHeight().getValue() == 0) {
            ratio[0] = 0;
            return null;
        }

        // Either side above 10000 raises the recovery context's depth for the computeBounds call
        // alone and lowers it right after, so only oversized targets are bounded at the raised
        // depth.
        boolean isTooLarge = destWidth > 10000 || destHeight > 10000;
        if (isTooLarge) {
            imageContext.setDepth(imageContext.getDepth() + 1);
        }

        int[] imageWidth = new int[]{width};
        int[] imageHeight = new int[]{height};
        float[] scaleRatioFlag = new float[]{scaleRatio};
        // computeBounds writes the final width, height and scale ratio through one-element arrays
        // acting as out parameters, and they are copied back just after.
        imageContext.computeBounds(destWidth, destHeight, 3, imageWidth, imageHeight, scaleRatioFlag);
        width = imageWidth[0];
        height = imageHeight[0];
        scaleRatio = scaleRatioFlag[0];

        if (isTooLarge) {
            imageContext.setDepth(imageContext.getDepth() - 1);
        }

        double alphaRatio = 1;
        double bitmapRatio = 1;
        // imageRatio is the unscaled width over the target width, and heightRatio the unscaled
        // height over the target height: an unscaled width of 4000 over a width of 1000 gives 4.0,
        // so each target column steps four source columns.
        double imageRatio = image.getWidth().getUnscaled() / width;
        double heightRatio = image.getHeight().getUnscaled() / height;

        // Calculating of scaling ratio for alpha and bitmap scaling.
        if (lookup != null) {
            // A tool's source bitmap size over the target size gives the alpha and bitmap ratios
            // passed to createRenderTarget; without a tool both stay 1.
            alphaRatio = (double) lookup.getSource().getBitmap().getWidth() / width;
            bitmapRatio = (double) lookup.getSource().getBitmap().getHeight() / height;
        } else if (shading != null) {
            alphaRatio = (double) shading.getSource().getBitmap().getWidth() / width;
            bitmapRatio = (double) shading.getSource().getBitmap().getHeight() / height;
        }

        // Creating rendering target.
        RenderTarget target = ObjectResolver.createRenderTarget((ImageStreamObject) image, channels, width, height, resolution, lookup, shading, function, mask, alphaRatio, bitmapRatio);

        // For an image mask drawn into an indexed target, the palette is set to the fill color.
        // Masking each byte with 0xff turns Java's signed value into 0 to 255, so (byte) 0xC8,
        // which is -56, becomes 200.
        if (image.isImageMask() && target instanceof IndexedRenderTarget) {
            ((IndexedRenderTarget) target).setPalette(Color2.fromRgb(color.getRed() & 0xff, color.getGreen() & 0xff, color.getBlue() & 0xff).getArgb());
        }
        // A Pkcs1Signature target gets the scale value as its alpha before any pixel is written.
        if (target instanceof Pkcs1Signature) {
            ((Pkcs1Signature) target).setAlpha(scale);
        }
        // With blendMask set, nothing is decoded and the ratio is reported as 1, so the target's
        // bitmap is returned as createRenderTarget made it.
        if (!blendMask) {
            // Render image.
            IndexedRenderTarget indexedTarget = TypeHelper.castTo(target, IndexedRenderTarget.class);
            // An indexed target for a one-component color space without matte goes through
            // decodeSamples; the rest go through decodeImage. Both take heightRatio as the row
            // step and imageRatio as the column step.
            if (indexedTarget != null && image.getColorSpace().getComponents() == 1 && !caching) {
                decodeSamples(image, heightRatio, imageRatio, indexedTarget, ratio);
            } else {
                decodeImage(image, caching, heightRatio, imageRatio, target, ratio);
            }
        } else {
            ratio[0] = 1;
        }

        return target.getBitmap();
    }

    /**
     * Nearest-sample copying is used when either step differs from 1, and a direct bit copy
     * otherwise; the decoder is disposed whichever path runs or throws.
     */
    private static void decodeSamples(ImageXObject source, double imageRatio, double bitmapRatio, IndexedRenderTarget target, double[] ratio) {
        SampleDecoder decoder = SampleDecoderFactory.create((ImageStreamObject) source);
        try {
            boolean scale = imageRatio != 1 || bitmapRatio != 1;
            if (scale) {
                copyScaledSamples(target, decoder, imageRatio, bitmapRatio, ratio);
            } else {
                copySamples(target, decoder, ratio);
            }
        } finally {
            if (decoder != null) {
                decoder.dispose();
            }
        }
    }

    /**
     * Copies decoded samples into the indexed target by nearest neighbour, with imageRatio
     * stepping rows and bitmapRatio stepping columns. The row buffer exists only when imageRatio
     * is below 1, because only then can one source row feed several target rows.
     */
    private static void copyScaledSamples(IndexedRenderTarget target, SampleDecoder decoder, double imageRatio, double bitmapRatio, double[] ratio) {
        decoder.reset();
        int[] colorComponent = new int[decoder.getPixelInfo().getLength()];
        int sy = -1;
        boolean cachedLastRow = false;
        target.beginTarget();
        short[] rowBuffer = null;
        if (imageRatio < 1) {
            // For downsampling we'll keep passed row in memory.
            rowBuffer = new short[target.getHeight() * colorComponent.length];
        }
        try {
            int rowCount = target.getRowCount();
            int rowLength = target.getHeight();
            for (int y = 0; y < rowCount; y++) {
                ((RowTarget) target).selectRow(y);
                // Row mapping takes floor(y × imageRatio). With a ratio of 2, target rows 0, 1, 2
                // read source rows 0, 2, 4 and skip one row between. With 0.5, rows 0 and 1 both
                // map to source row 0, so row 1 reuses the buffered copy.
                int ny = (int) (y * imageRatio);
                if (sy < ny) {
                    sy++;
                    // Skip lines for downsampling.
                    while (sy < ny) {
                        sy++;
                        decoder.skipRow();
                    }
                } else {
                    cachedLastRow = true;
                }
                int sx = -1;
                try {
                    for (int x = 0; x < rowLength; x++) {
                        // Column mapping takes floor(x × bitmapRatio) and reads pixels until it
                        // reaches that column. With a ratio of 2, column 1 reads two pixels and
                        // keeps the last; with 0.5, column 1 reads none and repeats column 0's
                        // values.
                        int nx = (int) (x * bitmapRatio);
                        if (!cachedLastRow) {
                            while (sx < nx) {
                                sx++;
                                decoder.readPixel(colorComponent);
                            }
                            if (rowBuffer != null) {
                                for (int c = 0; c < colorComponent.length; c++) {
                                    rowBuffer[x * colorComponent.length + c] = (short) colorComponent[c];
                                }
                            }
                        } else if (rowBuffer != null) {
                            // Reuse the saved row.
                            for (int c = 0; c < colorComponent.length; c++) {
                                colorComponent[c] = rowBuffer[x * colorComponent.length + c];
                            }
                        }
                        target.setSamples(x, colorComponent);
                    }
                } finally {
                    // Both end-of-row calls run in a finally, so the decoder and target stay
                    // row-aligned even when a pixel read throws.
                    decoder.endRow();
                    target.endRow();
                }
                cachedLastRow = false;
            }
        } finally {
            // Save rendered pixels amount.
            long imageSize = target.getHeight() * target.getRowCount();
            // The ratio is the target's pixel count over height × rowCount; it is written in the
            // finally, so a failed copy still reports what was rendered before the failure.
            ratio[0] = (double) target.getPixelCount() / imageSize;
            target.end();
        }
    }

    /**
     * Copies samples without scaling, in chunks: each readBits call fills its out arrays with the
     * bytes and bits read, and setBits places the chunk at column x, which advances by 8 per call.
     */
    private static void copySamples(IndexedRenderTarget target, SampleDecoder decoder, double[] ratio) {
        decoder.reset();
        target.beginTarget();
        try {
            int rowCount = target.getRowCount();
            int rowLength = target.getHeight();
            for (int y = 0; y < rowCount; y++) {
                ((RowTarget) target).selectRow(y);
                int x = 0;
                try {
                    for (; x < rowLength; x += 8) {
                        int bitmapWidth = 0;
                        int byteWidth = -1;
                        int width = 0;
                        int[] bytesRead = new int[]{-1};
                        int[] bits = new int[]{0};
                        // Putting 8 bits values one by one into rendering target.
                        target.setBits(decoder.readBits(bytesRead, bits), bytesRead[0], bits[0], x);
                    }
                } finally {
                    decoder.endRow();
                    target.endRow();
                }
            }
        } finally {
            // Save rendered pixels amount.
            long imageSize = target.getHeight() * target.getRowCount();
            ratio[0] = (double) target.getPixelCount() / imageSize;
            target.end();
        }
    }

    /**
     * Tries a JPX decode of the raw stream bytes first and falls back to sample-by-sample decoding
     * when it is not eligible, yields no bitmap or throws. The ratio starts at 0 so a failed JPX
     * attempt leaves no stale value.
     */
    private static void decodeImage(ImageXObject source, boolean matte, double imageRatio, double bitmapRatio, RenderTarget target, double[] ratio) {
        ratio[0] = 0;
        boolean imageDecoded = false;

        // The JPX path applies only to JPXDecode images with no mask, no soft mask and a color
        // space that is not indexed.
        if (source.hasFilter("JPXDecode") && source.getMask() == null
                && !TypeHelper.isInstanceOf(source.getColorSpace(), IndexedColorSpace.class)
                && source.getSoftMask() == null) {
            try {
                // Trying to decode image using raw pixel data.
                JpxDecoder jpxDecoder = new JpxDecoder(((ImageStreamObject) source).getImageStream().getBytes(), 0);
                try {
                    // The decoded picture replaces the target's bitmap outright, so the target's
                    // own row writers are not used on this path.
                    target.setBitmap(BitmapImage2.fromBufferedImage(jpxDecoder.getImage().toBitmap()));
                    if (target.getBitmap() != null) {
                        int width = target.getBitmap().getWidth();
                        int height = target.getBitmap().getHeight();
                        long imageSize = width * height;
                        long pixelCount = 0;
                        Rectangle2 bounds = new Rectangle2(0, 0, width, height);
                        BitmapData2 bitmapData =
                                target.getBitmap().lockRegion(bounds.copy(), 3, target.getBitmap().getPixelFormat());
                        try {
                            byte[] rawPixels = new byte[bitmapData.getHeight() * bitmapData.getStride()];
                            Marshal2.readBytes(bitmapData.getScan0(), rawPixels, 0, rawPixels.length);
                            for (int y = 0; y < height; y++) {
                                int index = y * bitmapData.getStride();
                                // Each group of three bytes counts as drawn unless all three are
                                // 255: ANDing 255, 255, 254 gives 254, so that pixel counts, while
                                // 255, 255, 255 does not.
                                for (int x = 0; x <= bitmapData.getStride() - 3; x += 3) {
                                    // Count pixels that are not white.
                                    if ((rawPixels[index++] & 0xff & (rawPixels[index++] & 0xff) & (rawPixels[index++] & 0xff)) != 255) {
                                        pixelCount++;
                                    }
                                }
                            }
                        } finally {
                            target.getBitmap().unlock(bitmapData);
                        }

                        target.setPixelCount(pixelCount);
                        // The share is the non-white count over width × height, and the target
                        // also receives the count, so later reads of its pixel count match the JPX
                        // result.
                        ratio[0] = pixelCount / TypeHelper.toDouble(imageSize, 11);
                        imageDecoded = true;
                    }
                } finally {
                    if (jpxDecoder != null) {
                        jpxDecoder.dispose();
                    }
                }
            } catch (RuntimeException e) {
                // Any runtime failure in the JPX path is logged and leaves imageDecoded false, so
                // the sample decoder below runs instead.
                logger.log(Level.INFO, "Exception occur", e);
                // We'll continue with another decoding approach.
                imageDecoded = false;
            }
        }

        // Decoding using another decoding approach.
        if (!imageDecoded) {
            SampleDecoder decoder = SampleDecoderFactory.create((ImageStreamObject) source);
            try {
                // Scaling is needed when either step differs from 1. Alpha handling applies only
                // when the matte flag is set and the color space is DeviceN; the scaled path takes
                // it as its matte argument.
                boolean scale = imageRatio != 1 || bitmapRatio != 1;
                boolean alpha = matte && TypeHelper.isInstanceOf(source.getColorSpace(), DeviceNColorSpace.class);
                if (scale) {
                    decodeScaledImage(source, alpha, imageRatio, bitmapRatio, target, decoder, ratio);
                } else {
                    if (alpha) {
                        decodeAlphaImage(source, target, decoder, ratio);
                    } else {
                        copyPixels(source, target, decoder, ratio);
                    }
                }
            } finally {
                if (decoder != null) {
                    decoder.dispose();
                }
            }
        }
    }

    /**
     * Same nearest-neighbour row and column mapping as copyScaledSamples, written through setRow.
     * Here the end-of-row calls run only for rows that finish without an exception, while the
     * outer finally still records the ratio and ends the target.
     */
    private static void decodeScaledImage(ImageXObject source, boolean matte, double imageRatio, double bitmapRatio, RenderTarget target, SampleDecoder decoder, double[] ratio) {
        decoder.reset();

        int[] colorComponent = new int[((ImageStreamObject) source).getComponentCount()];
        int y = -1;
        boolean duplicateRow = false;
        target.beginTarget();

        short[] rowBuffer = null;
        if (imageRatio < 1) {
            // For downsampling we'll keep passed row in memory.
            rowBuffer = new short[target.getHeight() * colorComponent.length];
        }
        try {
            int rowCount = target.getRowCount();
            int rowLength = target.getHeight();
            for (int iy = 0; iy < rowCount; iy++) {
                target.selectRow(iy);

                int ny = (int) (iy * imageRatio);
                if (y < ny) {
                    y++;
                    // Skip lines for downsampling.
                    while (y < ny) {
                        y++;
                        decoder.skipRow();
                    }
                } else {
                    duplicateRow = true;
                }

                int x = -1;
                for (int ix = 0; ix < rowLength; ix++) {
                    int nx = (int) (ix * bitmapRatio);
                    if (!duplicateRow) {
                        // Move decoder index.
                        while (x < nx) {
                            x++;
                            decoder.readPixel(colorComponent);
                        }

                        if (rowBuffer != null) {
                            // Save pixels for row.
                            for (int c = 0; c < colorComponent.length; c++) {
                                rowBuffer[ix * colorComponent.length + c] = (short) colorComponent[c];
                            }
                        }
                    } else {
                        // Reuse the saved row.
                        if (rowBuffer != null) {
                            for (int c = 0; c < colorComponent.length; c++) {
                                colorComponent[c] = rowBuffer[ix * colorComponent.length + c];
                            }
                        }
                    }

                    // In matte mode the first component becomes the target's alpha, its low 16
                    // bits over 255 (128 gives about 0.502), and is then replaced by 255 before
                    // the row is written.
                    if (matte) {
                        ((Pkcs1Signature) target).setAlpha(
                                (colorComponent[0] & 0xFFFF) / 255.0f);
                        colorComponent[0] = 255;
                        target.setRow(ix, colorComponent);
                    } else {
                        target.setRow(ix, colorComponent);
                    }
                }

                decoder.endRow();
                target.endRow();
                duplicateRow = false;
            }
        } finally {
            // Save rendered pixels amount.
            long imageSize = target.getHeight() * target.getRowCount();
            ratio[0] = (double) target.getPixelCount() / imageSize;
            target.end();
        }
    }

    /**
     * Full-size copy that applies the same first-component-to-alpha conversion as the matte branch
     * of decodeScaledImage to every pixel, assuming the target is a Pkcs1Signature.
     */
    private static void decodeAlphaImage(ImageXObject source, RenderTarget target, SampleDecoder decoder, double[] ratio) {
        decoder.reset();

        int[] colorComponent = new int[((ImageStreamObject) source).getComponentCount()];
        target.beginTarget();
        try {
            int rowCount = target.getRowCount();
            int rowLength = target.getHeight();
            for (int y = 0; y < rowCount; y++) {
                target.selectRow(y);
                int x = 0;
                try {
                    for (; x < rowLength; x++) {
                        decoder.readPixel(colorComponent);

                        ((Pkcs1Signature) target).setAlpha(
                                (colorComponent[0] & 0xFFFF) / 255.0f);
                        colorComponent[0] = 255;
                        target.setRow(x, colorComponent);
                    }
                } finally {
                    decoder.endRow();
                    target.endRow();
                }
            }
        } finally {
            long imageSize = target.getHeight() * target.getRowCount();
            ratio[0] = (double) target.getPixelCount() / imageSize;
            target.end();
        }
    }

    /**
     * Plain full-size copy: one decoder pixel per target column, with the end-of-row calls outside
     * any finally, as in decodeScaledImage.
     */
    private static void copyPixels(ImageXObject source, RenderTarget target, SampleDecoder decoder, double[] ratio) {
        decoder.reset();
        int[] colorComponent = new int[((ImageStreamObject) source).getComponentCount()];
        target.beginTarget();
        try {
            int rowCount = target.getRowCount();
            int rowLength = target.getHeight();
            for (int y = 0; y < rowCount; y++) {
                target.selectRow(y);
                for (int x = 0; x < rowLength; x++) {
                    decoder.readPixel(colorComponent);
                    target.setRow(x, colorComponent);
                }
                decoder.endRow();
                target.endRow();
            }
        } finally {
            long imageSize = target.getHeight() * target.getRowCount();
            ratio[0] = (double) target.getPixelCount() / imageSize;
            target.end();
        }
    }

    /**
     * Decodes raw 8-bit gray samples into a bitmap.
     */
    private static BitmapImage2 decodeEmbeddedImage(ImageXObject source) {
        BitmapImage2 resultImage = null;
        // Returns null without building a bitmap unless the stream's bytes are held in a
        // MemoryStream2.
        MemoryStream2 memory = TypeHelper.castTo(source.getStreamObject().getImageStream().getBytes(), MemoryStream2.class);

        if (memory != null) {
            int width = source.getWidth().getValue();
            int height = source.getHeight().getValue();

            byte[] rgbData = memory.toArray();
            // For c from 0 to 255, palette entry c is paired with opaque gray c, c, c, and the
            // palette is written back only when it has entries.
            resultImage = new BitmapImage2(width, height, 2498570);
            ColorPalette2 palette = resultImage.getPalette();
            if (palette.getEntries().length > 0) {
                for (int c = 0; c < 256; c++) {
                    Color2.fromArgb(255, c, c, c).setArgb(palette.getEntries()[c]);
                }

                resultImage.setPalette(palette);
            }

            BitmapData2 bitmapData = resultImage.lockRegion(new Rectangle2(0,
                            0,
                            width,
                            height).copy(),
                    2,
                    resultImage.getPixelFormat());

            Int64Value scan0 = bitmapData.getScan0();
            int rgbCount = bitmapData.getStride() * resultImage.getHeight();
            byte[] rgbData2 = new byte[rgbCount];

            int dstIndex = 0;
            // The product is taken in long so width × height cannot wrap before the comparison.
            // With width 3, height 2 and 5 data bytes, 5 pixels are expanded into 20 bytes.
            int pixelCount = (int) Math.min((long) width * height, rgbData.length);
            // Each gray byte becomes four bytes: gray, gray, gray, 255. The dstIndex check stops
            // before a pixel would pass the locked buffer's stride * height bytes.
            for (int index = 0; index < pixelCount && dstIndex + 4 <= rgbCount; index += 1) {
                byte gray = rgbData[index];
                byte r = gray;
                rgbData2[dstIndex++] = (byte) (r);
                byte g = gray;
                rgbData2[dstIndex++] = (byte) (g);
                byte b = gray;
                rgbData2[dstIndex++] = (byte) (b);
                rgbData2[dstIndex++] = (byte) 255;
            }

            // The whole stride × height buffer is written, so any bytes the loop did not reach go
            // to the bitmap as zeros.
            Marshal2.writeBytes(rgbData2, 0, scan0, rgbCount);
            resultImage.unlock(bitmapData);
        }

        return resultImage;
    }

    /**
     * Creates operator instance.
     *
     * @param index The operator index.
     * @return The operator.
     */
    @Override
    public Operator createOperator(int index) {
        // Wraps this operator and its index in an OperatorInstance; the index is passed through
        // unchanged.
        return new OperatorInstance(index, this);
    }
}
