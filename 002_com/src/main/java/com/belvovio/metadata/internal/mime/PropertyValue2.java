/*
 * Stores one slot's name parts (prefix, given name, family name, suffix and nickname) and turns
 * them into export records. The type field holds the slot number: toCode sends a field key through
 * keyTable and the codeForType method for that slot to get a record code, which the getters and
 * setters pass to readValue and updateValue. writeProperties emits the records that match the slot
 * type. equals, hashCode and isEmpty look only at the five stored fields.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.formats.email.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.formats.email.mime.internal.util.NumberUtil;
import com.belvovio.metadata.internal.formats.email.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.formats.email.mime.system.exceptions.InvalidOperationException;

public final class PropertyValue2 extends PropertyValueBase {
    private String prefix;
    private String givenName;
    private String familyName;
    private String suffix;
    private String nickname;
    /**
     * Resolves field keys to cases 0 to 4 for the codeForType methods; any other result makes them
     * throw InvalidOperationException.
     */
    private static final KindResolver keyTable = new KindResolver(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

    public PropertyValue2() {
    }

    PropertyValue2(ExportOptions exportOptions, int kind) {
        // kind is stored without a check: toCode later throws for anything other than 0 or 4 to 9,
        // and writeProperties throws for anything outside 4 to 9 once the value is non-empty.
        this.exportOptions = exportOptions;
        this.type = kind;
    }

    public PropertyValue2(String local) {
        // Delegates with an empty organization, so suffix becomes "" and local becomes the family
        // name.
        this("", local);
    }

    public PropertyValue2(String organization, String local) {
        // local must be non-null and non-empty. Both fields are assigned directly, without going
        // through updateValue, so no code lookup happens here.
        if (StringHelper.isNullOrEmpty(local)) {
            throw new ArgumentException(StringDecoder.decode(new byte[]{}));
        }
        this.suffix = organization;
        this.familyName = local;
    }

    public final boolean isEmpty() {
        // Null parts count as empty and each part is trimmed, so a family name of "  " is still
        // empty; any part with a visible character makes the value non-empty.
        String prefix = this.prefix == null ? StringHelper.empty : this.prefix;
        String givenName = this.givenName == null ? StringHelper.empty : this.givenName;
        String familyName = this.familyName == null ? StringHelper.empty : this.familyName;
        String suffix = this.suffix == null ? StringHelper.empty : this.suffix;
        String nickname = this.nickname == null ? StringHelper.empty : this.nickname;
        return StringHelper.equalsOrdinal(StringHelper.trim(prefix), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(givenName), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(familyName), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(suffix), StringHelper.empty) && StringHelper.equalsOrdinal(StringHelper.trim(nickname), StringHelper.empty);
    }

    public final String getPrefix() {
        // readValue receives the slot's code together with the stored field; for type 0 that code
        // is null.
        return this.readValue(this.toCode(StringDecoder.decode(new byte[]{})), this.prefix);
    }

    public final void setPrefix(String value) {
        // A one-element array serves as an out parameter: updateValue may replace output[0], and
        // the result is copied back into the field. The other setters follow the same pattern.
        String[] output = {prefix};
        updateValue(toCode(StringDecoder.decode(new byte[]{})), value, output);
        prefix = output[0];
    }

    public final void setGivenName(String value) {
        String[] output = {givenName};
        updateValue(toCode(StringDecoder.decode(new byte[]{})), value, output);
        givenName = output[0];
    }

    public final String getFamilyName() {
        return readValue(toCode(StringDecoder.decode(new byte[]{})), familyName);
    }

    public final void setFamilyName(String value) {
        String[] output = {familyName};
        updateValue(toCode(StringDecoder.decode(new byte[]{})), value, output);
        familyName = output[0];
    }

    public final String getSuffix() {
        return readValue(toCode(StringDecoder.decode(new byte[]{})), suffix);
    }

    public final void setSuffix(String value) {
        String[] output = {suffix};
        updateValue(toCode(StringDecoder.decode(new byte[]{})), value, output);
        suffix = output[0];
    }

    @Override
    public String toString() {
        return getFamilyName();
    }

    @Override
    public boolean equals(Object obj) {
        // cast yields null for any other type, which makes the result false; the comparison uses
        // the raw fields, not the getters.
        PropertyValue2 other = NumberUtil.<PropertyValue2>cast(obj, PropertyValue2.class);
        return other != null && StringHelper.equalsOrdinal(this.prefix, other.prefix) && StringHelper.equalsOrdinal(this.givenName, other.givenName) && StringHelper.equalsOrdinal(this.familyName, other.familyName) && StringHelper.equalsOrdinal(this.suffix, other.suffix) && StringHelper.equalsOrdinal(this.nickname, other.nickname);
    }

    @Override
    public int hashCode() {
        // Mixes the five fields in a fixed order, with null counted as 0 and int overflow
        // wrapping, using the same fields as equals. With all fields null, each step is h +
        // h·(-1521134295), which multiplies h by -1521134294 with wraparound.
        int hashCode = 1220641010;
        hashCode += hashCode * -1521134295 + hashOf(this.prefix);
        hashCode += hashCode * -1521134295 + hashOf(this.givenName);
        hashCode += hashCode * -1521134295 + hashOf(this.familyName);
        hashCode += hashCode * -1521134295 + hashOf(this.suffix);
        hashCode += hashCode * -1521134295 + hashOf(this.nickname);
        return hashCode;
    }

    private static int hashOf(String value) {
        return value == null ? 0 : value.hashCode();
    }

    @Override
    void writeProperties() {
        // An empty value writes nothing and returns before the type switch, even when its type is
        // invalid.
        if (this.isEmpty()) {
            return;
        }
        switch (type) {
            case 4: {
                // The given name falls back to fixed text when it is null or empty. The codes
                // match codeForType4: 32898 is case 2, 32899 case 3, 32896 case 0 and 32900 case
                // 1, and the nickname falls back to the family name.
                this.writeString(StringHelper.isNullOrEmpty(this.givenName) ? StringDecoder.decode(new byte[]{}) : this.givenName, 32898);
                this.writeString(this.familyName, 32899);
                this.writeString(this.formatName(this), 32896);
                this.writeString(this.nickname == null ? this.familyName : this.nickname, 32900);
                // The composite is written only when the family name is non-empty, the short given
                // name (the given name, or else a TagBuilder tag of the family name) is non-null,
                // and the merged name is non-empty.
                final String givenNameShort = !StringHelper.isNullOrEmpty(this.givenName) ? this.givenName : TagBuilder.toTag(this.familyName);
                final String middleName = this.mergeName(this);
                if (!StringHelper.isNullOrEmpty(this.familyName) && givenNameShort != null && !StringHelper.isNullOrEmpty(middleName)) {
                    this.writeProperty(TextChecker.compose(this.familyName, middleName, givenNameShort), 32901);
                }

                break;
            }

            case 5: {
                this.writeString(StringHelper.isNullOrEmpty(this.givenName) ? StringDecoder.decode(new byte[]{}) : this.givenName, 32914);
                this.writeString(this.familyName, 32915);
                // Slots 5 and 6 store the merged name back into prefix before writing it, so
                // equals, hashCode and later reads see the merged text; slot 4 leaves prefix
                // untouched.
                this.prefix = this.mergeName(this);
                this.writeString(this.prefix, 32912);
                this.writeString(this.nickname == null ? this.familyName : this.nickname, 32916);

                // Unlike slot 4, the composite here needs a non-empty given name and has no tag
                // fallback.
                if (!StringHelper.isNullOrEmpty(this.familyName) && !StringHelper.isNullOrEmpty(this.givenName) && !StringHelper.isNullOrEmpty(this.prefix)) {
                    this.writeProperty(TextChecker.compose(this.familyName, this.prefix, this.givenName), 32917);
                }

                break;
            }

            case 6: {
                this.writeString(StringHelper.isNullOrEmpty(this.givenName) ? StringDecoder.decode(new byte[]{}) : this.givenName, 32930);
                this.writeString(this.familyName, 32931);
                this.prefix = this.mergeName(this);
                this.writeString(this.prefix, 32928);
                this.writeString(this.nickname == null ? this.familyName : this.nickname, 32932);

                if (!StringHelper.isNullOrEmpty(this.familyName) && !StringHelper.isNullOrEmpty(this.givenName) && !StringHelper.isNullOrEmpty(this.prefix)) {
                    this.writeProperty(TextChecker.compose(this.familyName, this.prefix, this.givenName), 32933);
                }

                break;
            }

            case 7: {
                // Slots 7 to 9 write the suffix as a named value under the same id that their
                // codeForType method returns for case 4, then write the given name, family name
                // and nickname without fallbacks.
                TextChecker.writeNamedValue(975372318L, this.suffix, exportOptions);
                this.writeString(this.givenName, 32946);
                this.writeString(this.familyName, 32947);
                this.writeString(this.nickname, 32948);
                break;
            }

            case 8: {
                TextChecker.writeNamedValue(975437854L, this.suffix, exportOptions);
                this.writeString(this.givenName, 32962);
                this.writeString(this.familyName, 32963);
                this.writeString(this.nickname, 32964);
                break;
            }

            case 9: {
                TextChecker.writeNamedValue(975503390L, this.suffix, exportOptions);
                this.writeString(this.givenName, 32978);
                this.writeString(this.familyName, 32979);
                this.writeString(this.nickname, 32980);
                break;
            }

            default: {
                // A type outside 4 to 9 reaches this throw only when the value is non-empty.
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    private String formatName(PropertyValue2 value) {
        // A null prefix yields null; with a family name the two are formatted together, and
        // otherwise the prefix stands alone. Both parts are read through the getters.
        if (value.getPrefix() == null) {
            return null;
        }

        return value.getFamilyName() != null ? StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{value.getPrefix(), value.getFamilyName()}) : value.getPrefix();
    }

    private String mergeName(PropertyValue2 value) {
        // When both parts are empty the result is null; when one is empty the other is returned;
        // otherwise both are formatted together. Every call site passes this, so value and this
        // are the same object.
        if (StringHelper.isNullOrEmpty(value.getPrefix()) && StringHelper.isNullOrEmpty(value.getFamilyName())) {
            return null;
        }

        if (StringHelper.isNullOrEmpty(value.getPrefix())) {
            return this.getFamilyName();
        }

        if (StringHelper.isNullOrEmpty(value.getFamilyName())) {
            return this.getPrefix();
        }

        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{value.getPrefix(), value.getFamilyName()});
    }

    private void writeProperty(final byte[] input, final int key) {
        // Byte composites use record type 258, and a null input, such as a compose result of null,
        // is skipped.
        if (input != null) {
            this.exportOptions.write(258, input, key, RecordsMarks.defaultMark.copy());
        }
    }

    // Resolves a field key to the record code used by this entry's slot.
    private Object toCode(final String input) {
        // Type 0 returns no code, types 4 to 9 use their own tables, and any other type throws.
        switch (type) {
            case 0:
                return null;

            case 4:
                return this.codeForType4(input);

            case 5:
                return this.codeForType5(input);

            case 6:
                return this.codeForType6(input);

            case 7:
                return this.codeForType7(input);

            case 8:
                return this.codeForType8(input);

            case 9:
                return this.codeForType9(input);

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Slots 4 to 6 share one layout: cases 0 to 3 give the combined, nickname, given-name and
     * family-name codes that writeProperties writes, and case 4 has no code. The codes rise by 16
     * per slot, for example 32896, 32912 and 32928 for case 0.
     */
    private Object codeForType4(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return 32896;

            case 1:
                return 32900;

            case 2:
                return 32898;

            case 3:
                return 32899;

            case 4:
                return null;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    private Object codeForType5(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return 32912;

            case 1:
                return 32916;

            case 2:
                return 32914;

            case 3:
                return 32915;

            case 4:
                return null;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    private Object codeForType6(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return 32928;

            case 1:
                return 32932;

            case 2:
                return 32930;

            case 3:
                return 32931;

            case 4:
                return null;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    /**
     * Slots 7 to 9 have no code for case 0 and use their named-value id for case 4. The ids rise
     * by 65536 per slot (975372318 + 65536 = 975437854), and the plain codes rise by 16 (32946,
     * 32962, 32978).
     */
    private Object codeForType7(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return null;

            case 1:
                return 32948;

            case 2:
                return 32946;

            case 3:
                return 32947;

            case 4:
                return 975372318L;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    private Object codeForType8(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return null;

            case 1:
                return 32964;

            case 2:
                return 32962;

            case 3:
                return 32963;

            case 4:
                return 975437854L;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }

    private Object codeForType9(final String key) {
        switch (keyTable.resolve(key)) {
            case 0:
                return null;

            case 1:
                return 32980;

            case 2:
                return 32978;

            case 3:
                return 32979;

            case 4:
                return 975503390L;

            default: {
                throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
            }
        }
    }
}
