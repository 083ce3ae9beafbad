package com.belvovio.metadata.internal.streams2;

import com.belvovio.metadata.internal.core.api.imaging.internal.resources.Resource;
import com.belvovio.metadata.internal.core.api.imaging.internal.contracts.OptionsContract;
import com.belvovio.metadata.internal.core.api.imaging.internal.options.ImageOptions;
import java.util.List;

public class LoadOptions2 implements OptionsContract {
    
    /**
     * Recovery mode starts at 1 rather than 0.
     */
    private int dataRecoveryMode = 1;
    /**
     * Created once and returned directly, so callers change these settings in place.
     */
    private final Color2 pageSettings = Color2.create();
    /**
     * Defaults to true and has no setter here, so it stays true unless set from inside this class.
     */
    private boolean useIccProfileConversion = true;
    /**
     * Has no setter here, so it stays 0 unless set from inside this class.
     */
    private int outputFlags;
    /**
     * Defaults to false and has no setter here, so it stays false unless set from inside this
     * class.
     */
    private boolean preserveLayout = false;
    private int pageIndex;
    private Object userData;
    private boolean useCache;
    private boolean keepOpen;
    /**
     * Never assigned here, so this returns null unless set from inside this class.
     */
    private List<Resource> resourceList;
    private ImageOptions imageFormatSettings;
    private ImageLoader imageLoader;
    
    /**
     * Gets the data recovery mode.
     */
    public int getDataRecoveryMode() {
        return this.dataRecoveryMode;
    }
    
    
    /**
     * Gets the page settings.
     */
    public Color2 getPageSettings() {
        return this.pageSettings;
    }
    
    
    /**
     * Gets a value indicating whether ICC profile conversion is used.
     */
    @Deprecated
    public boolean getUseIccProfileConversion()
            {
                return useIccProfileConversion;
            }
    
    
    /**
     * Gets the page index.
     */
    public final int getPageIndex() {
        return this.pageIndex;
    }
    
    public final void setPageIndex(int value) {
        this.pageIndex = value;
    }
    
    
    /**
     * Gets the user data.
     */
    public Object getUserData() {
        return this.userData;
    }
    
    public void setUserData(Object value) {
        this.userData = value;
    }
    
    
    /**
     * The output flags
     */
    public final int getOutputFlags() {
        return this.outputFlags;
    }
    
    /**
     * Gets a value indicating whether the cache is used.
     */
    public boolean isUseCache() {
        return useCache;
    }
    
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }
    
    
    /**
     * Gets a value indicating whether layout information should be preserved.
     */
    public final boolean isPreserveLayout() {
        return preserveLayout;
    }
    
    
    /**
     * Gets or sets a value indicating whether the source stream is kept open.
     */
    public final boolean isKeepOpen() {
        return this.keepOpen;
    }
    
    public final void setKeepOpen(boolean value) {
        this.keepOpen = value;
    }
    
    /**
     * Gets the resource list.
     */
    public List<Resource> getResourceList() {
        return resourceList;
    }
    
    /**
     * Gets or sets the format-specific image options.
     */
    public final ImageOptions getImageFormatSettings() {
        return imageFormatSettings;
    }
    
    public final void setImageFormatSettings(ImageOptions value) {
        imageFormatSettings = value;
    }
    
    /**
     * Starts null; the interface contract is met only after setImageLoader has been called.
     */
    @Override
    public ImageLoader getImageLoader() {
        return imageLoader;
    }
    
    
    /**
     * Sets the image loader.
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
