/*
 * Keeps the drawing state of a metafile renderer: colours, text and fill modes, the selected pen,
 * font and brush records, the window, viewport size, clip region and world matrix. Drawing objects
 * are built lazily. getPenCache, getFontCache and getTextFont create them on first use, and
 * selectObject and the colour and mode setters null them so the next call rebuilds them from
 * current state. Coordinates map through getWorldTransform, which puts the world matrix after a
 * page transform built from the mapping mode, the window and the owner's viewport.
 * getPageTransform builds that page transform only when none exists, so computePageTransform must
 * run again after the mapping mode, window or viewport changes. copyState gives a snapshot whose
 * matrices, clip region and viewport size change independently of this context.
 */
package com.belvovio.metadata.internal.c.a.i.internal.metafile;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException3;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.PointF2;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Region;
import com.belvovio.metadata.internal.c.a.i.internal.fonts.FontCache;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Brush2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Color2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Font2;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.ImageBrush;
import com.belvovio.metadata.internal.c.a.i.internal.graphics.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.utils.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.utils.StringHelper;

class DeviceContext {
    /**
     * Supplies the object table, the header units and DPI, and the viewport used by the page
     * transform.
     */
    private MetafileRenderer owner;
    /**
     * initState copies the default window into this instance. The setters replace it with a new
     * rectangle and never change it in place, so cloneState can share it.
     */
    private RectangleF window = RectangleF.EMPTY.copy();
    private int bkMode;
    private int mappingMode;
    private Color2 textColor;
    private Color2 bkColor;
    private int textAlign;
    private int textSpacing;
    private int polyFillMode;
    private int stretchMode;
    private int rop2Mode;
    private int textVertMode;
    private int penHandle;
    private int brushHandle;
    private int fontHandle;
    private int reserved;
    private int clipMode;
    private int saveDepth;
    private int stateFlags;
    private Matrix worldTransform;
    private Matrix pageTransform;
    private Region clipRegion;
    private PolygonRecord pen;
    private PolylineRecord font;
    private BitmapRecord brush;
    private Brush2 penCache;
    private Brush fontCache;
    private Font2 textFont;
    private PointF viewportSize = PointF.EMPTY.copy();
    /**
     * Set by setWindowExtent and cleared by initState and setMappingMode. In mapping mode 7 it
     * chooses between fixed scaling and fitting the window to the viewport size.
     */
    private boolean dirty;

    DeviceContext(MetafileRenderer metafileRenderer) {
        this.owner = metafileRenderer;
        initState();
    }

    /**
     * Adds textSpacing once per character to the measured width and leaves the height as is. For
     * example, "abc" with spacing 2 is 6 units wider than the font reports.
     */
    public PointF measureText(String str) {
        PointF textSize = getTextFont().measureString(str);
        return new PointF(textSize.getX() + (str.length() * this.textSpacing), textSize.getY());
    }

    /**
     * Looks up the handle in the owner's object table and throws if the handle has no object. The
     * object's type then decides which slot it fills.
     */
    void selectObject(int i) {
        WmfRecordListener gdiObject = this.owner.getObjectTable().getObject(i);
        if (gdiObject == null) {
            throw new ArgumentException3(StringHelper.format("No Gdi object for handle {0}=0x{1:x}.", new Object[]{Integer.valueOf(i), Integer.valueOf(i)}));
        }
        // Type 1 replaces font and clears both brush caches. Type 2 replaces pen and drops only
        // the pen cache. Type 6 replaces brush and drops textFont, because getTextFont builds the
        // font from brush. Types 4, 10 and 11 are accepted with no change, and every other type
        // throws.
        switch (gdiObject.getObjectType()) {
            case 1:
                this.font = (PolylineRecord) gdiObject;
                invalidateCaches();
                return;
            case 2:
                this.pen = (PolygonRecord) gdiObject;
                this.penCache = null;
                return;
            case 3:
            case 5:
            case 7:
            case 8:
            case 9:
            default:
                throw new ArgumentException3("Unknown GDI object type.");
            case 6:
                this.brush = (BitmapRecord) gdiObject;
                this.textFont = null;
                return;
            case 4:
            case 10:
            case 11:
                return;
        }
    }

    void setWindowOrigin(PointF2 origin) {
        // Keeps the current extent and leaves dirty as it is; only the extent setter switches mode
        // 7 to window fitting.
        this.window = new RectangleF(origin.getX(), origin.getY(), this.window.getWidth(), this.window.getHeight());
    }

    void setWindowExtent(PointF extent) {
        this.window = new RectangleF(this.window.getX(), this.window.getY(), extent.getX(), extent.getY());
        this.dirty = true;
    }

    void fitViewportSize(PointF size) {
        // Writes the squared-off size into the existing viewportSize. For example, (200, -100)
        // gives a minimum magnitude of 100 and becomes (100, -100).
        scaleToFit(size).copyTo(this.viewportSize);
    }

    /**
     * cloneState copies references only. Here the world and page matrices and the clip region get
     * their own copies, so in-place changes such as applyTransform modes 2 and 3 do not reach the
     * other context, and the viewport size, which fitViewportSize changes in place, is copied too.
     * The records and the window stay shared.
     */
    DeviceContext copyState() {
        // Starts from the reference-sharing clone, then swaps in fresh copies of the mutable
        // parts.
        DeviceContext deviceContext = (DeviceContext) cloneState();
        if (this.worldTransform != null) {
            deviceContext.worldTransform = this.worldTransform.copy();
        }
        if (this.pageTransform != null) {
            deviceContext.pageTransform = this.pageTransform.copy();
        }
        if (this.clipRegion != null) {
            deviceContext.clipRegion = this.clipRegion.copy();
        }
        deviceContext.viewportSize = this.viewportSize.copy();
        return deviceContext;
    }

    // Horizontal offset selected by the alignment bits 2 and 4 of the text align flags.
    private float getAlignOffsetX(PointF textSize) {
        switch (6 & this.textAlign) {
            case 2:
                return textSize.getX();
            case 6:
                return textSize.getX() / 2.0f;
            default:
                return 0.0f;
        }
    }

    // Vertical offset selected by the alignment bits 8 and 16 of the text align flags.
    private float getAlignOffsetY(Font2 font) {
        switch (24 & this.textAlign) {
            case 0:
                return font.getAscent();
            case 8:
                return -font.getDescent();
            default:
                return 0.0f;
        }
    }

    /**
     * Builds the matrix for drawing a text run at points[0]. It starts from a copy of the combined
     * transform and shifts it by the alignment offsets; the vertical offset is multiplied by the
     * sign of the y scale so it follows a flipped axis. Elements 0 and 3 are then made positive,
     * and elements 4 and 5 are made positive only where the matching element 0 or 3 was negative.
     * For example, (2,0,0,-3,10,-20) becomes (2,0,0,3,10,20), and a point (5,7) is mirrored to
     * (5,-7).
     */
    Matrix computeTextTransform(PointF2[] points, PointF textSize, Font2 font) {
        Matrix transform = getWorldTransform().copy();
        transform.translate(-getAlignOffsetX(textSize.copy()), MathHelper.sign(transform.getScaleY()) * getAlignOffsetY(font), 0);
        float[] elements = transform.getElements();
        float signX = MathHelper.sign(elements[0]);
        float signY = MathHelper.sign(elements[3]);
        float[] signs = {signX, signY, MathHelper.sign(elements[4]), MathHelper.sign(elements[5])};
        signs[2] = signs[0] < 0.0f ? signs[2] : 1.0f;
        signs[3] = signs[1] < 0.0f ? signs[3] : 1.0f;
        // Replaces the caller's points[0] with the mirrored point, so the caller sees the changed
        // start position after the call.
        points[0] = new PointF2(signs[0] * points[0].getX(), points[0].getY() * signs[1]);
        Matrix matrix = new Matrix(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
        // Rotates by the brush's escapement, negated when the mirrored y is positive. The centre
        // is the mirrored start point moved up by the vertical alignment offset.
        matrix.rotateAt(-this.brush.getEscapement() * MathHelper.sign(points[0].getY()), new PointF2(points[0].getX(), points[0].getY() - getAlignOffsetY(font)), 0);
        return matrix;
    }

    /**
     * Sets defaults only. The page transform is left null and is built on first use.
     */
    private void initState() {
        WmfHeaderReader.DEFAULT_WINDOW.copyTo(this.window);
        this.bkMode = 2;
        this.mappingMode = 8;
        this.textColor = Color2.WHITE;
        this.bkColor = Color2.BLACK;
        this.textAlign = 0;
        this.textSpacing = 0;
        this.polyFillMode = 1;
        this.stretchMode = 1;
        this.rop2Mode = 13;
        this.textVertMode = 3;
        this.penHandle = 0;
        this.brushHandle = 1;
        this.fontHandle = 0;
        this.reserved = 0;
        this.clipMode = 0;
        this.saveDepth = 4;
        this.stateFlags = 1;
        this.worldTransform = new Matrix();
        this.clipRegion = null;
        this.pen = new PolygonRecord();
        this.font = new PolylineRecord();
        this.brush = new BitmapRecord();
        // The first pen cache is built from the background colour, not through pen.createPen. A
        // type 1 selection, setTextColor or setBkMode discards it.
        this.penCache = new Brush2(this.bkColor);
        this.penCache.setStartCap(2);
        this.penCache.setEndCap(2);
        this.penCache.setLineJoin(2);
        this.fontCache = new ImageBrush(this.textColor);
        // The text font starts as a 12-point font from the shared font cache. Selecting a type 6
        // object clears it so getTextFont rebuilds it from the brush record.
        this.textFont = FontCache.getInstance().getFont("Microsoft Sans Serif", 12.0f, 0);
        WmfHeaderReader.DEFAULT_VIEWPORT.copyTo(this.viewportSize);
        this.dirty = false;
    }

    /**
     * Called when the font record, the text color or the background mode changes. For font style
     * 2, the background follows bkMode: mode 2 uses the text color and any other mode uses
     * transparent. The brush cache and the pen cache, built from the text color, are cleared here.
     */
    private void invalidateCaches() {
        if (this.font != null && this.font.getStyle() == 2) {
            this.font.setBackgroundColor(this.bkMode == 2 ? this.textColor : Color2.TRANSPARENT);
        }
        this.fontCache = null;
        this.penCache = null;
    }

    Brush2 getPenCache() {
        // In rop2 mode 11 no pen is returned, so callers must accept null. setRop2Mode drops the
        // cache when the mode changes.
        if (this.rop2Mode == 11) {
            return null;
        }
        if (this.penCache == null) {
            // Built from getTextColor, so the result depends on bkMode as well as on the stored
            // text colour.
            this.penCache = this.pen.createPen(getTextColor());
        }
        return this.penCache;
    }

    Brush getFontCache() {
        if (this.fontCache == null) {
            this.fontCache = this.font.createBrush(buildFontTransform());
        }
        return this.fontCache;
    }

    Brush getFontCacheFor(int i) {
        // Builds a new brush on every call and does not touch fontCache. It throws if the handle
        // holds no object or one of another type.
        return ((PolylineRecord) this.owner.getObjectTable().getObject(i)).createBrush(buildFontTransform());
    }

    private Matrix buildFontTransform() {
        Matrix matrix = new Matrix();
        // Header units 2 scale by DPI over 96, so 192 DPI gives a factor of 2. Other units undo
        // the combined world scale; a zero scale gives infinite factors.
        if (this.owner.getHeader().getUnits() == 2) {
            float scale = this.owner.getHeader().getDpi() / 96.0f;
            matrix.scale(scale, scale, 0);
        } else {
            matrix.scale(1.0f / getWorldTransform().getScaleX(), 1.0f / getWorldTransform().getScaleY(), 0);
        }
        return matrix;
    }

    BitmapRecord getBrush() {
        return this.brush;
    }

    Font2 getTextFont() {
        if (this.textFont == null) {
            this.textFont = this.brush.createFont();
        }
        return this.textFont;
    }

    RectangleF getWindow() {
        return this.window;
    }

    Color2 getTextColor() {
        // bkMode 1 returns a new Color2 built from 0 and the text colour; every other mode returns
        // the stored colour unchanged.
        return this.bkMode == 1 ? new Color2(0, this.textColor) : this.textColor;
    }

    void setTextColor(Color2 color2) {
        this.textColor = color2;
        invalidateCaches();
    }

    void setBkMode(int i) {
        this.bkMode = i;
        invalidateCaches();
    }

    Color2 getBkColor() {
        return this.bkColor;
    }

    void setBkColor(Color2 color2) {
        this.bkColor = color2;
    }

    int getTextAlign() {
        return this.textAlign;
    }

    void setTextAlign(int i) {
        this.textAlign = i;
    }

    void setMappingMode(int i) {
        // Resets the viewport size and clears dirty. The page transform is not rebuilt here.
        this.mappingMode = i;
        WmfHeaderReader.DEFAULT_VIEWPORT.copyTo(this.viewportSize);
        this.dirty = false;
    }

    int getPolyFillMode() {
        return this.polyFillMode;
    }

    void setPolyFillMode(int i) {
        this.polyFillMode = i;
    }

    void setStretchMode(int i) {
        this.stretchMode = i;
    }

    void setRop2Mode(int i) {
        // Drops the pen cache only when the mode really changes, so repeated calls with the same
        // value keep the built pen.
        if (i != this.rop2Mode) {
            this.rop2Mode = i;
            this.penCache = null;
        }
    }

    void setTextVertMode(int i) {
        this.textVertMode = i;
    }

    int getTextSpacing() {
        return this.textSpacing;
    }

    void setTextSpacing(int i) {
        this.textSpacing = i;
    }

    private Matrix getPageTransform() {
        if (this.pageTransform == null) {
            computePageTransform();
        }
        return this.pageTransform;
    }

    // Modes 2 to 6 use fixed scales with an inverted y axis; modes 7 and 8 map the window onto the viewport.
    void computePageTransform() {
        // Always starts from a new identity matrix, which mode 1 returns unchanged. An unknown
        // mode throws after the field has already been replaced.
        this.pageTransform = new Matrix();
        switch (this.mappingMode) {
            case 1:
                return;
            case 2:
                this.pageTransform.scale(0.28346458f, -0.28346458f, 0);
                return;
            case 3:
                this.pageTransform.scale(0.028346457f, -0.028346457f, 0);
                return;
            case 4:
                this.pageTransform.scale(0.71999997f, -0.71999997f, 0);
                return;
            case 5:
                this.pageTransform.scale(0.072000004f, -0.072000004f, 0);
                return;
            case 6:
                this.pageTransform.scale(0.05f, -0.05f, 0);
                return;
            case 7:
                checkViewport();
                if (!this.dirty) {
                    // With no window extent set since the last reset, mode 7 uses the same fixed
                    // scale as mode 2.
                    this.pageTransform.scale(0.28346458f, -0.28346458f, 0);
                    return;
                }
                // Squares off the window extent and scales it onto viewportSize. For example, a
                // window of 200 by 100 fits to 100 by 100, and a viewport size of 50 by 50 then
                // gives a scale of 0.5 on both axes. A zero side gives a scale of 0 instead of
                // dividing by zero.
                PointF fittedExtent = scaleToFit(this.window.getSize());
                float scaleX = fittedExtent.getX() == 0.0f ? 0.0f : this.viewportSize.getX() / fittedExtent.getX();
                float scaleY = fittedExtent.getY() == 0.0f ? 0.0f : this.viewportSize.getY() / fittedExtent.getY();
                this.pageTransform.translate((-this.window.getX()) * scaleX + this.owner.getViewport().getX(), (-this.window.getY()) * scaleY + this.owner.getViewport().getY(), 0);
                this.pageTransform.scale(scaleX, scaleY, 0);
                return;
            case 8:
                checkViewport();
                // Stretches the window onto the owner's viewport on each axis separately. For
                // example, a window at (10,20) sized 100 by 50 and a viewport at (0,0) sized 400
                // by 100 give ratios 4 and 2 and offsets of -40 and -40.
                float ratioX = this.window.getWidth() == 0.0f ? 0.0f : this.owner.getViewport().getWidth() / this.window.getWidth();
                float ratioY = this.window.getHeight() == 0.0f ? 0.0f : this.owner.getViewport().getHeight() / this.window.getHeight();
                this.pageTransform.translate((-this.window.getX()) * ratioX + this.owner.getViewport().getX(), (-this.window.getY()) * ratioY + this.owner.getViewport().getY(), 0);
                this.pageTransform.scale(ratioX, ratioY, 0);
                return;
            default:
                throw new ArgumentException3("Unknown mapping mode.");
        }
    }

    private void checkViewport() {
        // Runs only for modes 7 and 8, which divide by or offset with the owner's viewport.
        if (this.owner.getViewport().getWidth() == 0.0f) {
            throw new ArgumentException3("Viewport width is invalid.");
        }
        if (this.owner.getViewport().getHeight() == 0.0f) {
            throw new ArgumentException3("Viewport height is invalid.");
        }
    }

    Matrix getWorldTransform() {
        // Returns a fresh matrix on each call, so callers may change it without affecting this
        // context.
        Matrix combined = getPageTransform().copy();
        combined.multiply(this.worldTransform, 0);
        return combined;
    }

    void setWorldTransform(Matrix matrix) {
        // Stores the caller's matrix by reference, so applyTransform modes 2 and 3 later change
        // that same object.
        this.worldTransform = matrix;
    }

    void applyTransform(Matrix matrix, int i) {
        // Mode 1 resets to identity, modes 2 and 3 multiply in place with order 0 or 1, and mode 4
        // adopts the argument by reference. Any other value is ignored.
        switch (i) {
            case 1:
                this.worldTransform = new Matrix();
                return;
            case 2:
                this.worldTransform.multiply(matrix, 0);
                return;
            case 3:
                this.worldTransform.multiply(matrix, 1);
                return;
            case 4:
                this.worldTransform = matrix;
                return;
            default:
                return;
        }
    }

    // Shrinks both sides to the smaller magnitude while keeping their signs.
    private static PointF scaleToFit(PointF size) {
        float minExtent = Math.min(MathHelper.abs(size.getX()), MathHelper.abs(size.getY()));
        return new PointF(MathHelper.sign(size.getX()) * minExtent, minExtent * MathHelper.sign(size.getY()));
    }

    Region getClipRegion() {
        // Creates an empty region on first call, so hasClipRegion turns true after any
        // getClipRegion call.
        if (this.clipRegion == null) {
            this.clipRegion = new Region();
        }
        return this.clipRegion;
    }

    void setClipRegion(Region region) {
        this.clipRegion = region;
    }

    boolean hasClipRegion() {
        return this.clipRegion != null;
    }

    protected Object cloneState() {
        // Uses the private constructor so initState does not run. Each field is assigned by hand,
        // so a field added to the class must be added here too.
        DeviceContext deviceContext = new DeviceContext();
        deviceContext.stateFlags = this.stateFlags;
        deviceContext.textColor = this.textColor;
        deviceContext.bkMode = this.bkMode;
        deviceContext.rop2Mode = this.rop2Mode;
        deviceContext.fontCache = this.fontCache;
        deviceContext.textSpacing = this.textSpacing;
        deviceContext.clipRegion = this.clipRegion;
        deviceContext.brushHandle = this.brushHandle;
        deviceContext.fontHandle = this.fontHandle;
        deviceContext.owner = this.owner;
        deviceContext.polyFillMode = this.polyFillMode;
        deviceContext.textFont = this.textFont;
        deviceContext.stretchMode = this.stretchMode;
        deviceContext.penHandle = this.penHandle;
        deviceContext.dirty = this.dirty;
        deviceContext.font = this.font;
        deviceContext.brush = this.brush;
        deviceContext.pen = this.pen;
        deviceContext.mappingMode = this.mappingMode;
        deviceContext.pageTransform = this.pageTransform;
        deviceContext.penCache = this.penCache;
        deviceContext.clipMode = this.clipMode;
        deviceContext.textVertMode = this.textVertMode;
        deviceContext.textAlign = this.textAlign;
        deviceContext.bkColor = this.bkColor;
        deviceContext.saveDepth = this.saveDepth;
        deviceContext.reserved = this.reserved;
        deviceContext.viewportSize = this.viewportSize;
        deviceContext.window = this.window;
        deviceContext.worldTransform = this.worldTransform;
        return deviceContext;
    }

    /**
     * Leaves every field null or zero; only cloneState uses it, and it fills every field.
     */
    private DeviceContext() {
    }
}
