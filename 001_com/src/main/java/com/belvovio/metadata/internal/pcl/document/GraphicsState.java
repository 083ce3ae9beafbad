/*
 * Holds drawing parameters such as line width, dashes, color, palette brush, color space and
 * render mode, with defaults set on the fields. clone and copyContent both build a new
 * GraphicsState and let the parent copy its own fields through copyFieldsTo. Each field declared
 * here is then copied: the dash array goes into a new array, the brush goes through its own clone,
 * and the color and enum values stay shared with the source.
 */
package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.page.ColorPalette2;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.palette.PixelLayout;

public class GraphicsState extends PclElement {

    private float lineWidth = 1f;
    private float flatness = 0f;
    private float dashPhase = 0f;
    /**
     * Left null until set; copyContent copies it only when present, so a copy of a state without
     * dashes also has none.
     */
    private byte[] dashArray;
    private Color2 color;
    private boolean antialias = true;
    private Encoding encoding = Encoding.BMP;
    private int colorDepth;
    private ColorPalette2 brush;
    private PixelLayout colorSpace = PixelLayout.UNKNOWN;

    private int renderMode;

    public GraphicsState() {
    }

    @Override
    public Object clone() {
        return copyContent();
    }

    @Override
    public Object copyContent() {

        GraphicsState state = new GraphicsState();
        super.copyFieldsTo(state);
        state.lineWidth = this.lineWidth;
        state.flatness = this.flatness;
        state.dashPhase = this.dashPhase;
        // A new array means later edits to either state's dash array do not reach the other.
        if (this.dashArray != null) {
            state.dashArray = new byte[this.dashArray.length];
            System.arraycopy(this.dashArray, 0, state.dashArray, 0, this.dashArray.length);
        }
        // The color reference is shared, not copied, so both states point to the same Color2
        // object.
        if (this.color != null) state.color = this.color;
        state.antialias = this.antialias;
        state.encoding = this.encoding;
        state.colorDepth = this.colorDepth;
        // The brush is copied only when present, through ColorPalette2's own clone.
        if (this.brush != null) state.brush = (ColorPalette2) this.brush.clone();
        state.colorSpace = this.colorSpace;
        state.renderMode = this.renderMode;

        return state;
    }

    public float getLineWidth() {
        return this.lineWidth;
    }

    public void setLineWidth(float value) {
        this.lineWidth = value;
    }

    public float getDashPhase() {
        return this.dashPhase;
    }

    public void setDashPhase(float value) {
        this.dashPhase = value;
    }

    public byte[] getDashArray() {
        return this.dashArray;
    }

    /**
     * The caller's array is stored as is, so changes made to it afterwards show up in this state
     * and in no copy taken earlier.
     */
    public void setDashArray(byte[] value) {
        this.dashArray = value;
    }

    public Color2 getColor() {
        return this.color;
    }

    public void setColor(Color2 value) {
        this.color = value;
    }

    public boolean isAntialias() {
        return this.antialias;
    }

    public void setAntialias(boolean value) {
        this.antialias = value;
    }

    public Encoding getEncoding() {
        return this.encoding;
    }

    public void setEncoding(Encoding encoding) {
        this.encoding = encoding;
    }

    public float getFlatness() {
        return this.flatness;
    }

    public void setFlatness(float value) {
        this.flatness = value;
    }

    public int getColorDepth() {
        return this.colorDepth;
    }

    public void setColorDepth(int value) {
        this.colorDepth = value;
    }

    public ColorPalette2 getBrush() {
        return this.brush;
    }

    public void setBrush(ColorPalette2 brush) {
        this.brush = brush;
    }

    public PixelLayout getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(PixelLayout value) {
        this.colorSpace = value;
    }

    public int getRenderMode() {
        return this.renderMode;
    }

    public void setRenderMode(int value) {
        this.renderMode = value;
    }

}
