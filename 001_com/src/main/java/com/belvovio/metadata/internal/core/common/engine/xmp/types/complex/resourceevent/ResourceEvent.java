/*
 * Models one XMP resource event: an action, what changed, an instance identifier, parameters, the
 * software agent and when the action happened. The identifier and date are kept in internal
 * ByteBuffer2 and ColorTable forms. The public UUID and Date accessors convert through those
 * classes' static from and to methods, while the package-level _internalized accessors exchange
 * the internal forms directly. getXmpRepresentation writes the six properties as child elements in
 * a fixed order, each followed by a line feed.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.resourceevent;

import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpresourceevent.ResourceEventTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.basic.XmpDate;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;

import java.util.Date;
import java.util.UUID;

public final class ResourceEvent extends ComplexTypeBase {
    private String action;
    private String changed;
    /**
     * Both internal fields start as freshly constructed objects rather than null, so the getters
     * and the serializer can call copy() before any setter has run.
     */
    private ByteBuffer2 instanceId = new ByteBuffer2();
    private String parameters;
    private String softwareAgentName;
    private ColorTable actionDate = new ColorTable();

    public ResourceEvent() {
        super("stEvt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
    }

    public String getAction() {
        return this.action;
    }

    public void setAction(String value) {
        this.action = value;
    }

    public String getChanged() {
        return this.changed;
    }

    public void setChanged(String value) {
        this.changed = value;
    }

    public UUID getInstanceId() {
        return ByteBuffer2.toUuid(getInstanceId_internalized());
    }

    /**
     * Returns copy() of the stored buffer rather than the field itself, so callers, including
     * getInstanceId, cannot change the stored identifier through the result.
     */
    ByteBuffer2 getInstanceId_internalized() {
        return this.instanceId.copy();
    }

    public void setInstanceId(UUID value) {
        setInstanceId_internalized(ByteBuffer2.fromUuid(value));
    }

    /**
     * Stores a copy of the argument so the caller keeps no reference to what this event holds; a
     * null argument throws NullPointerException at copy().
     */
    void setInstanceId_internalized(ByteBuffer2 value) {
        this.instanceId = value.copy();
    }

    public String getParameters() {
        return this.parameters;
    }

    public void setParameters(String value) {
        this.parameters = value;
    }

    public String getSofwareAgentName() {
        return this.softwareAgentName;
    }

    public void setSofwareAgentName(String value) {
        this.softwareAgentName = value;
    }

    public Date getActionDate() {
        return ColorTable.toDate(getActionDate_internalized());
    }

    ColorTable getActionDate_internalized() {
        return this.actionDate.copy();
    }

    public void setActionDate(Date value) {
        setActionDate_internalized(ColorTable.fromDate(value));
    }

    void setActionDate_internalized(ColorTable value) {
        this.actionDate = value.copy();
    }

    @Override
    public String getXmpRepresentation() {
        TextBuilder out = new TextBuilder();
        // The date is converted once, up front, from a copy of the stored value, and is then
        // written as the last element.
        XmpDate action = XmpDate.fromInternalDate(getActionDate_internalized());

        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.ACTION, this.action, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.CHANGED, this.changed, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.INSTANCE_ID, this.getInstanceId_internalized(), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.PARAMETERS, this.parameters, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.SOFTWARE_AGENT_NAME, this.softwareAgentName, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ResourceEventTags.ACTION_DATE, action, (char) 0xA});

        return out.toString();
    }
}
