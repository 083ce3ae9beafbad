/*
 * Stores an integer rectangle (origin, width, height) with a horizontal and a vertical resolution,
 * and converts its width and height to physical sizes through Holder. Factories build it from a
 * size alone, from two corners, or from an original size and a scaled size. The default instance
 * has zero size and 96 for both resolutions.
 */
package com.belvovio.metadata.internal.bitmap2;

public class Bounds
{
    private int x;
    private int y;
    private int width;
    private int height;
    private double horizontalResolution;
    private double verticalResolution;
    
    public static Bounds createDefault()
    {
        // Origin (0, 0), width and height 0, both resolutions 96.
        return create(0, 0, 96, 96);
    }
    
    public static Bounds create(int width, int height, double hResolution, double vResolution)
    {
        return new Bounds(0, 0, width, height, hResolution, vResolution);
    }
    
    public static Bounds createFromCorners(int x1, int y1, int x2, int y2, double hResolution, double vResolution)
    {
        // Sizes are corner differences: corners (10, 20) and (110, 70) give width 100 and height
        // 50. Reversed corners give negative sizes.
        return new Bounds(x1, y1, x2 - x1, y2 - y1, hResolution, vResolution);
    }
    
    public static Bounds createScaled(int originalWidth, int originalHeight, int scaledWidth, int scaedHeight, int hResolution, int vResolution)
    {
        
        // The origin is set to the original size and the size is the growth: originalWidth 200 and
        // scaledWidth 300 give x 200 and width 100.
        int width = scaledWidth - originalWidth;
        int height = scaedHeight - originalHeight;
    
        // Each resolution is that size difference divided by what Holder.toInches returns for the
        // given resolution value.
        double horizontalResolution = (width / Holder.toInches(hResolution));
        double verticalResolution = (height / Holder.toInches(vResolution));
    
        return new Bounds(originalWidth, originalHeight, width, height, horizontalResolution, verticalResolution);
    }
    
    private Bounds() { }
    
    public Bounds(int x, int y, int width, int height, double horizontalResolution, double verticalResolution)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.horizontalResolution = horizontalResolution;
        this.verticalResolution = verticalResolution;
    }
    
    public int getX() { return x; }
    public int getY() { return y; }
    
    public int getWidth() { return width; }
    public void setWidth(int value) { width = value; }
    
    public int getHeight() { return height; }
    public void setHeight(int value) { height = value; }
    
    
    
    public double getHorizontalResolution() { return horizontalResolution; }
    public void setHorizontalResolution(double value) { horizontalResolution = value; }
    
    public double getVerticalResolution() { return verticalResolution; }
    public void setVerticalResolution(double value) { verticalResolution = value; }
    
    /**
     * Computed on every call, so the result follows any later setter calls on width, height or
     * resolution; x and y have no setters.
     */
    public double getPhysicalWidth() { return Holder.toPhysicalSize(width, horizontalResolution); }
    public double getPhysicalHeight() { return Holder.toPhysicalSize(height, verticalResolution); }
    
}
