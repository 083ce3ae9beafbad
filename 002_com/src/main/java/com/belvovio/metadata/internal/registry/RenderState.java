/*
 * Holds one mutable set of rendering state: long, int and float values plus references to helper
 * objects such as GraphicsPath, Matrix, PathData, Rectangle2 and an ObjectTable. Each is read and
 * written through plain accessors with no checks or side effects. Seven members, baseMatrix,
 * clipPath, clipPathSaved, worldTransform, textMatrix, lineMatrix and clipTransform, are created
 * with the object and have no setter, so they are never null. Where one of these has a getter, it
 * returns the live instance, while each copy...To method writes its values into an object the
 * caller supplies.
 */
package com.belvovio.metadata.internal.registry;

import com.belvovio.metadata.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Font2;
import com.belvovio.metadata.internal.c.a.s.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.brush.PathData;
import com.belvovio.metadata.internal.c.a.s.internal.brush.Rectangle2;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.GraphicsPath;
import com.belvovio.metadata.internal.c.a.s.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.s.internal.tables.TableReader;
import com.belvovio.metadata.internal.c.a.s.internal.emf.Brush;
import com.belvovio.metadata.internal.emf.pen.PointL;
import com.belvovio.metadata.internal.lib.imaging.core.internal.metafile.EntryCollection;

public final class RenderState {
    /**
     * The long fields default to 0, and their setters accept any value, negatives included.
     */
    private long saveCount;
    private long savedDepth;
    private long objectId;
    /**
     * This and every other reference field not created inline starts null. Its getter returns the
     * stored reference itself and its setter replaces it, with no copying or validation.
     */
    private GraphicsPath clipRegion;
    private Brush2 pen;
    private EntryCollection imageContext;
    private Object userData;
    private PathData brush;
    /**
     * Created with the object and never reassigned. It has no getter, so copyBaseMatrixTo is the
     * only way to read it, and that method writes into the caller's object.
     */
    private Rectangle2 baseMatrix = new Rectangle2();
    private PathData fillBrush;
    private Matrix fontState;
    private Matrix outlineStyle;
    /**
     * clipPath and clipPathSaved are separate instances, so changes made through getClipPath do
     * not appear in clipPathSaved unless copied across.
     */
    private ColorValue clipPath = new ColorValue();
    private ColorValue clipPathSaved = new ColorValue();
    private long originX;
    private long originY;
    /**
     * getWorldTransform returns this live instance, which is distinct from clipTransform, created
     * the same way below.
     */
    private IntPoint worldTransform = new IntPoint();
    private int textMode;
    private int alignment;
    private long charSpacing;
    private long wordSpacing;
    /**
     * Starts at 0.0f until setMiterLimit runs.
     */
    private float miterLimit;
    private long textRise;
    private int renderMode;
    private int lineCap;
    /**
     * textMatrix and lineMatrix are separate Rectangle2 instances; each is exposed live by its
     * getter and copied out by its copy method.
     */
    private Rectangle2 textMatrix = new Rectangle2();
    private Rectangle2 lineMatrix = new Rectangle2();
    private long textX;
    private long textY;
    private long currentX;
    private long currentY;
    private IntPoint clipTransform = new IntPoint();
    /**
     * This is the emf Brush imported above. The paintContext field below spells out the other
     * Brush type in full because the two share a simple name.
     */
    private Brush font;
    private long fontId;
    private PointL colorSpace;
    private com.belvovio.metadata.internal.c.a.s.internal.brush.Brush paintContext;
    private Font2 paint;
    /**
     * Kept by reference, so states given the same table share its slots, marks and links;
     * ObjectTable.copyTable gives a separate table with copied entries.
     */
    private ObjectTable objectTable;
    private TableReader clipper;


    public final GraphicsPath getClipRegion() {
        return clipRegion;
    }

    public final void setClipRegion(GraphicsPath value) {
        clipRegion = value;
    }

    public final long getSaveCount() {
        return saveCount;
    }

    public final void setSaveCount(long value) {
        saveCount = value;
    }

    public final long getSavedDepth() {
        return savedDepth;
    }

    public final void setSavedDepth(long value) {
        savedDepth = value;
    }

    public final long getObjectId() {
        return objectId;
    }

    public final void setObjectId(long value) {
        objectId = value;
    }

    public final long getOriginX() {
        return originX;
    }

    public final void setOriginX(long value) {
        originX = value;
    }

    public final long getOriginY() {
        return originY;
    }

    public final void setOriginY(long value) {
        originY = value;
    }

    public final Brush2 getPen() {
        return pen;
    }

    public final void setPen(Brush2 value) {
        pen = value;
    }

    /**
     * Returns the fully qualified brush-package Brush, not the emf Brush that getFont returns.
     */
    public final com.belvovio.metadata.internal.c.a.s.internal.brush.Brush getPaintContext() {
        return paintContext;
    }

    public final void setPaintContext(com.belvovio.metadata.internal.c.a.s.internal.brush.Brush value) {
        paintContext = value;
    }

    public final Font2 getPaint() {
        return paint;
    }

    public final void setPaint(Font2 value) {
        paint = value;
    }


    public final EntryCollection getImageContext() {
        return imageContext;
    }

    public final void setImageContext(EntryCollection value) {
        imageContext = value;
    }


    public final Object getUserData() {
        return userData;
    }

    public final void setUserData(Object value) {
        userData = value;
    }

    public final PathData getBrush() {
        return this.brush;
    }

    public final void setBrush(PathData value) {
        this.brush = value;
    }

    public final void copyBaseMatrixTo(Rectangle2 value) {
        // copyFrom is called on the argument, so a null argument throws NullPointerException, here
        // and in every other copy...To method.
        value.copyFrom(this.baseMatrix);
    }

    public final PathData getFillBrush() {
        return this.fillBrush;
    }


    public final void setFillBrush(PathData value) {
        this.fillBrush = value;
    }

    public final Matrix getFontState() {
        return this.fontState;
    }


    public final void setFontState(Matrix value) {
        this.fontState = value;
    }

    public final Matrix getOutlineStyle() {
        return this.outlineStyle;
    }

    public final void setOutlineStyle(Matrix value) {
        this.outlineStyle = value;
    }

    public final ColorValue getClipPath() {
        // Hands out the live object, so edits made through it change this state; copyClipPathTo
        // instead copies its values into an object the caller owns.
        return this.clipPath;
    }

    public final void copyClipPathTo(ColorValue value) {
        value.copyFrom(this.clipPath);
    }


    public final ColorValue getClipPathSaved() {
        return this.clipPathSaved;
    }

    public final void copyClipPathSavedTo(ColorValue value) {
        value.copyFrom(this.clipPathSaved);
    }

    public final IntPoint getWorldTransform() {
        return this.worldTransform;
    }

    public final void copyWorldTransformTo(IntPoint value) {
        value.copyFrom(this.worldTransform);
    }

    public final int getTextMode() {
        return this.textMode;
    }

    public final void setTextMode(int value) {
        this.textMode = value;
    }

    public final int getAlignment() {
        return this.alignment;
    }

    public final void setAlignment(int value) {
        this.alignment = value;
    }

    public final long getCharSpacing() {
        return this.charSpacing;
    }

    public final void setCharSpacing(long value) {
        this.charSpacing = value;
    }

    public final long getWordSpacing() {
        return this.wordSpacing;
    }

    public final void setWordSpacing(long value) {
        this.wordSpacing = value;
    }

    public final float getMiterLimit() {
        return this.miterLimit;
    }

    public final void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public final long getTextRise() {
        return this.textRise;
    }

    public final void setTextRise(long value) {
        this.textRise = value;
    }

    public final int getRenderMode() {
        return this.renderMode;
    }

    public final void setRenderMode(int value) {
        this.renderMode = value;
    }

    public final int getLineCap() {
        return this.lineCap;
    }

    public final void setLineCap(int value) {
        this.lineCap = value;
    }

    public final Rectangle2 getTextMatrix() {
        return this.textMatrix;
    }

    public final void copyTextMatrixTo(Rectangle2 value) {
        value.copyFrom(this.textMatrix);
    }

    public final Rectangle2 getLineMatrix() {
        return this.lineMatrix;
    }

    public final void copyLineMatrixTo(Rectangle2 value) {
        value.copyFrom(this.lineMatrix);
    }

    public final long getTextX() {
        return this.textX;
    }

    public final void setTextX(long value) {
        this.textX = value;
    }

    public final long getTextY() {
        return this.textY;
    }

    public final void setTextY(long value) {
        this.textY = value;
    }

    public final long getCurrentX() {
        return this.currentX;
    }

    public final void setCurrentX(long value) {
        this.currentX = value;
    }

    public final long getCurrentY() {
        return this.currentY;
    }

    public final void setCurrentY(long value) {
        this.currentY = value;
    }

    public final IntPoint getClipTransform() {
        return this.clipTransform;
    }

    public final void copyClipTransformTo(IntPoint value) {
        value.copyFrom(this.clipTransform);
    }

    public final Brush getFont() {
        return this.font;
    }

    public final void setFont(Brush value) {
        this.font = value;
    }

    public final long getFontId() {
        return this.fontId;
    }

    public final void setFontId(long value) {
        this.fontId = value;
    }

    public final PointL getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(PointL value) {
        this.colorSpace = value;
    }


    public final ObjectTable getObjectTable() {
        return this.objectTable;
    }

    public final void setObjectTable(ObjectTable value) {
        this.objectTable = value;
    }

    public final TableReader getClipper() {
        return this.clipper;
    }

    public final void setClipper(TableReader value) {
        this.clipper = value;
    }
}
