package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.EventProperties;

import java.util.Date;
import java.util.UUID;

/**
 * The structure maps to the field used to record events of a resource.
 */
@Deprecated
public final class ResourceEvent extends XmpComplexType {
    public ResourceEvent() {
        // The constructor starts every field out empty except the date and the instance ID, which
        // get default values.
        super("stevt", "http://ns.adobe.com/xap/1.0/sType/ResourceEvent#");
        this.setAction(null);
        this.setActionDateRaw(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
        this.setChanged(null);
        this.setInstanceIdRaw(com.belvovio.metadata.internal.c.a.ms.e.Guid.EMPTY.copyGuid());
        this.setParameters(null);
        this.setSofwareAgentName(null);
    }

    /**
     * Gets or sets a defined term describing the action that was take on the resource.
     */
    public final String getAction() {
        return this.getString(EventProperties.action);
    }

    public final void setAction(String value) {
        this.set(EventProperties.action, value);
    }

    //region Properties

    /**
     * Gets or sets the list of parts of a resource that were changed by the described event.
     */
    public final String getChanged() {
        return this.getString(EventProperties.changed);
    }

    public final void setChanged(String value) {
        this.set(EventProperties.changed, value);
    }

    //endregion

    /**
     * Gets or sets an ID provided by the software agent that triggered the event.
     */
    public final UUID getInstanceId() {
        return com.belvovio.metadata.internal.c.a.ms.e.Guid.toUuid(getInstanceIdRaw());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.Guid getInstanceIdRaw() {
        com.belvovio.metadata.internal.c.a.ms.e.ag val = this.getGuid(EventProperties.instanceId).cFc();
        // A missing stored ID falls back to a default value instead of null.
        if (!val.hasValue()) {
            val = new com.belvovio.metadata.internal.c.a.ms.e.ag(com.belvovio.metadata.internal.c.a.ms.e.Guid.EMPTY.copyGuid());
        }

        return (com.belvovio.metadata.internal.c.a.ms.e.Guid) val.getValue();
    }

    public final void setInstanceId(UUID value) {
        setInstanceIdRaw(com.belvovio.metadata.internal.c.a.ms.e.Guid.fromUuid(value));
    }

    final void setInstanceIdRaw(com.belvovio.metadata.internal.c.a.ms.e.Guid value) {
        this.setGuid(EventProperties.instanceId, value.copyGuid());
    }

    /**
     * Gets or sets additional description of the action.
     */
    public final String getParameters() {
        return this.getString(EventProperties.parameters);
    }

    public final void setParameters(String value) {
        this.set(EventProperties.parameters, value);
    }

    /**
     * Gets or sets the name of the agent that made the changes to the resource.
     */
    public final String getSofwareAgentName() {
        return this.getString(EventProperties.softwareAgent);
    }

    public final void setSofwareAgentName(String value) {
        this.set(EventProperties.softwareAgent, value);
    }

    /**
     * Gets or sets the discrete time in a station's time format when the event occurred.
     */
    public final Date getActionDate() {
        return com.belvovio.metadata.internal.c.a.ms.e.DateTime.toDate(getActionDateRaw());
    }

    final com.belvovio.metadata.internal.c.a.ms.e.DateTime getActionDateRaw() {
        com.belvovio.metadata.internal.c.a.ms.e.ag val = this.getDate(EventProperties.when).cFc();
        // A missing stored date falls back to a default value instead of null.
        if (!val.hasValue()) {
            val = new com.belvovio.metadata.internal.c.a.ms.e.ag(com.belvovio.metadata.internal.c.a.ms.e.DateTime.MIN_VALUE.copy());
        }

        return (com.belvovio.metadata.internal.c.a.ms.e.DateTime) val.getValue();
    }

    public final void setActionDate(Date value) {
        setActionDateRaw(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(value));
    }

    final void setActionDateRaw(com.belvovio.metadata.internal.c.a.ms.e.DateTime value) {
        this.setDate(EventProperties.when, value.copy());
    }

    //region Methods

    /**
     * Gets the XMP value which represents current xmp object
     */
    @Override
    public String getXmpRepresentation() {
        com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder builder = new com.belvovio.metadata.internal.c.a.ms.e.m.SystemStringBuilder();
        // The date is re-parsed from its stored string so that its output uses the XMP date
        // format.
        XmpDate tempDate = new XmpDate(this.getString(EventProperties.when));

        // Each field is written as a tag named by its key, followed by a newline character (char
        // 10).
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.action, this.getAction(), (char) 10);
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.changed, this.getChanged(), (char) 10);
        // Reading the ID through its getter means a default is written when no ID is stored.
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.instanceId, this.getInstanceIdRaw().copyGuid(), (char) 10);
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.parameters, this.getParameters(), (char) 10);
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.softwareAgent, this.getSofwareAgentName(), (char) 10);
        builder.appendFormat("<{0}>{1}</{0}>{2}", EventProperties.when, tempDate.getXmpRepresentation(), (char) 10);
        return builder.toString();
    }

    //endregion
}
