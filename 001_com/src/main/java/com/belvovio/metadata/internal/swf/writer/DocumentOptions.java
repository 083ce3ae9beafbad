/*
 * Holds writer settings, each with a default set at its declaration. Every boolean except
 * debugMode starts true, resolutions, bit depth and image sizes start at zero, fontName starts as
 * "Arial", and compressionLevel starts at 95. Only setCompressionLevel checks its input; every
 * other setter stores the value as given. The map getters hand out the live maps, so callers fill
 * them in place. In the code shown, DocumentPagesWriter.addImage reads getCompressionLevel to
 * compress image bytes.
 */
package com.belvovio.metadata.internal.swf.writer;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;

import java.util.HashMap;
import java.util.Map;

public class DocumentOptions
{
    private boolean compression = true;
    private boolean embedFonts = true;
    /**
     * Zero until set, and no setter here rejects zero or negative resolutions.
     */
    private int resolutionX;
    private int resolutionY;
    private int bitsPerComponent;
    private boolean interpolate = true;
    private int imageWidth;
    private int imageHeight;
    private boolean cacheImages = true;
    private boolean useOutlines = true;
    private boolean useXmp = true;
    private boolean tagged = true;
    private boolean linearized = true;
    private boolean optimizeSize = true;
    private boolean debugMode = false;
    private boolean pageLabels = true;
    private boolean addBookmarks = true;
    /**
     * Null until setTemplateData is called; the array reference is kept, not copied, so later
     * changes to the caller's array show through.
     */
    private byte[] templateData;
    private String title;
    private String fontName = "Arial";
    /**
     * The five maps are created once per instance and start empty. No setter exists for them, so
     * they are never replaced.
     */
    private Map<String, String> fontMap = new HashMap<String, String>();
    private Map<String, String> imageMap = new HashMap<String, String>();
    private Map<String, String> linkMap = new HashMap<String, String>();
    private Map<String, String> namedDestinations = new HashMap<String, String>();
    private Map<String, String> extraMetadata = new HashMap<String, String>();
    /**
     * Kept within 0 to 100 inclusive by setCompressionLevel; the initial 95 bypasses that check
     * but lies inside the range.
     */
    private int compressionLevel = 95;

    public boolean getCompression()
    {
        return this.compression;
    }

    public void setCompression(boolean value)
    {
        this.compression = value;
    }

    public boolean getEmbedFonts()
    {
        return this.embedFonts;
    }

    public void setEmbedFonts(boolean value)
    {
        this.embedFonts = value;
    }

    public int getResolutionX()
    {
        return this.resolutionX;
    }

    /**
     * Stored unchecked, so zero or negative values pass through to whatever reads them.
     */
    public void setResolutionX(int value)
    {
        this.resolutionX = value;
    }

    public int getResolutionY()
    {
        return this.resolutionY;
    }

    public void setResolutionY(int value)
    {
        this.resolutionY = value;
    }

    public int getBitsPerComponent()
    {
        return this.bitsPerComponent;
    }

    public void setBitsPerComponent(int value)
    {
        this.bitsPerComponent = value;
    }

    public boolean getInterpolate()
    {
        return this.interpolate;
    }

    public void setInterpolate(boolean value)
    {
        this.interpolate = value;
    }

    public boolean getCacheImages()
    {
        return this.cacheImages;
    }

    public void setCacheImages(boolean value)
    {
        this.cacheImages = value;
    }

    public boolean getUseOutlines()
    {
        return this.useOutlines;
    }

    public void setUseOutlines(boolean value)
    {
        this.useOutlines = value;
    }

    public boolean getUseXmp()
    {
        return this.useXmp;
    }

    public void setUseXmp(boolean value)
    {
        this.useXmp = value;
    }

    public boolean getTagged()
    {
        return this.tagged;
    }

    public void setTagged(boolean value)
    {
        this.tagged = value;
    }

    public boolean getLinearized()
    {
        return this.linearized;
    }

    public void setLinearized(boolean value)
    {
        this.linearized = value;
    }

    public boolean getOptimizeSize()
    {
        return this.optimizeSize;
    }

    public void setOptimizeSize(boolean value)
    {
        this.optimizeSize = value;
    }

    public boolean getDebugMode()
    {
        return this.debugMode;
    }

    public void setDebugMode(boolean value)
    {
        this.debugMode = value;
    }

    public boolean getPageLabels()
    {
        return this.pageLabels;
    }

    public void setPageLabels(boolean value)
    {
        this.pageLabels = value;
    }

    public boolean getAddBookmarks()
    {
        return this.addBookmarks;
    }

    public void setAddBookmarks(boolean value)
    {
        this.addBookmarks = value;
    }

    public int getImageWidth()
    {
        return this.imageWidth;
    }

    public void setImageWidth(int value)
    {
        this.imageWidth = value;
    }

    public int getImageHeight()
    {
        return this.imageHeight;
    }

    public void setImageHeight(int value)
    {
        this.imageHeight = value;
    }

    public byte[] getTemplateData()
    {
        return this.templateData;
    }

    /**
     * Stores the caller's array itself, so pass a copy if the caller will reuse its buffer.
     */
    public void setTemplateData(byte[] value)
    {
        this.templateData = value;
    }

    public String getTitle()
    {
        return this.title;
    }

    public void setTitle(String value)
    {
        this.title = value;
    }

    public String getFontName()
    {
        return this.fontName;
    }

    /**
     * There is no check for null or empty names; whatever is passed replaces the "Arial" default.
     */
    public void setFontName(String value)
    {
        this.fontName = value;
    }

    /**
     * Returns the map field itself, so entries a caller puts here are seen by every later reader
     * of these options.
     */
    public Map<String, String> getFontMap()
    {
        return this.fontMap;
    }

    public Map<String, String> getImageMap()
    {
        return this.imageMap;
    }

    public Map<String, String> getLinkMap()
    {
        return this.linkMap;
    }

    public Map<String, String> getNamedDestinations()
    {
        return this.namedDestinations;
    }

    /**
     * Like the other map getters, this never returns null, because the field is set at declaration
     * and has no setter.
     */
    public Map<String, String> getExtraMetadata()
    {
        return this.extraMetadata;
    }

    public int getCompressionLevel()
    {
        return this.compressionLevel;
    }

    /**
     * Both ends are accepted, so 0 and 100 are stored. A value of -1 or 101 throws
     * ArgumentException2 naming "value" and leaves the previous level in place.
     */
    public void setCompressionLevel(int value)
    {
        if (value < 0 || value > 100)
        {
            throw new ArgumentException2("value");
        }

        this.compressionLevel = value;
    }
}
