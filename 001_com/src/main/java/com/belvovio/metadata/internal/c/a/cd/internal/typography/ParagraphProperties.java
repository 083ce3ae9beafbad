/*
 * Holds one paragraph's typographic settings as nullable fields and exposes each of them through a
 * PropertyDescriptor that the constructor adds to the inherited propertyDescriptors collection.
 * Every descriptor pairs a getter callback and a setter callback bound to this instance with a
 * TypeConverter type info for the field's class, a name string (empty for the last seven) and a
 * numeric string. Generic code can then read and write any setting by walking the collection
 * rather than calling the typed accessors. The typed accessors and the descriptor callbacks share
 * the same fields, so a change made through either path is seen by the other. Each field starts
 * null until something sets it.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.typography;

import com.belvovio.metadata.internal.common.formats.document.internal.accessors.Accessor;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.paragraph.TabStops;
import com.belvovio.metadata.internal.primitives.DoubleList;

/**
 * A paragraph properties source object.
 */
public class ParagraphProperties extends DataNode {
    /**
     * Boxed rather than int so that null can mark an unset value; every scalar field in this class
     * is boxed and starts null, so a reader must test for null before unboxing or it gets a
     * NullPointerException.
     */
    private Integer justification = null;

    /**
     * Returns the field as stored, null included; the accessors are final, so a subclass cannot
     * change what the descriptor callbacks built in the constructor read or write.
     */
    public final Integer getJustification() {
        // No defaulting happens on read: a field never set returns null, and callers supply any
        // fallback themselves.
        return this.justification;
    }

    /**
     * Stores any Integer, or null to clear the setting, with no range check here or in the
     * descriptor setter, so for example a negative value is kept as given.
     */
    public final void setJustification(Integer value) {
        this.justification = value;
    }

    /**
     * Measurements such as this indent are Doubles; this class records no unit with them, so the
     * number is kept exactly as the caller supplied it.
     */
    private Double firstLineIndent = null;

    public final Double getFirstLineIndent() {
        return this.firstLineIndent;
    }

    public final void setFirstLineIndent(Double value) {
        this.firstLineIndent = value;
    }

    private Double startIndent = null;

    public final Double getStartIndent() {
        return this.startIndent;
    }

    public final void setStartIndent(Double value) {
        this.startIndent = value;
    }

    private Double endIndent = null;

    public final Double getEndIndent() {
        return this.endIndent;
    }

    public final void setEndIndent(Double value) {
        this.endIndent = value;
    }

    private Double spaceBefore = null;

    public final Double getSpaceBefore() {
        return this.spaceBefore;
    }

    public final void setSpaceBefore(Double value) {
        this.spaceBefore = value;
    }

    private Double spaceAfter = null;

    public final Double getSpaceAfter() {
        return this.spaceAfter;
    }

    public final void setSpaceAfter(Double value) {
        this.spaceAfter = value;
    }

    private Integer dropCaps = null;

    public final Integer getDropCaps() {
        return this.dropCaps;
    }

    public final void setDropCaps(Integer value) {
        this.dropCaps = value;
    }

    private Double autoLeading = null;

    public final Double getAutoLeading() {
        return this.autoLeading;
    }

    public final void setAutoLeading(Double value) {
        this.autoLeading = value;
    }

    private Integer leadingType = null;

    public final Integer getLeadingType() {
        return this.leadingType;
    }

    public final void setLeadingType(Integer value) {
        this.leadingType = value;
    }

    /**
     * Boolean fields have three states here, TRUE, FALSE and null, and null stays distinct from
     * false through both the getter and the descriptor.
     */
    private Boolean autoHyphenate = null;

    public final Boolean getAutoHyphenate() {
        return this.autoHyphenate;
    }

    /**
     * Passing null returns the setting to unset; the descriptor setter reaches the same state when
     * invoked with null.
     */
    public final void setAutoHyphenate(Boolean value) {
        this.autoHyphenate = value;
    }

    private Integer hyphenatedWordSize = null;

    public final Integer getHyphenatedWordSize() {
        return this.hyphenatedWordSize;
    }

    public final void setHyphenatedWordSize(Integer value) {
        this.hyphenatedWordSize = value;
    }

    private Integer preHyphen = null;

    public final Integer getPreHyphen() {
        return this.preHyphen;
    }

    public final void setPreHyphen(Integer value) {
        this.preHyphen = value;
    }

    private Integer postHyphen = null;

    public final Integer getPostHyphen() {
        return this.postHyphen;
    }

    public final void setPostHyphen(Integer value) {
        this.postHyphen = value;
    }

    private Integer consecutiveHyphens = null;

    public final Integer getConsecutiveHyphens() {
        return this.consecutiveHyphens;
    }

    public final void setConsecutiveHyphens(Integer value) {
        this.consecutiveHyphens = value;
    }

    private Double zone = null;

    public final Double getZone() {
        return this.zone;
    }

    public final void setZone(Double value) {
        this.zone = value;
    }

    private Boolean hyphenateCapitalized = null;

    public final Boolean getHyphenateCapitalized() {
        return this.hyphenateCapitalized;
    }

    public final void setHyphenateCapitalized(Boolean value) {
        this.hyphenateCapitalized = value;
    }

    private Double hyphenationPreference = null;

    public final Double getHyphenationPreference() {
        return this.hyphenationPreference;
    }

    public final void setHyphenationPreference(Double value) {
        this.hyphenationPreference = value;
    }

    /**
     * Reference fields such as this DoubleList have no initializer yet still start null by Java's
     * default, so an unset list reads as null rather than as an empty list.
     */
    private DoubleList wordSpacing;

    /**
     * Hands out the stored DoubleList itself, so the caller and this node share one instance
     * rather than a copy.
     */
    public final DoubleList getWordSpacing() {
        return this.wordSpacing;
    }

    /**
     * Keeps the caller's reference without copying it, so the caller still shares the list after
     * the call.
     */
    public final void setWordSpacing(DoubleList value) {
        this.wordSpacing = value;
    }

    private DoubleList letterSpacing;

    public final DoubleList getLetterSpacing() {
        return this.letterSpacing;
    }

    public final void setLetterSpacing(DoubleList value) {
        this.letterSpacing = value;
    }

    private DoubleList glyphSpacing;

    public final DoubleList getGlyphSpacing() {
        return this.glyphSpacing;
    }

    public final void setGlyphSpacing(DoubleList value) {
        this.glyphSpacing = value;
    }

    private Integer singleWordJustification = null;

    public final Integer getSingleWordJustification() {
        return this.singleWordJustification;
    }

    public final void setSingleWordJustification(Integer value) {
        this.singleWordJustification = value;
    }

    private Boolean hanging = null;

    public final Boolean getHanging() {
        return this.hanging;
    }

    public final void setHanging(Boolean value) {
        this.hanging = value;
    }

    private Integer autoTCY = null;

    public final Integer getAutoTCY() {
        return this.autoTCY;
    }

    public final void setAutoTCY(Integer value) {
        this.autoTCY = value;
    }

    private Boolean keepTogether = null;

    public final Boolean getKeepTogether() {
        return this.keepTogether;
    }

    public final void setKeepTogether(Boolean value) {
        this.keepTogether = value;
    }

    private Integer burasagariType = null;

    public final Integer getBurasagariType() {
        return this.burasagariType;
    }

    public final void setBurasagariType(Integer value) {
        this.burasagariType = value;
    }

    private Integer kinsokuOrder = null;

    public final Integer getKinsokuOrder() {
        return this.kinsokuOrder;
    }

    public final void setKinsokuOrder(Integer value) {
        this.kinsokuOrder = value;
    }

    private Boolean kurikaeshiMojiShori = null;

    public final Boolean getKurikaeshiMojiShori() {
        return this.kurikaeshiMojiShori;
    }

    public final void setKurikaeshiMojiShori(Boolean value) {
        this.kurikaeshiMojiShori = value;
    }

    private Boolean everyLineComposer = null;

    public final Boolean getEveryLineComposer() {
        return this.everyLineComposer;
    }

    public final void setEveryLineComposer(Boolean value) {
        this.everyLineComposer = value;
    }

    private Double defaultTabWidth = null;

    public final Double getDefaultTabWidth() {
        return this.defaultTabWidth;
    }

    public final void setDefaultTabWidth(Double value) {
        this.defaultTabWidth = value;
    }

    /**
     * A nested FontProperties object rather than a scalar; its getter and setter, and the
     * descriptor built from them, read or replace the whole object at once.
     */
    private FontProperties defaultStyle;

    public final FontProperties getDefaultStyle() {
        return this.defaultStyle;
    }

    /**
     * Keeps the given FontProperties by reference, so the caller and this node then share one
     * object; passing null removes the default style.
     */
    public final void setDefaultStyle(FontProperties value) {
        this.defaultStyle = value;
    }

    private Integer snapToGrid = null;

    public final Integer getSnapToGrid() {
        return this.snapToGrid;
    }

    public final void setSnapToGrid(Integer value) {
        this.snapToGrid = value;
    }

    private Integer lineGridSpacing = null;

    public final Integer getLineGridSpacing() {
        return this.lineGridSpacing;
    }

    public final void setLineGridSpacing(Integer value) {
        this.lineGridSpacing = value;
    }

    /**
     * Like the spacing lists, the TabStops object is shared by reference with whoever set or got
     * it.
     */
    private TabStops tabs;

    public final TabStops getTabs() {
        return this.tabs;
    }

    public final void setTabs(TabStops value) {
        this.tabs = value;
    }

    private Integer indentCharacters = null;

    public final Integer getIndentCharacters() {
        return this.indentCharacters;
    }

    public final void setIndentCharacters(Integer value) {
        this.indentCharacters = value;
    }

    /**
     * Stored independently of autoHyphenate; the class does not relate the two values.
     */
    private Boolean suppressAutoHyphen = null;

    public final Boolean getSuppressAutoHyphen() {
        return this.suppressAutoHyphen;
    }

    public final void setSuppressAutoHyphen(Boolean value) {
        this.suppressAutoHyphen = value;
    }

    private Integer lineNumberStart = null;

    public final Integer getLineNumberStart() {
        return this.lineNumberStart;
    }

    public final void setLineNumberStart(Integer value) {
        this.lineNumberStart = value;
    }

    private Integer lineNumberDistance = null;

    public final Integer getLineNumberDistance() {
        return this.lineNumberDistance;
    }

    public final void setLineNumberDistance(Integer value) {
        this.lineNumberDistance = value;
    }


    /**
     * Registers one PropertyDescriptor per field, 37 in all, in field declaration order; the
     * anonymous callbacks capture this instance, so every ParagraphProperties gets its own
     * descriptors and they see values set later through the typed setters. Adding a field means
     * adding its accessors and a matching addItem call here, or the inherited collection will not
     * contain it.
     */
    public ParagraphProperties() {
        // The getter callback returns the boxed field as Object through the typed getter, so a
        // null field yields null, not 0.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            // Override makes the compiler reject this method if Accessor.ValueGetter stops
            // declaring get() with this signature.
            @Override
            public Object get() {
                return ParagraphProperties.this.getJustification();
            }
        }, new ItemHandler<Object>() {
            // Override checks that this matches ItemHandler's invoke(Object), so a change to that
            // interface signature fails to compile here instead of leaving an unused method.
            @Override
            public void invoke(Object _value) {
                // The cast runs before the setter is called, so a failed cast leaves the field at
                // its previous value.
                ParagraphProperties.this.setJustification((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "Justification", "0"));
        // Each entry uses the same class for its field, for the cast in its setter and for the
        // TypeConverter type info, here Double three times; changing a field's type means changing
        // all three together.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getFirstLineIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setFirstLineIndent((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "FirstLineIndent", "1"));
        // In the first 30 entries the name string equals the getter name without its get prefix,
        // as StartIndent for getStartIndent, so the name and the accessors refer to the same
        // field.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getStartIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setStartIndent((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "StartIndent", "2"));
        // Each addItem builds a fresh pair of anonymous objects, so 37 getter objects and 37
        // setter objects are created for every ParagraphProperties instance.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getEndIndent();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setEndIndent((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "EndIndent", "3"));
        // The numeric string rises by one per entry from "0" at Justification, so up to this point
        // it equals the entry's zero-based position: SpaceBefore is entry index 4 and carries "4".
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getSpaceBefore();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setSpaceBefore((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "SpaceBefore", "4"));
        // The getter callback passes on the Double already stored, so repeated reads return the
        // same object until a setter replaces it.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getSpaceAfter();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setSpaceAfter((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "SpaceAfter", "5"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getDropCaps();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setDropCaps((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "DropCaps", "6"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getAutoLeading();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setAutoLeading((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "AutoLeading", "7"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getLeadingType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setLeadingType((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "LeadingType", "8"));
        // Boolean entries cast to Boolean, so a String such as "true" arriving here throws
        // ClassCastException; any text must be converted before it reaches this callback.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getAutoHyphenate();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setAutoHyphenate((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "AutoHyphenate", "9"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getHyphenatedWordSize();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setHyphenatedWordSize((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "HyphenatedWordSize", "10"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getPreHyphen();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setPreHyphen((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "PreHyphen", "11"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getPostHyphen();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setPostHyphen((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "PostHyphen", "12"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getConsecutiveHyphens();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setConsecutiveHyphens((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "ConsecutiveHyphens", "13"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getZone();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setZone((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "Zone", "14"));
        // The name passed here is HyphenateCapitalized, the same text as its accessor suffix, so
        // the descriptor and getHyphenateCapitalized reach the same field.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getHyphenateCapitalized();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setHyphenateCapitalized((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "HyphenateCapitalized", "15"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getHyphenationPreference();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setHyphenationPreference((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "HyphenationPreference", "16"));
        // WordSpacing, LetterSpacing and GlyphSpacing register DoubleList type info, so each
        // travels through its descriptor as one whole list object, not element by element.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getWordSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setWordSpacing((DoubleList)_value);
            }

        }, TypeConverter.getTypeInfo(DoubleList.class),
                "WordSpacing", "17"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getLetterSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setLetterSpacing((DoubleList)_value);
            }

        }, TypeConverter.getTypeInfo(DoubleList.class),
                "LetterSpacing", "18"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getGlyphSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setGlyphSpacing((DoubleList)_value);
            }

        }, TypeConverter.getTypeInfo(DoubleList.class),
                "GlyphSpacing", "19"));
        // Back to Integer after the three list entries; this is entry index 20 with the string
        // "20", still matching its position.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getSingleWordJustification();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setSingleWordJustification((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "SingleWordJustification", "20"));
        // Hanging is entry index 21 with "21", among the last positions where the label still
        // equals the index before the jump at EveryLineComposer.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getHanging();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setHanging((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "Hanging", "21"));
        // The name string keeps the accessor's capitalisation exactly, AutoTCY for getAutoTCY.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getAutoTCY();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setAutoTCY((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "AutoTCY", "22"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getKeepTogether();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setKeepTogether((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "KeepTogether", "23"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getBurasagariType();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setBurasagariType((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "BurasagariType", "24"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getKinsokuOrder();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setKinsokuOrder((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "KinsokuOrder", "25"));
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getKurikaeshiMojiShori();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setKurikaeshiMojiShori((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "KurikaeshiMojiShori", "26"));
        // The numeric string jumps here: EveryLineComposer is entry index 27 but carries "29", and
        // later entries also skip "30" and "35". From this point on the string no longer equals
        // the position, so the two cannot be used interchangeably.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getEveryLineComposer();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setEveryLineComposer((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "EveryLineComposer", "29"));
        // DefaultTabWidth is entry index 28 with "31", three apart from its position.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getDefaultTabWidth();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setDefaultTabWidth((Double)_value);
            }

        }, TypeConverter.getTypeInfo(Double.class),
                "DefaultTabWidth", "31"));
        // The DefaultStyle entry uses FontProperties type info, so the whole nested object is read
        // or replaced as one value.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                // Returns the FontProperties reference, so code that reads DefaultStyle through
                // the descriptor receives the same object this node holds.
                return ParagraphProperties.this.getDefaultStyle();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setDefaultStyle((FontProperties)_value);
            }

        }, TypeConverter.getTypeInfo(FontProperties.class),
                "DefaultStyle", "32"));
        // From here to the end the name argument is an empty string, so for these seven entries
        // the numeric string is the only label that differs between them.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getSnapToGrid();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setSnapToGrid((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "", "33"));
        // LineGridSpacing is Integer-typed like SnapToGrid before it, is also registered with an
        // empty name, and carries "34" as its label.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getLineGridSpacing();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setLineGridSpacing((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "", "34"));
        // Tabs carries "36" after "34" on the entry before, skipping "35"; its type info and its
        // cast are both TabStops.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getTabs();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setTabs((TabStops)_value);
            }

        }, TypeConverter.getTypeInfo(TabStops.class),
                "", "36"));
        // IndentCharacters is entry index 33 but carries "37", four ahead of its position because
        // the strings skipped 27, 28, 30 and 35.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getIndentCharacters();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setIndentCharacters((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "", "37"));
        // SuppressAutoHyphen is a Boolean entry among the unnamed ones, so null stays distinct
        // from false here as well.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getSuppressAutoHyphen();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setSuppressAutoHyphen((Boolean)_value);
            }

        }, TypeConverter.getTypeInfo(Boolean.class),
                "", "38"));
        // LineNumberStart and LineNumberDistance are plain Integer entries; as with the others, no
        // relation between them is checked, so a distance of 0 is stored as given.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getLineNumberStart();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setLineNumberStart((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "", "39"));
        // The last entry is index 36 of 37 and carries "40"; appending any new entry after it
        // keeps registration order matching field declaration order.
        propertyDescriptors.addItem(new PropertyDescriptor(new Accessor.ValueGetter<Object>() {
            @Override
            public Object get() {
                return ParagraphProperties.this.getLineNumberDistance();
            }
        }, new ItemHandler<Object>() {
            @Override
            public void invoke(Object _value) {
                ParagraphProperties.this.setLineNumberDistance((Integer)_value);
            }

        }, TypeConverter.getTypeInfo(Integer.class),
                "", "40"));
    }
}
