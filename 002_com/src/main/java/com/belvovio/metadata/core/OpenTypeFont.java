/*
 * Exposes an OpenType font's header fields and name strings as typed values over the keyed
 * property store inherited from CustomPackage. Each getter reads one string key through
 * getPropertyValue and falls back with getOrDefault. It then maps the stored raw value to an
 * enum-like type, a Date, a Rectangle or a string, and each package-private setter writes the raw
 * form under the same key. getPropertyDescriptors declares read-only descriptors for nine of those
 * keys, so renaming a key in an accessor means renaming it there too.
 */
package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Date;

public class OpenTypeFont extends CustomPackage {
    /**
     * This constructor is package-private, so only code in this package creates fonts. The
     * MetadataType passed up marks the package as OpenType.
     */
    OpenTypeFont() {
        super(MetadataType.OpenType);
    }

    public final OpenTypeVersion getSfntVersion() {
        // When no SfntVersion is stored, the raw value of OpenTypeVersion.TrueType is used, so the
        // lookup resolves to the constant that carries that raw value.
        return OpenTypeVersion.getByRawValue(getPropertyValue("SfntVersion").getOrDefault(OpenTypeVersion.TrueType.getRawValue()).intValue());
    }

    final void setSfntVersion(OpenTypeVersion value) {
        setPropertyValue("SfntVersion", value.getRawValue());
    }

    public final int getMajorVersion() {
        // The major version falls back to 1 and the minor version to 0 when absent. The value then
        // goes through c.toUInt16 with the argument 9 before it is returned.
        return c.toUInt16(getPropertyValue("MajorVersion").getOrDefault(1), 9);
    }

    final void setMajorVersion(int value) {
        setPropertyValue("MajorVersion", value);
    }

    public final int getMinorVersion() {
        return c.toUInt16(getPropertyValue("MinorVersion").getOrDefault(0), 9);
    }

    final void setMinorVersion(int value) {
        setPropertyValue("MinorVersion", value);
    }

    public final float getFontRevision() {
        // The revision is stored as an integer. The setter passes the float through c.toInt32, and
        // this getter widens the stored int back to float, or uses 0 when nothing is stored.
        return getPropertyValue("FontRevision").getOrDefault(0).intValue();
    }

    final void setFontRevision(float value) {
        setPropertyValue("FontRevision", c.toInt32(value, 0xd));
    }

    public final OpenTypeFlags getFlags() {
        // Absent flags read as raw 0, which maps to None. Any other raw value still yields an
        // instance, because OpenTypeFlags.getByRawValue builds an unnamed one on a miss.
        return OpenTypeFlags.getByRawValue(getPropertyValue("Flags").getOrDefault(OpenTypeFlags.None.getRawValue()).intValue());
    }

    final void setFlags(OpenTypeFlags value) {
        setPropertyValue("Flags", value.getRawValue());
    }

    public final Date getCreated() {
        // Dates are stored as java.util.Date, converted by v.toJavaDate in the setters. An absent
        // date reads as the conversion of v.MinValue.
        return getPropertyValue("Created").getOrDefault(v.toJavaDate(v.MinValue));
    }

    final void setCreated(v value) {
        setPropertyValue("Created", v.toJavaDate(value));
    }

    public final Date getModified() {
        return getPropertyValue("Modified").getOrDefault(v.toJavaDate(v.MinValue));
    }

    final void setModified(v value) {
        setPropertyValue("Modified", v.toJavaDate(value));
    }

    public final Rectangle getGlyphBounds() {
        // The rectangle is kept under a single long key. The setter packs value.Clone() with
        // RectanglePacker.packRectangle, and the getter unpacks the stored long, or 0L when
        // nothing is stored.
        return RectanglePacker.unpackRectangle(getPropertyValue("GlyphBounds").getOrDefault(0L).longValue());
    }

    final void setGlyphBounds(Rectangle value) {
        setPropertyValue("GlyphBounds", RectanglePacker.packRectangle(value.Clone()));
    }

    public final OpenTypeStyles getStyle() {
        // The style lives under the key MacStyle rather than Style, and the descriptor list uses
        // the same key.
        return OpenTypeStyles.getByRawValue(getPropertyValue("MacStyle").getOrDefault(OpenTypeStyles.Regular.getRawValue()).intValue());
    }

    final void setStyle(OpenTypeStyles value) {
        setPropertyValue("MacStyle", value.getRawValue());
    }

    public final OpenTypeDirectionHint getDirectionHint() {
        // An absent hint reads as raw 0, which is FullyMixed. Negative stored values such as -1
        // resolve to the right-to-left constants.
        return OpenTypeDirectionHint.getByRawValue(getPropertyValue("FontDirectionHint").getOrDefault(OpenTypeDirectionHint.FullyMixed.getRawValue()).intValue());
    }

    final void setDirectionHint(OpenTypeDirectionHint value) {
        setPropertyValue("FontDirectionHint", value.getRawValue());
    }

    public final OpenTypeBaseNameRecord[] getNames() {
        return getPropertyValue("NameRecords").toArray(OpenTypeBaseNameRecord.class);
    }

    final void setNames(OpenTypeBaseNameRecord[] value) {
        setPropertyValue("NameRecords", value);
    }

    public final String getFontFamilyName() {
        // The string getters have no getOrDefault fallback. They return toString() of whatever
        // property value is stored under the key.
        return getPropertyValue("FontFamilyName").toString();
    }

    final void setFontFamilyName(String value) {
        setPropertyValue("FontFamilyName", value);
    }

    public final String getFontSubfamilyName() {
        return getPropertyValue("FontSubfamilyName").toString();
    }

    final void setFontSubfamilyName(String value) {
        setPropertyValue("FontSubfamilyName", value);
    }

    public final String getFullFontName() {
        return getPropertyValue("FullFontName").toString();
    }

    final void setFullFontName(String value) {
        setPropertyValue("FullFontName", value);
    }

    public final String getTypographicFamily() {
        return getPropertyValue("TypographicFamily").toString();
    }

    final void setTypographicFamily(String value) {
        setPropertyValue("TypographicFamily", value);
    }

    public final String getTypographicSubfamily() {
        return getPropertyValue("TypographicSubfamily").toString();
    }

    final void setTypographicSubfamily(String value) {
        setPropertyValue("TypographicSubfamily", value);
    }

    public final OpenTypeWeight getWeight() {
        // Weight, width and licensing rights live under the keys UsWeightClass, UsWidthClass and
        // FsType. The fallback for each is its type's Undefined or None raw value.
        return OpenTypeWeight.getByRawValue(getPropertyValue("UsWeightClass").getOrDefault(OpenTypeWeight.Undefined.getRawValue()).intValue());
    }

    final void setWeight(OpenTypeWeight value) {
        setPropertyValue("UsWeightClass", value.getRawValue());
    }

    public final OpenTypeWidth getWidth() {
        return OpenTypeWidth.getByRawValue(getPropertyValue("UsWidthClass").getOrDefault(OpenTypeWidth.Undefined.getRawValue()).intValue());
    }

    final void setWidth(OpenTypeWidth value) {
        setPropertyValue("UsWidthClass", value.getRawValue());
    }

    public final OpenTypeLicensingRights getEmbeddingLicensingRights() {
        // OpenTypeLicensingRights.getByRawValue only finds registered raw values. For example, a
        // stored combination such as 0x0104 resolves to null.
        return OpenTypeLicensingRights.getByRawValue(getPropertyValue("FsType").getOrDefault(OpenTypeLicensingRights.None.getRawValue()).intValue());
    }

    final void setEmbeddingLicensingRights(OpenTypeLicensingRights value) {
        setPropertyValue("FsType", value.getRawValue());
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // Builds the list in the instance initializer of an anonymous subclass of l, and every
        // entry is Read-only. Created and Modified carry time tags from Tags, while the seven
        // integer keys each get a PlatformEnumValueInterpreter for their enum type. Keys such as
        // MajorVersion or FontFamilyName get no descriptor from this method.
        return new l<PropertyDescriptor>() {
            {
                add(
                        new PropertyDescriptor("Created", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getTime().getCreated()));
                add(
                        new PropertyDescriptor("Modified", MetadataPropertyType.DateTime, PropertyAccessLevels.Read, Tags.getTime().getModified()));
                add(
                        new PropertyDescriptor("SfntVersion", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeVersion.class))));
                add(
                        new PropertyDescriptor("Flags", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeFlags.class))));
                add(
                        new PropertyDescriptor("MacStyle", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeStyles.class))));
                add(
                        new PropertyDescriptor("FontDirectionHint", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeDirectionHint.class))));
                add(
                        new PropertyDescriptor("UsWeightClass", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeWeight.class))));
                add(
                        new PropertyDescriptor("UsWidthClass", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeWidth.class))));
                add(
                        new PropertyDescriptor("FsType", MetadataPropertyType.Integer, PropertyAccessLevels.Read, new PlatformEnumValueInterpreter(c.getTypeInfo(OpenTypeLicensingRights.class))));
            }
        };
    }
}
