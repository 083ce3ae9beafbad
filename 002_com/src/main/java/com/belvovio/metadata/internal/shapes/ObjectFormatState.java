/*
 * Holds the lazily built fill, line, 3-D effect and text formats of one drawing object, tied to a
 * DocumentContext owner and a source object. Fill and line formats are seeded from the source's
 * geometry when the source is a ViewContext. Effect and text formats are re-resolved against their
 * theme or style sources on each resolved access. During that resolution, groups push their
 * perspective down to members, and members inherit camera, lighting and backdrop from their group.
 * Copy methods rebuild formats from another state, and equals compares alphas plus fill and line
 * formats.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.compat.system.TypeCast;

import java.util.Iterator;

class ObjectFormatState
{
    DocumentContext owner;
    /**
     * The object whose geometry seeds the formats; when it is a MathUtil2, it also receives
     * fill-change notifications.
     */
    Object source;
    FillSpec fillFormat;
    LineStyle lineFormat;
    ThreeDFormat effectFormat;
    TextFormat textFormat;
    String label;
    String styleName;
    
    ObjectFormatState(final DocumentContext owner, final Object source) {
        this.owner = owner;
        this.source = source;
    }
    
    public FillSpec getFillFormat() {
        // Created on first access only. The ViewContext seeding runs once, so later geometry
        // changes on the source are not re-read here.
        if (this.fillFormat == null) {
            this.fillFormat = new FillSpec(this);
            if (this.source instanceof ViewContext) {
                ShapeUtils.renderGeometryToBuilder((ViewContext)this.source, this.fillFormat);
            }
        }
        return this.fillFormat;
    }
    
    int getFillAlpha() {
        // Reports 0 without creating the format, so reading the alpha never allocates.
        if (this.fillFormat == null) {
            return 0;
        }
        return this.fillFormat.getAlpha();
    }
    
    void setFillAlpha(final int value) {
        // The equality guard avoids creating a fill format just to store 0. On a fresh state
        // setFillAlpha(0) does nothing, while setFillAlpha(128) first creates and seeds the
        // format.
        if (this.getFillAlpha() == value) {
            return;
        }
        this.getFillFormat().setAlpha(value);
    }
    
    public LineStyle getLineFormat() {
        if (this.lineFormat == null) {
            this.lineFormat = new LineStyle(this);
            if (this.source instanceof ViewContext) {
                ShapeUtils.renderGeometry((ViewContext)this.source, this.lineFormat);
            }
        }
        return this.lineFormat;
    }
    
    int getLineAlpha() {
        if (this.lineFormat == null) {
            return 0;
        }
        return this.lineFormat.getAlpha();
    }
    
    void setLineAlpha(final int value) {
        // Same guard as setFillAlpha: an equal value, including 0 on a state with no line format,
        // leaves lineFormat null.
        if (this.getLineAlpha() == value) {
            return;
        }
        this.getLineFormat().setAlpha(value);
    }
    
    ThreeDFormat getEffectFormat() {
        if (this.effectFormat == null) {
            this.effectFormat = new ThreeDFormat(this);
        }
        return this.effectFormat;
    }
    
    /**
     * Unlike getEffectFormat, this resolves styles on every call while a theme or style source is
     * set. Without either source the format is returned as stored.
     */
    ThreeDFormat getResolvedEffectFormat() throws Exception {
        if (this.effectFormat == null) {
            this.effectFormat = new ThreeDFormat(this);
        }
        if (this.effectFormat.themeSource != null || this.effectFormat.styleSource != null) {
            StyleResolver.resolveEffectFormat(this.effectFormat);
            if (this.source instanceof ViewContext) {
                final ViewContext viewContext = (ViewContext)this.source;
                // Each member's own effect format is resolved, which may recurse into nested
                // groups, before the group's perspective is applied to it.
                if (viewContext.isGroup() && viewContext.getGroupInfo() != null) {
                    // pass the perspective on to every member of the group
                    final Iterator iterator = viewContext.getGroupInfo().getMembers().iterator();
                    while (iterator.hasNext()) {
                        ((ViewContext)iterator.next()).getFormatState().getResolvedEffectFormat().applyPerspective(this.effectFormat.getPerspective());
                    }
                }
                else if (viewContext.isInGroup() && this.effectFormat.camera == null && this.effectFormat.lighting == null && this.effectFormat.backdrop == null) {
                    // Reached only when the member has none of camera, lighting or backdrop of its
                    // own; it then takes all three from the group. If the group has no effect
                    // format, the member's stays unchanged.
                    final ThreeDFormat groupFormat = viewContext.getGroupInfo().getEffectFormat();
                    if (groupFormat != null) {
                        this.effectFormat.camera = groupFormat.camera;
                        this.effectFormat.lighting = groupFormat.lighting;
                        this.effectFormat.backdrop = groupFormat.backdrop;
                    }
                }
            }
        }
        return this.effectFormat;
    }
    
    public FontSettings getFontSettings() throws Exception {
        // Routed through getTextFormat so the text style is resolved before the font settings are
        // read.
        return this.getTextFormat().getFontSettings();
    }
    
    TextFormat getTextFormat() throws Exception {
        if (this.textFormat == null) {
            this.textFormat = new TextFormat(this);
        }
        // Resolution runs on every call while a style source is set, not only on creation.
        if (this.textFormat.styleSource != null) {
            StyleResolver.resolveTextFormat(this.textFormat.styleSource, this.textFormat);
        }
        return this.textFormat;
    }
    
    /**
     * Replaces the text and effect formats with fresh copies owned by this state. When the source
     * lacks one, the existing format here is kept rather than cleared.
     */
    void copyCoreFrom(final ObjectFormatState source, final CacheSlot rootSlot) {
        if (source.textFormat != null) {
            (this.textFormat = new TextFormat(this)).copyFrom(source.textFormat, rootSlot);
        }
        if (source.effectFormat != null) {
            (this.effectFormat = new ThreeDFormat(this)).copyFrom(source.effectFormat, rootSlot);
        }
    }
    
    void copyFrom(final ObjectFormatState source, final CacheSlot rootSlot) {
        this.copyCoreFrom(source, rootSlot);
        // Alpha is set before the fill is copied: setFillAlpha creates this state's fill format
        // when the alphas differ. The fill contents are then copied only if both sides have a fill
        // format.
        this.setFillAlpha(source.getFillAlpha());
        if (source.fillFormat != null && this.fillFormat != null) {
            this.fillFormat.copyFrom(source.fillFormat, rootSlot);
        }
        // Unlike the fill, the line format is replaced wholesale, or cleared to null, to match the
        // source.
        if (source.lineFormat != null) {
            (this.lineFormat = new LineStyle(this)).copyFrom(source.lineFormat, rootSlot);
        }
        else {
            this.lineFormat = null;
        }
        // Runs after lineFormat is replaced, so the alpha lands on the new copy. With a null
        // source line both alphas read 0 and nothing is created.
        this.setLineAlpha(source.getLineAlpha());
        this.styleName = source.styleName;
    }
    
    public boolean hasTextFill() {
        return this.textFormat != null && this.textFormat.getTextFill() != null && this.textFormat.getTextFill().isDefined();
    }
    
    public boolean hasEffects() {
        return this.effectFormat != null && this.effectFormat.isDefined();
    }
    
    public boolean hasTextStyle() {
        return this.textFormat != null && this.textFormat.hasStyle();
    }
    
    /**
     * Only event type 0 is handled, and only when the changed child is this state's own fill
     * format and the source is a MathUtil2. All other events are ignored.
     */
    void onChildChanged(final int eventType, final Object target) {
        final Object source = this.source;
        switch (eventType) {
            case 0: {
                if (target == this.fillFormat && source != null && source instanceof MathUtil2) {
                    ((MathUtil2)source).onFillChanged();
                    break;
                }
                break;
            }
        }
    }
    
    @Override
    public int hashCode() {
        return super.hashCode();
    }
    
    @Override
    public boolean equals(final Object obj) {
        final ObjectFormatState that = TypeCast.cast(obj, ObjectFormatState.class);
        // Each side reports 0 for a missing format, so an absent format and one with alpha 0
        // compare equal at this step.
        if (this.getFillAlpha() != that.getFillAlpha()) {
            return false;
        }
        if (this.getLineAlpha() != that.getLineAlpha()) {
            return false;
        }
        // Fill and line are compared with null handling: when this side lacks a format, the other
        // side's format is asked whether it equals null.
        if (this.fillFormat != null) {
            if (!this.fillFormat.equals(that.fillFormat)) {
                return false;
            }
        }
        else if (that.fillFormat != null && !that.fillFormat.equals(this.fillFormat)) {
            return false;
        }
        if (this.lineFormat != null) {
            if (!this.lineFormat.equals(that.lineFormat)) {
                return false;
            }
        }
        else if (that.lineFormat != null && !that.lineFormat.equals(this.lineFormat)) {
            return false;
        }
        // Two states can be equal only when neither carries effects, text fill or text style. If
        // this side has any of them, equals returns false.
        if (!this.hasEffects() && !this.hasTextFill() && !this.hasTextStyle()) {
            return !that.hasEffects() && !that.hasTextFill() && !that.hasTextStyle();
        }
        return false;
    }
}
