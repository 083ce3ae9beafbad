package com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.SizeF;

/**
 * Class for all vector rasterization options.
 **/
public abstract class VectorRasterizationOptions extends ImageOptionsBase {
    private int textRenderingHint;
    private float borderX;
    private float borderY;
    /**
     * Page size is held as two floats; getPageSize builds a new SizeF on each call.
     */
    private float pageHeight;
    private float pageWidth;
    private boolean centerDrawing;
    /**
     * Colors start as a white background and black drawing; the setters write into these held
     * objects through CloneTo instead of replacing them.
     */
    private Color backgroundColor = Color.getWhite();
    private Color drawColor = Color.getBlack();
    private int smoothingMode;

    /**
     * Initializes a new instance of the {@link VectorRasterizationOptions
     * VectorRasterizationOptions} class.
     **/
    protected VectorRasterizationOptions() {
        // smoothingMode starts at 0; borders, page size and text hint also start at 0, with
        // centering off.
        this.smoothingMode = 0;
    }

    /**
     * Scalars are copied; the two Color fields are copied into this instance's own Color objects.
     */
    public VectorRasterizationOptions(VectorRasterizationOptions options) {
        super(options);
        this.borderX = options.borderX;
        this.borderY = options.borderY;
        this.centerDrawing = options.centerDrawing;
        this.pageHeight = options.pageHeight;
        this.pageWidth = options.pageWidth;
        options.backgroundColor.CloneTo(this.backgroundColor);
        options.drawColor.CloneTo(this.drawColor);
        this.smoothingMode = options.smoothingMode;
        this.textRenderingHint = options.textRenderingHint;
    }

    /**
     * Gets  or sets the image smoothing (antialiasing) mode.
     */
    public final int getSmoothingMode() {
        return this.smoothingMode;
    }

    /**
     * Gets  or sets the image smoothing (antialiasing) mode.
     */
    public final void setSmoothingMode(int value) {
        this.smoothingMode = value;
    }

    /**
     * Default border X
     */
    public float getBorderX() {
        return this.borderX;
    }

    /**
     * Default border X
     */
    public void setBorderX(float value) {
        this.borderX = value;
    }

    /**
     * Default border Y
     */
    public float getBorderY() {
        return this.borderY;
    }

    /**
     * Default border Y
     */
    public void setBorderY(float value) {
        this.borderY = value;
    }

    /**
     * Center drawing
     */
    public boolean getCenterDrawing() {
        return this.centerDrawing;
    }

    /**
     * Center drawing
     */
    public void setCenterDrawing(boolean value) {
        this.centerDrawing = value;
    }

    /**
     * Default page height (in units specific for the file)
     */
    public float getPageHeight() {
        return this.pageHeight;
    }

    /**
     * Default page height (in units specific for the file)
     */
    public void setPageHeight(float value) {
        this.pageHeight = value;
    }

    /**
     * Default page size (in units specific for the file)
     */
    public SizeF getPageSize() {
        return new SizeF(this.pageWidth, this.pageHeight);
    }

    /**
     * Default page size (in units specific for the file)
     */
    public void setPageSize(SizeF value) {
        // value must be non-null; both height and width are overwritten.
        this.pageHeight = value.getHeight();
        this.pageWidth = value.getWidth();
    }

    /**
     * Default page width (in units specific for the file)
     */
    public float getPageWidth() {
        return this.pageWidth;
    }

    /**
     * Default page width (in units specific for the file)
     */
    public void setPageWidth(float value) {
        this.pageWidth = value;
    }

    /**
     * The background color of result image
     */
    public Color getBackgroundColor() {
        return this.backgroundColor;
    }

    /**
     * The background color of result image
     */
    public void setBackgroundColor(Color value) {
        // value must be non-null.
        value.CloneTo(this.backgroundColor);
    }

    /**
     * The color of lines and solid primitives
     */
    public Color getDrawColor() {
        return this.drawColor;
    }

    /**
     * The color of lines and solid primitives
     */
    public void setDrawColor(Color value) {
        value.CloneTo(this.drawColor);
    }

    /**
     * Gets or sets the type of Text Rendering Hint.
     */
    public final int getTextRenderingHint() {
        return this.textRenderingHint;
    }

    /**
     * Gets or sets the type of Text Rendering Hint.
     */
    public final void setTextRenderingHint(int value) {
        this.textRenderingHint = value;
    }

    /**
     * Page size and colors go through the target's setters, so colors are written into its
     * existing Color objects through CloneTo. The remaining fields are assigned directly, and the
     * target is updated in place.
     */
    public final void copyTo(VectorRasterizationOptions targetVectorRasterizationOptions) {
        targetVectorRasterizationOptions.setPageSize(this.getPageSize());
        targetVectorRasterizationOptions.smoothingMode = this.smoothingMode;
        targetVectorRasterizationOptions.textRenderingHint = this.textRenderingHint;

        targetVectorRasterizationOptions.setBackgroundColor(this.backgroundColor);
        targetVectorRasterizationOptions.borderX = this.borderX;
        targetVectorRasterizationOptions.borderY = this.borderY;
        targetVectorRasterizationOptions.centerDrawing = this.centerDrawing;

        targetVectorRasterizationOptions.setDrawColor(this.drawColor);
    }
}
