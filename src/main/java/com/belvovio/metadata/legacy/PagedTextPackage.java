package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.PagedGraphicsConstants;

import com.belvovio.metadata.internal.c.a.ms.c.StringSwitch;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;
import com.belvovio.metadata.internal.c.a.ms.e.ArgumentNullException;

/**
 Represents an XMP package with XMP Paged-Text schema properties.
*/
@Deprecated
public final class PagedTextPackage extends XmpPackage {
    /**
     * Compared against the lower-cased key in addValue.
     */
    private static final StringSwitch nPagesName = new StringSwitch("xmptpg:npages");

    public PagedTextPackage() {
        // Prefix and namespace URI of the XMP Paged-Text schema.
        super("xmptpg", "http://ns.adobe.com/xap/1.0/t/pg/");
    }

    /**
     An unordered array of fonts used in the document.
    */
    public final Font[] getFonts() {
        return getGenericArray(PagedGraphicsConstants.fonts, new Font[0]);
    }

    /**
     Gets the maximum page size in the document.
     @return Size dimensions.
    */
    public final Dimensions getMaxPageSize() {
        return (Dimensions) readByXmpKey(PagedGraphicsConstants.maxPageSize);
    }
    
    /**
     Gets number of pages in the document.
     @return Number of pages.
    */
    public final int getNumberOfPages() {
        return Defaults.valueOrZero(getInt(PagedGraphicsConstants.nPages));
    }
    
    /**
     Gets the names of the plates used to print the document.
     @return Plate names
    */
    public final String[] getPlateNames() {
        return getStringArray(PagedGraphicsConstants.plateNames);
    }
    
    @Override
    public void addValue(String key, String value) {
        // Lower-casing the key makes the match with nPagesName ignore case. Case 0 stores the
        // value through setXmpInteger; every other key goes to the base class unchanged.
        switch (nPagesName.of(StringHelper.toLower(key))) {
            case 0:
                setXmpInteger(key, value);
                break;
            default:
                super.addValue(key, value);
                break;
        }
    }

    public final void setMaxPageSize(Dimensions value) {
        // Null is rejected before anything is written, so a failed call leaves the package as it
        // was.
        if (value == null) throw new ArgumentNullException("size");
        addComplexTypeNamespace("stdim", "http://ns.adobe.com/xap/1.0/sType/Dimensions#");
        setXmpTypeValue(PagedGraphicsConstants.maxPageSize, value);
    }

    /**
     Sets number of pages in the document.
     @param value Number of pages.
     */
    public final void setNumberOfPages(int value) {
        setXmpTypeValue(PagedGraphicsConstants.nPages, new XmpInteger(value));
    }

    /**
     Sets the names of the plates used to print the document.
     @param plates Plate names.
    */
    public final void setPlateNames(String[] plates) {
        // Null is rejected before the array is written.
        if (plates == null) throw new ArgumentNullException("names");
        setStingArray(PagedGraphicsConstants.plateNames, plates, 1);
    }

    /**
     An unordered array of fonts used in the document.
    */
    public final void setFonts(Font[] value) {
        // Null is rejected before the array property is built.
        if (value == null) throw new ArgumentNullException("fonts");
        XmpArrayBase property = new XmpArrayBase(0, value);
        setArrayInternal(PagedGraphicsConstants.fonts, property);
    }
}
