/*
 * Holds one paragraph's formatting settings as nullable fields, each with a final getter and
 * setter, and registers every setting as an item in the inherited propertyItems registry. Each
 * item bundles a read callback, a write callback, runtime type information, a name and a string
 * key. The callbacks route into the same accessors, so typed callers and generic callers that go
 * through the registry read and write one shared state. A null field means the setting holds no
 * value. All registration happens once, in the constructor, in ascending key order.
 */
package com.belvovio.metadata.internal.paragraph;

import com.belvovio.metadata.internal.core.formats.imaging.internal.functions.Supplier;
import com.belvovio.metadata.internal.core.formats.imaging.internal.tabs.TabStops;
import com.belvovio.metadata.internal.core.formats.imaging.internal.handlers.ItemHandler;
import com.belvovio.metadata.internal.core.formats.imaging.internal.collections.DoubleList;
import com.belvovio.metadata.internal.core.formats.imaging.internal.types.ObjectConverter;

/**
 * Paragraph properties, each registered with its accessors, type and key.
 */
public class ParagraphFormat extends PropertyHolder {
    /**
     * Like every scalar field here, this starts as null, so an unset setting stays distinct from
     * an explicit zero or false, and the registered getter reports that null unchanged.
     */
    private Integer justification = null;
    /**
     * Measurements are boxed Doubles, so an unset value arrives as null; a caller that unboxes
     * with doubleValue or auto-unboxing must check for null first.
     */
    private Double firstLineIndent = null;
    private Double startIndent = null;
    private Double endIndent = null;
    private Double spaceBefore = null;
    private Double spaceAfter = null;
    /**
     * Integer-typed settings accept any int value: no setter in this class checks range or sign.
     */
    private Integer dropCaps = null;
    private Double autoLeading = null;
    private Integer leadingType = null;
    /**
     * Boolean settings have three states: TRUE, FALSE and null for unset.
     */
    private Boolean autoHyphenate = null;
    private Integer hyphenatedWordSize = null;
    private Integer preHyphen = null;
    private Integer postHyphen = null;
    private Integer consecutiveHyphens = null;
    private Double zone = null;
    private Boolean hyphenateCapitalized = null;
    private Double hyphenationPreference = null;
    /**
     * The spacing lists, the default style and the tab stops have no explicit initializer but
     * still start null, since Java defaults object fields to null; unlike the scalars, they are
     * held as mutable object references.
     */
    private DoubleList wordSpacing;
    private DoubleList letterSpacing;
    private DoubleList glyphSpacing;
    private Integer singleWordJustification = null;
    private Boolean hanging = null;
    private Integer autoTCY = null;
    private Boolean keepTogether = null;
    private Integer burasagariType = null;
    private Integer kinsokuOrder = null;
    private Boolean kurikaeshiMojiShori = null;
    private Boolean everyLineComposer = null;
    private Double defaultTabWidth = null;
    /**
     * Holds a nested character-properties object as a single setting; its own contents are not
     * registered individually here.
     */
    private CharacterProperties defaultStyle;
    private Integer textDirection = null;
    private Integer textAlignment = null;
    private TabStops tabs;
    /**
     * Kept apart from tabs: setting either one leaves the other untouched, so callers must keep
     * them consistent themselves.
     */
    private Integer tabStopCount = null;
    /**
     * Widow control is a Boolean, while the orphan control just below is an Integer; each
     * registered item casts to its own type.
     */
    private Boolean widowControl = null;
    private Integer orphanControl = null;
    private Integer frameHeight = null;

    /**
     * Accessors are final, so the callbacks registered in the constructor always reach these exact
     * methods and a subclass cannot intercept them; each getter returns the stored wrapper as it
     * is.
     */
    public final Integer getJustification() {
        return justification;
    }

    /**
     * Setters store the value without checks, and passing null clears the setting.
     */
    public final void setJustification(Integer value) {
        justification = value;
    }

    /**
     * Returns null when unset, so an expression such as getFirstLineIndent() + 2.0 throws
     * NullPointerException on a fresh instance.
     */
    public final Double getFirstLineIndent() {
        return firstLineIndent;
    }

    public final void setFirstLineIndent(Double value) {
        firstLineIndent = value;
    }

    public final Double getStartIndent() {
        return startIndent;
    }

    public final void setStartIndent(Double value) {
        startIndent = value;
    }

    public final Double getEndIndent() {
        return endIndent;
    }

    public final void setEndIndent(Double value) {
        endIndent = value;
    }

    public final Double getSpaceBefore() {
        return spaceBefore;
    }

    public final void setSpaceBefore(Double value) {
        spaceBefore = value;
    }

    public final Double getSpaceAfter() {
        return spaceAfter;
    }

    public final void setSpaceAfter(Double value) {
        spaceAfter = value;
    }

    public final Integer getDropCaps() {
        return dropCaps;
    }

    public final void setDropCaps(Integer value) {
        dropCaps = value;
    }

    public final Double getAutoLeading() {
        return autoLeading;
    }

    public final void setAutoLeading(Double value) {
        autoLeading = value;
    }

    /**
     * Leading type and auto leading are independent fields; changing one never alters the other.
     */
    public final Integer getLeadingType() {
        return leadingType;
    }

    public final void setLeadingType(Integer value) {
        leadingType = value;
    }

    public final Boolean getAutoHyphenate() {
        return autoHyphenate;
    }

    public final void setAutoHyphenate(Boolean value) {
        autoHyphenate = value;
    }

    /**
     * The hyphenation settings from here through hyphenation preference are plain independent
     * values; no accessor relates word size to pre- or post-hyphen counts.
     */
    public final Integer getHyphenatedWordSize() {
        return hyphenatedWordSize;
    }

    public final void setHyphenatedWordSize(Integer value) {
        hyphenatedWordSize = value;
    }

    public final Integer getPreHyphen() {
        return preHyphen;
    }

    public final void setPreHyphen(Integer value) {
        preHyphen = value;
    }

    public final Integer getPostHyphen() {
        return postHyphen;
    }

    public final void setPostHyphen(Integer value) {
        postHyphen = value;
    }

    public final Integer getConsecutiveHyphens() {
        return consecutiveHyphens;
    }

    public final void setConsecutiveHyphens(Integer value) {
        consecutiveHyphens = value;
    }

    public final Double getZone() {
        return zone;
    }

    public final void setZone(Double value) {
        zone = value;
    }

    public final Boolean getHyphenateCapitalized() {
        return hyphenateCapitalized;
    }

    public final void setHyphenateCapitalized(Boolean value) {
        hyphenateCapitalized = value;
    }

    public final Double getHyphenationPreference() {
        return hyphenationPreference;
    }

    public final void setHyphenationPreference(Double value) {
        hyphenationPreference = value;
    }

    /**
     * Returns the very list object stored, so changes made through the returned list change this
     * format's state as well.
     */
    public final DoubleList getWordSpacing() {
        return wordSpacing;
    }

    /**
     * Stores the caller's reference as given, so later edits the caller makes to that list show up
     * here too.
     */
    public final void setWordSpacing(DoubleList value) {
        wordSpacing = value;
    }

    public final DoubleList getLetterSpacing() {
        return letterSpacing;
    }

    public final void setLetterSpacing(DoubleList value) {
        letterSpacing = value;
    }

    public final DoubleList getGlyphSpacing() {
        return glyphSpacing;
    }

    public final void setGlyphSpacing(DoubleList value) {
        glyphSpacing = value;
    }

    public final Integer getSingleWordJustification() {
        return singleWordJustification;
    }

    public final void setSingleWordJustification(Integer value) {
        singleWordJustification = value;
    }

    public final Boolean getHanging() {
        return hanging;
    }

    public final void setHanging(Boolean value) {
        hanging = value;
    }

    public final Integer getAutoTCY() {
        return autoTCY;
    }

    public final void setAutoTCY(Integer value) {
        autoTCY = value;
    }

    public final Boolean getKeepTogether() {
        return keepTogether;
    }

    public final void setKeepTogether(Boolean value) {
        keepTogether = value;
    }

    public final Integer getBurasagariType() {
        return burasagariType;
    }

    public final void setBurasagariType(Integer value) {
        burasagariType = value;
    }

    public final Integer getKinsokuOrder() {
        return kinsokuOrder;
    }

    public final void setKinsokuOrder(Integer value) {
        kinsokuOrder = value;
    }

    public final Boolean getKurikaeshiMojiShori() {
        return kurikaeshiMojiShori;
    }

    public final void setKurikaeshiMojiShori(Boolean value) {
        kurikaeshiMojiShori = value;
    }

    public final Boolean getEveryLineComposer() {
        return everyLineComposer;
    }

    public final void setEveryLineComposer(Boolean value) {
        everyLineComposer = value;
    }

    public final Double getDefaultTabWidth() {
        return defaultTabWidth;
    }

    public final void setDefaultTabWidth(Double value) {
        defaultTabWidth = value;
    }

    /**
     * Hands back the stored nested object itself, so edits to it are edits to this format's
     * default style.
     */
    public final CharacterProperties getDefaultStyle() {
        return defaultStyle;
    }

    public final void setDefaultStyle(CharacterProperties value) {
        defaultStyle = value;
    }

    public final Integer getTextDirection() {
        return textDirection;
    }

    public final void setTextDirection(Integer value) {
        textDirection = value;
    }

    public final Integer getTextAlignment() {
        return textAlignment;
    }

    public final void setTextAlignment(Integer value) {
        textAlignment = value;
    }

    /**
     * Returns the stored tab stops object itself; tab stop count is not derived from it.
     */
    public final TabStops getTabs() {
        return tabs;
    }

    public final void setTabs(TabStops value) {
        tabs = value;
    }

    public final Integer getTabStopCount() {
        return tabStopCount;
    }

    public final void setTabStopCount(Integer value) {
        tabStopCount = value;
    }

    public final Boolean getWidowControl() {
        return widowControl;
    }

    public final void setWidowControl(Boolean value) {
        widowControl = value;
    }

    public final Integer getOrphanControl() {
        return orphanControl;
    }

    public final void setOrphanControl(Integer value) {
        orphanControl = value;
    }

    public final Integer getFrameHeight() {
        return frameHeight;
    }

    public final void setFrameHeight(Integer value) {
        frameHeight = value;
    }

    /**
     * By the time this body runs, field initializers have already set every field to null, so a
     * freshly registered item reads null until a setter runs. The body relies on the inherited
     * propertyItems already existing at this point.
     */
    public ParagraphFormat() {
        // Each property is registered with its getter, setter, type, name and numeric key.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            // The anonymous getter captures this instance and calls the accessor on each use, so
            // it always reports the current field value rather than a value taken at registration.
            @Override
            public Object get() {
                return getJustification();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The handler casts the incoming Object to Integer. Null passes the cast and
                // clears the field, while a value of another type, such as a Long 3L, throws
                // ClassCastException before the field changes.
                setJustification((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "Justification", "0"));
        // For every item, the type passed to getTypeInfo matches the field type and the cast in
        // its handler. Changing a field's type means changing the field, both accessors, that cast
        // and that type argument together.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFirstLineIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The cast is to Double and does not widen: an Integer 12 passed in throws
                // ClassCastException, so callers must supply 12.0 as a Double.
                setFirstLineIndent((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "FirstLineIndent", "1"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getStartIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setStartIndent((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "StartIndent", "2"));
        // Keys are decimal strings that rise by one from "0" for justification through "26" for
        // the setting registered before every-line composer.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getEndIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setEndIndent((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "EndIndent", "3"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getSpaceBefore();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setSpaceBefore((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "SpaceBefore", "4"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getSpaceAfter();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setSpaceAfter((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "SpaceAfter", "5"));
        // Drop caps is an Integer item; a Boolean passed here fails the cast rather than being
        // converted.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getDropCaps();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setDropCaps((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "DropCaps", "6"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getAutoLeading();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setAutoLeading((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "AutoLeading", "7"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getLeadingType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setLeadingType((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "LeadingType", "8"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getAutoHyphenate();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Boolean cast: Boolean.TRUE, Boolean.FALSE and null are accepted, and a string
                // such as "true" throws ClassCastException.
                setAutoHyphenate((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "AutoHyphenate", "9"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getHyphenatedWordSize();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setHyphenatedWordSize((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "HyphenatedWordSize", "10"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getPreHyphen();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setPreHyphen((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "PreHyphen", "11"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getPostHyphen();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setPostHyphen((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "PostHyphen", "12"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getConsecutiveHyphens();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setConsecutiveHyphens((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "ConsecutiveHyphens", "13"));
        // Zone is a Double, so its handler takes Double values only, unlike the Integer hyphen
        // counts registered just before it.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getZone();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setZone((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "Zone", "14"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getHyphenateCapitalized();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setHyphenateCapitalized((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "HyphenateCapitalized", "15"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getHyphenationPreference();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setHyphenationPreference((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "HyphenationPreference", "16"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getWordSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // The list object is stored as received and is not wrapped, so the item and the
                // typed getter return the same reference.
                setWordSpacing((DoubleList) value);
            }
        }, ObjectConverter.getTypeInfo(DoubleList.class), "WordSpacing", "17"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getLetterSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setLetterSpacing((DoubleList) value);
            }
        }, ObjectConverter.getTypeInfo(DoubleList.class), "LetterSpacing", "18"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getGlyphSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setGlyphSpacing((DoubleList) value);
            }
        }, ObjectConverter.getTypeInfo(DoubleList.class), "GlyphSpacing", "19"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getSingleWordJustification();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setSingleWordJustification((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "SingleWordJustification", "20"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getHanging();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setHanging((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "Hanging", "21"));
        // Auto TCY is an Integer item, while its neighbours hanging and keep together are
        // Booleans; the value type must match each item.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getAutoTCY();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setAutoTCY((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "AutoTCY", "22"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getKeepTogether();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setKeepTogether((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "KeepTogether", "23"));
        // From here through the key "26" item, each handler stores the cast value directly, with
        // no normalising step.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getBurasagariType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setBurasagariType((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "BurasagariType", "24"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getKinsokuOrder();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setKinsokuOrder((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "KinsokuOrder", "25"));
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getKurikaeshiMojiShori();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setKurikaeshiMojiShori((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "KurikaeshiMojiShori", "26"));
        // The keys jump here from "26" to "29"; "27" and "28" are never registered, so the
        // registry holds no item under them.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getEveryLineComposer();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setEveryLineComposer((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "EveryLineComposer", "29"));
        // Key "30" is also skipped, so after "29" the next key is "31".
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getDefaultTabWidth();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setDefaultTabWidth((Double) value);
            }
        }, ObjectConverter.getTypeInfo(Double.class), "DefaultTabWidth", "31"));
        // The whole character-properties object goes through one item of type CharacterProperties;
        // replacing it through the handler swaps the reference and does not merge fields.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getDefaultStyle();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setDefaultStyle((CharacterProperties) value);
            }
        }, ObjectConverter.getTypeInfo(CharacterProperties.class), "DefaultStyle", "32"));
        // From here to the end, the name argument is blank, so only the key sets these items apart
        // from one another.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTextDirection();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setTextDirection((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "33"));
        // Text alignment gets key "34", next after text direction's "33".
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTextAlignment();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setTextAlignment((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "34"));
        // Key "35" is skipped, so tabs take "36"; the handler stores the TabStops reference
        // exactly as passed.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTabs();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setTabs((TabStops) value);
            }
        }, ObjectConverter.getTypeInfo(TabStops.class), "", "36"));
        // Tab stop count has its own item. Writing it through the registry leaves the tabs object
        // untouched, and writing tabs does not recount.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getTabStopCount();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setTabStopCount((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "37"));
        // Widow control is a Boolean item, so integer values sent here fail the cast.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getWidowControl();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setWidowControl((Boolean) value);
            }
        }, ObjectConverter.getTypeInfo(Boolean.class), "", "38"));
        // Orphan control is an Integer item even though widow control is a Boolean: sending
        // Boolean.TRUE here throws ClassCastException, and sending 2 to the widow item does the
        // same.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getOrphanControl();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                setOrphanControl((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "39"));
        // Last registration, key "40". The constructor adds 37 items in all, one for each field:
        // 27 with keys "0" to "26" plus the ten keys 29, 31, 32, 33, 34, 36, 37, 38, 39 and 40.
        propertyItems.addItem(new PropertyItem(new Supplier.Getter<Object>() {
            @Override
            public Object get() {
                return getFrameHeight();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void set(Object value) {
                // Frame height is an Integer like the other counts, so its handler accepts an
                // Integer or null.
                setFrameHeight((Integer) value);
            }
        }, ObjectConverter.getTypeInfo(Integer.class), "", "40"));
    }
}
