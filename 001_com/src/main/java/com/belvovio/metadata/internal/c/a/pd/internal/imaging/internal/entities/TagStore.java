/*
 * Keeps parameter lists keyed by integer group code, plus a separate string-to-string map and an
 * owner reference, and exposes typed access to selected codes. readIntTag parses the single string
 * parameter under code 1 as a DxfVersion value. The nested TagAccessor shares the store's
 * tagLists. Its getters read the first parameter of a code's list and return null, an empty
 * NullableValue or a default when that parameter is missing or not cached. Its setters reuse or
 * create a parameter and set the value on it. Time codes hold day counts offset by 2415019,
 * converted to and from DateTimeValue on each access.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NullableValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.PropertyCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cad.DxfVersion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntKeyDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.document.DocumentInfo;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.DoubleParameter;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterBase;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.ParameterFactory;
import com.belvovio.metadata.internal.pd.internal.imaging.internal.dwg.typedvalues.StringParameter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public class TagStore {

    /**
     * Maps each group code to a list of parameters; TagAccessor only reads index 0 of a list or
     * creates a list holding one entry.
     */
    private final IntKeyDictionary<ObjectList<ParameterBase>> tagLists;
    private final Dictionary2<String, String> stringTags = new Dictionary2<String, String>();
    /**
     * Built with this store, so reads and writes through the accessor go to the same tagLists that
     * getTagLists returns.
     */
    private final TagAccessor attributes;
    private DocumentInfo owner;

    public TagStore() {
        this.tagLists = new IntKeyDictionary<ObjectList<ParameterBase>>();
        this.attributes = new TagAccessor(this);
    }

    public final IntKeyDictionary<ObjectList<ParameterBase>> getTagLists() {
        return tagLists;
    }

    public final Dictionary2<String, String> getStringTags() {
        return stringTags;
    }

    // Parses group code 1 as a DxfVersion value; 0 when it is missing or invalid.
    @SuppressWarnings("unchecked")
    public final int readIntTag() {
        if (tagLists.containsKey(1)) {
            ObjectList<ParameterBase> list = tagLists.getValue(1);
            // Exactly one parameter must be present: a list with two entries returns 0 even when
            // the first holds a valid version string.
            if ((list != null) && (list.size() == 1)) {
                StringParameter parameter =
                        ValueConverter.tryCast(list.get_Item(0), StringParameter.class);
                if ((parameter != null) && !StringHelper.isNullOrEmpty(parameter.getValue())) {
                    // Any RuntimeException thrown while parsing is caught and reported as 0, the
                    // same result as a missing tag.
                    try {
                        return (int) EnumBase.parse(
                                ValueConverter.getTypeDescriptor(DxfVersion.class), parameter.getValue());
                    } catch (RuntimeException e) {
                        return 0;
                    }

                }
            }
        }

        return 0;
    }

    public final DocumentInfo getOwner() {
        return owner;
    }

    public final void setOwner(DocumentInfo value) {
        owner = value;
    }

    public final TagAccessor getAttributes() {
        return attributes;
    }

    /**
     * Reads and writes string, double and time values in the owning store by group code. Setter
     * names do not match their paired getters: each setter writes the code that the getter above
     * it reads. So setDescription writes code 4, which getTypeface reads, while getDescription
     * reads code 39, which setLabel writes.
     */
    public static class TagAccessor implements ITextStyleInfo {

        private final TagStore store;

        public TagAccessor(TagStore store) {
            this.store = store;
        }

        @Override
        public final String getFamily() {
            return getStringTag(6);
        }

        public final void setLinetype(String value) {
            setStringTag(6, value);
        }

        @Override
        public final String getStyleName() {
            return getStringTag(7);
        }

        public final void setTextStyle(String value) {
            setStringTag(7, value);
        }

        @Override
        public final String getBigFontName() {
            return getStringTag(3);
        }

        public final void setPrompt(String value) {
            setStringTag(3, value);
        }

        @Override
        public final String getTypeface() {
            return getStringTag(4);
        }

        public final void setDescription(String value) {
            setStringTag(4, value);
        }

        @Override
        public final String getDescription() {
            return getStringTag(39);
        }

        public final void setLabel(String value) {
            setStringTag(39, value);
        }

        @Override
        public final String getFileName() {
            return getStringTag(16);
        }

        public final void setLayerName(String value) {
            setStringTag(16, value);
        }

        @Override
        public final String getPrimaryText() {
            return getStringTag(280);
        }

        public final void setMaterial(String value) {
            setStringTag(280, value);
        }

        @Override
        public final String getSecondaryText() {
            return getStringTag(223);
        }

        public final void setFontName(String value) {
            setStringTag(223, value);
        }

        @Override
        public final PropertyCollection getFontInfo() {
            // When code 141 holds no cached double, getTag returns null and the empty collection
            // is returned.
            DoubleParameter parameter = getTag(DoubleParameter.class, 141);
            if (parameter != null) {
                // The stored double goes to PropertyCollection.fromDouble with no day offset,
                // unlike the time codes 137 to 140.
                return toDate(parameter.getValue());
            } else {
                return new PropertyCollection(0L);
            }
        }

        public final void setDate(PropertyCollection value) {
            setDoubleTag(141, toJulianDouble(value.copy()));
        }

        @Override
        public final DateTimeValue getPrimaryStyle() {
            // An absent or uncached code 137 gives DateTimeValue.EMPTY rather than null;
            // setCreateTime writes the same code.
            NullableValue<DateTimeValue> time = getTimeTag(137).copy();
            if (time.hasValue()) {
                return time.getValue();
            } else {
                return DateTimeValue.EMPTY;
            }
        }

        public final void setCreateTime(DateTimeValue value) {
            setTimeTag(137, value.copy());
        }

        @Override
        public final DateTimeValue getSecondaryStyle() {
            // Same pattern for code 139, which setUpdateTime writes.
            NullableValue<DateTimeValue> time = getTimeTag(139).copy();
            if (time.hasValue()) {
                return time.getValue();
            } else {
                return DateTimeValue.EMPTY;
            }
        }

        public final void setUpdateTime(DateTimeValue value) {
            setTimeTag(139, value.copy());
        }

        public final NullableValue<DateTimeValue> getLocalTime() {
            // Unlike the style getters, this returns an empty NullableValue when code 138 is
            // absent or uncached.
            return getTimeTag(138);
        }

        public final void setLocalTime(NullableValue<DateTimeValue> value) {
            // A NullableValue holding null leaves code 138 as it was and does not clear it; a null
            // value argument throws NullPointerException.
            if (value.getValue() != null) {
                setTimeTag(138, ((DateTimeValue) value.getValue().copy()));
            }
        }

        public final NullableValue<DateTimeValue> getUtcTime() {
            return getTimeTag(140);
        }

        public final void setUtcTime(NullableValue<DateTimeValue> value) {
            // Same rule for code 140: a null inner value changes nothing.
            if (value.getValue() != null) {
                setTimeTag(140, ((DateTimeValue) value.getValue().copy()));
            }
        }

        // #region Date Converters
        private static PropertyCollection toDate(double value) {
            // No day offset is applied in either direction here, unlike fromJulianDouble and
            // toJulianValue.
            return PropertyCollection.fromDouble(value);
        }

        private static double toJulianDouble(PropertyCollection date) {
            return date.toDouble();
        }

        private static DateTimeValue fromJulianDouble(double julianDays) {
            // Subtracts 2415019 before converting: a stored 2415020.5 becomes
            // DateTimeValue.fromDays(1.5), and 2415019 becomes fromDays(0).
            return DateTimeValue.fromDays(julianDays - 2415019);
        }

        private static double toJulianValue(DateTimeValue dateTimeValue) {
            // Inverse offset: a getDays() of 10 is stored as 2415029.
            return ((double) dateTimeValue.getDays()) + 2415019;
        }

        private static DateTimeValue toDateTime(double value) {
            int DateCode = ValueConverter.doubleToInt(MathUtils.truncate(value));
            int TimeCode = ValueConverter.doubleToInt((value - DateCode) * 100000000);
            int year = DateCode / 10000;
            int month = (DateCode - year) / 100;
            int day = DateCode - year - month;
            int hour = TimeCode / 100000;
            int minute = (TimeCode - hour) / 10000;
            int second = (TimeCode - hour - minute) / 100;
            int msec10 = TimeCode - hour - minute - second;
            return new DateTimeValue(year, month, day, hour, minute, second, msec10 * 10, 1L);
        }

        // #endregion
        @SuppressWarnings("unchecked")
        private <T extends ParameterBase> T getTag(Class<T> letter, int code) {
            // The one-element array receives the result of tryGetValue in place of an out
            // parameter; list is used only when found is true.
            ObjectList<ParameterBase>[] holder = new ObjectList[1];
            boolean found = store.tagLists.tryGetValue(code, holder);
            ObjectList<ParameterBase> list = holder[0];
            if (found) {
                // Only the first entry of the list is examined; later entries for the same code
                // are ignored.
                ParameterBase parameter = ValueConverter.tryCast(list.get_Item(0), letter);
                // A parameter that is not cached is treated as absent, and null is returned
                // instead.
                if ((parameter != null) && parameter.isCached()) {
                    return (T) parameter;
                }
            }

            // A missing or uncached value yields null, which callers check for.
            return null;
        }

        private String getStringTag(int code) {
            // Returns null whenever getTag returns null, that is, when the tag is absent or not
            // usable as a cached string parameter.
            StringParameter parameter = getTag(StringParameter.class, code);
            if (parameter != null) {
                return parameter.getValue();
            } else {
                return null;
            }
        }

        private NullableValue<DateTimeValue> getTimeTag(int code) {
            DoubleParameter parameter = getTag(DoubleParameter.class, code);
            if (parameter != null) {
                // Converts the stored day count through fromJulianDouble, which removes the
                // 2415019 offset, and wraps a copy of the result.
                return new NullableValue<DateTimeValue>(fromJulianDouble(parameter.getValue()).copy());
            } else {
                return new NullableValue<DateTimeValue>();
            }
        }

        private void setTimeTag(int code, DateTimeValue value) {
            // Adds the 2415019 offset through toJulianValue and stores the result as a double
            // parameter under code.
            setDoubleTag(code, toJulianValue(value));
        }

        @SuppressWarnings("unchecked")
        private <T extends ParameterBase> void setTag(Class<T> letter, int code, int type,
                                                      Object value) {
            // For a new code, a list holding one freshly created parameter is registered before
            // the value is written, so a later getTag finds it at index 0. For an existing code
            // whose first entry tryCast accepts as letter, that entry is updated in place. type
            // picks the parameter kind to create and is passed again to setParameter along with
            // the value.
            ObjectList<ParameterBase>[] holder = new ObjectList[1];
            boolean found = store.tagLists.tryGetValue(code, holder);
            ObjectList<ParameterBase> list = holder[0];
            ParameterBase parameter;
            if (found) {
                parameter = ValueConverter.tryCast(list.get_Item(0), letter);
                if (parameter == null) {
                    parameter = ParameterFactory.create(type, 1, "");
                }
            } else {
                ObjectList<ParameterBase> newList = new ObjectList<ParameterBase>();
                store.tagLists.add(code, newList);
                parameter = ParameterFactory.create(type, 1, "");
                newList.addItem(parameter);
            }

            parameter.setParameter(type, value);
        }

        private void setStringTag(int code, String value) {
            setTag(StringParameter.class, code, 1, value);
        }

        private void setDoubleTag(int code, double value) {
            // The double is boxed because setParameter takes an Object; type 40 is the code whose
            // ParameterFactory result HelixEntity casts to DoubleParameter.
            setTag(DoubleParameter.class, code, 40, Double.valueOf(value));
        }
    }
}
