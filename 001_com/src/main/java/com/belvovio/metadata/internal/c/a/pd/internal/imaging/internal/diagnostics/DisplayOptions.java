/*
 * Holds a mutable set of display settings: text fields, font style flags, a pixel buffer, a window
 * state, encodings, a style and an info map. Most members are plain getter and setter pairs with
 * no checks, so a setter stores null as given. setFooter is the exception and turns null into an
 * empty string. getInfo builds its map from NewLines entries the first time it is called, and
 * getTitleParts splits the title through DefaultStorage.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PixelBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.AttributeEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.DefaultStorage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.specialized.NameValueBase;

import java.util.Iterator;

public class DisplayOptions {
    /**
     * Text fields start empty rather than null, but the constructors and every setter except
     * setFooter can still store null.
     */
    private String caption = "";
    private boolean bold = false;
    private PixelBuffer pixelBuffer = PixelBuffer.ZERO;
    private String title = "";
    private String subtitle = "";
    private String footer = "";
    /**
     * Null until getInfo runs, and hasInfo reads it to tell whether the map has been built.
     */
    private NameValueMap info;
    private boolean italic = false;
    private boolean underline = false;
    private boolean strikeout = false;
    private boolean shadow = false;
    private boolean enabled = true;
    private WindowState windowState = WindowState.Normal;
    /**
     * The encodings, tooltip, help text and style have no default and stay null until they are
     * set.
     */
    private CodePageEncoding encoding;
    private CodePageEncoding fallbackEncoding;
    private String tooltip;
    private String helpText;
    private DisplayStyle style;
    private boolean selected = false;
    /**
     * Zero-length and shared by every instance, so returning it from getTitleParts allocates
     * nothing and no caller can change its contents.
     */
    private static final String[] EMPTY_STRINGS =  new String[0];

    public DisplayOptions() {
    }

    /**
     * Only the title is set; the caption and the other fields keep their defaults, and a null
     * title is stored as given.
     */
    public DisplayOptions(String title) {
        this.title = title;
    }

    public DisplayOptions(String title, String caption) {
        this.title = title;
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public PixelBuffer getPixelBuffer() {
        return pixelBuffer;
    }

    public void setPixelBuffer(PixelBuffer pixelBuffer) {
        this.pixelBuffer = pixelBuffer;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String value) {
        this.subtitle = value;
    }

    public String getFooter() {
        return this.footer;
    }

    public void setFooter(String value) {
        // Null becomes an empty string, so getFooter never returns null.
        this.footer = value != null ? value : "";
    }

    // Created on first access and filled from the shared entry list.
    public NameValueBase getInfo() {
        if (this.info == null) {
            this.info = new NameValueMap();

            // The map is filled only while info is null, so changes made to the entry list after
            // the first call are not seen.
            Iterator iterator = NewLines.getEntries().iterator();
            while (iterator.hasNext()) {
                AttributeEntry field = (AttributeEntry) iterator.next();
                // Keys and values are cast to String, so an entry of any other type fails here
                // with ClassCastException.
                this.info.add((String) field.getKey(), (String) field.getValue());
            }
        }

        return this.info;
    }

    public boolean hasInfo() {
        // Reports whether getInfo has run, without building the map.
        return this.info != null;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public void setStrikeout(boolean strikeout) {
        this.strikeout = strikeout;
    }

    public boolean isShadow() {
        return shadow;
    }

    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    public CodePageEncoding getEncoding() {
        return this.encoding;
    }

    public void setEncoding(CodePageEncoding value) {
        this.encoding = value;
    }

    public CodePageEncoding getFallbackEncoding() {
        return this.fallbackEncoding;
    }

    public void setFallbackEncoding(CodePageEncoding value) {
        this.fallbackEncoding = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    // A null or empty title yields the empty array.
    public String[] getTitleParts() {
        // Split runs only for a non-empty title, and its result is returned.
        String[] tempVar = ((this.title == null) || (this.title.length() == 0)) ? null : DefaultStorage.split(this.title);
        // A null result from split also maps to the shared empty array, so callers can loop over
        // the result without a null check.
        return tempVar == null ? EMPTY_STRINGS : tempVar;
    }

    public WindowState getWindowState() {
        return this.windowState;
    }

    public void setWindowState(WindowState value) {
        this.windowState = value;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    public void setTooltip(String value) {
        this.tooltip = value;
    }

    public String getHelpText() {
        return this.helpText;
    }

    public void setHelpText(String value) {
        this.helpText = value;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean value) {
        this.selected = value;
    }

    public DisplayStyle getStyle() {
        return this.style;
    }

    public void setStyle(DisplayStyle value) {
        this.style = value;
    }
}
