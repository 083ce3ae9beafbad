package com.belvovio.metadata.core;

import java.util.Date;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a version object.
 *
 * @xmp.namespace stVer
 */
public final class XmpVersion extends XmpComplexType {

    /**
     * modifyDate is index 0, parsed as a date in set; event is index 1, built as a nested type in
     * createNestedType.
     */
    private static final StringIndexMap modifyEventKeys = new StringIndexMap(
            "stVer:modifyDate", "stVer:event");

    /**
     * Creates a new version object.
     */
    public XmpVersion() {
        super("stVer", "http://ns.adobe.com/xap/1.0/sType/Version#");
    }

    /**
     * Information about changes to this version.
     */
    public final String getComments() {
        return getString(VersionKeys.COMMENTS);
    }

    /**
     * Information about changes to this version.
     */
    public final void setComments(String value) {
        super.set(VersionKeys.COMMENTS, value);
    }

    /**
     * Description of the event that yielded this version.
     */
    public final XmpResourceEvent getEvent() {
        // If no event has been stored, this calls toClass on whatever getPropertyValue returns for
        // a missing key.
        return getPropertyValue(VersionKeys.EVENT).toClass(XmpResourceEvent.class);
    }

    /**
     * Description of the event that yielded this version.
     */
    public final void setEvent(XmpResourceEvent value) {
        set(VersionKeys.EVENT, value);
    }

    /**
     * Used if stEvt:softwareAgent is different from xmp:CreatorTool.
     */
    public final String getModifier() {
        return getString(VersionKeys.MODIFIER);
    }

    /**
     * Used if stEvt:softwareAgent is different from xmp:CreatorTool.
     */
    public final void setModifier(String value) {
        super.set(VersionKeys.MODIFIER, value);
    }

    /**
     * The modify date from resource metadata.
     */
    public final Date getModifyDate() {
        return getDate(VersionKeys.MODIFY_DATE);
    }

    /**
     * The modify date from resource metadata.
     */
    public final void setModifyDate(Date value) {
        // Like the resource reference date, this uses a pattern with no time zone part.
        setDate(VersionKeys.MODIFY_DATE, value, "yyyy-MM-ddTHH:mm:ss");
    }

    /**
     * The version's metadata xmpMM:VersionID.
     */
    public final String getVersionNumber() {
        return getString(VersionKeys.VERSION_NUMBER);
    }

    /**
     * The version's metadata xmpMM:VersionID.
     */
    public final void setVersionNumber(String value) {
        super.set(VersionKeys.VERSION_NUMBER, value);
    }

    @Override
    void set(String qName, String value) {
        // Only the date key is handled here; event is a structure, so a string for it goes to the
        // base set.
        switch (modifyEventKeys.indexOf(qName)) {
            case 0:
                setXmpDate(qName, value);
                break;
            default:
                super.set(qName, value);
                break;
        }
    }

    @Override
    XmpComplexType createNestedType(String qName) {
        // Index 1, stVer:event, yields an XmpResourceEvent so a parsed event gets its own typed
        // object.
        switch (modifyEventKeys.indexOf(qName)) {
            case 1:
                return new XmpResourceEvent();
            default:
                return super.createNestedType(qName);
        }
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // EVENT has no descriptor here, although it has a getter, a setter and a nested type.
        return new l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(
                        VersionKeys.COMMENTS, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        VersionKeys.MODIFIER, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        VersionKeys.MODIFY_DATE, c.getTypeInfo(XmpDate.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        VersionKeys.VERSION_NUMBER, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            }
        };
    }
}
