/*
 * Builds and holds the rendering state for one PDF page, or for a bare resource dictionary. The
 * page constructor reads layout settings from numbered keys of the layout properties. It calls
 * layoutPage to turn the page box and rotation into an output size and a base matrix, then
 * combines these with margins, scale and alignment into the presenter transform. It writes the
 * pixel size back under key 6 and may clip to the page box. Both public constructors call
 * setRenderer, which also picks the path renderer, and later calls resolve resources in this
 * order: the pushed stack, then merged resources, then the page's own dictionary.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.render3;

import com.belvovio.metadata.internal.c.a.pd.HorizontalAlignment;
import com.belvovio.metadata.internal.c.a.pd.ColorSpace;
import com.belvovio.metadata.internal.c.a.pd.PageScope;
import com.belvovio.metadata.internal.c.a.pd.VerticalAlignment;
import com.belvovio.metadata.internal.c.a.pd.internal.annotations.Annotation;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontType;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.FontData;
import com.belvovio.metadata.internal.c.a.pd.internal.cmap.TrueTypeFontProgram;
import com.belvovio.metadata.internal.c.a.pd.internal.color.ColorContext;
import com.belvovio.metadata.internal.pd.internal.unicode.ExceptionLogger;
import com.belvovio.metadata.internal.c.a.pd.internal.engine.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.extended.ExtendedLayoutProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.features.RendererFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.features.RendererFeatureOption;
import com.belvovio.metadata.internal.c.a.pd.internal.fontregistry.FontRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.fonts3.FontResource;
import com.belvovio.metadata.internal.c.a.pd.internal.fontsubset.FontSubset;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.DimensionF;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.PathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.geometry.TransformMatrix;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.memory.MemoryPolicy;
import com.belvovio.metadata.internal.c.a.pd.internal.mesh.MeshRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.numbers.NumberParser;
import com.belvovio.metadata.internal.c.a.pd.internal.outputintents.OutputIntent;
import com.belvovio.metadata.internal.c.a.pd.internal.outputintents.OutputIntentCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.pagetree.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.Rect;
import com.belvovio.metadata.internal.c.a.pd.internal.pathrendering.PathRendererFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PathRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.Presenter;
import com.belvovio.metadata.internal.c.a.pd.internal.presenter.PresenterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceDictionaryView;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.ContextResource;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.text.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.text.Holder;
import com.belvovio.metadata.internal.c.a.pd.text.CategoryFunction;

import java.util.Iterator;
import java.util.Stack;
import java.util.logging.Logger;

public class PdfPageContext {
	private static final Logger LOGGER = ExceptionLogger.getLogger(PdfPageContext.class.getName());

    private PdfPage page;
    private PdfDocument document;
    private ResourceDictionary resources;
    /**
     * Set by applyResources and cleared by clearMergedResources; getResources uses it only while
     * resourceStack is empty.
     */
    private ResourceDictionary mergedResources;
    private Presenter renderer;
    private PathRenderer pathRenderer;
    /**
     * Resources pushed by pushResources; while it is non-empty, getResources returns its last
     * element and ignores mergedResources and resources.
     */
    private final GenericList2<ResourceDictionary> resourceStack = new GenericList2<ResourceDictionary>();
    private GenericList2<Annotation> annotations = new GenericList2<Annotation>();
    /**
     * Filled by the page constructor: it is marked PDF/X compliant only for one exact version
     * string, and it gets the catalog's output intent when one exists.
     */
    private OutputIntentCollection outputIntents = new OutputIntentCollection();
    private FontRegistry registry = new FontRegistry();
    private boolean pdfxMode = false;
    private boolean isTransparencyGroup = false;
    private boolean ignoreClipping = false;
    private boolean softMask = false;
    private ColorSpace sharedColorSpace;
    // resolution used instead of the media box resolution when fitting to size
    private float fitResolution = 220f;
    private boolean fitToBox;
    private boolean interpolate = true;
    /**
     * Read and written only through getRotation and setRotation; the page constructor's local
     * variable of the same name shadows it and never writes this field.
     */
    private int rotation;
    private ColorContext colorContext;
    private PageScope pageScope;
    /**
     * Tags of open marked-content sections, innermost on top; endMarkedContent pops from it in
     * last-in, first-out order.
     */
    private Stack<String> markedContentTags = new Stack<String>();
    private boolean inlineContent;

    /**
     * Rejects a null page, but document may be null; later steps in the page constructor test
     * document before they use it.
     */
    private PdfPageContext(PdfDocument document, PdfPage page) {
        if (page == null) {
            throw new ArgumentNullException("page");
        }

        this.page = page;
        this.document = document;
        resources = this.page.getAttributes().getResources();
    }

    /**
     * Leaves page and document null, so a context built this way has only resources and must not
     * reach code that reads the page.
     */
    private PdfPageContext(ResourceDictionary resourceDictionary) {
        resources = resourceDictionary;
    }

    /**
     * When a document is given, key 3 is filled with the catalog's page indices before the
     * presenter is built, so the presenter sees them; the caller's transform is used unchanged as
     * the presenter matrix.
     */
    public PdfPageContext(PdfDocument document, ResourceDictionary resourceDictionary, LayoutProperties layoutProperties, TransformMatrix transform) {
        this(resourceDictionary);
        if (document != null) {
            layoutProperties.put(3, new IntegerCollection(document.getCatalog().getPages().getIndices()));
        }
        setRenderer(PresenterFactory.createPresenterForWithSettings(layoutProperties, transform));
    }

    public PdfPageContext(PdfDocument document, PdfPage page, LayoutProperties layoutProperties) {
        this(document, page);
        // Defaults stand in for any layout key that is missing: zero offset and margins, scale 1,
        // no extra rotation, top-left alignment and a portrait target.
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        float scale = 1.0f;
        float left = 0.0f;
        float bottom = 0.0f;
        float right = 0.0f;
        float top = 0.0f;
        int rotation = 0;
        double extraWidth = 0;
        double extraHeight = 0;
        TransformMatrix pageMatrix = null;
        boolean pageStandard = true;
        float alignOffsetX = 0.0F;
        float alignOffsetY = 0.0F;
        VerticalAlignment alignVert = VerticalAlignment.Top;
        HorizontalAlignment alignHor = HorizontalAlignment.Left;
        // Bounds are passed through MemoryPolicy in layoutPage unless the caller supplied
        // ExtendedLayoutProperties.
        boolean limitBounds = !(layoutProperties instanceof ExtendedLayoutProperties);

        if (layoutProperties.containsKey(11)) {
            DictionaryEntry dictionaryEntry = (DictionaryEntry) layoutProperties.get(11);
            offsetX = (float) dictionaryEntry.getX();
            // The Y offset is negated here, so a positive value from key 11 moves content the
            // opposite way from its X counterpart.
            offsetY = (float) -dictionaryEntry.getY();
        }

        if (layoutProperties.containsKey(14)) {
            scale = ((ScaleValue) layoutProperties.get(14)).getScale();
        }

        if (layoutProperties.containsKey(9)) {
            MarginsValue marginsValue = ((MarginsValue) layoutProperties.get(9));
            left = marginsValue.getLeft();
            bottom = marginsValue.getBottom();
            right = marginsValue.getRight();
            top = marginsValue.getTop();
        }

        // Key 13 is filled with 72 by 72 when absent; layoutPage divides by 72, so this default
        // gives one output unit per point.
        if (!layoutProperties.containsKey(13)) {
            layoutProperties.put(13, new DimensionValue(new DimensionF(72.0F, 72.0F)));
        }

        if (layoutProperties.containsKey(5)) {
            rotation = ((IntValue) layoutProperties.get(5)).getValue();
        }

        if (layoutProperties.containsKey(15)) {
            alignVert = ((VerticalAlignmentValue) layoutProperties.get(15)).getValue();
        }

        if (layoutProperties.containsKey(8)) {
            alignHor = ((HorizontalAlignmentValue) layoutProperties.get(8)).getValue();
        }

        DimensionF dimens = ((DimensionValue) layoutProperties.get(13)).getValue().getBounds();

        // The target counts as portrait only when the height under key 4 is strictly greater than
        // its width, so a square size counts as landscape.
        if (layoutProperties.containsKey(4)) {
            SizeValue size = (SizeValue) layoutProperties.get(4);
            pageStandard = size.getHeight() > size.getWidth();
        }
        // Single-element arrays act as out parameters: layoutPage writes the output width, output
        // height and page matrix into slot 0.
        double[] extraWidthRef = new double[] { extraWidth };
        double[] extraHeightRef = new double[] { extraHeight };
        TransformMatrix[] refTransform = new TransformMatrix[] { pageMatrix };

        this.layoutPage(page, layoutProperties, dimens.getBounds(), offsetX, offsetY, pageStandard, rotation, limitBounds, extraWidthRef, extraHeightRef, refTransform);
        extraWidth = extraWidthRef[0];
        extraHeight = extraHeightRef[0];
        pageMatrix = refTransform[0];

        TransformMatrix settingsMatrix = null;
        // Key 0 selects a fit into the key 4 size less the margins, keeping the aspect ratio. For
        // example, with a 600 by 800 size, no margins, and a 1200 by 800 layout result, ratioX is
        // 0.5, ratioY is 1.0 and ratio is 0.5, so the content becomes 600 by 400.
        if (layoutProperties.containsKey(0)) {
            SizeValue bounds = (SizeValue) layoutProperties.get(4);
            int width = (int) extraWidth;
            int height = (int) extraHeight;
            double availableWidth = (bounds.getWidth() - left - right);
            double availableHeight = (bounds.getHeight() - bottom - top);

            double ratioX = availableWidth / extraWidth;
            double ratioY = availableHeight / extraHeight;
            double ratio = Math.min(ratioX, ratioY);

            // The content is resized by ratio unless both ratios are exactly 1; in that case width
            // and height stay at the truncated layoutPage sizes.
            if (java.lang.Double.compare(ratioX, 1.0) != 0 || java.lang.Double.compare(ratioY, 1.0) != 0) {
                width = (int) (extraWidth * ratio);
                height = (int) (extraHeight * ratio);
            }
            // Alignment offsets use the resized size times scale. Continuing the 600 by 400
            // example with vertical Center and scale 1, alignOffsetY is |(800 - 400) / 2| = 200;
            // Left and Top leave the offset at 0.
            switch (alignHor) {
                case Right:
                    alignOffsetX = (float) MathHelper.abs(availableWidth - width * scale);
                    break;
                case Center:
                    alignOffsetX = (float) MathHelper.abs((availableWidth - width * scale) / 2.0);
                    break;
            }

            switch (alignVert) {
                case Bottom:
                    alignOffsetY = (float) MathHelper.abs(availableHeight - height * scale);
                    break;
                case Center:
                    alignOffsetY = (float) MathHelper.abs((availableHeight - height * scale) / 2.0);
                    break;
            }
            // Uniform scale of ratio times scale, shifted right by the left margin plus alignment
            // and down by the bottom margin plus alignment.
            settingsMatrix = PresenterFactory.createPresenterSettingsByBounds((float) ratio * scale, 0, 0, (float) ratio * scale, left + alignOffsetX,
                    -bottom - alignOffsetY, layoutProperties.getIndex());

            // The fit transform is combined with the page matrix from layoutPage, so rotation and
            // box translation still apply inside the fit.
            settingsMatrix.multiply(pageMatrix);
            // The scaled pixel size is stored under key 6, where createPresenterForWithSettings
            // below can read it.
            layoutProperties.put(6, new IntSize((int) (width * scale), (int) (height * scale)));
        } else if (layoutProperties.containsKey(6)) {
            IntSize viewportSize = (IntSize) layoutProperties.get(6);
            settingsMatrix = PresenterFactory.createPresenterSettingsByBounds((float) (viewportSize.getWidth() / extraWidth) * scale, 0, 0,
                    (float) (viewportSize.getHeight() / extraHeight) * scale, 0, 0, layoutProperties.getIndex());

            settingsMatrix.multiply(pageMatrix);
        } else {
            // Without fit or viewport, alignment applies only on an axis where the scaled content
            // is smaller than the key 4 size less margins; larger content keeps offset 0.
            if (layoutProperties.containsKey(4)) {
                SizeValue size = (SizeValue) layoutProperties.get(4);
                double availableWidth = (size.getWidth() - left - right);
                double availableHeight = (size.getHeight() - bottom - top);
                if (extraWidth * scale < availableWidth) {
                    switch (alignHor) {
                        case Right:
                            alignOffsetX = (float) MathHelper.abs(availableWidth - extraWidth * scale);
                            break;
                        case Center:
                            alignOffsetX = (float) MathHelper.abs((availableWidth - extraWidth * scale) / 2.0);
                            break;
                    }
                }

                if (extraHeight * scale < availableHeight) {
                    switch (alignVert) {
                        case Bottom:
                            alignOffsetY = (float) MathHelper.abs(availableHeight - extraHeight * scale);
                            break;
                        case Center:
                            alignOffsetY = (float) MathHelper.abs((availableHeight - extraHeight * scale) / 2.0);
                            break;
                    }
                }
            }
            // Reuses the page matrix directly: only its A and D entries are multiplied by scale, B
            // and C are kept, and E and F are shifted by the alignment offsets.
            settingsMatrix = PresenterFactory.createPresenterSettingsByBounds(pageMatrix.getA() * scale, pageMatrix.getB(), pageMatrix.getC(),
                    pageMatrix.getD() * scale, pageMatrix.getE() + alignOffsetX, pageMatrix.getF() - alignOffsetY, layoutProperties
                            .getIndex());
            // The pixel size is converted with clamping. A positive scale on a page thinner than
            // one unit still yields at least 1, so key 6 never gets a zero width or height from
            // that case.
            int customWidth = ValueConverter.toIntClamped((extraWidth * scale), 14);
            if (extraWidth < 1 && scale > 0 && customWidth == 0) {
                customWidth = 1;
            }
            int customHeight = ValueConverter.toIntClamped((extraHeight * scale), 14);
            if (extraHeight < 1 && scale > 0 && customHeight == 0) {
                customHeight = 1;
            }
            layoutProperties.put(6, new IntSize(customWidth, customHeight));
        }
        if (document != null) {
            // The PDF/X version is looked up in order: the trailer entry as a name or string, then
            // the two metadata keys. The first match wins, and if none exists the version stays
            // empty.
            String pdfxVersion = StringHelper.Empty;
            if (document.getTrailer().getDictionary().containsKey("GTS_PDFXVersion")) {
                EngineObject engineObject = document.getTrailer().getDictionary().get("GTS_PDFXVersion");
                if (engineObject.isName()) {
                    pdfxVersion = engineObject.asName().getValue();
                } else if (engineObject.isString()) {
                    pdfxVersion = engineObject.asString().getValue();
                }
            } else if (document.getCatalog().getMetadata().containsKey("pdfxid:GTS_PDFXVersion")) {
                pdfxVersion = document.getCatalog().getMetadata().get("pdfxid:GTS_PDFXVersion").toString();
            } else if (document.getCatalog().getMetadata().containsKey("pdfx:GTS_PDFXVersion")) {
                pdfxVersion = document.getCatalog().getMetadata().get("pdfx:GTS_PDFXVersion").toString();
            }
            // Only this exact string turns on PDF/X compliance; other versions, or an empty one,
            // leave it off.
            if ("PDF/X-1:2001".equals(pdfxVersion)) {
                outputIntents.setPdfxCompliant(true);
            }
            if (document.getCatalog().getOutputIntent() != null) {
                outputIntents.add(new OutputIntent(document.getCatalog().getOutputIntent()));
            }
            // Key 3 is overwritten with this page tree's indices before the presenter is built
            // below.
            layoutProperties.put(3, new IntegerCollection(page.getPageTree().getIndices()));
        }
        // The presenter must be set before the clip steps below, which all go through getRenderer.
        setRenderer(PresenterFactory.createPresenterForWithSettings(layoutProperties, settingsMatrix));
        // Key 2 picks the clip box: kind 0 uses the crop box and any other kind uses the media
        // box. When key 2 is absent, the default kind 1 selects the media box.
        LineLinker linkOrBox = layoutProperties.containsKey(2) ? (LineLinker) layoutProperties.get(2) : new LineLinker(1);
        Rect box = linkOrBox.getKind() == 0 ? (page.getAttributes().getCropBox())
                : (page.getAttributes().getMediaBox());
        PathBuilder clipBuilder = PresenterFactory.createPresenterState(layoutProperties.getIndex());

        // Traces the box as a closed rectangle from bottom-left, through top-left and top-right,
        // to bottom-right, in page units.
        clipBuilder.moveTo((float) box.getLeft(), (float) box.getBottom());
        clipBuilder.lineTo((float) box.getLeft(), (float) box.getTop());
        clipBuilder.lineTo((float) box.getRight(), (float) box.getTop());
        clipBuilder.lineTo((float) box.getRight(), (float) box.getBottom());
        clipBuilder.lineTo((float) box.getLeft(), (float) box.getBottom());
        clipBuilder.closePath();

        // Origin and clip are applied only when the presenter supports RendererFeature and the
        // layout properties report the option enabled; otherwise the page is drawn unclipped here.
        if (ValueConverter.isInstanceOf(getRenderer(), RendererFeature.class) && ValueConverter.castTo(layoutProperties, RendererFeatureOption.class).isEnabled()) {
            getRenderer().setOrigin((float) box.getLeft(), (float) box.getBottom());
            getRenderer().getClip().setPath(clipBuilder);
            getRenderer().applyClip();
        }
    }

    /**
     * Modes 0 and 1 both get the default path renderer, and any other presenter mode throws, so
     * setRenderer fails for unsupported presenters.
     */
    private void initPathRenderer() {
        switch (getRenderer().getMode()) {
            case 0:
            case 1:
                pathRenderer = PathRendererFactory.createDefault();
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * Normalizes a rectangle whose corners may be given in any order. For example, left 612 and
     * right 0 give minX 0, maxX 612 and width 612. Results are written to slot 0 of each array.
     */
    private void computeRectBounds(Rect rect, float[] outRefMaxX, float[] outRefMaxY, float[] outRefMinX, float[] outRefMinY, float[] outRefWidth, float[] outRefHeight) {
        float maxX = (float) MathHelper.max(rect.getRight(), rect.getLeft());
        float maxY = (float) MathHelper.max(rect.getTop(), rect.getBottom());
        float minX = (float) MathHelper.min(rect.getLeft(), rect.getRight());
        float minY = (float) MathHelper.min(rect.getBottom(), rect.getTop());
        float width = maxX - minX;
        float height = maxY - minY;
        outRefMaxX[0] = maxX;
        outRefMaxY[0] = maxY;
        outRefMinX[0] = minX;
        outRefMinY[0] = minY;
        outRefWidth[0] = width;
        outRefHeight[0] = height;
    }

    /**
     * Computes the output size and base matrix for the page: box choice, rotation, optional memory
     * limit, then resolution. Results go to outWidth[0], outHeight[0] and ref1OutMatrix[0].
     */
    private void layoutPage(PdfPage page, LayoutProperties layoutProperties, DimensionF inputDimens, float offsetX, float offsetY, boolean pageStandart, int customRotation, boolean limitBounds, double[] outWidth, double[] outHeight, TransformMatrix[] ref1OutMatrix) {
        double totalRotation = 0f;
        LineLinker tlorbox = layoutProperties.containsKey(2) ? (LineLinker) layoutProperties.get(2) : new LineLinker(1);
        Rect mediaBox = page.getAttributes().getMediaBox();
        Rect cropBox = page.getAttributes().getCropBox();
        float cropBoxMaxBounds_x = 0F, cropBoxMaxBounds_y = 0F, cropBoxMinBounds_x = 0F, cropBoxMinBounds_y = 0F, cropBoxWidth = 0F, cropBoxHeight = 0F;

        float[] cropBoxMaxBoundsRefX = new float[] { cropBoxMaxBounds_x };
        float[] cropBoxMaxBoundsRefY = new float[] { cropBoxMaxBounds_y };
        float[] cropBoxMinBoundsRefX = new float[] { cropBoxMinBounds_x };
        float[] cropBoxMinBoundsRefY = new float[] { cropBoxMinBounds_y };
        float[] cropBoxWidthRef = new float[] { cropBoxWidth };
        float[] cropBoxHeightRef = new float[] { cropBoxHeight };
        
        computeRectBounds(cropBox, cropBoxMaxBoundsRefX, cropBoxMaxBoundsRefY, cropBoxMinBoundsRefX, cropBoxMinBoundsRefY, cropBoxWidthRef, cropBoxHeightRef);
        cropBoxMaxBounds_x = cropBoxMaxBoundsRefX[0];
        cropBoxMaxBounds_y = cropBoxMaxBoundsRefY[0];
        cropBoxMinBounds_x = cropBoxMinBoundsRefX[0];
        cropBoxMinBounds_y = cropBoxMinBoundsRefY[0];
        cropBoxWidth = cropBoxWidthRef[0];
        cropBoxHeight = cropBoxHeightRef[0];

        
        float maxX;
        float maxY;
        float minX;
        float minY;
        double boxWidth;
        double boxHeight;

        // With kind 1, the default, the smaller box is used: the media box if it is narrower or
        // shorter than the crop box, otherwise the crop box. Any other kind always uses the crop
        // box.
        if (tlorbox.getKind() == 1) {
            float mediaBoxMaxBounds_x = 0F, mediaBoxMaxBounds_y = 0F, mediaBoxMinBounds_x = 0F, mediaBoxMinBounds_y = 0F, mediaBoxWidth = 0F, mediaBoxHeight = 0F;
            float[] mediaBoxMaxBoundsRefX = new float[] { mediaBoxMaxBounds_x };
            float[] mediaBoxMaxBoundsRefY = new float[] { mediaBoxMaxBounds_y };
            float[] mediaBoxMinBoundsRefX = new float[] { mediaBoxMinBounds_x };
            float[] mediaBoxMinBoundsRefY = new float[] { mediaBoxMinBounds_y };
            float[] mediaBoxWidthRef = new float[] { mediaBoxWidth };
            float[] mediaBoxHeightRef = new float[] { mediaBoxHeight };
            
            computeRectBounds(mediaBox, mediaBoxMaxBoundsRefX, mediaBoxMaxBoundsRefY, mediaBoxMinBoundsRefX, mediaBoxMinBoundsRefY, mediaBoxWidthRef, mediaBoxHeightRef);
            mediaBoxMaxBounds_x = mediaBoxMaxBoundsRefX[0];
            mediaBoxMaxBounds_y = mediaBoxMaxBoundsRefY[0];
            mediaBoxMinBounds_x = mediaBoxMinBoundsRefX[0];
            mediaBoxMinBounds_y = mediaBoxMinBoundsRefY[0];
            mediaBoxWidth = mediaBoxWidthRef[0];
            mediaBoxHeight = mediaBoxHeightRef[0];

            if (mediaBoxWidth < cropBoxWidth || mediaBoxHeight < cropBoxHeight) {
                maxX = mediaBoxMaxBounds_x;
                maxY = mediaBoxMaxBounds_y;
                minX = mediaBoxMinBounds_x;
                minY = mediaBoxMinBounds_y;
                boxWidth = mediaBoxWidth;
                boxHeight = mediaBoxHeight;
            } else {
                maxX = cropBoxMaxBounds_x;
                maxY = cropBoxMaxBounds_y;
                minX = cropBoxMinBounds_x;
                minY = cropBoxMinBounds_y;
                boxWidth = cropBoxWidth;
                boxHeight = cropBoxHeight;
            }
        } else {
            maxX = cropBoxMaxBounds_x;
            maxY = cropBoxMaxBounds_y;
            minX = cropBoxMinBounds_x;
            minY = cropBoxMinBounds_y;
            boxWidth = cropBoxWidth;
            boxHeight = cropBoxHeight;
        }

        // The page's rotation entry is reduced into the range 0 up to 360. For example, -90
        // becomes 270 and 450 becomes 90; a missing entry leaves 0.
        PdfNumber userRotation = page.getAttributes().getRotation();

        if (userRotation != null) {
            totalRotation = userRotation.getValue();
            while (totalRotation < 0) {
                totalRotation += 360;
            }
            while (totalRotation >= 360) {
                totalRotation -= 360;
            }
        }

        // Extra rotation applies only to fix orientation. The box sides are swapped once for each
        // started quarter turn of page rotation, so 90 swaps once and 270 swaps three times.
        // customRotation is then added when the result does not match the portrait or landscape
        // target.
        if (customRotation != 0) {
            for (int i = 0; i < totalRotation / 90; ++i) {
                double swap = boxWidth;
                boxWidth = boxHeight;
                boxHeight = swap;
            }
            // For example, a portrait target with an 800 by 600 box after swapping counts as a
            // mismatch, so customRotation is added.
            if ((pageStandart && boxWidth > boxHeight) || (!pageStandart && boxHeight > boxWidth)) {
                totalRotation += customRotation;
            }
        }

        TransformMatrix pageRotation;
        // The raw bits test treats only positive zero as no rotation; any other value builds a
        // rotation matrix about the box's maximum corner values.
        if (java.lang.Double.doubleToRawLongBits(totalRotation) != 0) {
            pageRotation = createRotatedMatrix(totalRotation, maxX, maxY, layoutProperties.getIndex());
        } else {
            pageRotation = PresenterFactory.createPresenterSettingsByBounds(1, 0, 0, 1, 0, 0, layoutProperties.getIndex());
        }

        float pageRotTransLeftX = minX;
        float pageRotTransLeftY = minY;
        float pageRotTransBotX = minX;
        float pageRotTransBotY = minY;
        float pageRotTransRightX = maxX;
        float pageRotTransRightY = maxY;
        float pageRotTransTopX = maxX;
        float pageRotTransTopY = maxY;


        float[] pageRotTransBotXRef = new float[] { pageRotTransBotX };
        float[] pageRotTransBotYRef = new float[] { pageRotTransBotY };
        
        // Maps the min and max corners through the rotation; the output slots were pre-filled with
        // the corner values before the call.
        pageRotation.transformPoint(pageRotTransLeftX, pageRotTransLeftY, pageRotTransBotXRef, pageRotTransBotYRef);
        
        pageRotTransBotX = pageRotTransBotXRef[0];
        pageRotTransBotY = pageRotTransBotYRef[0];

        float[] pageRotTransTopXRef = new float[] { pageRotTransTopX };
        float[] pageRotTransTopYRef = new float[] { pageRotTransTopY };
        pageRotation.transformPoint(pageRotTransRightX, pageRotTransRightY, pageRotTransTopXRef, pageRotTransTopYRef);
        pageRotTransTopX = pageRotTransTopXRef[0];
        pageRotTransTopY = pageRotTransTopYRef[0];

        // Rotation can swap which corner is larger, so min and max are taken again to get the
        // rotated bounding box.
        float pageTopX = Math.max(pageRotTransTopX, pageRotTransBotX);
        float pageTopY = Math.max(pageRotTransTopY, pageRotTransBotY);
        float pageBotX = Math.min(pageRotTransBotX, pageRotTransTopX);
        float pageBotY = Math.min(pageRotTransBotY, pageRotTransTopY);

        boxWidth = (double) pageTopX - pageBotX;
        boxHeight = (double) pageTopY - pageBotY;

        double boxPathLength = boxWidth;
        double boxPathHeight = boxHeight;

        // MemoryPolicy may replace the path sizes used for output. The scale below still divides
        // by the unadjusted box size, so a reduced size shrinks the drawing.
        if (limitBounds) {
            double[] boxPathLengthRef = { boxPathLength };
            double[] boxPathHeightRef = { boxPathHeight };
            MemoryPolicy memoryPolicy = MemoryPolicy.forDocument(page.getContext());
            memoryPolicy.adjustBounds(page, inputDimens.getWidth(), inputDimens.getHeight(), boxPathLengthRef, boxPathHeightRef);
            boxPathLength = boxPathLengthRef[0];
            boxPathHeight = boxPathHeightRef[0];
        }

        boolean fitToSize = false;
        if (layoutProperties.containsKey(12)) {
            fitToSize = ((BooleanValue) layoutProperties.get(12)).getValue();
        }

        // Output size is resolution times points over 72. For example, 144 by 612 over 72 gives
        // 1224; with fit-to-size on, fitResolution replaces the resolution from key 13.
        outWidth[0] = ((fitToSize ? fitResolution : inputDimens.getWidth()) * (boxPathLength) / 72.0);
        outHeight[0] = ((fitToSize ? fitResolution : inputDimens.getHeight()) * (boxPathHeight) / 72.0);

        // The final matrix scales page units to output units, adds the offset, moves the rotated
        // box's bottom-left to the origin, and combines the page rotation.
        ref1OutMatrix[0] = PresenterFactory.createPresenterSettingsByBounds(ValueConverter.toFloat((outWidth[0] / boxWidth), 14), 0, 0, ValueConverter.toFloat((outHeight[0] / boxHeight), 14), offsetX, offsetY, layoutProperties.getIndex());
        ref1OutMatrix[0].translate(-pageBotX, -pageBotY);
        ref1OutMatrix[0].multiply(pageRotation);
    }

    private TransformMatrix createRotatedMatrix(double angle, float width, float height, int layoutIndex) {
        double[] matrix = buildRotationMatrix(angle, width, height);
        return PresenterFactory.createPresenterSettingsByBounds((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3], (float) matrix[4], (float) matrix[5], layoutIndex);
    }

    /**
     * Returns the six values A to F of a rotation matrix plus a translation that keeps the rotated
     * box in positive space. For example, 90 degrees with width 612 gives cos 0 and sin 1, so the
     * result is [0, -1, 1, 0, 0, 612]. Angles other than 0, 90, 180 and 270 after normalizing get
     * no translation.
     */
    public static double[] buildRotationMatrix(double angle, float width, float height) {
        // The angle is truncated to an integer before NumberParser normalizes it, so fractional
        // degrees are dropped.
        int rotation = (int) angle;
        angle = NumberParser.normalizeAngle(rotation);

        double matRotation = (angle * Math.PI / 180);

        float dTranslateX = 0;
        float dTranslateY = 0;

        switch ((int) angle) {
            case 0:
                dTranslateX = 0;
                dTranslateY = 0;
                break;
            case 180:
                dTranslateX = width;
                dTranslateY = height;
                break;
            case 90:
                dTranslateX = 0;
                dTranslateY = width;
                break;
            case 270:
                dTranslateX = height;
                dTranslateY = 0;
                break;
        }


        double[] resultArray = new double[6];
        // Cosine and sine are rounded through float before being stored as doubles, so values such
        // as cos 90 come out as tiny residues rather than exactly 0.
        double cos = (float) Math.cos(matRotation);
        double sin = (float) Math.sin(matRotation);
        resultArray[0] = cos; //mat_cos
        resultArray[1] = -sin; //mat_sin
        resultArray[2] = sin; //mat_sin
        resultArray[3] = cos; //mat_cos
        resultArray[4] = dTranslateX; //dTranslateX
        resultArray[5] = dTranslateY; //dTranslateY

        return resultArray;
    }

    /**
     * Returns the direction of vector (x at index 0, y at index 1) in degrees from atan2. For
     * example, (0, 1) gives 90 and (-1, 0) gives 180; the range runs from -180 to 180.
     */
    public static float getAngleDegrees(float[] vector) {
        double atan2 = (MathHelper.atan2(vector[1], vector[0]) * 180F / Math.PI);
        return (float) atan2;
    }

    public OutputIntentCollection getOutputIntents() {
        return outputIntents;
    }

    public FontRegistry getFontRegistry() {
        return registry;
    }

    public PdfPage getPage() {
        return page;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int value) {
        rotation = value;
    }

    public PdfDocument getDocument() {
        return document;
    }

    public Presenter getRenderer() {
        return renderer;
    }

    /**
     * Rejects null, then rebuilds the path renderer from the new presenter's mode, so both always
     * change together.
     */
    private void setRenderer(Presenter value) {
        if (value == null) {
            throw new ArgumentNullException();
        }

        renderer = value;
        initPathRenderer();
    }

    public PathRenderer getPathRenderer() {
        return pathRenderer;
    }

    /**
     * The most recently pushed dictionary wins, then the merged view, then the context's own
     * resources.
     */
    public ResourceDictionary getResources() {
        if (resourceStack.size() > 0) {
            return resourceStack.getLast();
        } else if (mergedResources != null) {
            return mergedResources;
        }

        return resources;
    }

    /**
     * Copies into the merged entry any key from parentResource that it lacks, so names already in
     * the merged dictionary are kept. It does nothing when parentResource is null or when the
     * merged dictionary has no dictionary under resourceName.
     */
    private static void mergeResource(PdfDictionary parentResource, ResourceDictionary mergedResouces, String resourceName) {
        if (parentResource == null) {
            return;
        }

        PdfDictionary mergedDictionary = ValueConverter.castTo(mergedResouces.get(resourceName), PdfDictionary.class);
        if (mergedDictionary == null) {
            return;
        }

        if (!mergedResouces.containsKey(resourceName)) {
            mergedResouces.put(resourceName, new ContextResource((EngineContext) ValueConverter.castTo(parentResource, EngineContext.class)));
        }

        for (Object key : parentResource.keySet()) {
            if (!mergedDictionary.containsKey((String) key)) {
                mergedDictionary.put((String) key, parentResource.get((String) key));
            }
        }
    }

    /**
     * Wraps parentResources in a view, then fills each of the six resource categories with names
     * from this context's own resources that the view lacks. After this, getResources returns the
     * view while no resources are pushed.
     */
    public void applyResources(ResourceDictionary parentResources) {
        mergedResources = new ResourceDictionaryView(parentResources);
        mergeResource(resources.getExtGState(), mergedResources, "ExtGState");
        mergeResource(resources.getColorSpace(), mergedResources, "ColorSpace");
        mergeResource(resources.getPattern(), mergedResources, "Pattern");
        mergeResource(resources.getShading(), mergedResources, "Shading");
        mergeResource(resources.getXObject(), mergedResources, "XObject");
        mergeResource(resources.getFont(), mergedResources, "Font");
    }

    public void clearMergedResources() {
        mergedResources = null;
    }

    public void pushResources(ResourceDictionary xres) {
        resourceStack.add(xres);
    }

    /**
     * Returns the earliest pushed dictionary, not the one getResources uses; returns null when
     * nothing has been pushed.
     */
    public ResourceDictionary peekResources() {
        if (resourceStack.size() == 0) {
            return null;
        }
        return resourceStack.getFirst();
    }

    public GenericList2<Annotation> getAnnotations() {
        return annotations;
    }

    public boolean isPdfxMode() {
        return pdfxMode;
    }

    public void setPdfxMode(boolean value) {
        pdfxMode = value;
    }

    public final boolean isFitToBox() {
        return fitToBox;
    }

    public final void setFitToBox(boolean value) {
        fitToBox = value;
    }

    public final boolean isInterpolate() {
        return interpolate;
    }

    public final void setInterpolate(boolean value) {
        interpolate = value;
    }

    public final ColorSpace getSharedColorSpace() {
        return sharedColorSpace;
    }

    public final void setSharedColorSpace(ColorSpace value) {
        sharedColorSpace = value;
    }

    public boolean isIgnoreClipping() {
        return ignoreClipping;
    }

    public void setIgnoreClipping(boolean value) {
        ignoreClipping = value;
    }

    public boolean isSoftMask() {
        return softMask;
    }

    public void setSoftMask(boolean value) {
        softMask = value;
    }

    public boolean isTransparencyGroup() {
        return isTransparencyGroup;
    }

    public void setTransparencyGroup(boolean value) {
        isTransparencyGroup = value;
    }

    public ColorContext getColorContext() {
        return colorContext;
    }

    public void setColorContext(ColorContext value) {
        colorContext = value;
    }

    /**
     * For each font entry in the resolved resources' font collection, builds a new FontSubset from
     * the entry's programs and stores it in the font cache under the same FontResource. When
     * isInterpolate is true, each program is first written to memory and reloaded as TrueType.
     */
    public void embedFontPrograms() {

        Iterator collectionIterator = getResources().getFontStore().getFontCollection().getEntries().asIterable()
                .iterator();

        KeyValuePair keyValuePair;
        while (collectionIterator.hasNext()) {
            keyValuePair = (KeyValuePair) collectionIterator.next();
            FontSubset embedFontSubset = null;
            try {
                FontResource font = (FontResource) keyValuePair.getKey();
                FontSubset subset = (FontSubset) keyValuePair.getValue();
                GenericList fontPrograms = subset.getPrograms();

                for (int i = 0; i < fontPrograms.size(); i++) {
                    TrueTypeFontProgram ttProgram;

                    ttProgram = (TrueTypeFontProgram) fontPrograms.get_Item(i);
                    if (isInterpolate()) {

                        MemoryStream2 memoryStream = new MemoryStream2();
                        try {
                            ttProgram.writeTo(memoryStream.toOutputStream());
                            memoryStream.dispose();
                            ttProgram = (TrueTypeFontProgram) FontLoader.load(FontType.TTF, new FontData(memoryStream.toArray()));
                        } finally {
                            if (memoryStream != null) {
                                memoryStream.dispose();
                            }
                        }
                    }
                    // Created lazily on the first program, so a subset with no programs puts null
                    // into the cache.
                    if (embedFontSubset == null) {
                        embedFontSubset = new FontSubset(font);
                    }
                    embedFontSubset.add(ttProgram);
                    // Copies from the original subset the data kept for this program's name into
                    // the new subset.
                    embedFontSubset.addFrom(subset, ttProgram.getName());
                }
                getResources().getFontStore().getFontCollection().getFontCache().put(font, embedFontSubset);
            } catch (RuntimeException ex) {
                LOGGER.log(java.util.logging.Level.INFO, "Exception occur", ex);

                FontResource font = (FontResource) keyValuePair.getKey();
                FontSubset subset = (FontSubset) keyValuePair.getValue();
                GenericList fontPrograms = subset.getPrograms();

                for(int i = 0; i < fontPrograms.size(); i++) {
                    TrueTypeFontProgram ttProgram;

                    ttProgram = (TrueTypeFontProgram) fontPrograms.get_Item(i);
                    MemoryStream2 memoryStream = new MemoryStream2();
                    try {
                        ttProgram = (TrueTypeFontProgram) FontLoader.load(FontType.TTF, new FontData(memoryStream.toArray()));
                    } finally {
                        if (memoryStream != null) {
                            memoryStream.dispose();
                        }
                    }
                    if (embedFontSubset == null) {
                        embedFontSubset = new FontSubset(font);
                    }
                    embedFontSubset.add(ttProgram);
                    embedFontSubset.addFrom(subset, ttProgram.getName());
                }
                getResources().getFontStore().getFontCollection().getFontCache().put(font, embedFontSubset);                
            }
        }

    }

    /**
     * Switches the font collection to mode 3 and repairs each FontHandler whose descriptor is a
     * Holder that CategoryFunction reports as needing repair; other fonts are skipped.
     */
    public void processAnnotations() {
        getResources().getFontStore().getFontCollection().setMode(3);
        Iterator fontKeys = getResources().getFontStore().getFontCollection().getSettings().getFontTable().getFontKeys().iterator();
        try {
            FontResource fontResource;
            FontHandler thandler;
            while (fontKeys.hasNext()) {
                fontResource = (FontResource) fontKeys.next();
                if (ValueConverter.isInstanceOf(fontResource, FontHandler.class)) {
                    thandler = ValueConverter.castTo(fontResource, FontHandler.class);
                    LayoutBase rhandler = thandler.getDescriptor();
                    if (rhandler != null && ValueConverter.isInstanceOf(rhandler, Holder.class) && CategoryFunction.needsRepair((Holder) rhandler)) {
                        thandler.repair();
                    }
                }

            }
        } finally {
            // Release runs even when a repair throws, so the collection is never left in mode 3
            // without release being called.
            getResources().getFontStore().getFontCollection().release();
        }
    }

    public PageScope getPageScope() {
        return pageScope;
    }

    public void setPageScope(PageScope value) {
        pageScope = value;
    }

    /**
     * Records the tag before telling the renderer, so endMarkedContent can hand it back. The
     * renderer must be a MeshRenderer, or the cast throws ClassCastException.
     */
    public void beginMarkedContent(String tagName) {
        markedContentTags.push(tagName);
        ((MeshRenderer) getRenderer()).startMarkedContent();
    }

    /**
     * An end without a matching begin is ignored instead of reaching the renderer; otherwise the
     * innermost open tag is popped and passed on.
     */
    public void endMarkedContent() {
        if (markedContentTags.empty()) {
            return;
        }
        ((MeshRenderer) getRenderer()).endMarkedContent(markedContentTags.pop());
    }

    public final boolean isInlineContent() {
        return inlineContent;
    }

    public final void setInlineContent(boolean value) {
        inlineContent = value;
    }
}
