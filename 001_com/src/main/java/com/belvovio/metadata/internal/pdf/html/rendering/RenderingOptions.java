package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.Resolution;
import com.belvovio.metadata.internal.c.a.pd.internal.html.drawing.UnitType;
import com.belvovio.metadata.internal.external.lib.pdf.internal.imaging.Color2;
import com.belvovio.metadata.internal.external.lib.pdf.internal.validation.ArgumentValidator;

/**
 * Main options that define how a created document is displayed.
 */
public class RenderingOptions implements Cloneable {
    /**
     * Both axes default to 300 DPI.
     */
    private Resolution horizontalResolution = Resolution.to_Resolution(300);
    private Resolution verticalResolution = Resolution.to_Resolution(300);

    /**
     * Options defining the style options provided with the renderer
     */
    private CssOptions css;

    private PageSetup pageSetup;

    /**
     * A Color structure representing RGB color and transparency
     */
    private Color2 backgroundColor = new Color2();

    public RenderingOptions() {
        setPageSetup(new PageSetup());
        setCss(new CssOptions());
        setBackgroundColor(Color2.defaultColor().copy());
    }

    public CssOptions getCss() {
        return css;
    }

    /**
     * Private, so css is replaced only by the constructor and deepClone.
     */
    private void setCss(CssOptions value) {
        css = value;
    }

    /**
     * Gets object defining default page size of a document.
     */
    public PageSetup getPageSetup() {
        return pageSetup;
    }

    public void setPageSetup(PageSetup value) {
        pageSetup = value;
    }

    /**
     * Specifies how wide an image will be displayed in a document in Dots Per Inch units.
     */
    public Resolution getHorizontalResolution() {
        return horizontalResolution;
    }

    public void setHorizontalResolution(Resolution value) {
        ArgumentValidator.checkNotNull(value, "value");

        horizontalResolution = value;
    }

    /**
     * Specifies background color of the document.
     */
    public Color2 getBackgroundColor() {
        // Both getter and setter copy, so no caller holds the stored color. A null value to the
        // setter throws.
        return backgroundColor.copy();
    }

    public void setBackgroundColor(Color2 value) {
        backgroundColor = value.copy();
    }

    /**
     * Specifies how tall an image will be displayed in a document in Dots Per Inch units.
     */
    public Resolution getVerticalResolution() {
        return verticalResolution;
    }

    public void setVerticalResolution(Resolution value) {
        ArgumentValidator.checkNotNull(value, "value");

        verticalResolution = value;
    }

    /**
     * pageSetup and css must be non-null. The shallow clone shares backgroundColor, but the getter
     * and setter copy, so that instance is never handed out.
     */
    public RenderingOptions deepClone() {
        RenderingOptions clone = (RenderingOptions) memberwiseClone();
        clone.setPageSetup(getPageSetup().deepClone());
        // Resolutions are rebuilt from their DPI value, giving the clone its own instances.
        clone.setHorizontalResolution(new Resolution(horizontalResolution.getValue(UnitType.DPI), UnitType.DPI));
        clone.setVerticalResolution(new Resolution(verticalResolution.getValue(UnitType.DPI), UnitType.DPI));
        clone.setCss(getCss().deepClone());
        return clone;
    }

    protected Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
