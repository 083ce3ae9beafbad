package com.belvovio.metadata.core;

import java.util.Date;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a resource reference.
 *
 * @xmp.namespace stRef
 */
public final class XmpResourceRef extends XmpComplexType {

    /**
     * Keys listed here are stored as XMP dates when set from a string; the index returned by
     * indexOf picks the branch in set below, so adding a key means adding a matching case.
     */
    private static final StringIndexMap lastModifyDateKey = new StringIndexMap(
            "stRef:lastModifyDate");

    /**
     * Creates a new resource reference object.
     */
    public XmpResourceRef() {
        // The prefix and namespace URI passed here qualify every stRef key used by the accessors
        // below.
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }

    /**
     * Alternate URLs within the same resource as previously enclosing file
     * path. E.g., a different image size within a multi-image Ico resource.
     */
    public final String[] getAlternatePaths() {
        return getStringArray(ResourceRefKeys.ALTERNATE_PATHS);
    }

    /**
     * Alternate URLs within the same resource as previously enclosing file
     * path. E.g., a different image size within a multi-image Ico resource.
     */
    public final void setAlternatePaths(String[] value) {
        // Alternate paths are written as an ordered array, so their order is kept on output.
        setStringArray(ResourceRefKeys.ALTERNATE_PATHS, value, XmpArrayType.Ordered);
    }

    /**
     * The referent document's xmpMM:DocumentID or
     * xmpMM:OriginalDocumentID.
     */
    public final String getDocumentID() {
        return getString(ResourceRefKeys.DOCUMENT_ID);
    }

    /**
     * The referent document's xmpMM:DocumentID or
     * xmpMM:OriginalDocumentID.
     */
    public final void setDocumentID(String value) {
        // Goes straight to the base set to store plain text, skipping the key dispatch in this
        // class's own set.
        super.set(ResourceRefKeys.DOCUMENT_ID, value);
    }

    /**
     * A file path.
     */
    public final String getFilePath() {
        return getString(ResourceRefKeys.FILE_PATH);
    }

    /**
     * A file path.
     */
    public final void setFilePath(String value) {
        super.set(ResourceRefKeys.FILE_PATH, value);
    }

    /**
     * xmpMM:InstanceID from referent
     */
    public final String getInstanceID() {
        return getString(ResourceRefKeys.INSTANCE_ID);
    }

    /**
     * xmpMM:InstanceID from referent
     */
    public final void setInstanceID(String value) {
        super.set(ResourceRefKeys.INSTANCE_ID, value);
    }

    /**
     * Can be used to monitor external changes.
     */
    public final Date getLastModifyDate() {
        return getDate(ResourceRefKeys.LAST_MODIFY_DATE);
    }

    /**
     * Can be used to monitor external changes.
     */
    public final void setLastModifyDate(Date value) {
        // The date is written with a pattern carrying no time zone part, so only local date and
        // time to the second are stored.
        setDate(ResourceRefKeys.LAST_MODIFY_DATE, value, "yyyy-MM-ddTHH:mm:ss");
    }

    /**
     * The name of a manager who can generate and handle the
     * URL for an asset, for example getty, istock, Corbis, or a production
     * house. Extents to which the reference can be used.
     */
    public final String getManager() {
        return getString(ResourceRefKeys.MANAGER);
    }

    /**
     * The name of a manager who can generate and handle the
     * URL for an asset, for example getty, istock, Corbis, or a production
     * house. Extents to which the reference can be used.
     */
    public final void setManager(String value) {
        super.set(ResourceRefKeys.MANAGER, value);
    }

    /**
     * The name of the variant of the asset that the URL
     * addresses, for example low res.
     */
    public final String getManagerVariant() {
        return getString(ResourceRefKeys.MANAGER_VARIANT);
    }

    /**
     * The name of the variant of the asset that the URL
     * addresses, for example low res.
     */
    public final void setManagerVariant(String value) {
        super.set(ResourceRefKeys.MANAGER_VARIANT, value);
    }

    /**
     * The URL for the referent at an asset management
     * system. This needs an external standard. Does and/or should this
     * specify which system?
     */
    public final String getManageTo() {
        return getString(ResourceRefKeys.MANAGE_TO);
    }

    /**
     * The URL for the referent at an asset management
     * system. This needs an external standard. Does and/or should this
     * specify which system?
     */
    public final void setManageTo(String value) {
        super.set(ResourceRefKeys.MANAGE_TO, value);
    }

    /**
     * The URL for information and management options for the
     * referent at an asset management system. This can vary from
     * management:To, which might lead to an internal, workflow specific
     * representation. E.g. One from which the user could launch moving or
     * opening the referent in its original source application.
     */
    public final String getManageUI() {
        return getString(ResourceRefKeys.MANAGE_UI);
    }

    /**
     * The URL for information and management options for the
     * referent at an asset management system. This can vary from
     * management:To, which might lead to an internal, workflow specific
     * representation. E.g. One from which the user could launch moving or
     * opening the referent in its original source application.
     */
    public final void setManageUI(String value) {
        super.set(ResourceRefKeys.MANAGE_UI, value);
    }

    /**
     * The linked resource's xmpMM:PartMapping.
     */
    public final String getPartMapping() {
        return getString(ResourceRefKeys.PART_MAPPING);
    }

    /**
     * The linked resource's xmpMM:PartMapping.
     */
    public final void setPartMapping(String value) {
        super.set(ResourceRefKeys.PART_MAPPING, value);
    }

    /**
     * The rendition class name for the referent. For more
     * information, see Renditions.
     */
    public final String getRenditionClass() {
        return getString(ResourceRefKeys.RENDITION_CLASS);
    }

    /**
     * The rendition class name for the referent. For more
     * information, see Renditions.
     */
    public final void setRenditionClass(String value) {
        super.set(ResourceRefKeys.RENDITION_CLASS, value);
    }

    /**
     * This can elaborate on rendition class or describe the
     * instance-specific rendition parameters.
     */
    public final String getRenditionParams() {
        return getString(ResourceRefKeys.RENDITION_PARAMS);
    }

    /**
     * This can elaborate on rendition class or describe the
     * instance-specific rendition parameters.
     */
    public final void setRenditionParams(String value) {
        super.set(ResourceRefKeys.RENDITION_PARAMS, value);
    }

    /**
     * The referenced resource's xmpMM:VersionID.
     */
    public final String getVersionID() {
        return getString(ResourceRefKeys.VERSION_ID);
    }

    /**
     * The referenced resource's xmpMM:VersionID.
     */
    public final void setVersionID(String value) {
        super.set(ResourceRefKeys.VERSION_ID, value);
    }

    @Override
    void set(String key, String value) {
        // Index 0 means the key is stRef:lastModifyDate and the string is parsed as an XMP date;
        // any other key, including one not in the map, falls through to the base class as text.
        switch (lastModifyDateKey.indexOf(key)) {
            case 0:
                setXmpDate(key, value);
                break;
            default:
                super.set(key, value);
                break;
        }
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        // Each descriptor pairs a key with its value type and access level; LAST_MODIFY_DATE is
        // the only non-text entry and must stay in step with the date branch in set.
        return new l<PropertyDescriptor>() {
            {
                // Only this entry carries an array type, matching the ordered array written by
                // setAlternatePaths.
                add(PropertyDescriptors.create(
                        ResourceRefKeys.ALTERNATE_PATHS, c.getTypeInfo(XmpText.class), XmpArrayType.Ordered, PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.DOCUMENT_ID, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.FILE_PATH, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.INSTANCE_ID, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.LAST_MODIFY_DATE, c.getTypeInfo(XmpDate.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.MANAGER, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.MANAGER_VARIANT, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.MANAGE_TO, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.MANAGE_UI, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.PART_MAPPING, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.RENDITION_CLASS, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.RENDITION_PARAMS, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ResourceRefKeys.VERSION_ID, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            }
        };
    }
}
