package com.belvovio.metadata.internal.pdf.html.rendering;

import com.belvovio.metadata.internal.c.a.pd.internal.html.DomContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.Dictionary2;

/**
 * Mutable settings shared across a render. By default images are loaded, single-page mode is off,
 * the resolution is 96 dpi and the resource map is null.
 */
public class RendererSettings {
    private DomContext context;
    private boolean cacheResources;
    /**
     * Stays null until it is set, so callers must check before use.
     */
    private Dictionary2<String, RectangleF2> resources = null;

    /**
     Gets the context.
    
     @return The context.
    */
    public DomContext getContext() {
        return context;
    }

    /**
     Sets the context.
    
     @param value The context value.
    */
    public void setContext(DomContext value) {
        context = value;
    }

    public boolean getCacheResources() {
        return cacheResources;
    }

    public void setCacheResources(boolean value) {
        cacheResources = value;
    }

    public Dictionary2<String, RectangleF2> getResources() {
        return resources;
    }

    public void setResources(Dictionary2<String, RectangleF2> value) {
        resources = value;
    }

    /**
     Gets a value indicating whether to load images.
    
     @return A value indicating whether to load images.
    */
    private boolean loadImages = true;


    public boolean getLoadImages() {
        return loadImages;
    }

    public void setLoadImages(boolean value) {
        loadImages = value;
    }

    /**
     Gets a value indicating whether to render in a single page.
    
     @return A value indicating whether to render in a single page.
    */
    private boolean forceSinglePage = false;

    public boolean getForceSinglePage() {
        return forceSinglePage;
    }

    public void setForceSinglePage(boolean value) {
        forceSinglePage = value;
    }

    private RenderingOptions options;

    public RenderingOptions getOptions() {
        return options;
    }

    public void setOptions(RenderingOptions value) {
        options = value;
    }

    private int dpi = 96;

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int value) {
        dpi = value;
    }
}
