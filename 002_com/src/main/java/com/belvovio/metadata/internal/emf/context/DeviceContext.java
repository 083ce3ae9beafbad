/*
 * Holds the drawing state of a GDI device context while metafile records are replayed: modes,
 * colours, the selected pen, brush and font objects, window and viewport, and the world and page
 * transforms. Selecting an object or changing a colour or mode drops the matching cached pen
 * geometry, brush or font metrics. The getters rebuild them on their next call. The page transform
 * is built lazily from the mapping mode and combined with the world transform for pens and text.
 * copy() gives a separate state, cloning only the transforms and the clip path.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.drawing.ClipPath;
import com.belvovio.metadata.internal.drawing.Matrix;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.drawing.Size;
import com.belvovio.metadata.internal.text.support.StringHelper;

/// <summary>
/// Represents the Windows Graphics Device Interface (GDI) device context.
/// </summary>
public class DeviceContext implements Cloneable {
    private final ParagraphFormat metafile;
    /**
     * Used as a rectangle: its x and y are the window origin and its width and height the window
     * extent, which setWindowOrigin and setWindowExtent replace separately.
     */
    private Matrix window = Matrix.identity();
    private int backgroundMode;
    private int mappingMode;
    private FontReference backgroundColor;
    private FontReference penColor;
    private int textAlign;
    private int textCharExtra;
    private int polyFillMode;
    private int arcDirection;
    private int rop2Mode;
    private int stretchBltMode;
    private int layoutFlags;
    private int clipRegionMode;
    private int mapperFlags;
    private int saveDepth;
    private int worldTransformMode;
    private int extentMode;
    private int mappingKind;
    private Transform worldTransform;
    /**
     * Built lazily by getMappingTransform; none of the setters here clear it, so window, viewport
     * or mapping mode changes only take effect once buildMappingTransform runs again.
     */
    private Transform pageTransform;
    private ClipPath clipPath;
    private BrushObject brushObject;
    private PenObject penObject;
    private MarkerRegistry fontObject;
    private Brush brush;
    private ItemList penGeometry; // Cached, rebuilt on demand.
    private FontDescriptor fontMetrics;
    private Size viewportSize = Size.getDefault();
    /**
     * Tells the mapping mode 7 branch whether a window extent was given since the last reset or
     * mapping mode change; without one that branch uses a fixed scale.
     */
    private boolean windowExtentSet;

    public DeviceContext(ParagraphFormat metafile) throws Exception {
        this.metafile = metafile;
        // reset starts the mapping mode at 8, so the first page transform is derived from the
        // window and the metafile window.
        reset();
    }

    public Size getTextExtent(String text) throws Exception {
        // Widens the measured text by textCharExtra per character, e.g. a 50-unit-wide "abc" with
        // an extra of 2 gives 56; the height is unchanged.
        Size size = getFontMetrics().measureText(text);
        return new Size(size.getWidth() + text.length() * this.textCharExtra, size.getHeight());
    }

    public void selectObject(int handle) {
        GdiObject o = metafile.getObjects().getObject(handle);

        // A handle with no object throws, with the handle shown in both decimal and hex.
        if (o == null)
            throw new IllegalStateException(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.", new Object[] {handle, handle}));

        switch (o.getType()) {
            case 1: // pen
                penObject = (PenObject) o;
                refreshPen();
                break;
            case 2: // brush
                brushObject = (BrushObject) o;
                brush = null;
                break;
            // Types 4, 10 and 11 are accepted but leave the state unchanged; any type not listed
            // throws.
            case 4:
                break;
            case 6: // font
                fontObject = (MarkerRegistry) o;
                fontMetrics = null;
                break;
            case 10:
                break;
            case 11:
                break;
            default:
                throw new IllegalStateException("Unknown GDI object type.");
        }
    }

    public void setWindowOrigin(PathPoint point) {
        window = new Matrix(point.getX(), point.getY(), window.getWidth(), window.getHeight());
    }

    public void setWindowExtent(Size size) {
        window = new Matrix(window.getX(), window.getY(), size.getWidth(), size.getHeight());
        windowExtentSet = true;
    }

    public void setViewportSize(Size size) {
        viewportSize = normalizeSize(size);
    }

    public DeviceContext copy() {
        // Object.clone copies fields shallowly, so the pen, brush and font objects, cached brush,
        // pen geometry and font metrics stay shared with the original; only the two transforms and
        // the clip path are replaced by copies.
        DeviceContext copy = (DeviceContext) cloneInstance();
        if (worldTransform != null)
            copy.worldTransform = worldTransform.copy();
        if (pageTransform != null)
            copy.pageTransform = pageTransform.copy();
        if (clipPath != null)
            copy.clipPath = clipPath.copy();

        return copy;
    }

    private float getTextAlignX(Size size) {
        // Uses only the bits worth 2 and 4: neither anchors at 0, 2 alone at the full width, both
        // at half width, and 4 alone at 0; e.g. textAlign 6 with width 40 returns 20, which
        // buildTextTransform subtracts.
        switch (6 & textAlign) {
            case 0:
                return 0;
            case 2:
                return size.getWidth();
            case 6:
                return size.getWidth() / 2;
            default:
                return 0;
        }
    }

    private float getTextAlignY(FontDescriptor fontDescriptor) {
        // Uses only the bits worth 8 and 16: neither gives the ascent, both give 0, 8 alone gives
        // the negated descent, and 16 alone falls to 0.
        switch (0x18 & textAlign) {
            case 0:
                return fontDescriptor.getAscent();
            case 0x18:
                return 0;
            case 8:
                return -fontDescriptor.getDescent();
            default:
                return 0;
        }
    }

    public Transform buildTextTransform(PathPoint[] points, Size size, FontDescriptor fontDescriptor) {
        // getCombinedTransform returns a fresh copy, so translating it here leaves the page and
        // world transforms untouched.
        Transform worldTransform = getCombinedTransform().copy();
        worldTransform.translate(-getTextAlignX(size), getTextAlignY(fontDescriptor), 0);

        float[] matrix = worldTransform.getElements();
        float[] scale = new float[] {
                (float) Math.signum(matrix[0]),
                (float) Math.signum(matrix[3]),
                (float) Math.signum(matrix[4]),
                (float) Math.signum(matrix[5])};
        // Elements 4 and 5 keep their own sign factor only when element 0 or 3 respectively is
        // negative; otherwise their factor is 1 and they pass through unchanged.
        scale[2] = scale[0] < 0 ? scale[2] : 1;
        scale[3] = scale[1] < 0 ? scale[3] : 1;

        // Writes back into the caller's array, so at least one point is needed: the first point is
        // mirrored on each axis whose element is negative, e.g. with element 0 equal to -2 its x
        // is negated.
        points[0] = new PathPoint(scale[0] * points[0].getX(), scale[1] * points[0].getY());

        // Multiplying elements 0 and 3 by their own sign makes them non-negative; e.g. elements
        // (-2, 0, 0, 3, 10, 5) become (2, 0, 0, 3, 10, 5), since element 4 is positive and element
        // 3 is not negative. A zero element stays zero.
        worldTransform = new Transform(scale[0] * matrix[0], matrix[1], matrix[2], scale[1] * matrix[3], scale[2] * matrix[4], scale[3] * matrix[5]);
        // The offset uses the negated height of the selected font object and the mirrored point,
        // moved back by the vertical alignment that the earlier translate added.
        worldTransform.setOffset(-fontObject.getHeight(), new PathPoint(points[0].getX(), points[0].getY() - getTextAlignY(fontDescriptor)), 0);

        return worldTransform;
    }

    private void reset() throws Exception {
        window = DefaultValues.defaultWindow;
        backgroundMode = 2;
        mappingMode = 8;
        backgroundColor = FontReference.DEFAULT_BACKGROUND;
        penColor = FontReference.DEFAULT_PEN;
        textAlign = 0;
        textCharExtra = 0;
        polyFillMode = 1;
        arcDirection = 1;
        rop2Mode = 13;
        stretchBltMode = 3;
        layoutFlags = 0;
        clipRegionMode = 1;
        mapperFlags = 0;
        saveDepth = 0;
        worldTransformMode = 0;
        extentMode = 4;
        mappingKind = 1;
        // pageTransform is not touched and stays null after construction until first requested.
        worldTransform = new Transform();
        clipPath = null;
        brushObject = new BrushObject();
        penObject = new PenObject();
        fontObject = new MarkerRegistry();
        brush = new Brush(penColor);
        brush.setStyle(2);
        brush.setHatch(2);
        brush.setPattern(2);
        penGeometry = new SolidItemList(backgroundColor);
        // Metrics are created here so text can be measured before any font is selected; selecting
        // a font object clears them and getFontMetrics rebuilds them from that object.
        fontMetrics = FontFactory.getInstance().createFontDescriptor("Microsoft Sans Serif", 12, 0);
        viewportSize = DefaultValues.defaultViewportSize;
        windowExtentSet = false;
    }

    /**
     * A pen of style 2 takes its colour from the background mode; either way the cached geometry
     * and the cached brush, built from the background colour, are discarded.
     */
    private void refreshPen() {
        if (penObject != null)
            if (penObject.getStyle() == 2)
                penObject.setColor(this.getBackgroundMode() == 2 ? this.backgroundColor : FontReference.FALLBACK_PEN);
        penGeometry = null;
        brush = null;
    }

    public Brush getBrush() {
        // With rop2 mode 11 no brush is returned, so callers must handle null.
        if (rop2Mode == 11)
            return null;

        if (brush == null)
            brush = brushObject.createBrush(this.getEffectiveBackgroundColor());

        return brush;
    }

    public ItemList getPenGeometry() {
        // Cached until refreshPen clears it, which happens on pen selection and on background
        // colour or mode changes.
        if (penGeometry == null)
            penGeometry = penObject.createGeometry(createPenTransform());

        return penGeometry;
    }

    public ItemList getPenGeometryByHandle(int handle) {
        // Bypasses the cache and the selected pen; a handle with no object raises
        // NullPointerException and one for a non-pen object raises ClassCastException.
        return ((PenObject)metafile.getObjects().getObject(handle)).createGeometry(createPenTransform());
    }

    private Transform createPenTransform() {
        Transform transform = new Transform();
        // With header units 2 the pen is scaled by resolution over 96, e.g. 192 gives 2; otherwise
        // by the inverse of the combined transform's scales, e.g. 0.5 gives 2, and a zero scale
        // gives an infinite float factor.
        switch (metafile.getHeader().getUnits()) {
            case 2:
                float scale = metafile.getHeader().getResolution() / 96f;
                transform.scale(scale, scale, 0);
                break;
            default:
                transform.scale(1f / getCombinedTransform().getScaleX(), 1f / getCombinedTransform().getScaleY(), 0);
                break;
        }
        return transform;
    }

    public MarkerRegistry getFontObject() {
        return fontObject;
    }

    public FontDescriptor getFontMetrics() throws Exception {
        if (fontMetrics == null)
            fontMetrics = fontObject.createFontMetrics();

        return fontMetrics;
    }

    public Matrix getWindow() {
        return window;
    }

    public FontReference getEffectiveBackgroundColor() {
        if (backgroundMode == 1) // transparent
            return new FontReference(0, backgroundColor);
        else
            return backgroundColor;
    }

    public void setBackgroundColor(FontReference backgroundColor) {
        this.backgroundColor = backgroundColor;
        refreshPen();
    }

    public int getBackgroundMode() {
        return backgroundMode;
    }

    public void setBackgroundMode(int backgroundMode) {
        this.backgroundMode = backgroundMode;
        refreshPen();
    }

    public void setPenColor(FontReference penColor) {
        this.penColor = penColor;
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
    }

    public void setMappingMode(int mappingMode) {
        this.mappingMode = mappingMode;
        // The viewport size and window-extent flag are discarded, so mode 7 uses its fixed scale
        // until setWindowExtent is called again; pageTransform itself is not cleared here.
        viewportSize = DefaultValues.defaultViewportSize;
        windowExtentSet = false;
    }

    public void setPolyFillMode(int polyFillMode) {
        this.polyFillMode = polyFillMode;
    }

    public void setRop2Mode(int rop2Mode) {
        // Only a real change drops the cached brush, so repeated records with the same mode keep
        // it.
        if (rop2Mode != this.rop2Mode) {
            this.rop2Mode = rop2Mode;
            this.brush = null; // Drop the cached brush.
        }
    }

    public int getTextCharExtra() {
        return textCharExtra;
    }

    public void setTextCharExtra(int textCharExtra) {
        this.textCharExtra = textCharExtra;
    }

    private Transform getMappingTransform() {
        if (pageTransform == null)
            buildMappingTransform();

        return pageTransform;
    }

    public void buildMappingTransform() {
        pageTransform = new Transform();

        // Mode 1 leaves the identity, modes 2 to 6 apply fixed scales with a negated y factor,
        // modes 7 and 8 map the window onto the metafile window, and any other mode throws.
        switch (mappingMode) {
            case 1:
                break;
            case 2:
                float gdScaleFactor = 0.28346458F;
                pageTransform.scale(gdScaleFactor, -gdScaleFactor, 0); // Y-axis is flipped in GDI coordinates.
                break;
            case 3:
                float gdipScaleFactor = 0.028346457F;
                pageTransform.scale(gdipScaleFactor, -gdipScaleFactor, 0);
                break;
            case 4:
                float hipScaleFactor = 0.71999997F;
                pageTransform.scale(hipScaleFactor, -hipScaleFactor, 0);
                break;
            case 5:
                float hitScaleFactor = 0.072000004F;
                pageTransform.scale(hitScaleFactor, -hitScaleFactor, 0);
                break;
            case 6:
                float metricScaleFactor = 0.05F;
                pageTransform.scale(metricScaleFactor, -metricScaleFactor, 0);
                break;
            case 7:
                validateViewport();
                if (windowExtentSet) {
                    Size windowSize = normalizeSize(window.getSize());
                    // Both sizes are normalised to equal width and height magnitudes, so the x and
                    // y scales share a magnitude and differ only in sign; a zero window dimension
                    // gives a scale of 0 instead of dividing.
                    float ssMapX = (windowSize.getWidth() == 0) ? 0 : (viewportSize.getWidth() / windowSize.getWidth());
                    float ssMapY = (windowSize.getHeight() == 0) ? 0 : (viewportSize.getHeight() / windowSize.getHeight());
                    pageTransform.translate(-window.getX() * ssMapX + metafile.getWindow().getX(), -window.getY() * ssMapY + metafile.getWindow().getY(), 0);
                    pageTransform.scale(ssMapX, ssMapY, 0);
                }
                else {
                    pageTransform.scale(0.28346458F, -0.28346458F, 0); // Y-axis is flipped in GDI coordinates
                }
                break;
            case 8:
                validateViewport();
                // Maps the window extent onto the metafile window per axis; e.g. metafile window
                // width 800 and window width 400 give mapX 2, and a window x of 10 with metafile x
                // 0 gives a translation of -20.
                float mapX = (window.getWidth() == 0) ? 0 : (metafile.getWindow().getWidth() / window.getWidth());
                float mapY = (window.getHeight() == 0) ? 0 : (metafile.getWindow().getHeight() / window.getHeight());
                pageTransform.translate(-window.getX() * mapX + metafile.getWindow().getX(), -window.getY() * mapY + metafile.getWindow().getY(), 0);
                pageTransform.scale(mapX, mapY, 0);
                break;
            default:
                throw new IllegalStateException("Unknown mapping mode.");
        }
    }

    private void validateViewport() {
        // Checked before modes 7 and 8 use the metafile window; a zero width or height throws.
        if (metafile.getWindow().getWidth() == 0)
            throw new IllegalStateException("Viewport width is invalid.");

        if (metafile.getWindow().getHeight() == 0)
            throw new IllegalStateException("Viewport height is invalid.");
    }

    public Transform getCombinedTransform() {
        // Copies the page transform so the caller can change the result; the world transform is
        // multiplied in with order argument 0 on each call.
        Transform combinedTransform = getMappingTransform().copy();
        combinedTransform.multiply(worldTransform, 0);

        return combinedTransform;
    }

    private static Size normalizeSize(Size size) {
        // Shrinks both magnitudes to the smaller one and keeps each sign, e.g. (-30, 20) becomes
        // (-20, 20) and (0, 5) becomes (0, 0).
        float w = Math.abs(size.getWidth());
        float h = Math.abs(size.getHeight());
        float m = w < h ? w : h;
        float nw = Math.signum(size.getWidth()) * m;
        float nh = Math.signum(size.getHeight()) * m;
        return new Size(nw, nh);
    }

    public ClipPath getClipPath() {
        // Never returns null; a null clip path set by setClipPath is replaced by an empty one on
        // the next call.
        if (clipPath == null)
            clipPath = new ClipPath();

        return clipPath;
    }

    public void setClipPath(ClipPath clipPath) {
        this.clipPath = clipPath;
    }

    protected Object cloneInstance() {
        try {
            // The class implements Cloneable, so the checked exception that Object.clone declares
            // is only wrapped here.
            return this.clone();
        } catch (CloneNotSupportedException exception) {
            throw new IllegalStateException(exception);
        }
    }
}
