package com.belvovio.metadata.internal.c.a.s.internal.jpeg;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.api.system.internal.tables.TableReader;
import com.belvovio.metadata.internal.core.api.system.internal.grids.RowGrid;
import com.belvovio.metadata.internal.core.api.system.internal.geometry.Dimensions;
import com.belvovio.metadata.internal.core.api.system.internal.values.ValueHolder;
import com.belvovio.metadata.internal.core.api.system.internal.colors.Chromaticity;

import com.belvovio.metadata.internal.core.api.system.Collections.Generic.Dictionary2;

/**
 * Class for Options
 *
 */
public class PngEncodeOptions {

    /**
     * bit depth
     */
    private int bitDepth;
    /**
     * color type
     */
    private int colorType;
    /**
     * bits per pixel
     */
    private int bitsPerPixel;
    /**
     * compression
     */
    private Dimensions compression;
    /**
     * background color
     */
    private ValueHolder background;
    /**
     * transparency
     */
    private ValueHolder transparency;
    /**
     * png filter.
     */
    private RowGrid filter;
    /**
     * gamma.
     */
    private TableReader gamma;
    /**
     * chroma.
     */
    private Chromaticity chromaticity;
    /**
     * software.
     */
    private String software;
    /**
     * entries
     */
    private Dictionary2<Byte, ItemList<Integer>> entries;

    /**
     * Gets the bit depth.
     *
     * @return The bit depth.
     */
    public final int getBitDepth() {
        // Zero until set. The class has no default and does not check the bit depth against the
        // color type.
        return bitDepth;
    }

    /**
     * Sets the bit depth.
     *
     * @param bitDepth The bit depth.
     */
    public final void setBitDepth(int bitDepth) {
        // Stored as given with no range check. Keeping it consistent with the color type and bits
        // per pixel is up to the caller.
        this.bitDepth = bitDepth;
    }

    /**
     * Gets the color type.
     *
     * @return The color type .
     */
    public final int getColorType() {
        return colorType;
    }

    /**
     * Sets the color type.
     *
     * @param colorType The color type.
     */
    public final void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /**
     * Gets the bits per pixel.
     *
     * @return The bits per pixel.
     */
    public final int getBitsPerPixel() {
        // Kept apart from the bit depth: setting one never updates the other.
        return bitsPerPixel;
    }

    /**
     * Sets the bits per pixel.
     *
     * @param bitsPerPixel The bits per pixel.
     */
    public final void setBitsPerPixel(int bitsPerPixel) {
        this.bitsPerPixel = bitsPerPixel;
    }

    /**
     * Gets the compression.
     *
     * @return The compression.
     */
    public final Dimensions getCompression() {
        // Returns the stored reference itself, so changes made through it show up in these
        // options. Null until set.
        return compression;
    }

    /**
     * Sets the compression.
     *
     * @param compression The compression.
     */
    public final void setCompression(Dimensions compression) {
        // Keeps the given reference without copying it. Null is accepted.
        this.compression = compression;
    }

    /**
     * Gets the background color.
     *
     * @return The background color.
     */
    public final ValueHolder getBackground() {
        // Null until set; nothing here supplies a default background.
        return background;
    }

    /**
     * Sets the background color.
     *
     * @param background The background color.
     */
    public final void setBackground(ValueHolder background) {
        this.background = background;
    }

    /**
     * Gets the transparency.
     *
     * @return The transparency.
     */
    public final ValueHolder getTransparency() {
        // Null until set; callers must handle the absent case.
        return transparency;
    }

    /**
     * Sets the transparency.
     *
     * @param transparency The transparency.
     */
    public final void setTransparency(ValueHolder transparency) {
        this.transparency = transparency;
    }

    /**
     * Gets the filter.
     *
     * @return The filter.
     */
    public final RowGrid getFilter() {
        return filter;
    }

    /**
     * Sets the filter.
     *
     * @param filter The filter.
     */
    public final void setFilter(RowGrid filter) {
        this.filter = filter;
    }

    /**
     * Gets the gamma.
     *
     * @return The gamma.
     */
    public final TableReader getGamma() {
        return gamma;
    }

    /**
     * Sets the gamma.
     *
     * @param gamma The gamma.
     */
    public final void setGamma(TableReader gamma) {
        this.gamma = gamma;
    }

    /**
     * Gets the chroma.
     *
     * @return The chroma.
     */
    public final Chromaticity getChromaticity() {
        return chromaticity;
    }

    /**
     * Sets the chroma.
     *
     * @param chromaticity The chroma.
     */
    public final void setChromaticity(Chromaticity chromaticity) {
        this.chromaticity = chromaticity;
    }

    /**
     * Gets the software.
     *
     * @return The software.
     */
    public final String getSoftware() {
        // Null until set; an empty string is stored as given.
        return software;
    }

    /**
     * Sets the software.
     *
     * @param software The software.
     */
    public final void setSoftware(String software) {
        this.software = software;
    }

    /**
     * Gets the entries.
     *
     * @return The entries.
     */
    public final Dictionary2<Byte, ItemList<Integer>> getEntries() {
        // The same dictionary instance that was set, keyed by byte. Null until set.
        return entries;
    }

    /**
     * Sets the entries.
     *
     * @param entries The entries.
     */
    public final void setEntries(Dictionary2<Byte, ItemList<Integer>> entries) {
        // Stored by reference, so later edits to the caller's dictionary are seen here.
        this.entries = entries;
    }
}
