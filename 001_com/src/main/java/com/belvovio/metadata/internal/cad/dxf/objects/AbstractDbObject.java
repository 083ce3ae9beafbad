/*
 * Base for database objects that carry two owner references, a hard owner tag with group code 360
 * and a soft owner tag with group code 330. Both tags are registered under the unnamed tag group,
 * and the getters and setters read and write the tag values. getSoftOwnerRef returns the tag
 * object itself so a writer can emit it whole.
 */
package com.belvovio.metadata.internal.cad.dxf.objects;

import com.belvovio.metadata.internal.cad.dxf.core.internal.tags.StringTag;

public abstract class AbstractDbObject extends  DwgEntry implements OwnerAware {
    private StringTag hardOwnerHandle;
    private StringTag softOwnerHandle;

    public AbstractDbObject() {
        hardOwnerHandle = new StringTag(360, 1);
        softOwnerHandle = new StringTag(330, 1);
        addTag("", hardOwnerHandle);
        addTag("", softOwnerHandle);
    }

    public final String getHardOwnerHandle() {
        return hardOwnerHandle.getValue();
    }

    public final void setHardOwnerHandle(String value) {
        hardOwnerHandle.setValue(value);
    }

    public final String getSoftOwnerHandle() {
        return softOwnerHandle.getValue();
    }

    public final void setSoftOwnerHandle(String value) {
        softOwnerHandle.setValue(value);
    }

    /**
     * Returns the tag, not its string value, because AbstractEntity.writeEntityBody passes the
     * whole tag to DxfWriter.
     */
    public final StringTag getSoftOwnerRef() {
        return this.softOwnerHandle;
    }
}
