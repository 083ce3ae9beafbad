/*
 * Holds a fixed set of typed style values, each in a nullable boxed field, and exposes them two
 * ways: a few direct setters plus one getter, and a table of property bindings that the
 * constructor appends to the properties list inherited from PropertyContainer. Each binding pairs
 * an anonymous getter and an anonymous callback that read and write one field, together with the
 * field's runtime type, a display name and a numeric string key. Code working only against
 * PropertyContainer can then read or assign any field through that list without knowing this
 * class. Every field starts as null and stays so until a setter or a binding callback assigns it.
 */
package com.belvovio.metadata.internal.core.format.psd.internal.text;

import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.core.format.psd.internal.access.Accessor;
import com.belvovio.metadata.internal.core.format.psd.internal.reflection.Types;
import com.belvovio.metadata.internal.core.format.psd.internal.strings.NameString;
import com.belvovio.metadata.internal.core.format.psd.system.collections.Generic.GenericList;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

/**
 * Each field's trailing number is the key string given to its binding in the constructor; keys 27,
 * 28, 30 and 35 have neither a field nor a binding here, so the keys have gaps and do not match
 * field position.
 */
public class FontStyleData extends PropertyContainer {
    /**
     * All fields use wrapper types, so null is a possible value distinct from zero or false; a
     * binding callback given null stores null, because casting null never fails.
     */
    private Integer justification; // 0
    private Double firstLineIndent; // 1
    private Double startIndent; // 2
    private Double endIndent; // 3
    private Double spaceBefore; // 4
    private Double spaceAfter; // 5
    private Integer dropCaps; // 6
    private Double autoLeading; // 7
    private Integer leadingType; // 8
    private Boolean autoHyphenate; // 9
    private Integer hyphenatedWordSize; // 10
    private Integer preHyphen; // 11
    private Integer postHyphen; // 12
    private Integer consecutiveHyphens; // 13
    private Double zone; // 14
    private Boolean hyphenateCapitalized; // 15
    private Double hyphenationPreference; // 16
    /**
     * The three spacing lists are held by reference: setWordSpacing and setGlyphSpacing store the
     * caller's list itself, so later changes the caller makes to that list show through here.
     */
    private GenericList<Double> wordSpacing; // 17
    private GenericList<Double> letterSpacing; // 18
    private GenericList<Double> glyphSpacing; // 19
    private Integer singleWordJustification; // 20
    private Boolean hanging; // 21
    private Integer autoTcy; // 22
    private Boolean keepTogether; // 23
    private Integer burasagariType; // 24
    private Integer kinsokuOrder; // 25
    private Boolean kurikaeshiMojiShori; // 26
    private Boolean everyLineComposer; // 29
    private Double defaultTabWidth; // 31
    /**
     * The only field with a public getter and no setter; it changes only through the binding with
     * key 32.
     */
    private LayoutSettings defaultStyle; // 32
    /**
     * Fields from key 33 on have generic names and no setter or getter, so their bindings are the
     * only way to reach them.
     */
    private Integer property33; // 33
    private Integer property34; // 34
    private NameString property36; // 36
    private Integer property37; // 37
    private Boolean property38; // 38
    private Integer property39; // 39
    private Integer property40; // 40

    /**
     * Each setter writes straight to its field, with the same effect as invoking the matching
     * binding's callback but with the type checked at compile time instead of by a cast; only 16
     * of the 37 fields have one.
     */
    public final void setJustification(Integer value) {
        justification = value;
    }

    public final void setFirstLineIndent(Double value) {
        firstLineIndent = value;
    }

    public final void setStartIndent(Double value) {
        startIndent = value;
    }

    public final void setEndIndent(Double value) {
        endIndent = value;
    }

    public final void setSpaceBefore(Double value) {
        spaceBefore = value;
    }

    public final void setSpaceAfter(Double value) {
        spaceAfter = value;
    }

    /**
     * dropCaps, autoLeading and leadingType, keys 6 to 8, have no setter, so the setters jump from
     * key 5 to key 9.
     */
    public final void setAutoHyphenate(Boolean value) {
        autoHyphenate = value;
    }

    public final void setHyphenatedWordSize(Integer value) {
        hyphenatedWordSize = value;
    }

    public final void setPreHyphen(Integer value) {
        preHyphen = value;
    }

    public final void setPostHyphen(Integer value) {
        postHyphen = value;
    }

    public final void setConsecutiveHyphens(Integer value) {
        consecutiveHyphens = value;
    }

    public final void setZone(Double value) {
        zone = value;
    }

    /**
     * The list is stored as passed, not copied; passing null clears the field.
     */
    public final void setWordSpacing(GenericList<Double> value) {
        wordSpacing = value;
    }

    public final void setGlyphSpacing(GenericList<Double> value) {
        glyphSpacing = value;
    }

    public final void setHanging(Boolean value) {
        hanging = value;
    }

    public final void setEveryLineComposer(Boolean value) {
        everyLineComposer = value;
    }

    /**
     * Returns the stored reference rather than a copy, so changes made through the result affect
     * this object; it is null until the key-32 callback has assigned a value.
     */
    public final LayoutSettings getDefaultStyle() {
        return defaultStyle;
    }

    /**
     * Registers 37 bindings, one per field, appending them in ascending key order to the inherited
     * properties list, which the superclass constructor has already run to set up before this body
     * starts.
     */
    public FontStyleData() {
        // Each entry binds a field to its getter, setter, type, name and key.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                // The getter hands back the field itself, boxed or null, typed as Object so that
                // every binding shares one getter interface.
                return justification;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The cast checks the incoming Object at run time: passing a Double such as 1.0
                // here throws ClassCastException and leaves justification unchanged, while passing
                // null is accepted and clears the field.
                justification = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "Justification", "0"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return firstLineIndent;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                firstLineIndent = (Double) value;
            }
        }, Types.typeOf(Double.class), "FirstLineIndent", "1"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return startIndent;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                startIndent = (Double) value;
            }
        }, Types.typeOf(Double.class), "StartIndent", "2"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return endIndent;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                endIndent = (Double) value;
            }
        }, Types.typeOf(Double.class), "EndIndent", "3"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return spaceBefore;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                spaceBefore = (Double) value;
            }
        }, Types.typeOf(Double.class), "SpaceBefore", "4"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return spaceAfter;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                spaceAfter = (Double) value;
            }
        }, Types.typeOf(Double.class), "SpaceAfter", "5"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return dropCaps;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                dropCaps = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "DropCaps", "6"));

        // Boxed values are not converted by these casts: giving this callback the Integer 1 rather
        // than the Double 1.0 fails, even though both stand for the same number.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return autoLeading;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                autoLeading = (Double) value;
            }
        }, Types.typeOf(Double.class), "AutoLeading", "7"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return leadingType;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                leadingType = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "LeadingType", "8"));

        // For every entry the class given to Types.typeOf and the class in the callback's cast are
        // the same, so a value of the declared type always passes the cast.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return autoHyphenate;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                autoHyphenate = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "AutoHyphenate", "9"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return hyphenatedWordSize;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                hyphenatedWordSize = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "HyphenatedWordSize", "10"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return preHyphen;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                preHyphen = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "PreHyphen", "11"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return postHyphen;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                postHyphen = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "PostHyphen", "12"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return consecutiveHyphens;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                consecutiveHyphens = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "ConsecutiveHyphens", "13"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return zone;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                zone = (Double) value;
            }
        }, Types.typeOf(Double.class), "Zone", "14"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return hyphenateCapitalized;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                hyphenateCapitalized = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "HyphenateCapitalized", "15"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return hyphenationPreference;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                hyphenationPreference = (Double) value;
            }
        }, Types.typeOf(Double.class), "HyphenationPreference", "16"));

        // A Class object cannot carry a type argument, so the declared type for the list entries
        // is built with ParameterizedTypeImpl.make, a JDK internal class, describing GenericList
        // of Double with no owner type, which is the null third argument.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return wordSpacing;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // This cast is unchecked: at run time only the GenericList part is tested, so a
                // list holding non-Double elements is stored without error and fails only when one
                // of its elements is later read as a Double.
                wordSpacing = (GenericList<Double>) value;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { Double.class }, null), "WordSpacing", "17"));

        // letterSpacing has no setter, so this callback is its only write path.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return letterSpacing;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                letterSpacing = (GenericList<Double>) value;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { Double.class }, null), "LetterSpacing", "18"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return glyphSpacing;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                glyphSpacing = (GenericList<Double>) value;
            }
        }, ParameterizedTypeImpl.make(GenericList.class, new Class[] { Double.class }, null), "GlyphSpacing", "19"));

        // From key 20 through key 26, hanging is the only field with a setter; the others are read
        // and written only through their bindings.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return singleWordJustification;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                singleWordJustification = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "SingleWordJustification", "20"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return hanging;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                hanging = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "Hanging", "21"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return autoTcy;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                // The display name here is "AutoTCY" while the field is autoTcy; names and keys
                // are literal strings, so renaming a field never changes its binding's name or
                // key.
                autoTcy = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "AutoTCY", "22"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return keepTogether;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                keepTogether = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "KeepTogether", "23"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return burasagariType;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                burasagariType = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "BurasagariType", "24"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return kinsokuOrder;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                kinsokuOrder = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "KinsokuOrder", "25"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return kurikaeshiMojiShori;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                kurikaeshiMojiShori = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "KurikaeshiMojiShori", "26"));

        // Keys jump from 26 to 29 here and from 29 to 31 in the next entry; being literals, they
        // stay fixed however the fields are reordered.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return everyLineComposer;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                everyLineComposer = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "EveryLineComposer", "29"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return defaultTabWidth;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                defaultTabWidth = (Double) value;
            }
        }, Types.typeOf(Double.class), "DefaultTabWidth", "31"));

        // This binding accepts a whole LayoutSettings instance or null and stores that reference
        // unchanged; it is the field that getDefaultStyle returns.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return defaultStyle;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                defaultStyle = (LayoutSettings) value;
            }
        }, Types.typeOf(LayoutSettings.class), "DefaultStyle", "32"));

        // From key 33 on, each binding passes an empty string as its name, so its key is the only
        // label that sets it apart from the other entries.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property33;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property33 = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "", "33"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property34;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property34 = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "", "34"));

        // Key 35 is skipped; key 36 is the only NameString entry, and its callback casts incoming
        // values to NameString.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property36;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property36 = (NameString) value;
            }
        }, Types.typeOf(NameString.class), "", "36"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property37;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property37 = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "", "37"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property38;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property38 = (Boolean) value;
            }
        }, Types.typeOf(Boolean.class), "", "38"));

        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property39;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property39 = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "", "39"));

        // Last entry: after it the list holds 37 bindings from this class, and 40 is the highest
        // key.
        properties.add(new PropertyBinding(new Accessor.ValueGetter<Object>() {
            @Override
            public Object getValue() {
                return property40;
            }
        }, new Callback<Object>() {
            @Override
            public void invoke(Object value) {
                property40 = (Integer) value;
            }
        }, Types.typeOf(Integer.class), "", "40"));

    }
}
