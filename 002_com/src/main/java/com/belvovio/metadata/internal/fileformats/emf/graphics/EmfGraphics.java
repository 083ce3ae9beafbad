/*
 * Turns image, path and text drawing calls into calls on a metafile recorder, using a resource
 * registry to turn pens, brushes, fonts and fill modes into recorder objects or indices. Call
 * initialize before anything else, since every method uses the recorder or the registry it stores.
 * Each drawing method first runs beginFill. It then selects the objects it needs through cached
 * indices, so a selectObject, fill-mode or map-mode record is sent only when the value differs
 * from the last one sent. Subclasses supply the recorder and registry and can override the
 * setFillMode hook.
 */
package com.belvovio.metadata.internal.fileformats.emf.graphics;

import com.belvovio.metadata.internal.streams2.Brush2;
import com.belvovio.metadata.internal.codecs.api.imaging.ClutBase;
import com.belvovio.metadata.internal.codecs.api.imaging.DoubleIntPair;
import com.belvovio.metadata.internal.codecs.api.imaging.FormatSettings;
import com.belvovio.metadata.internal.codecs.api.imaging.Image2;
import com.belvovio.metadata.internal.codecs.api.imaging.MarkerRegistry;
import com.belvovio.metadata.internal.codecs.api.imaging.ModuleMapper;
import com.belvovio.metadata.internal.codecs.api.imaging.PathRegion;
import com.belvovio.metadata.internal.streams2.Point2;
import com.belvovio.metadata.internal.codecs.api.imaging.active;
import com.belvovio.metadata.internal.codecs.api.imaging.brushes.LinearGradientBrush;
import com.belvovio.metadata.internal.codecs.api.imaging.compositingMode;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.emf.EmfObjectHandle;
import com.belvovio.metadata.internal.codecs.api.imaging.fileformats.wmf.objects.RasterData;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.Exceptions.ArgumentException2;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.casting.ObjectConverter;
import com.belvovio.metadata.internal.emfrecorder.MetafileRecorder2;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.emfrecorder.ResourceRegistry;
import com.belvovio.metadata.internal.vendor.graphics.imaging.internal.emfconverters.ImageConverter;
import com.belvovio.metadata.internal.codecs.api.imaging.internal.matrices.AffineMatrixUtil;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

public abstract class EmfGraphics {
    private MetafileRecorder2 renderer;
    private ResourceRegistry resourceTable;
    /**
     * Default object indices, read once from the registry in initialize and reselected whenever a
     * path is drawn without a brush or a pen.
     */
    private int defaultBrushIndex;
    private int defaultPathIndex;
    private active currentFill;
    private PathRegion fillPattern;

    /**
     * The reference is final but the contents change: applyColor copies each new colour into it,
     * so it always holds the last colour applied.
     */
    private final ClutBase defaultColor = ClutBase.getEmpty();
    /**
     * -1 means no value recorded yet. The first real index then differs from it and gets sent
     * (unless that index is also -1).
     */
    private int fillIndex = -1;
    private int lastFillIndex = -1;
    /**
     * Caches the index last selected by applyPaint or resetBrushIndex, while pathIndex caches the
     * one chosen by applyBrush or resetPathIndex.
     */
    private int brushIndex = -1;
    private int pathIndex = -1;
    private int penIndex = -1;
    /**
     * initialized makes the setFont call in beginFill happen once; fillApplied stops
     * applyFillStyle once closeFigure has been sent.
     */
    private boolean initialized = false;
    private boolean fillApplied = false;
    private int fillModeIndex = -1;
    private Object tag;

    /**
     * Must be called before any other method; a later call swaps the recorder and registry but
     * keeps every cached index.
     */
    public void initialize(MetafileRecorder2 metafileRenderer, ResourceRegistry resourceRegistry) {
        this.renderer = metafileRenderer;
        this.resourceTable = resourceRegistry;
        this.defaultBrushIndex = resourceRegistry.getDefaultBrushIndex();
        this.defaultPathIndex = resourceRegistry.getDefaultPathIndex();
    }

    /**
     * A background-mode record goes out only when entryCount reports true for the stored and the
     * new colour. The new colour is stored either way, so the next comparison uses it.
     */
    public void applyColor(ClutBase newColor) {
        if (ClutBase.entryCount(defaultColor, newColor)) {
            renderer.setBkMode(newColor.toArgb());
        }
        newColor.copyTo(defaultColor);
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object value) {
        tag = value;
    }

    public MetafileRecorder2 getRenderer() {
        return renderer;
    }

    protected void setFillIndex(int value) {
        fillIndex = value;
    }

    /**
     * Lets the recorder embed the stream section directly; only when it declines is the image
     * decoded and drawn as a raster, using its full bounds as the source rectangle.
     */
    public final void renderStream(Stream2 stream, DoubleIntPair dstRect, int srcUnit) {
        if (renderer.drawImageSection(stream, dstRect)) {
            return;
        }

        // Rewinds to the start so Image2.load reads the whole stream, whatever position the first
        // attempt left it at.
        stream.setPosition(0L);
        FormatSettings image = (FormatSettings) Image2.load(stream);
        try {
            renderImage(image, dstRect, image.getBounds(), srcUnit);
        } finally {
            // The decoded image is closed even when renderImage throws.
            image.close();
        }
    }

    public void renderImage(FormatSettings image, DoubleIntPair dstRect, DoubleIntPair srcRect, int srcUnit) {
        // The unit check comes before the null check, so any unit other than 2 throws even when
        // the image is null.
        if (srcUnit != 2) {
            throw new ArgumentException2("srcUnit", "Support only Pixel unit");
        }

        if (image == null) {
            return;
        }

        RasterData bitmap = ImageConverter.loadRaster(image);
        beginFill();
        renderer.drawBitmap(bitmap, srcRect, dstRect);
    }

    /**
     * Selects the default brush object, the given pen (or the default when null) and the fill
     * mode, then starts a path; the order of records matches the order of calls.
     */
    public void fillPath(MarkerRegistry pen, ModuleMapper fillMode) {
        beginFill();
        resetPathIndex();
        applyPaint(pen);
        applyFillMode(fillMode);
        renderer.beginPath();
    }

    /**
     * Same sequence as fillPath, but it selects the given brush and ends the path instead of
     * starting one.
     */
    public void fillPathWithBrush(MarkerRegistry pen, compositingMode brush, ModuleMapper fillMode) {
        beginFill();
        applyBrush(brush);
        applyPaint(pen);
        applyFillMode(fillMode);
        renderer.endPath();
    }

    public void drawString(String text, Brush2 font, ClutBase textColor, int x, int y, float spaceWidth) {
        beginFill();
        // The text colour's ARGB value is passed to setTextAlign.
        renderer.setTextAlign(textColor.toArgb());
        EmfObjectHandle logFont = resourceTable.getFontObject(font);
        // Font objects share the penIndex cache, so drawing twice with the same font selects it
        // only once.
        setPenIndex(renderer.addObject(logFont));
        renderer.drawString(text, new Point2(x, y), spaceWidth);
    }

    /**
     * No-op hook; the recording subclass overrides it.
     */
    public void setFillMode(float value) {
    }

    /**
     * The object is added every time, but it is selected only when the returned index differs from
     * the cached one.
     */
    private void applyBrush(compositingMode brush) {
        EmfObjectHandle logBrush = resourceTable.getBrushObject(brush);
        int newIndex = renderer.addObject(logBrush);
        if (pathIndex != newIndex) {
            pathIndex = newIndex;
            renderer.selectObject(newIndex);
        }
        applyBrushFill(brush);
    }

    private void resetPathIndex() {
        if (pathIndex == defaultPathIndex) {
            return;
        }

        pathIndex = defaultPathIndex;
        renderer.selectObject(defaultPathIndex);
    }

    private void applyPaint(MarkerRegistry pen) {
        if (pen != null) {
            EmfObjectHandle logBrush = resourceTable.getPenObject(pen);
            int newIndex = renderer.addObject(logBrush);
            if (brushIndex != newIndex) {
                brushIndex = newIndex;
                renderer.selectObject(newIndex);
            }

            // The gradient check uses the pen's own brush, not a separate brush argument.
            applyBrushFill(pen.getBrush());
        } else {
            resetBrushIndex();
        }
    }

    private void resetBrushIndex() {
        if (brushIndex == defaultBrushIndex) {
            return;
        }

        brushIndex = defaultBrushIndex;
        renderer.selectObject(defaultBrushIndex);
    }

    private void setPenIndex(int newIndex) {
        if (penIndex != newIndex) {
            renderer.selectObject(newIndex);
            penIndex = newIndex;
        }
    }

    /**
     * Acts only when the cast yields a LinearGradientBrush. Example: with fillIndex 1 and
     * lastFillIndex -1, the first gradient sends setMapMode(1) and later gradients send nothing
     * until fillIndex changes.
     */
    private void applyBrushFill(compositingMode mode) {
        LinearGradientBrush gradientBrush = ObjectConverter.castTo(mode, LinearGradientBrush.class);
        if (gradientBrush != null) {
            if (ClutBase.entryCount(defaultColor, gradientBrush.getColor())) {
                applyColor(gradientBrush.getColor());
            }

            if (lastFillIndex != fillIndex) {
                lastFillIndex = fillIndex;
                renderer.setMapMode(fillIndex);
            }
        }
    }

    /**
     * fillMode must be non-null. The polygon fill mode is sent only on change, but the clip path
     * is set on every call.
     */
    private void applyFillMode(ModuleMapper fillMode) {
        int newIndex = resourceTable.toFillModeIndex(fillMode.getFillMode());
        if (newIndex != fillModeIndex) {
            renderer.setPolyFillMode(newIndex);
            fillModeIndex = newIndex;
        }

        renderer.setClipPath(fillMode);
    }

    private void beginFill() {
        if (!initialized) {
            renderer.setFont(currentFill);
            initialized = true;
            fillApplied = false;
        }

        applyFillStyle(currentFill);
    }

    /**
     * Without a pattern, one closeFigure is sent and the method is disabled for good. With a
     * pattern, it fills again on every drawing call.
     */
    private void applyFillStyle(active matrix) {
        if (fillApplied) {
            return;
        }

        if (fillPattern == null) {
            renderer.closeFigure();
            fillApplied = true;
            return;
        }

        PathRegion path;
        // A non-identity matrix is applied to a copy, so fillPattern itself is never transformed
        // and stays reusable.
        boolean newPath = matrix != null && !AffineMatrixUtil.isIdentity(matrix);
        if (newPath) {
            path = fillPattern.copy();
            path.transform(matrix);
        } else {
            path = fillPattern;
        }

        renderer.fillPath(path);
    }
}
