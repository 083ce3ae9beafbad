/*
 * Describes one XMP version entry: comments, the event that produced it, who modified it, when,
 * and the version text. The modification date is kept in an internal ColorTable form. The public
 * accessors convert it through ColorTable.fromDate and toDate, and it is copied on every internal
 * get and set. getXmpRepresentation writes five child elements in a fixed order, nesting the
 * event's own XMP output inside its element.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.version;

import com.belvovio.metadata.internal.arrays.ColorTable;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpversion.VersionTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.basic.XmpDate;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.resourceevent.ResourceEvent;

import java.util.Date;

public final class Version extends ComplexTypeBase {
    private String comments;
    private ResourceEvent versionEvent;
    private String modifier;
    private ColorTable modifiedDate = new ColorTable();
    private String versionText;

    public Version() {
        super("stVer", "http://ns.adobe.com/xap/1.0/sType/Version#");
        // The event starts non-null because getXmpRepresentation calls
        // versionEvent.getXmpRepresentation() without a check; passing null to setVersionEvent
        // makes the next serialization throw NullPointerException.
        this.versionEvent = new ResourceEvent();
    }

    public String getComments() {
        return this.comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }

    public ResourceEvent getVersionEvent() {
        return this.versionEvent;
    }

    /**
     * Keeps the given event object itself, so changes made later through the caller's reference
     * appear in this version's output.
     */
    public void setVersionEvent(ResourceEvent value) {
        this.versionEvent = value;
    }

    public String getModifier() {
        return this.modifier;
    }

    public void setModifier(String value) {
        this.modifier = value;
    }

    public Date getModifiedDate() {
        return ColorTable.toDate(getModifiedDateInternal());
    }

    ColorTable getModifiedDateInternal() {
        return this.modifiedDate.copy();
    }

    public void setModifiedDate(Date value) {
        setModifiedDateInternal(ColorTable.fromDate(value));
    }

    void setModifiedDateInternal(ColorTable value) {
        this.modifiedDate = value.copy();
    }

    public String getVersionText() {
        return this.versionText;

    }

    public void setVersionText(String value) {
        this.versionText = value;
    }

    @Override
    public String getXmpRepresentation() {
        TextBuilder out = new TextBuilder();
        // The conversion works on the copy returned by getModifiedDateInternal rather than on the
        // field itself.
        XmpDate modified = XmpDate.fromInternalDate(getModifiedDateInternal());

        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{VersionTags.COMMENTS, this.comments, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{VersionTags.VERSION_EVENT, this.versionEvent.getXmpRepresentation(), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{VersionTags.MODIFIER, this.modifier, (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{VersionTags.MODIFIED_DATE, modified.getXmpRepresentation(), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{VersionTags.VERSION_TEXT, this.versionText, (char) 0xA});

        return out.toString();
    }

}
