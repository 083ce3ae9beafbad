/*
 * Holds the display settings of a label together with its brush and border objects, and tracks
 * changes through a counter. Each public setter stores its value and increments the counter;
 * setSealed and the direct field writes in load do not, so load counts only its one setVisible
 * call. getChecksum folds the counter with the brush version and border revision, so a change in
 * any of the three shows as a new value.
 */
package com.belvovio.metadata.internal.tablestyles;

final class ShapeSettings {
    private BorderFormat borderFormat;
    private String label;
    private LabelOwner labelOwner;
    private boolean visible;
    private long checksum;
    private int level;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private boolean strike;
    private boolean shadow;
    private boolean outline;
    private boolean hidden;
    private String separator;
    private boolean locked;
    private boolean enabled;
    private boolean sealed;
    private Brush brush;

    /**
     * Defaults are visible, level -1, an empty label and separator, every other flag false and the
     * counter at 0.
     */
    ShapeSettings(LabelOwner labelOwner, Brush brushOwner, BorderFormat borderFormat) {
        this.labelOwner = labelOwner;
        brush = brushOwner;
        this.borderFormat = borderFormat;

        sealed = false;
        label = "";
        visible = true;
        level = -1;
        bold = false;
        italic = false;
        underline = false;
        strike = false;
        shadow = false;
        outline = false;
        hidden = false;
        separator = "";
        locked = false;
        enabled = false;
    }

    /**
     * Flags take the format's getters as written, not by matching names: outline from
     * isShowSymbol, underline from isShowSeriesName, bold from isShowCategory, shadow from
     * isAutoText, strike from isShowLeaderLines and italic from isShowLegendKey.
     */
    final void load(DataLabelFormat format) {
        brush.assignFont(format.getFontFormat());

        this.setVisible(format.isVisible());

        label = format.getCustomText();
        level = format.getPosition();
        separator = format.getSeparator();
        outline = format.isShowSymbol();
        underline = format.isShowSeriesName();
        bold = format.isShowCategory();
        shadow = format.isAutoText();
        strike = format.isShowLeaderLines();
        italic = format.isShowLegendKey();

        // The border is copied through a temporary TextFrame built on the label owner, which must
        // be a ChartLabelsCollection or the cast throws ClassCastException; saveTo must run before
        // loadFrom fills borderFormat.
        TextFrame frame = new TextFrame(((ChartLabelsCollection) labelOwner));
        format.getBorderFormat().saveTo(frame);
        borderFormat.loadFrom(frame);
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        visible = value;
        bumpVersion();
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String value) {
        label = value;
        bumpVersion();
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        level = value;
        bumpVersion();
    }

    public final boolean isBold() {
        return bold;
    }

    public final void setBold(boolean value) {
        bold = value;
        bumpVersion();
    }

    public final boolean isItalic() {
        return italic;
    }

    public final void setItalic(boolean value) {
        italic = value;
        bumpVersion();
    }

    public final boolean isUnderline() {
        return underline;
    }

    public final void setUnderline(boolean value) {
        underline = value;
        bumpVersion();
    }

    public final boolean isStrike() {
        return strike;
    }

    public final void setStrike(boolean value) {
        strike = value;
        bumpVersion();
    }

    public final boolean isShadow() {
        return shadow;
    }

    public final void setShadow(boolean value) {
        shadow = value;
        bumpVersion();
    }

    public final boolean isOutline() {
        return outline;
    }

    public final void setOutline(boolean value) {
        outline = value;
        bumpVersion();
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setHidden(boolean value) {
        hidden = value;
        bumpVersion();
    }

    public final String getSeparator() {
        return separator;
    }

    public final void setSeparator(String value) {
        separator = value;
        bumpVersion();
    }

    public final boolean isLocked() {
        return locked;
    }

    public final void setLocked(boolean value) {
        locked = value;
        bumpVersion();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean value) {
        enabled = value;
        bumpVersion();
    }

    final boolean isSealed() {
        return sealed;
    }

    /**
     * Sealing leaves the checksum unchanged.
     */
    final void setSealed(boolean value) {
        sealed = value;
    }

    // Sum of own and owned versions, kept as an unsigned 32-bit value
    final long getChecksum() {
        // Each addition wraps at 2^32, e.g. counter 0xFFFFFFFF plus brush version 1 gives 0, then
        // border revision 5 gives 5.
        return (((checksum + brush.getVersion()) & 0xffffffffL) + borderFormat.getRevision()) & 0xffffffffL;
    }

    private void bumpVersion() {
        // Only the low 32 bits of the counter affect getChecksum, since its sums are masked to 32
        // bits.
        ++checksum;
    }
}
