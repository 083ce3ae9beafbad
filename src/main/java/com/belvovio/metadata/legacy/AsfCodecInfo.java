/*
 * Wraps codec entry fields (name, type, description, information) in a metadata container keyed by
 * fixed strings. The string getters call toString on the stored value rather than toStringOrNull,
 * which the APEv2 getters use. Setters are package-private.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Contains ASF codec properties.
 */
@Deprecated
public class AsfCodecInfo extends MetadataContainer {
    AsfCodecInfo() {
        super(38);
    }

    public final String getName() {
        return getPropertyValue("CodecEntryName").toString();
    }

    final void setName(String value) {
        set("CodecEntryName", value);
    }

    public final int getCodecType() {
        // When the entry has no type, the default is 0 passed through c.castToUInt16 and then
        // c.castToInt32.
        return getPropertyValue("CodecEntryType").intOrDefault(c.castToInt32(c.castToUInt16(0, 8), 8));
    }

    /**
     * Before it is stored, the value goes through c.castToUInt16 and then c.castToInt32, the same
     * chain the getter's default uses.
     */
    final void setCodecType(int value) {
        set("CodecEntryType", c.castToInt32(Integer.valueOf(c.castToUInt16(Integer.valueOf(value), 8)), 8));
    }

    public final String getDescription() {
        return getPropertyValue("CodecEntryDescription").toString();
    }

    final void setDescription(String value) {
        set("CodecEntryDescription", value);
    }

    public final String getInformation() {
        return getPropertyValue("CodecEntryInformation").toString();
    }

    final void setInformation(String value) {
        set("CodecEntryInformation", value);
    }
}
