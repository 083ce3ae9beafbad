package com.belvovio.metadata.legacy;

import com.belvovio.metadata.internal.c.a.ms.e.m.y;
import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * WARNING! THIS CLASS IS PART OF LEGACY API AND IS DEPRECATED!
 * Represents version metadata structured type
 */
@Deprecated
public final class Version extends XmpComplexType {
    private String comments;
    private ResourceEvent versionEvent;
    private String modifier;
    /**
     * Starts non-null so getModifiedDate and getXmpRepresentation can be called before any date is
     * set.
     */
    private v modifiedDate = new v();
    private String versionText;

    /**
     * Initializes a new instance of the {@link Version} class.
     */
    public Version() {
        // XMP prefix and namespace of the stVer structure type.
        super("stVer", "http://ns.adobe.com/xap/1.0/sType/Version#");
        // Starts non-null because getXmpRepresentation calls
        // getVersionEvent().getXmpRepresentation(). Setting null here makes that call throw
        // NullPointerException.
        setVersionEvent(new ResourceEvent());
    }

    /**
     * Gets the comments. Readable and writable.
     * @return String. Readable and writable.
     */
    public final String getComments() {
        return this.comments;
    }

    /**
     * Sets the comments. Readable and writable.
     * @param value String. Readable and writable.
     */
    public final void setComments(String value) {
        this.comments = value;
    }

    /**
     * Gets the information about the resource modification. Readable and writable.
     * @return Information about the resource modification.
     */
    public final ResourceEvent getVersionEvent() {
        return this.versionEvent;
    }

    /**
     * Sets the information about the resource modification. Readable and writable.
     * @param value Information about the resource modification.
     */
    public final void setVersionEvent(ResourceEvent value) {
        this.versionEvent = value;
    }

    /**
     * Gets the modifier. Readable and writable.
     * @return Modifier.
     */
    public final String getModifier() {
        return this.modifier;
    }

    /**
     * Sets the modifier. Readable and writable.
     * @param value Modifier.
     */
    public final void setModifier(String value) {
        this.modifier = value;
    }

    /**
     * Gets the timestamp of modification. Readable and writable.
     * @return Timestamp of modification.
     */
    public final Date getModifiedDate() {
        return v.C(getModifiedDateInternal());
    }

    final v getModifiedDateInternal() {
        return this.modifiedDate.cER();
    }

    /**
     * Sets the timestamp of modification. Readable and writable.
     * @param value Timestamp of modification.
     */
    public final void setModifiedDate(Date value) {
        setModifiedDateInternal(v.j(value));
    }

    final void setModifiedDateInternal(v value) {
        this.modifiedDate = value.cER();
    }

    /**
     * Gets the version text. Readable and writable.
     * @return Version text.
     */
    public final String getVersionText() {
        return this.versionText;
    }

    /**
     * Sets the version text. Readable and writable.
     * @param value Version text.
     */
    public final void setVersionText(String value) {
        this.versionText = value;
    }

    /**
     * Gets the Version XMP structure representation.
     * @return Returns the Version XMP structure representation.
     */
    public String getXmpRepresentation() {
        // Elements are written in a fixed order: comments, event, modifier, date, version text.
        // Each goes on its own line as an element named by the jz constant.
        y builder = new y();

        // The modification date is wrapped in XmpDate to get its XMP text form.
        XmpDate modifiedDate = new XmpDate(getModifiedDateInternal().cER());

        builder.g("<{0}>{1}</{0}>{2}",
                jz.Comments, getComments(), '\n');
        builder.g("<{0}>{1}</{0}>{2}",
                jz.aPZ, getVersionEvent().getXmpRepresentation(), '\n');
        builder.g("<{0}>{1}</{0}>{2}",
                jz.aQa, getModifier(), '\n');
        builder.g("<{0}>{1}</{0}>{2}",
                jz.aKP, modifiedDate.getXmpRepresentation(), '\n');
        builder.g("<{0}>{1}</{0}>{2}",
                jz.aLF, getVersionText(), '\n');

        return builder.toString();
    }
}
