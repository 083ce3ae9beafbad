/*
 * Exposes four resource reference properties as typed accessors over the inherited values store,
 * keyed by ResourceRefTags constants. The class keeps nothing in fields of its own, and it does
 * not override getXmpRepresentation, so the output comes from the base class.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.resourceref;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpresourceref.ResourceRefTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;

public final class ResourceRef extends ComplexTypeBase {
    public ResourceRef() {
        super("stRef", "http://ns.adobe.com/xap/1.0/sType/ResourceRef#");
    }

    public String[] getAlternatePaths() {
        // Unlike the plain casts in the string getters, the array is read through
        // TypeConverter.checkedCast with String[].class as the target type.
        return TypeConverter.checkedCast(this.values.get_Item(ResourceRefTags.ALTERNATE_PATHS), String[].class);
    }

    public void setAlternatePaths(String[] value) {
        this.values.set_Item(ResourceRefTags.ALTERNATE_PATHS, value);
    }

    public String getDocumentUri() {
        // This is a plain cast, so a stored value that is not a String throws ClassCastException
        // here.
        return (String) this.values.get_Item(ResourceRefTags.DOCUMENT_URI);
    }

    public void setDocumentUri(String value) {
        this.values.set_Item(ResourceRefTags.DOCUMENT_URI, value);
    }

    public String getFilePathUri() {
        return (String) this.values.get_Item(ResourceRefTags.FILE_PATH_URI);
    }

    public void setFilePathUri(String value) {
        this.values.set_Item(ResourceRefTags.FILE_PATH_URI, value);
    }

    public String getInstanceId() {
        return (String) this.values.get_Item(ResourceRefTags.INSTANCE_ID);
    }

    public void setInstanceId(String value) {
        this.values.set_Item(ResourceRefTags.INSTANCE_ID, value);
    }
}
