package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics3;

/**
 * Graphics state line Style
 */
public class StrokeParams {
    /**
     * Gets or sets the dash pattern
     */
    private DashPattern dashPattern;
    
    /**
     * Gets or sets the type of shape used at the ends of dashes that are used in dashing stroked lines.
     */
    private int lineCap;
    
    /**
     * Gets or sets the type of shape used at the joins between segments.
     */
    private int lineJoin;
    
    /**
     * Gets or sets the thickness of the line to be used in stroking operations.
     */
    private float lineWidth;
    
    /**
     * Gets or sets  the flatness tolerance. It controls the maximum distance in device pixels between a mathematically correct path and an approximation constructed from straight line segments
     */
    private double flatness;
    
    /**
     * Gets or sets  the maximum length of mitered line joins for stroked paths
     */
    private float miterLimit;
    
    /**
     * Initializes a new instance of the {@link StrokeParams} class.
     */
    public StrokeParams() {
        // The defaults set here are an empty dash pattern, cap and join 0, flatness 1.0 and miter
        // limit 10. Line width is not set and stays 0.
        this.setDashPattern(new DashPattern());
        this.setLineCap(0);
        this.setLineJoin(0);
        this.setFlatness(1.0);
        this.setMiterLimit(10F);
    }
    
    /**
     * Gets or sets the dash pattern
     */
    public final DashPattern getDashPattern() {
        // Returns the shared DashPattern instance, so changes made through it are seen by this
        // StrokeParams.
        return dashPattern;
    }
    
    /**
     * Gets or sets the dash pattern
     */
    public final void setDashPattern(DashPattern value) {
        dashPattern = value;
    }
    
    /**
     * Gets or sets the type of shape used at the ends of dashes that are used in dashing stroked lines.
     */
    public final int getLineCap() {
        return lineCap;
    }
    
    /**
     * Gets or sets the type of shape used at the ends of dashes that are used in dashing stroked lines.
     */
    public final void setLineCap(int value) {
        lineCap = value;
    }
    
    /**
     * Gets or sets the type of shape used at the joins between segments.
     */
    public final int getLineJoin() {
        return lineJoin;
    }
    
    /**
     * Gets or sets the type of shape used at the joins between segments.
     */
    public final void setLineJoin(int value) {
        lineJoin = value;
    }
    
    /**
     * Gets or sets the thickness of the line to be used in stroking operations.
     */
    public final float getLineWidth() {
        return lineWidth;
    }
    
    /**
     * Gets or sets the thickness of the line to be used in stroking operations.
     */
    public final void setLineWidth(float value) {
        lineWidth = value;
    }
    
    /**
     * Gets or sets  the flatness tolerance. It controls the maximum distance in device pixels between a mathematically correct path and an approximation constructed from straight line segments
     */
    public final double getFlatness() {
        return flatness;
    }
    
    /**
     * Gets or sets  the flatness tolerance. It controls the maximum distance in device pixels between a mathematically correct path and an approximation constructed from straight line segments
     */
    public final void setFlatness(double value) {
        flatness = value;
    }
    
    /**
     * Gets or sets  the maximum length of mitered line joins for stroked paths
     */
    public final float getMiterLimit() {
        return miterLimit;
    }
    
    /**
     * Gets or sets  the maximum length of mitered line joins for stroked paths
     */
    public final void setMiterLimit(float value) {
        miterLimit = value;
    }
    
    /**
     * Creates a deep copy of the object.
     * 
     * @return a deep copy of the object.
     */
    public final StrokeParams copy() {
        // The new instance first receives constructor defaults. Each of them, including the dash
        // pattern, is then overwritten below.
        StrokeParams result = new StrokeParams();
        // The dash pattern is deep-copied, so the two StrokeParams never share a DashPattern. A
        // null pattern stays null.
        result.setDashPattern(getDashPattern() == null ? null : getDashPattern().copy());
        result.setLineCap(getLineCap());
        result.setLineJoin(getLineJoin());
        result.setLineWidth(getLineWidth());
        result.setFlatness(getFlatness());
        result.setMiterLimit(getMiterLimit());
        return result;
    }
}
