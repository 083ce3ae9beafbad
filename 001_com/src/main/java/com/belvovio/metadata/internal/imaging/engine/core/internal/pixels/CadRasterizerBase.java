/*
 * Renders one layout of a CAD image into a vector page tree using a fixed template.
 * prepareRendering asks the subclass for drawing bounds through fillBounds, settles the page size,
 * builds the page and a layout canvas whose transform scales, centers, rotates and flips the
 * drawing, and derives optional clip and border transforms. render then gets the subclass canvas
 * from createCanvas, arranges it, attaches user and license watermarks, fits the inner container
 * and may insert a background rectangle. The methods share state through fields: image options,
 * the page, scale type and factor, and the page size saved before relative-viewport scaling and
 * restored afterwards. Subclasses supply bounds, the canvas and hooks for clipping, scaling and
 * flipping.
 */
package com.belvovio.metadata.internal.imaging.engine.core.internal.pixels;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.Image;
import com.belvovio.metadata.internal.c.a.cd.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.ScaleType;
import com.belvovio.metadata.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRasterizationOptions;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.CadRenderResult;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RasterizationQualityValue;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderErrorCode;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderResult;
import com.belvovio.metadata.internal.c.a.cd.imageoptions.VectorRasterizationOptions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Codec.CodePageEncoding;
import com.belvovio.metadata.internal.imaging.engine.core.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.imaging.engine.core.internal.LazyInstances.FloatPoint;
import com.belvovio.metadata.internal.imaging.engine.core.internal.LazyInstances.RectangleF2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.LazyInstances.SizeF2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.caching.ReferenceCache;
import com.belvovio.metadata.internal.imaging.engine.core.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.imaging.engine.core.internal.fonts.FontFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.fonts.FontFamily;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.ColorWrapper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Font2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.Matrix2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.imaging.engine.core.internal.layout.LayoutHelper;
import com.belvovio.metadata.internal.imaging.engine.core.internal.licensing.LicenseValidator;
import com.belvovio.metadata.internal.imaging.engine.core.internal.licensing.LicenseWatermarkProvider;
import com.belvovio.metadata.internal.imaging.engine.core.internal.licensing.WatermarkSettings;
import com.belvovio.metadata.internal.imaging.engine.core.internal.processing.ProcessingContext;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.GeometryUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.PageLayoutInfo;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.PageRenderer;
import com.belvovio.metadata.internal.imaging.engine.core.internal.rendering.RectangleShapeFactory;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.ColorTable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.Disposable;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.DoubleUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.Environment;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.IntFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.RecordEntry;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.StringExtensions;
import com.belvovio.metadata.internal.imaging.engine.core.internal.runtime.SystemArray;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.BezierSegment;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.CanvasShape;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.Geometry2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.GlyphRun;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.Page2;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.PolyLineSegment;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.PolyPath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.Vector3D;
import com.belvovio.metadata.internal.imaging.engine.core.internal.shapes.VectorPath;
import com.belvovio.metadata.internal.imaging.engine.core.internal.text.TextPathConverter;
import com.belvovio.metadata.internal.imaging.engine.core.system.collections.Generic.List;

import java.util.Iterator;

/**
 * The base cad rasterizer
 */
public abstract class CadRasterizerBase implements PageRenderer {
    /**
     * Collects the entries appended by addRenderResult so the accumulated list can be handed on in
     * one object.
     */
    private final CadRenderResult renderResult = new CadRenderResult();
    /**
     * Tolerance used by layoutScene to treat matrix coefficients as zero, and by drawWatermark to
     * treat a text box dimension as unset.
     */
    public static final float epsilon = 0.0001f;
    /**
     * Gets or sets the image layout index.
     */
    public int layoutIndex;
    /**
     * Starts as ShrinkToFit, but layoutScene overwrites it from the options' scale method and
     * again from the computed scale factor, so after a render it reflects the last layout pass.
     */
    private ScaleType scaleType = ScaleType.ShrinkToFit;
    /**
     * Within this class the context is only assigned by the constructor, which sets it to null.
     */
    private ProcessingContext context;
    /**
     * Written by layoutScene, either by automatic layout scaling, by fit scaling or by the
     * adjustScale hook; it stays 0 until one of those branches runs.
     */
    private double scaleFactor;
    /**
     * Created once per rasterizer and passed to every arrange call in this class, so all
     * containers arranged here share it.
     */
    private ReferenceCache referenceCache;
    /**
     * When true, render inserts no background rectangle, and applyWatermark attaches the main
     * container even for deferred partial rendering.
     */
    private boolean skipBackground = false;
    /**
     * Original image
     */
    protected final Image image;
    /**
     * Page width and height saved by normalizeRelativeViewport before it divides them by the
     * relative scale; restorePageSize writes them back into the options.
     */
    private float originalPageWidth;
    private float originalPageHeight;
    /**
     * Gets or sets the offset.
     * The offset.
     */
    public Cad3DPoint offset = new Cad3DPoint();

    /**
     * Read only in layoutScene: with a nonzero offset and fitting active, it re-adds the magnitude
     * of the minimum point to the shift.
     */
    private boolean clipEnabled;

    /**
     * Gets a value indicating whether clip is enabled/disabled.
     */
    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Sets a value indicating whether clip is enabled/disabled.
     *
     * @param clipEnabled Value indicating whether clip is enabled value
     */
    public void setClipEnabled(boolean clipEnabled) {
        this.clipEnabled = clipEnabled;
    }

    /**
     * Initializes a new instance of the {@link CadRasterizerBase} class.
     *
     * @param image        The image to process.
     * @param layoutNumber The layout index.
     */
    protected CadRasterizerBase(Image image, int layoutNumber) {
        // Layout index 0 receives the license watermark in applyWatermark, index 1 gets the
        // unlimited arrangement in fitCanvas, and automatic layout scaling in layoutScene needs an
        // index above 0.
        layoutIndex = layoutNumber;
        this.image = image;
        // Default colors; prepareRendering replaces both with the colors from the rasterization
        // options.
        setBackgroundColor(Color2.WHITE);
        setDrawColor(Color2.BLACK);
        referenceCache = new ReferenceCache();
        setContext(null);
    }

    /**
     * Gets the type of the scale.
     *
     * @return The type of the scale.
     */
    public final ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Sets the type of the scale.
     *
     * @param value The type of the scale.
     */
    protected final void setScaleType(ScaleType value) {
        // Protected so subclasses can choose a mode, though layoutScene reassigns the field from
        // the options on each pass.
        scaleType = value;
    }

    /**
     * Gets a value indicating whether <see cref="skipBackground"/> is skip background.
     */
    public final boolean isSkipBackground() {
        return skipBackground;
    }

    /**
     * Sets a value indicating whether <see cref="skipBackground"/> is skip background.
     */
    public final void setSkipBackground(boolean skipBackground) {
        this.skipBackground = skipBackground;
    }

    /**
     * Gets the scale factor.
     *
     * @return The scale factor.
     */
    public final double getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Root container of the output. prepareRendering replaces it with a freshly created page;
     * render and applyWatermark set it to null when there is nothing to draw.
     */
    private Page2 page;

    /**
     * Gets the root page container
     */
    @Override
    public final Page2 getPage() {
        return page;
    }

    /**
     * Sets the root page container
     *
     * @param page The page.
     */
    public final void setPage(Page2 page) {
        this.page = page;
    }

    /**
     * The image options.
     */
    private ImageOptionsBase imageOptions;

    public final ImageOptionsBase getImageOptions() {
        return imageOptions;
    }

    /**
     * Not final, so a subclass can intercept option assignment; prepareRendering and
     * calculatePageSize both go through it.
     */
    public void setImageOptions(ImageOptionsBase value) {
        imageOptions = value;
    }

    /**
     * Gets the rasterization options.
     *
     * @return The rasterization options.
     */
    public final CadRasterizationOptions getRasterizationOptions() {
        // Returns null only while no image options are set; otherwise the vector options are cast
        // to the CAD type, which raises ClassCastException for any other option type.
        return getImageOptions() == null ? null : (CadRasterizationOptions) getImageOptions().getVectorRasterizationOptions();
    }

    /**
     * Gets the rasterization quality.
     *
     * @return The rasterization quality.
     */
    public final RasterizationQualityValue getRasterizationQuality() {
        // Falls back to High before any options are assigned.
        return getRasterizationOptions() == null ? RasterizationQualityValue.High : getRasterizationOptions().getQuality().getObjectsPrecision();
    }

    /**
     * Gets a reference cache
     */
    @Override
    public final ReferenceCache getReferenceCache() {
        return referenceCache;
    }

    /**
     * Gets the processing context.
     * The context.
     */
    public final ProcessingContext getContext() {
        return context;
    }

    /*
     * Sets the processing context.
     *  The context.
     */
    private void setContext(ProcessingContext value) {
        context = value;
    }

    private Color2 backgroundColor;

    /**
     * Gets the color of the background.
     *
     * @return The color of the background.
     */
    public final Color2 getBackgroundColor() {
        return backgroundColor;
    }

    /*
     * Sets the color of the background.
     *  The color of the background.
     */
    private void setBackgroundColor(Color2 value) {
        backgroundColor = value;
    }

    private Color2 drawColor;

    /**
     * Gets the color of the draw.
     * The color of the draw.
     */
    public final Color2 getDrawColor() {
        return drawColor;
    }

    /*
     * Sets the color of the draw.
     * The color of the draw.
     */
    private void setDrawColor(Color2 value) {
        drawColor = value;
    }

    /**
     * Determines the specified page size for cad image
     *
     * @param options The rasterization options.
     * @return The list of {@link PageLayoutInfo} objects
     */
    @Override
    public abstract List<PageLayoutInfo> determinePageSizes(CadRasterizationOptions options);

    /**
     * Rasterization template
     *
     * @param imageOptions The cad image options
     * @param pageIndex    Index of the page.
     */
    @Override
    public final void render(ImageOptionsBase imageOptions, int pageIndex) {
        Vector3D minPoint = null;
        Vector3D maxPoint = null;
        VectorPath clipPath = null;
        Matrix2 clipTransform = null;
        Matrix2 inverseClipTransform = null;
        // One-element arrays serve as output parameters: prepareRendering fills slot 0 and the
        // values are copied back into the locals below.
        Vector3D[] refMinPoint = new Vector3D[]{minPoint};
        Vector3D[] refMaxPoint = new Vector3D[]{maxPoint};
        VectorPath[] refClipPath = new VectorPath[]{clipPath};
        Matrix2[] refClipTransform = new Matrix2[]{clipTransform};
        Matrix2[] refInverseClipTransform = new Matrix2[]{inverseClipTransform};
        // Must run first: it assigns the options, derives the bounds and transforms, and inserts
        // the layout canvas at page index 0, which is read as the page container below.
        prepareRendering(imageOptions, pageIndex, refMinPoint, refMaxPoint, refClipPath, refClipTransform, refInverseClipTransform);
        minPoint = refMinPoint[0];
        maxPoint = refMaxPoint[0];
        clipPath = refClipPath[0];
        clipTransform = refClipTransform[0];
        inverseClipTransform = refInverseClipTransform[0];

        // clip path
        CanvasShape mainContainer = createCanvas(pageIndex);
        // The clip here comes from the createClipPath hook, and the transform is the border and
        // margin transform, which is null when there are no borders or margins.
        mainContainer.setClipPath(clipPath);
        mainContainer.setTransform(clipTransform);

        // get the page container
        CanvasShape container = (CanvasShape) getPage().getItem(0);

        // apply layout
        applyLayout(mainContainer, minPoint, maxPoint, container.getTransform());

        // Runs after applyLayout has arranged the main container with the layout transform. It
        // attaches the main container under the layout container, or clears the page and returns
        // early when everything is empty, then adds the user and license watermarks.
        applyWatermark(mainContainer, container, imageOptions);
        // set the clip transform from the main container
        container.setTransform(inverseClipTransform);
        // The layout container now carries the inverse clip transform, that is the layout
        // transform with any relative-viewport translation appended, and is arranged again under
        // the size limits chosen in fitCanvas.
        fitCanvas(container);

        // Embed background
        if (!isSkipBackground()) {
            // The rectangle takes the options' background color and the page size;
            // createRectangleIfNeeded may return null, depending on the embed-background setting
            // passed to it.
            Geometry2 backgroundRectangle = RectangleShapeFactory.createRectangleIfNeeded(
                    imageOptions.getVectorRasterizationOptions().getBackgroundColor().Clone(),
                    layoutIndex,
                    getPage().getWidth(),
                    getPage().getHeight(),
                    getRasterizationOptions().getEmbedBackground());
            if (backgroundRectangle != null) {
                // Index 0 places the background beneath the layout canvas and the watermarks,
                // which each move up one position.
                getPage().insertItem(0, backgroundRectangle);
            }
        }

        // prepare to output, remove cad image container if it is empty
        if (mainContainer.getCount() == 0) {
            // An empty main container means nothing was drawn, so the page is dropped and getPage
            // returns null to the caller.
            setPage(null);
        }
    }

    /**
     * Returns the font family by glyphs symbols requested from full families collection.
     *
     * @param symbol             The symbol.
     * @param numberOfFontFamily The number of font family.
     * @param preferredFontName  Name of the preferred font.
     * @return The font family by glyphs symbols requested from full families collection.
     */
    public final FontFamily getFontFamily(char symbol, int numberOfFontFamily, String preferredFontName) {
        // Font lookup is delegated to the image; without an image there is no family to offer.
        if (image != null) {
            return image.getFontFamily(symbol, numberOfFontFamily, preferredFontName);
        }
        return null;
    }

    /**
     * Applies the layout.
     *
     * @param mainContainer      The main container for the whole drawing.
     * @param minPoint           The minimum point.
     * @param maxPoint           The maximum point.
     * @param viewportTransform1 The viewport transform1.
     */
    protected void applyLayout(CanvasShape mainContainer, Vector3D minPoint, Vector3D maxPoint, Matrix2 viewportTransform1) {
        // Subclasses may override this to arrange the drawing differently; the base version
        // arranges between the drawing bounds with the given viewport transform and no upper
        // limit.
        mainContainer.arrange(minPoint, maxPoint, viewportTransform1, 0, null, true, getReferenceCache(), 0, Double.MAX_VALUE);
    }

    /**
     * Fit canvas to meet size restrictions
     *
     * @param container The container to fit.
     */
    private void fitCanvas(CanvasShape container) {
        // check whether matrix contains a big values
        boolean checkBoundingBox = false;
        // An X or Y offset above 130,000,000 in magnitude makes the container use the same
        // arrangement as layout 1.
        if (container.getTransform() != null) {
            if (MathUtils.abs(container.getTransform().getOffsetX()) > 130000000 ||
                    MathUtils.abs(container.getTransform().getOffsetY()) > 130000000) {
                checkBoundingBox = true;
            }
        }

        // create minimum and maximum points
        Vector3D minPoint = new Vector3D(-Double.MAX_VALUE, -Double.MAX_VALUE);
        // The bounds span the whole double range, so the arrangement is limited only by the
        // trailing arguments.
        Vector3D maxPoint = new Vector3D(Double.MAX_VALUE, Double.MAX_VALUE);
        if (layoutIndex == 1 || checkBoundingBox) {
            // Layout 1, or a transform with huge offsets, is arranged with mode 2 and no upper
            // limit; every other case uses mode 1 with a limit of 1,300,000.
            container.arrange(minPoint, maxPoint, null, 0, null, true, getReferenceCache(), 2, Double.MAX_VALUE);
        } else {
            container.arrange(minPoint, maxPoint, null, 0, null, true, getReferenceCache(), 1, 1300000);
        }
    }

    /**
     * Border offsets and margins are given in page units, while the transform is applied in
     * drawing units. kx and ky, the norms of the columns (M11, M21) and (M12, M22), convert
     * between the two; for a uniform scale s, with or without rotation, both equal s. For example,
     * s = 2 and borderX = 10 give a translation of 5 drawing units.
     */
    private Matrix2 computeBorderTransform(Matrix2 viewportTransform, float width, float height,
                                           double scaleFactor) {
        // Without a viewport there is nothing to measure the scale from, so no border transform is
        // built.
        if (viewportTransform == null) {
            return null;
        }

        // calculate direction length coefficients
        double a = viewportTransform.getM11();
        double b = viewportTransform.getM21();
        double c = viewportTransform.getM12();
        double d = viewportTransform.getM22();
        double kx = MathUtils.sqrt(a * a + b * b);
        double ky = MathUtils.sqrt(d * d + c * c);

        // calculate borderTransform
        Matrix2 borderTransform = null;
        // The border translation is built only when a border is set, and its Y component has the
        // opposite sign to X.
        if (getRasterizationOptions().getBorderX() != 0 || getRasterizationOptions().getBorderY() != 0) {
            borderTransform = new Matrix2();
            borderTransform.translate(
                    getRasterizationOptions().getBorderX() / kx,
                    -getRasterizationOptions().getBorderY() / ky);
        }

        // calculate margins
        if (getRasterizationOptions().getMargins() != null) {
            double dx = getRasterizationOptions().getMargins().getLeft() +
                    getRasterizationOptions().getMargins().getRight();
            double dy = getRasterizationOptions().getMargins().getTop() +
                    getRasterizationOptions().getMargins().getBottom();
            // Total margins are scaled by the zoom passed in and divided by the bordered page size
            // to give the fraction of the page they occupy. For example, left 10 plus right 10 at
            // zoom 1 on a 200-wide page gives dwkx = 0.1.
            double dwx = dx * scaleFactor;
            double dwy = dy * scaleFactor;
            double dwkx = dwx / width;
            double dwky = dwy / height;
            // Margins take effect only when they occupy less than the whole page in both
            // directions; otherwise they are ignored completely.
            if (dwkx < 1.0 && dwky < 1.0) {
                if (borderTransform == null) {
                    borderTransform = new Matrix2();
                }
                // kx and ky are reduced to the post-shrink scale so the translations below convert
                // correctly. In the example, 0.1 shrinks the drawing to 0.9 of its width.
                kx *= 1.0 - dwkx;
                ky *= 1.0 - dwky;
                // The viewport offset, weighted by the margin fraction and converted to drawing
                // units with the reduced kx and ky, is subtracted on X and added on Y, following
                // the sign convention of the border translation.
                double offsetX = (dwkx * viewportTransform.getOffsetX()) / kx;
                double offsetY = (dwky * viewportTransform.getOffsetY()) / ky;
                borderTransform.scale(1.0 - dwkx, 1.0 - dwky);
                borderTransform.translate(-offsetX, offsetY);
                // Moves the drawing right by the left margin and down by the top margin, both
                // zoomed and converted to drawing units. For example, left 10, zoom 2 and kx 4
                // give 5.
                borderTransform.translate(
                        (scaleFactor * getRasterizationOptions().getMargins().getLeft()) / kx,
                        (-scaleFactor * getRasterizationOptions().getMargins().getTop()) / ky);
            }
        }

        // return borderTransform
        return borderTransform;
    }

    /**
     * Creates the main container for the whole drawing.
     *
     * @param layoutIndex1 Index of the layout.
     * @return Main container for the whole drawing.
     */
    protected abstract CanvasShape createCanvas(int layoutIndex1);

    /**
     * Calculates the size of the page.
     *
     * @param layoutIndex Index of the layout.
     * @param options     The rasterization options.
     * @return The size as vector of width and height.
     */
    @Override
    public final Vector3D calculatePageSize(int layoutIndex, ImageOptionsBase options) {
        Vector3D minPoint = null;
        Vector3D maxPoint = null;
        // Storing the options first lets the getters return them while fillBounds runs.
        setImageOptions(options);
        Vector3D[] refMinPoint = new Vector3D[]{minPoint};
        Vector3D[] refMaxPoint = new Vector3D[]{maxPoint};
        fillBounds(layoutIndex, refMinPoint, refMaxPoint);
        minPoint = refMinPoint[0];
        maxPoint = refMaxPoint[0];
        // The size is the extent of the bounds; for example, min (-5, 0) and max (95, 40) give
        // (100, 40). fillBounds must fill both slots, or this dereferences null.
        return new Vector3D(
                maxPoint.getX4() - minPoint.getX4(),
                maxPoint.getY4() - minPoint.getY4());
    }

    /**
     * Flag kept for the page-renderer contract; this class never reads it.
     */
    private boolean processed;

    @Override
    public final boolean isProcessed() {
        return processed;
    }

    @Override
    public final void setProcessed(boolean value) {
        processed = value;
    }

    @Override
    public boolean isDeferredDrawing() {
        // Immediate drawing in the base class, so the first branch in applyWatermark is entered on
        // every call unless a subclass overrides this.
        return false;
    }

    /**
     * Rasterize
     *
     * @param imageOptions The cad image options
     * @param layoutIndex  Index of the layout.
     * @param minPoint     The minimum point.
     * @param maxPoint     The maximum point.
     * @param clipPath     The clip path.
     * @param clipTransform The clip transform.
     * @param inverseClipTransform The main inverse transform matrix.
     */
    @Override
    public final void prepareRendering(ImageOptionsBase imageOptions, int layoutIndex, Vector3D[] minPoint, Vector3D[] maxPoint, VectorPath[] clipPath, Matrix2[] clipTransform, Matrix2[] inverseClipTransform) {

        // Must come first, because getRasterizationOptions and the code below read these options.
        setImageOptions(imageOptions);

        // initialize a container
        if (imageOptions.getInterruptionToken() != null) {
            // The token's value is installed as the page while fillBounds runs; a freshly created
            // page replaces it further down.
            setPage(imageOptions.getInterruptionToken().getValue());
        }

        // calculate bounds
        Vector3D[] refMinumumPoint = new Vector3D[]{null};
        Vector3D[] refMaximumPoint = new Vector3D[]{null};
        // The returned flag tells layoutScene whether to fit the drawing to the page or to leave
        // scaling to adjustScale.
        boolean needFitCanvas = fillBounds(layoutIndex, refMinumumPoint, refMaximumPoint);
        Vector3D minimumPoint = refMinumumPoint[0];
        Vector3D maximumPoint = refMaximumPoint[0];
        // A zero page width or height is replaced by the drawing extent, clamped to at least 1;
        // for example, an extent of 0.5 becomes 1. This happens before normalizeRelativeViewport
        // saves the page size, so the derived size stays in the caller's options after rendering.
        if (imageOptions.getVectorRasterizationOptions().getPageWidth() == 0 ||
                imageOptions.getVectorRasterizationOptions().getPageHeight() == 0) {
            float pageWidth = (float) (maximumPoint.getX4() - minimumPoint.getX4());
            float pageHeight = (float) (maximumPoint.getY4() - minimumPoint.getY4());
            imageOptions.getVectorRasterizationOptions().setPageWidth(pageWidth > 1 ? pageWidth : 1);
            imageOptions.getVectorRasterizationOptions().setPageHeight(pageHeight > 1 ? pageHeight : 1);
        }

        // create layout helper
        LayoutHelper layoutHelper = imageOptions.getLayoutHelper();

        // initialize rasterization data
        setImageOptions(imageOptions);
        // Both colors are copied from the options through their ARGB values.
        setBackgroundColor(new Color2(getRasterizationOptions().getBackgroundColor().toArgb()));
        setDrawColor(new Color2(getRasterizationOptions().getDrawColor().toArgb()));
        // The zoom is used here only to scale margins in computeBorderTransform.
        double zoom = getRasterizationOptions().getScaledZoom();
        // Pen options go through a static GeometryUtils call before any geometry is built.
        GeometryUtils.applyPenOptions(getRasterizationOptions().getPenOptions());
        // The border is added on both sides; for example, page width 800 with borderX 20 gives
        // 840.
        float borderedSizeX = getRasterizationOptions().getPageWidth() + getRasterizationOptions().getBorderX() * 2;
        float borderedSizeY = getRasterizationOptions().getPageHeight() + getRasterizationOptions().getBorderY() * 2;

        // prepare container
        setPage(layoutHelper.createPage(imageOptions.getRotation(), borderedSizeX, borderedSizeY));
        // A second page at the unbordered size, used only as the reference size for
        // normalizeRelativeViewport; it is never added to the output.
        Page2 size = layoutHelper.createPage(imageOptions.getRotation(), getRasterizationOptions().getPageWidth(), getRasterizationOptions().getPageHeight());

        // check relative values to define clipping path
        VectorPath clip = null;
        Matrix2 viewportMatrix = null;
        // Besides computing the relative window, this divides the page size in the options by the
        // relative scale. layoutScene and computeBorderTransform read that enlarged size before
        // restorePageSize undoes it.
        boolean createClip = normalizeRelativeViewport(imageOptions, size, minPoint, maxPoint);
        VectorPath[] refClipPath = new VectorPath[]{null};
        // The layout uses the bounds from fillBounds, not the relative window written into
        // minPoint and maxPoint just above.
        CanvasShape layout = layoutScene(layoutHelper, imageOptions, layoutIndex, needFitCanvas, minimumPoint, maximumPoint, refClipPath);
        VectorPath sceneClip = refClipPath[0];

        // build a clip if needed
        if (createClip) {
            VectorPath[] refClip = new VectorPath[]{clip};
            Matrix2[] refViewportMatrix = new Matrix2[]{viewportMatrix};
            // Uses the finished layout transform and the relative window; its translation result
            // is appended to the inverse clip transform below.
            buildClipRegion(imageOptions, layout.getTransform(), minPoint[0], maxPoint[0], refClip, refViewportMatrix);
            clip = refClip[0];
            viewportMatrix = refViewportMatrix[0];
        }

        // create borders
        clipPath[0] = sceneClip;
        // The border transform is computed against the bordered page size and the zoom.
        clipTransform[0] = computeBorderTransform(layout.getTransform(), borderedSizeX, borderedSizeY,
                zoom);

        // Has to come after layoutScene and computeBorderTransform, which depend on the
        // temporarily enlarged page size.
        restorePageSize(imageOptions);

        // set the clip transform from the main container
        inverseClipTransform[0] = layout.getTransform().copy();

        if (getPage() != null) {
            // concat matrix
            if (viewportMatrix != null) {
                // Append applies the relative-viewport translation after the layout transform,
                // moving the chosen window to the page origin.
                inverseClipTransform[0].multiply(viewportMatrix, MatrixOrder.Append);
            }

            // add layout
            getPage().insertItem(0, layout);
        }
    }

    /**
     * Renders the watermark.
     *
     * @param imageOptions The cad image options
     * @return The watermark.
     */
    @Override
    public final Geometry2 renderWatermark(ImageOptionsBase imageOptions) {
        // The page's child count is recorded first, so a watermark added by drawWatermark is
        // recognised as the new last child; when no watermark is required, null is returned.
        Color2 bc = new Color2(getRasterizationOptions().getBackgroundColor().toArgb());
        String licenceInfo = RecordEntry.forObject(this).getName();
        int pathsCount = getPage().getCount();
        drawWatermark(getPage(), image, bc, licenceInfo);
        return getPage().getCount() > pathsCount ? getPage().getItem(getPage().getCount() - 1) : null;
    }

    @Override
    public java.util.List<Geometry2> getSlideGeometries(int slideNumber) {
        throw new NotImplementedException();
    }

    /**
     * Fills the bounds.
     *
     * @param layoutIndex The layout index.
     * @param minPoint    The minimum point.
     * @param maxPoint    The maximum point.
     * @return True if need to fit canvas
     */
    protected abstract boolean fillBounds(int layoutIndex, Vector3D[] minPoint, Vector3D[] maxPoint);

    /**
     * Layouts the scene.
     *
     * @param layoutHelper The layout helper.
     * @param imageOptions The CAD image options
     * @param layoutIndex  Index of the layout.
     * @param needFitCanvas If set to <c>true</c> canvas needs to be fitted to the page
     * @param minPoint     The minimum point.
     * @param maxPoint     The maximum point.
     * @param clip         The clipping path.
     * @return The prepared container.
     */
    private CanvasShape layoutScene(LayoutHelper layoutHelper, ImageOptionsBase imageOptions, int layoutIndex,
                                    boolean needFitCanvas,
                                    Vector3D minPoint, Vector3D maxPoint, VectorPath[] clip) {
        // Shifts accumulate the translation, in drawing units, applied to the layout after
        // scaling.
        double shiftX = 0;
        double shiftY = 0;
        // Starts from the rotation for the options' rotation; a vertical flip may be multiplied in
        // below.
        Matrix2 viewportTransform1 = layoutHelper.getRotationMatrix(imageOptions.getRotation());

        // define layout container
        CanvasShape layout = new CanvasShape();
        layout.setTransform(new Matrix2());

        // check transform matrix for flip
        Vector3D origin = new Vector3D(
                getRasterizationOptions().getPageWidth(),
                getRasterizationOptions().getPageHeight());
        // Only flip mode 1 is handled, as a vertical mirror (y to -y).
        if (getFlipMode() == 1) {
            // vertical flip
            Matrix2 flipMatrix = new Matrix2(1, 0, 0, -1, 0, 0);
            viewportTransform1.multiply(flipMatrix);
        }

        // The far page corner is passed through the rotation and flip; any negative coordinate it
        // gets is corrected at the end so the page stays in the positive quadrant.
        Vector3D rotatedOrigin = viewportTransform1.transformPoint(origin);
        // The options' scale method overrides whatever was set before; it may change again below.
        scaleType = getRasterizationOptions().getScaleMethod();

        // get layout clip path
        Vector3D[] refMin = new Vector3D[]{minPoint};
        Vector3D[] refMax = new Vector3D[]{maxPoint};
        // The hook may return a clip and may adjust the bounds; the base version returns null and
        // leaves them unchanged.
        clip[0] = createClipPath(layoutIndex, refMin, refMax);
        minPoint = refMin[0];
        maxPoint = refMax[0];

        // get correct shift values for negative point
        if (minPoint.getX4() < 0) {
            // A negative minimum is shifted by its magnitude; for example, minX -20 gives shiftX
            // 20, so the drawing starts at 0.
            shiftX += MathUtils.abs(minPoint.getX4());
        }

        if (minPoint.getY4() < 0) {
            shiftY += MathUtils.abs(minPoint.getY4());
        }

        boolean goesInNegativePlane = false;
        // Any nonzero offset cancels that shift: minX -20 gives 20 - 20 = 0, while a positive minX
        // of 5 gives -5.
        if (offset.getX() != 0 || offset.getY() != 0 || offset.getZ() != 0) {
            goesInNegativePlane = true;
            shiftX -= MathUtils.abs(minPoint.getX4());
            shiftY -= MathUtils.abs(minPoint.getY4());
        }

        // update scale factor for layout
        if (getRasterizationOptions().getAutomaticLayoutsScaling() && needFitCanvas && (layoutIndex > 0)) {
            // Scale is the zoom times the tighter of the two page-to-extent ratios. Because this
            // sets scaleType to a fit mode, the fit branch below runs and recomputes the same
            // factor even when the options asked for None.
            double sc1 = getRasterizationOptions().getPageWidth() / (maxPoint.getX4() - minPoint.getX4());
            double sc2 = getRasterizationOptions().getPageHeight() / (maxPoint.getY4() - minPoint.getY4());
            scaleFactor = getRasterizationOptions().getZoom() * MathUtils.min(sc1, sc2);

            // define scale type
            this.scaleType = scaleFactor <= 1 ? ScaleType.ShrinkToFit : ScaleType.GrowToFit;
        }

        if (!needFitCanvas) {
            // Without fitting, scaling is left to the adjustScale hook in the else branch.
            scaleType = ScaleType.None;
        }

        // A maximum coordinate of 50000 or more on either axis enables the alternative scale that
        // also counts the shift.
        boolean isTooBig = ((maxPoint.getX4() >= 50000) || (maxPoint.getY4() >= 50000));

        double dx;
        double dy;
        if (scaleType != ScaleType.None) {
            // Init scaling factor
            CadRasterizationOptions rasterizationOptions = getRasterizationOptions();
            double scX = rasterizationOptions.getPageWidth() /
                    (maxPoint.getX4() - minPoint.getX4());
            double scY = rasterizationOptions.getPageHeight() /
                    (maxPoint.getY4() - minPoint.getY4());
            // A zero extent gives an infinite ratio, and 0/0 gives NaN; both fall back to a ratio
            // of 1.
            if (DoubleUtils.isNaN(scX) || DoubleUtils.isNaN(scY) ||
                    DoubleUtils.isInfinity(scX) || DoubleUtils.isInfinity(scY)) {
                scX = 1;
                scY = 1;
                scaleType = ScaleType.ShrinkToFit;
            }
            // For example, page 800x600, extent 400x100 and zoom 1 give scX 2 and scY 6, so
            // scaleFactor is 2 and the type is GrowToFit.
            scaleFactor = rasterizationOptions.getZoom() * MathUtils.min(scX, scY);
            scaleType = scaleFactor <= 1 ? ScaleType.ShrinkToFit : ScaleType.GrowToFit;

            // scale
            if (((scaleType == ScaleType.ShrinkToFit) && (scaleFactor <= 1)) || ((scaleType == ScaleType.GrowToFit) && (scaleFactor >= 1))) {
                // Double.MIN_VALUE is the smallest positive double, so a zero, negative, infinite
                // or NaN factor leaves the transform unscaled.
                if ((scaleFactor > Double.MIN_VALUE) && !DoubleUtils.isInfinity(scaleFactor) && !DoubleUtils.isNaN(scaleFactor)) {
                    if (isTooBig) {
                        // For large drawings the ratio is taken against max plus shift instead of
                        // the extent. If that is larger, it replaces scaleFactor, capped at 1
                        // under ShrinkToFit.
                        double sc1 = rasterizationOptions.getPageWidth() / (maxPoint.getX4() + shiftX);
                        double sc2 = rasterizationOptions.getPageHeight() / (maxPoint.getY4() + shiftY);
                        double sc = rasterizationOptions.getZoom() *
                                MathUtils.min(sc1, sc2);
                        if (sc > scaleFactor) {
                            scaleFactor = scaleType == ScaleType.ShrinkToFit ? ((sc > 1) ? 1 : sc) : sc;
                        }

                    }

                    layout.getTransform().scale(scaleFactor, scaleFactor);
                }
            }

            // The Y extent times the effective Y scale of the layout transform: |M21| when it is
            // not negligible, otherwise |M22|, otherwise scaleFactor. The X extent in scaledHeight
            // uses the same rule with M11 and M12.
            double scaledWidth = (maxPoint.getY4() - minPoint.getY4()) *
                    (MathUtils.abs(layout.getTransform().getM21()) <= epsilon ? (MathUtils.abs(layout.getTransform().getM22()) <= epsilon ? scaleFactor : MathUtils.abs(layout.getTransform().getM22())) : MathUtils.abs(layout.getTransform().getM21()));
            double scaledHeight = (maxPoint.getX4() - minPoint.getX4()) *
                    (MathUtils.abs(layout.getTransform().getM11()) <= epsilon ? (MathUtils.abs(layout.getTransform().getM12()) <= epsilon ? scaleFactor : MathUtils.abs(layout.getTransform().getM12())) : MathUtils.abs(layout.getTransform().getM11()));
            // Half of the page space left over on each axis centers the drawing. For example, page
            // height 600 and a scaled extent of 200 give dy = 200.
            dy = 0.5 * (getRasterizationOptions().getPageHeight() - scaledWidth);
            dx = 0.5 * (getRasterizationOptions().getPageWidth() - scaledHeight);
            // Update shift values
            dx /= (MathUtils.abs(layout.getTransform().getM11()) <= epsilon ? (MathUtils.abs(layout.getTransform().getM12()) <= epsilon ? scaleFactor : MathUtils.abs(layout.getTransform().getM12())) : MathUtils.abs(layout.getTransform().getM11()));
            // Dividing by the same effective scales turns page-unit centering into drawing units;
            // in the example, a scale of 2 turns 200 into 100.
            dy /= (MathUtils.abs(layout.getTransform().getM21()) <= epsilon ? (MathUtils.abs(layout.getTransform().getM22()) <= epsilon ? scaleFactor : MathUtils.abs(layout.getTransform().getM22())) : MathUtils.abs(layout.getTransform().getM21()));

            // update shift coefficients accordingly to offset value
            shiftX += dx;
            shiftY += dy;

            // check lower bounds
            if (!goesInNegativePlane) {
                // With no offset, a positive minimum is subtracted so the drawing's lower corner
                // lands at the centering position.
                if (minPoint.getX4() > 0) {
                    shiftX -= minPoint.getX4();
                }

                if (minPoint.getY4() > 0) {
                    shiftY -= minPoint.getY4();
                }
            }

            // return change offset shift values
            // if input point located in negative area
            if (goesInNegativePlane && isClipEnabled()) {
                // With an offset and clipping enabled, the magnitude of the minimum removed
                // earlier is added back.
                shiftX += MathUtils.abs(minPoint.getX4());
                shiftY += MathUtils.abs(minPoint.getY4());
            }
        } else {
            // define page scaling coefficients
            double[] refScaleFactor = new double[]{scaleFactor};
            double[] refShiftX = new double[]{shiftX};
            double[] refShiftY = new double[]{shiftY};
            // Base adjustScale returns false and leaves all three values unchanged; a subclass
            // returns true to have its scale factor applied to the layout.
            boolean needModifyScale = adjustScale(refScaleFactor, refShiftX, refShiftY);
            scaleFactor = refScaleFactor[0];
            shiftX = refShiftX[0];
            shiftY = refShiftY[0];

            if (needModifyScale) {
                layout.getTransform().scale(scaleFactor, scaleFactor);
            }

            if (goesInNegativePlane) {
                // Unlike the fit branch, this re-adds the magnitude of the minimum for any offset,
                // whatever the clip flag.
                shiftX += MathUtils.abs(minPoint.getX4());
                shiftY += MathUtils.abs(minPoint.getY4());
            }
        }

        // NaN shifts, which can come from infinite or undefined extents, are reset so the
        // translation stays finite.
        if (DoubleUtils.isNaN(shiftX)) {
            shiftX = 0;
        }

        if (DoubleUtils.isNaN(shiftY)) {
            shiftY = 0;
        }

        // Translation follows the scale in the transform, which is why the shifts are kept in
        // drawing units.
        layout.getTransform().translate(shiftX, shiftY);

        // check coordinates, they cannot have a negative value
        dx = 0;
        dy = 0;
        // For example, if rotation maps the corner to x = -600, the viewport is moved 600 right so
        // the page begins at x = 0.
        if (rotatedOrigin.getX4() < 0) {
            dx = -rotatedOrigin.getX4();
        }

        if (rotatedOrigin.getY4() < 0) {
            dy = -rotatedOrigin.getY4();
        }

        // move viewport to left-top page corner
        viewportTransform1.translate(dx, dy, MatrixOrder.Append);

        // concatenate matrix
        layout.getTransform().multiply(viewportTransform1, MatrixOrder.Append);

        // The returned canvas carries only the transform; prepareRendering inserts it at page
        // index 0 and render fills it.
        return layout;
    }

    /**
     * Creates the clip path if needed.
     *
     * @param layoutIndex Index of the layout.
     * @param minPoint    The min point.
     * @param maxPoint    The max point.
     * @return The clip path.
     */
    protected VectorPath createClipPath(int layoutIndex, Vector3D[] minPoint, Vector3D[] maxPoint) {
        // Base version: no clip and no change to the bounds.
        return null;
    }

    /**
     * Adjusts the scale.
     *
     * @param scaleFactor Outputs the current scale factor
     * @param shiftX      Outputs the current scaled shift along x-axis
     * @param shiftY      Outputs the current scaled shift along y-axis
     * @return True in case of need to update canvas matrix with current scale factor.
     */
    protected boolean adjustScale(double[] scaleFactor, double[] shiftX, double[] shiftY) {
        // Base version: no adjustment; overrides write the scale and shifts into slot 0 and return
        // true to apply the scale.
        return false;
    }

    /**
     * Gets the flip mode.
     *
     * @return The flip mode.
     */
    protected int getFlipMode() {
        // 0 means no flip; layoutScene reacts only to 1.
        return 0;
    }

    public void addRenderResult(String errorMessage, RenderErrorCode resultCode) {
        // Appends one entry per call; nothing here removes entries.
        renderResult.getResults().addItem(new RenderResult(errorMessage, resultCode));
    }

    @Override
    public void reportRenderResult(CadRasterizationOptions rasterizationOptions) {
        if (com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderResult != null) {
            com.belvovio.metadata.internal.c.a.cd.imageoptions.RenderResult.invoke(renderResult);
        }
    }

    final void applyWatermark(CanvasShape mainContainer, CanvasShape container, ImageOptionsBase options) {
        String licenceInfo = RecordEntry.forObject(this).getName();
        // With the base isDeferredDrawing returning false, this branch is entered on every call.
        if (!isDeferredDrawing() || !options.isPartialRendering() || isSkipBackground()) {
            // An empty or missing main container with no layouts named, on a page that is null or
            // has no children, clears the page and skips all watermarks.
            if ((mainContainer == null ||
                    mainContainer.getCount() <= 0 && (getRasterizationOptions().getLayouts() == null || getRasterizationOptions().getLayouts().length <= 0))
                    && (getPage() == null || getPage().getCount() <= 0)) {
                setPage(null);
                return;
            }
            // As a child of the layout container, the drawing is rendered through the layout
            // transform.
            container.addChild(mainContainer);
        }

        // The user watermark is added only for non-empty text, inside the layout container and
        // after the drawing, so it is drawn on top.
        if (!StringExtensions.isNullOrEmpty(options.getUserWatermarkText())) {
            container.addChild(createUserWatermark(getPage(), container, getRasterizationOptions().getBackgroundColor().Clone(),
                    options.getUserWatermarkColor().Clone(), options.getUserWatermarkText()));
        }

        // Only layout 0 gets the license watermark, which is added to the page itself rather than
        // to the container.
        if (layoutIndex == 0) {
            Color2 bc = new Color2(getRasterizationOptions().getBackgroundColor().toArgb());
            drawWatermark(getPage(), image, bc, licenceInfo);
        }
    }

    @Override
    public final Geometry2 createUserWatermark(Page2 size, CanvasShape mainLayout, Color backColor, Color foreColor, String text) {
        CanvasShape layout = new CanvasShape();
        // The watermark is built in page coordinates; the inverse of the container transform
        // cancels that transform once the watermark is placed inside the container.
        if (mainLayout.getTransform() != null) {
            layout.setTransform(mainLayout.getTransform().getInverted());
        }

        VectorPath shape = new VectorPath();
        layout.addChild(shape);

        Matrix2 matrix = new Matrix2();
        // Side of a square larger than the page: the longer page side plus 1, truncated; for
        // example, 800x600 gives 801.
        int size1 = TypeConverter.toInt32(
                (size.getWidth() < size.getHeight()) ? size.getHeight() : size.getWidth()) + 1;
        // Rotates 45 degrees about the page center, then moves the tiled block, which is about 1.5
        // times size1 wide, so its center sits on the page center; for example, -600.75 + 400 in
        // X.
        matrix.rotateAt(45.0, new Vector3D(size.getWidth() / 2.0f, size.getHeight() / 2.0f));
        matrix.translate(-size1 * 0.75f + size.getWidth() / 2.0f, -size1 * 0.75f + size.getHeight() / 2.0f);
        shape.setTransform(matrix);
        // Font size is the shorter display side divided by 40; for example, 600 gives 15.
        float fontSize = ((size.getDisplayWidth() < size.getDisplayHeight()) ? size.getDisplayWidth() : size.getDisplayHeight()) / 40;
        FontFamily sysFont =
                TextPathConverter.findFont("Arial", null,
                        text, false, false, false);
        Font2 font =
                new Font2(fontSize, sysFont.getDefaultStyle(), sysFont);
        Color2 brushColor = Color2.BLACK;
        // An explicit foreground color wins. Otherwise text is white on backgrounds whose
        // luminance, with weights 0.2989, 0.5870 and 0.1140, is below 127, and black on any other.
        if (Color.op_Inequality(foreColor, Color.getEmpty())) {
            brushColor = new Color2(foreColor.toArgb());
        } else if (((0.2989 * (backColor.getR() & 0xFF)) + (0.5870 * (backColor.getG() & 0xFF))) + (0.1140 * (backColor.getB() & 0xFF)) < 127.0) {
            brushColor = Color2.WHITE;
        }

        SizeF2 stringSize = font.measureString(text).getSize();

        // Copies per line are spaced 1.5 text widths apart, and lines are 4 text heights apart.
        // For example, size1 801, width 100 and height 15 give rows = ceil(8.01) = 9 and columns =
        // trunc(1201.5 / 60) = 20.
        int rows = TypeConverter.toInt32(
                MathUtils.ceiling(1.5 * (size1) / (1.5 * stringSize.getWidth())));
        int columns = TypeConverter.toInt32(
                1.5 * (size1) / (4.0f * stringSize.getHeight()));

        // The first baseline sits one text height down, so the top line of glyphs is not cut off.
        Vector3D point = new Vector3D(0.0f, stringSize.getHeight());
        for (int i = 0; i < columns; i++) {
            for (int j = 0; j < rows; j++) {
                Vector3D pt = new Vector3D(point.getX4() + (1.5 * stringSize.getWidth() * j),
                        point.getY4() + (4.0f * stringSize.getHeight() * i));

                // Each copy is turned into glyph outlines and merged with a translation to its run
                // location. The fill brush is cast to SolidBrush, so the run's brush must be of
                // that type.
                GlyphRun run = new GlyphRun(font, brushColor, brushColor, pt, text, new SizeF2(0.0f, 0.0f), 0.0f);
                VectorPath path = VectorPath.fromShape(run);
                Matrix2 matrix1 = new Matrix2();
                matrix1.translate(run.getLocation().getX(), run.getLocation().getY());
                shape.addChild(mergeGlyphPaths(path, matrix1, new ColorWrapper(run.getBrush()), new SolidBrush(((SolidBrush) run.getBrush()).getColor())));
            }
        }

        // The watermark is arranged over the whole page rectangle with the main container's
        // transform.
        layout.arrange(new Vector3D(0.0f, 0.0f), new Vector3D(size.getWidth(), size.getHeight()),
                mainLayout.getTransform(), 0, null, true, getReferenceCache(), 0, Double.MAX_VALUE);

        return layout;
    }

    /**
     * Rebuilds a glyph outline as plain figures in final coordinates. Each glyph subpath's
     * transform has the given matrix appended, and every point is transformed through the result.
     * Polyline points build up into one run; a Bezier ends the pending run, is emitted on its own,
     * and starts the next run at its end point.
     */
    private VectorPath mergeGlyphPaths(VectorPath glyphPath, Matrix2 transformMatrix, ColorWrapper penColor, Brush brushColor) {
        VectorPath result = new VectorPath();
        result.setPen(penColor);
        result.setBrush(brushColor);
        for (int i = 0; i < glyphPath.getCount(); i++) {
            VectorPath path = (VectorPath) glyphPath.getItem(i);
            Matrix2 m = path.getTransform().copy();
            m.multiply(transformMatrix, MatrixOrder.Append);
            VectorPath layoutContainer = new VectorPath();
            layoutContainer.setPen(penColor);
            layoutContainer.setBrush(brushColor);
            for (int j = 0; j < path.getCount(); j++) {
                PolyPath poly = (PolyPath) path.getItem(j);
                PolyPath pp = new PolyPath();
                // Each rebuilt figure is closed, as glyph contours are.
                pp.setClosed(true);

                List<Vector3D> points = new List<Vector3D>();
                for (int k = 0; k < poly.getCount(); k++) {
                    if (TypeConverter.isInstanceOf(
                            poly.getItem(k),
                            PolyLineSegment.class)) {
                        Iterator iterator = ((PolyLineSegment) poly.getItem(k)).getPoints().iterator();
                        try {
                            while (iterator.hasNext()) {
                                points.addItem(m.transformPoint((Vector3D) iterator.next()));
                            }
                        } finally {
                            // The iterator is disposed only when it implements Disposable.
                            if (TypeConverter.isIteratorOf(iterator, Disposable.class)) {
                                ((Disposable) iterator).dispose();
                            }
                        }
                    }

                    if (TypeConverter.isInstanceOf(
                            poly.getItem(k), BezierSegment.class)) {
                        BezierSegment segment = (BezierSegment) poly.getItem(k);
                        // The curve's start point ends the pending line run; the run is emitted
                        // only if it holds at least two points.
                        points.addItem(m.transformPoint(segment.getCurve().getStartPoint()));
                        if (points.size() > 1) {
                            pp.addPath(new PolyLineSegment(points.toArray(new Vector3D[0])));
                        }

                        points.clear();
                        points.addItem(m.transformPoint(segment.getCurve().getStartPoint()));
                        points.addItem(m.transformPoint(segment.getCurve().getControlPoint1()));
                        points.addItem(m.transformPoint(segment.getCurve().getControlPoint2()));
                        points.addItem(m.transformPoint(segment.getCurve().getEndPoint()));
                        pp.addPath(new BezierSegment(points.toArray(new Vector3D[0])));
                        points.clear();
                        points.addItem(m.transformPoint(segment.getCurve().getEndPoint()));
                    }
                }

                // Flushes the trailing line run; a lone leftover point, such as the end of a final
                // Bezier, is dropped.
                if (points.size() > 1) {
                    pp.addPath(new PolyLineSegment(points.toArray(new Vector3D[0])));
                }

                layoutContainer.addFigure(pp);
            }

            result.addChild(layoutContainer);
        }

        return result;
    }

    /**
     * Draws watermark over the image if needed
     *
     * @param page        The watermark target page.
     * @param image       The cad image.
     * @param bc          The background color
     * @param licenceInfo The licence information.
     */
    private void drawWatermark(Page2 page, Image image, Color2 bc, String licenceInfo) {
        // The watermark mode is read before the check; only mode 1 uses the stored watermark
        // settings.
        int formatType = LicenseWatermarkProvider.getWatermarkMode(image);
        // Nothing is drawn unless the validator requires a watermark for this image.
        if (LicenseValidator.getInstance().requiresWatermark(image)) {
            String fontFamilyName = "Arial";
            // Default text is three lines; the last includes the current year formatted with the
            // "G" format.
            String[] textLines = new String[]{"Evaluation only.", "Created with Aspose.CAD.",
                    StringExtensions.format("Copyright 2016-{0} Sample Vendor Inc.",
                            new Object[]{IntFormatter.format(ColorTable.now().getYear(), "G")})};

            // Alignment codes are 0 left, 1 center and 2 right. fontStyle is used as the vertical
            // alignment: 0 top, 1 center, 2 bottom.
            int alignment = 1; // center
            int fontStyle = 1;
            // Text height is the page height divided by 80, or by 30 for pages under 300; for
            // example, 1200 gives 15 and 240 gives 8.
            float textSize = page.getHeight() / 80;
            float heightTextBox = 0;
            float widthTextBox = 0;

            if (page.getHeight() < 300) {
                textSize = page.getHeight() / 30;
            }

            if (formatType == 1) {
                WatermarkSettings licence =
                        LicenseWatermarkProvider.getWatermarkSettings(image.getSource());
                if (licence != null) {
                    // Text and font-name bytes both pass through the same per-byte mask before
                    // UTF-8 decoding; the text is then split on the platform newline into lines.
                    byte[] srcA = licence.textData;
                    byte[] bufferA = new byte[srcA.length];
                    for (int i = 0; i < srcA.length; i++) {
                        bufferA[i] = (byte) ((srcA[i] & 0xFF) ^ 0xBFC3);
                    }
                    textLines = StringExtensions.split(CodePageEncoding.getUtf8Instance().getString(bufferA),
                            new String[]{Environment.getNewLine()}, 0);

                    textSize = licence.fontSize;
                    byte[] srcB = licence.fontNameData;
                    byte[] bufferB = new byte[srcB.length];
                    for (int i = 0; i < srcB.length; i++) {
                        bufferB[i] = (byte) ((srcB[i] & 0xFF) ^ 0xBFC3);
                    }
                    fontFamilyName = CodePageEncoding.getUtf8Instance().getString(bufferB);

                    // Settings also replace the vertical and horizontal alignment and the box
                    // size; a box dimension below epsilon is recomputed below.
                    fontStyle = licence.verticalAlignment;
                    heightTextBox = licence.boxHeight;
                    widthTextBox = licence.boxWidth;
                    alignment = licence.horizontalAlignment;
                }
            }

            // create a font
            Font2 font = FontFactory.getInstance().createFont(fontFamilyName, textSize, 0, "");
            // The first line's size sets the line height for every line.
            SizeF2 size = font.measureString(textLines[0]).getSize();
            // The box is computed from the text: the widest line plus five "A" widths, and the
            // tallest line times the line count plus one "A" height. For example, 200 + 5 x 10 =
            // 250 wide, and 15 x 3 + 15 = 60 high.
            if ((widthTextBox < epsilon) || (heightTextBox < epsilon)) {
                // calculate text block parameters if input values are invalid
                for (String watermark : textLines) {
                    SizeF2 szf = font.measureString(watermark).getSize();
                    widthTextBox = MathUtils.max(szf.getWidth(), widthTextBox);
                    heightTextBox = MathUtils.max(szf.getHeight(), heightTextBox);
                }

                // calculate offsets for box content
                SizeF2 letterSize = font.measureString("A").getSize();
                widthTextBox += letterSize.getWidth() * (5);
                heightTextBox = (heightTextBox * textLines.length) + letterSize.getHeight();
            }

            VectorPath watermarkPath = new VectorPath();

            Vector3D[] textBlock = new Vector3D[textLines.length];
            // Top-left layout: every line starts at x = 0, the first at one line height, stepping
            // down one line height each.
            if ((fontStyle == 0) && (alignment == 0)) {
                // special case for upper-left alignment
                FloatPoint currentPoint;
                FloatPoint origin = new FloatPoint(0, size.getHeight());
                currentPoint = new FloatPoint(origin.getX(), origin.getY());
                for (int lineIndex = 0; lineIndex < textLines.length; lineIndex++) {
                    // create glyph
                    textBlock[lineIndex] = new Vector3D(currentPoint.getX(), currentPoint.getY());
                    currentPoint.setY(currentPoint.getY() + size.getHeight());
                }
            } else {
                // init vertical offset
                float verticalOffset = 0;
                // Center puts half the spare box height above the text, bottom puts all of it
                // there, and top (0) adds none.
                switch (fontStyle) {
                    case 1: // center
                        verticalOffset = (heightTextBox - (size.getHeight() * textLines.length)) / 2;
                        break;
                    case 2: // bottom
                        verticalOffset = heightTextBox - (size.getHeight() * textLines.length);
                        break;
                }

                FloatPoint currentPoint;
                FloatPoint origin = new FloatPoint(0, size.getHeight());
                currentPoint = new FloatPoint(origin.getX(), origin.getY() + verticalOffset);
                for (int lineIndex = 0; lineIndex < textLines.length; lineIndex++) {
                    // init horizontal offset
                    float horizontalOffset = (font.getStringWidth(textLines[lineIndex]));

                    switch (alignment) {
                        case 1: // center
                            textBlock[lineIndex] = new Vector3D(
                                    (widthTextBox - horizontalOffset) / 2,
                                    currentPoint.getY());
                            break;
                        case 2: // right
                            textBlock[lineIndex] = new Vector3D(widthTextBox -
                                    horizontalOffset,
                                    currentPoint.getY());
                            break;
                        case 0: // left
                            textBlock[lineIndex] = new Vector3D(0,
                                    currentPoint.getY());
                            break;
                    }

                    currentPoint.setY(currentPoint.getY() + size.getHeight());
                }
            }

            // set text color
            double lum = ((0.2989 * bc.getRed()) + (0.5870 * bc.getGreen())) +
                    (0.1140 * bc.getBlue());
            // The same luminance rule as the user watermark: a dark background gives white text
            // and frame, any other gives black.
            double metric = 127.0;
            Color2 color = Color2.BLACK;
            if (lum < metric) {
                color = Color2.WHITE;
            }

            for (int i = 0; i < textLines.length; i++) {
                watermarkPath.addChild(
                        new GlyphRun(font, color, color, textBlock[i], textLines[i], new SizeF2(0.0f, 0.0f), 0.0f)
                );
            }

            // A frame in the text color outlines the box at the origin; after the computation
            // above, both dimensions are normally positive.
            if ((widthTextBox > 0) || (heightTextBox > 0)) {
                VectorPath image1 = new VectorPath(new ColorWrapper(color));
                image1.addFigure(PolyPath.fromRect(
                        new RectangleF2(0.0f, 0.0f, widthTextBox, heightTextBox)));
                watermarkPath.addChild(image1);
            }

            // Added last, so renderWatermark can find it as the page's final child.
            page.addChild(watermarkPath);
        }
    }

    /**
     * Converts relative values to absolute
     *
     * @param imageOptions The cad image options
     * @param size         The image size.
     * @param minPoint     The minimum point.
     * @param maxPoint     The maximum point.
     * @return true, if relative values detected, otherwise, false
     */
    private boolean normalizeRelativeViewport(ImageOptionsBase imageOptions, Page2 size, Vector3D[] minPoint,
                                              Vector3D[] maxPoint) {
        // check relative position
        VectorRasterizationOptions rasterizationOptions = imageOptions.getVectorRasterizationOptions();

        // Saved before any change, including the clamping below, so restorePageSize can write them
        // back.
        originalPageHeight = rasterizationOptions.getPageHeight();
        originalPageWidth = rasterizationOptions.getPageWidth();

        Vector3D pt1 = new Vector3D(0, 0);
        Vector3D pt2 = new Vector3D(1, 1);

        boolean createClipPath = false;
        // Runs only for a partial window. The scale is clamped to (0, 1], with non-positive values
        // becoming Float.MIN_VALUE, each position coordinate is clamped to [0, 1], and the
        // position is pulled back so position plus scale stays within 1; for example, scale 0.5
        // with x 0.8 gives x 0.5.
        if ((rasterizationOptions.getRelativeScale() != 1) ||
                (rasterizationOptions.getRelativePosition().getX() != 0) ||
                (rasterizationOptions.getRelativePosition().getY() != 0)) {
            if (rasterizationOptions.getRelativeScale() <= 0) {
                rasterizationOptions.setRelativeScale(Float.MIN_VALUE);
            }

            if (rasterizationOptions.getRelativeScale() > 1) {
                rasterizationOptions.setRelativeScale(1);
            }

            if (rasterizationOptions.getRelativePosition().getX() < 0) {
                rasterizationOptions.setRelativePosition(new PointF(0, rasterizationOptions.getRelativePosition().getY()));
            }

            if (rasterizationOptions.getRelativePosition().getX() > 1) {
                rasterizationOptions.setRelativePosition(new PointF(1, rasterizationOptions.getRelativePosition().getY()));
            }

            if (rasterizationOptions.getRelativePosition().getY() < 0) {
                rasterizationOptions.setRelativePosition(new PointF(rasterizationOptions.getRelativePosition().getX(), 0));
            }

            if (rasterizationOptions.getRelativePosition().getY() > 1) {
                rasterizationOptions.setRelativePosition(new PointF(rasterizationOptions.getRelativePosition().getX(), 1));
            }

            if ((rasterizationOptions.getRelativePosition().getX() + rasterizationOptions.getRelativeScale()) > 1) {
                rasterizationOptions.setRelativePosition(new PointF(1 - rasterizationOptions.getRelativeScale(),
                        rasterizationOptions.getRelativePosition().getY()));
            }

            if ((rasterizationOptions.getRelativePosition().getY() + rasterizationOptions.getRelativeScale()) > 1) {
                rasterizationOptions.setRelativePosition(new PointF(
                        rasterizationOptions.getRelativePosition().getX(),
                        1 - rasterizationOptions.getRelativeScale()));
            }

            // The page grows by 1 / scale; for example, 800 at scale 0.5 becomes 1600, of which a
            // 0.5 window spans the original 800.
            rasterizationOptions.setPageHeight(
                    rasterizationOptions.getPageHeight() / rasterizationOptions.getRelativeScale());
            rasterizationOptions.setPageWidth(
                    rasterizationOptions.getPageWidth() / rasterizationOptions.getRelativeScale());

            pt1 = new Vector3D(rasterizationOptions.getRelativePosition().getX(),
                    rasterizationOptions.getRelativePosition().getY());
            pt2 = new Vector3D(rasterizationOptions.getRelativePosition().getX() + rasterizationOptions.getRelativeScale(),
                    rasterizationOptions.getRelativePosition().getY() + rasterizationOptions.getRelativeScale());

            // A clip is requested only when the window differs from the full unit square.
            if ((pt1.getX4() != 0) || (pt1.getY4() != 0) || (pt2.getX4() != 1) || (pt2.getY4() != 1)) {
                createClipPath = true;
            }
        }

        // Window corners are mirrored in Y and then rotated to match the page orientation.
        Matrix2 matrix = imageOptions.getLayoutHelper().getRotationMatrix(imageOptions.getRotation());
        Matrix2 m = new Matrix2(1, 0, 0, -1, 0, 0);
        m.multiply(matrix, MatrixOrder.Append);
        Vector3D point1 = m.transformPoint(pt1);
        Vector3D point2 = m.transformPoint(pt2);

        // reverse Y
        double xb = point1.getX4();
        double yb = point1.getY4();
        double xe = point2.getX4();
        double ye = point2.getY4();

        // Negative results are moved back into the unit square; for example, with no rotation, (1,
        // 1) becomes (1, -1) and both Y values are raised by 1.
        if ((xb < 0) || (xe < 0)) {
            xb += 1;
            xe += 1;
        }

        if ((yb < 0) || (ye < 0)) {
            yb += 1;
            ye += 1;
        }

        // The corners are reordered into minimum and maximum, since mirroring and rotation can
        // swap them.
        double xMin = xb < xe ? xb : xe;
        double yMin = yb < ye ? yb : ye;
        double xMax = xb > xe ? xb : xe;
        double yMax = yb > ye ? yb : ye;

        pt1 = new Vector3D(xMin, yMin);
        pt2 = new Vector3D(xMax, yMax);

        // Converts the window to page units of the unbordered page and divides by the relative
        // scale; for example, xMin 0.5, width 800 and scale 0.5 give 800.
        minPoint[0] = new Vector3D(
                pt1.getX4() * size.getWidth() / rasterizationOptions.getRelativeScale(),
                pt1.getY4() * size.getHeight() / rasterizationOptions.getRelativeScale());

        maxPoint[0] = new Vector3D(
                pt2.getX4() * size.getWidth() / rasterizationOptions.getRelativeScale(),
                pt2.getY4() * size.getHeight() / rasterizationOptions.getRelativeScale());
        return createClipPath;
    }

    /**
     * Builds the clip region.
     *
     * @param imageOptions      The image options.
     * @param viewportTransform The viewport transform.
     * @param minPoint          The minimum point.
     * @param maxPoint          The maximum point.
     * @param paths             The destination path.
     * @param matrix1           The destination matrix.
     */
    private void buildClipRegion(ImageOptionsBase imageOptions, Matrix2 viewportTransform, Vector3D minPoint, Vector3D maxPoint, VectorPath[] paths, Matrix2[] matrix1) {
        // check transform and reset coefficients with wrong values
        if (DoubleUtils.isNaN(viewportTransform.getOffsetX()) ||
                DoubleUtils.isNaN(viewportTransform.getOffsetY())) {
            // If either offset is NaN, the matrix is rebuilt with every NaN coefficient replaced
            // by 0, so it can still be inverted.
            viewportTransform =
                    new Matrix2(
                            DoubleUtils.isNaN(viewportTransform.getM11()) ? 0 : viewportTransform.getM11(),
                            DoubleUtils.isNaN(viewportTransform.getM12()) ? 0 : viewportTransform.getM12(),
                            DoubleUtils.isNaN(viewportTransform.getM21()) ? 0 : viewportTransform.getM21(),
                            DoubleUtils.isNaN(viewportTransform.getM22()) ? 0 : viewportTransform.getM22(),
                            DoubleUtils.isNaN(viewportTransform.getOffsetX()) ? 0 : viewportTransform.getOffsetX(),
                            DoubleUtils.isNaN(viewportTransform.getOffsetY()) ? 0 : viewportTransform.getOffsetY());
        }

        // invert the viewport matrix
        Matrix2 matrix = viewportTransform.getInverted();

        // create polygon
        CadRasterizationOptions rasterizationOptions = (CadRasterizationOptions) imageOptions.getVectorRasterizationOptions();
        // The page-space window corners are passed through the inverted viewport into drawing
        // coordinates.
        paths[0] = new VectorPath();
        PolyPath poly = new PolyPath();
        poly.setClosed(true);
        paths[0].addFigure(poly);
        PolyLineSegment segment = new PolyLineSegment();
        // Corners run in order: min, (maxX, minY), max, (minX, maxY), forming a closed rectangle.
        Vector3D[] points = new Vector3D[4];
        points[0] = minPoint;
        points[1] = new Vector3D(maxPoint.getX4(), minPoint.getY4());
        points[2] = maxPoint;
        points[3] = new Vector3D(minPoint.getX4(), maxPoint.getY4());
        matrix.transformPoints(points);
        segment.getPoints().addRange(SystemArray.asList(points));
        poly.addPath(segment);
        // Translation by the window's minimum times the zoom; for example, min (800, 0) at zoom 1
        // gives (-800, 0).
        matrix1[0] = new Matrix2(1, 0, 0, 1, -minPoint.getX4() * rasterizationOptions.getZoom(),
                -minPoint.getY4() * rasterizationOptions.getZoom());
    }

    /**
     * Writes back the size recorded by normalizeRelativeViewport, undoing its division by the
     * relative scale.
     */
    private void restorePageSize(ImageOptionsBase imageOptions) {
        imageOptions.getVectorRasterizationOptions().setPageWidth(originalPageWidth);
        imageOptions.getVectorRasterizationOptions().setPageHeight(originalPageHeight);
    }
}
