/*
 * Exposes a fixed set of properties as typed getters and setters over an ITableAttributes map
 * keyed by int ids. Getters go through getProperty, which returns the stored value or, if there is
 * none, the map's default for that id. Setters write straight into the map, and flush calls commit
 * on it. Lengths are read back by dividing the stored int by 20.0, and the margin locator and
 * border object are created on first request and then reused.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.IntMap;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;

public class FieldBuilder implements IDefaultAttributes, StyleCollection2
{
    /**
     * Backing map used by every accessor; each property lives under its own fixed int id.
     */
    private ITableAttributes rawProperties;
    private QrCodeLocator margins;
    
    FieldBuilder(final ITableAttributes rawProperties) {
        this.rawProperties = rawProperties;
    }
    
    /**
     * Setters only put values into rawProperties; this calls commit on that map.
     */
    final void flush() {
        this.rawProperties.commit();
    }
    
    // stored values are in twentieths of a point
    public double getTopMargin() {
        // The property must hold an Integer or the cast throws; a stored 250 reads back as 12.5,
        // because the division is done in double.
        return (int)this.getProperty(3090) / 20.0;
    }
    
    public void setTopMargin(final double points) {
        this.rawProperties.put(3090, TypeCaster.toStored(points));
    }
    
    public double getBottomMargin() {
        return (int)this.getProperty(3100) / 20.0;
    }
    
    public void setBottomMargin(final double points) {
        this.rawProperties.put(3100, TypeCaster.toStored(points));
    }
    
    public void setLeftMargin(final double points) {
        this.rawProperties.put(3070, TypeCaster.toStored(points));
    }
    
    public void setRightMargin(final double points) {
        this.rawProperties.put(3080, TypeCaster.toStored(points));
    }
    
    public QrCodeLocator getMargins() {
        // Created lazily and cached, so repeated calls return the same locator bound to this
        // builder.
        if (this.margins == null) {
            this.margins = new QrCodeLocator(this);
        }
        return this.margins;
    }
    
    public StyleAttributes getBorder() {
        StyleAttributes value;
        // When no border is stored, a new one is created and put into the map under 3170 before it
        // is returned, so later calls and flush see that same object; unlike the typed getters,
        // this never falls back to the default value.
        if ((value = (StyleAttributes)this.rawProperties.getValue(3170)) == null) {
            this.rawProperties.put(3170, value = new StyleAttributes(this, 3170));
        }
        return value;
    }
    
    public int getPaperSize() {
        return (int)this.getProperty(3060);
    }
    
    public void setPaperSize(final int value) {
        this.rawProperties.put(3060, value);
    }
    
    public double getWidth() {
        return (int)this.getProperty(3010) / 20.0;
    }
    
    public BorderStyle getHeaderFooter() {
        return (BorderStyle)this.getProperty(3020);
    }
    
    public void setHeaderFooter(final BorderStyle borderStyle) {
        this.rawProperties.put(3020, borderStyle);
    }
    
    public int getFirstPage() {
        return (int)this.getProperty(3030);
    }
    
    public void setFirstPage(final int value) {
        this.rawProperties.put(3030, value);
    }
    
    public int getPageCount() {
        return (int)this.getProperty(3040);
    }
    
    public void setPageCount(final int value) {
        this.rawProperties.put(3040, value);
    }
    
    public int getOrientation() {
        return (int)this.getProperty(3050);
    }
    
    public void setOrientation(final int value) {
        this.rawProperties.put(3050, value);
    }
    
    public void setTitlePage(final boolean value) {
        this.rawProperties.put(3180, value);
    }
    
    /**
     * Null from getValue means the id was never set here, so the map's default is used; a stored
     * value always wins over the default.
     */
    private Object getProperty(final int id) {
        Object value;
        if ((value = this.rawProperties.getValue(id)) != null) {
            return value;
        }
        return this.rawProperties.getDefaultValue(id);
    }
    
    @Deprecated
    @Override
    public Object getRawProperty(final int id) {
        // Unlike the typed getters, this returns only the stored value, null when unset, with no
        // default fallback.
        return this.rawProperties.getValue(id);
    }
    
    @Deprecated
    @Override
    public Object getRawDefault(final int id) {
        return this.rawProperties.getDefaultValue(id);
    }
    
    @Deprecated
    @Override
    public void setRawProperty(final int id, final Object value) {
        this.rawProperties.put(id, value);
    }
    
    @Deprecated
    @Override
    public IntMap<Integer, Integer> getSizeMap() {
        // Returns the static map held by TableCell, which every instance shares, not a map owned
        // by this builder.
        return TableCell.sizeMap;
    }
    
    @Deprecated
    @Override
    public Object getDefaultProperty(final int id) {
        return this.rawProperties.getDefaultValue(id);
    }
}
