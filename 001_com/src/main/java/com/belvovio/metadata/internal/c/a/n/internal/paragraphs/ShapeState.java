package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.common.Matrix;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 * Groups up shape properties.
 */
public class ShapeState extends StateHolder<Guid> {
    /**
     * Backing field for Brush property.
     */
    private final BrushValue brush = new BrushValue();
    /**
     * Backing field for Transform property.
     */
    private Matrix transform = new Matrix();
    /**
     * Backing field for Visible property.
     */
    private boolean visible;
    /**
     * Backing field for Align property.
     */
    private byte align;
    /**
     * Backing field for Left property.
     */
    private float leftIndent;
    /**
     * Backing field for Right property.
     */
    private float rightIndent;
    /**
     * Backing field for Hanging property.
     */
    private boolean hanging;
    /**
     * Backing field for Before property.
     */
    private float spaceBefore;
    /**
     * Backing field for Tabs property.
     */
    private OutlineIndents tabs;
    /**
     * Backing field for LineRule property.
     */
    private byte lineRule;
    /**
     * Backing field for Top property.
     */
    private BorderValue topBorder;
    /**
     * Backing field for Bottom property.
     */
    private BorderValue bottomBorder;
    /**
     * Backing field for KeepNext property.
     */
    private boolean keepNext;
    /**
     * Backing field for KeepTogether property.
     */
    private boolean keepTogether;
    /**
     * Backing field for WidowControl property.
     */
    private boolean widowControl;
    /**
     * Backing field for Hidden property.
     */
    private boolean hidden;
    /**
     * Backing field for Bold property.
     */
    private boolean bold;
    /**
     * Backing field for Italic property.
     */
    private boolean italic;
    /**
     * Backing field for Underline property.
     */
    private boolean underline;
    /**
     * Backing field for Strike property.
     */
    private boolean strike;
    /**
     * Backing field for SpaceAfter property.
     */
    private float spaceAfter;
    /**
     * Backing field for LineSpacing property.
     */
    private float lineSpacing;
    /**
     * Backing field for FirstLine property.
     */
    private float firstLine;
    /**
     * Backing field for RightMargin property.
     */
    private float rightMargin;
    /**
     * Backing field for AutoSpace property.
     */
    private boolean autoSpace;
    /**
     * Backing field for Locked property.
     */
    private boolean locked;

    /**
     * Initializes new instance of the ShapeState class.
     *
     * @param id Item Id.
     */
    public ShapeState(Guid id) {
        // Every ShapeState is created with kind 2.
        super(2, id);
    }

    /**
     * Gets or sets shape transform matrix.
     */
    public Matrix getTransform() {
        return transform.copy();
    }

    /**
     * Stores a copy of the value; a null value throws.
     */
    public void setTransform(Matrix value) {
        transform = value.copy();
    }

    /**
     * Gets shape's brush.
     */
    public BrushValue getBrush() {
        return brush;
    }

    /**
     * Gets or sets a value indicating whether the item should be visible.
     */
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Gets or sets paragraph alignment.
     */
    public byte getAlign() {
        return align;
    }

    public void setAlign(byte value) {
        align = value;
    }

    /**
     * Gets or sets paragraph left indent.
     */
    public float getLeftIndent() {
        return leftIndent;
    }

    public void setLeftIndent(float value) {
        leftIndent = value;
    }

    /**
     * Gets or sets paragraph right indent.
     */
    public float getRightIndent() {
        return rightIndent;
    }

    public void setRightIndent(float value) {
        rightIndent = value;
    }

    /**
     * Gets or sets a value indicating whether the paragraph is hanging.
     */
    public boolean isHanging() {
        return hanging;
    }

    public void setHanging(boolean value) {
        hanging = value;
    }

    /**
     * Gets or sets space before paragraph.
     */
    public float getSpaceBefore() {
        return spaceBefore;
    }

    public void setSpaceBefore(float value) {
        spaceBefore = value;
    }

    /**
     * Gets or sets paragraph tab stops.
     */
    public OutlineIndents getTabs() {
        return tabs;
    }

    public void setTabs(OutlineIndents value) {
        tabs = value;
    }

    /**
     * Gets or sets line rule for paragraph.
     */
    public byte getLineRule() {
        return lineRule;
    }

    public void setLineRule(byte value) {
        lineRule = value;
    }

    /**
     * Gets or sets top border style.
     */
    public BorderValue getTopBorder() {
        return topBorder;
    }

    public void setTopBorder(BorderValue value) {
        topBorder = value;
    }

    /**
     * Gets or sets bottom border style.
     */
    public BorderValue getBottomBorder() {
        return bottomBorder;
    }

    public void setBottomBorder(BorderValue value) {
        bottomBorder = value;
    }

    /**
     * Gets or sets the keep-next flag.
     */
    public boolean isKeepNext() {
        return keepNext;
    }

    public void setKeepNext(boolean value) {
        keepNext = value;
    }

    /**
     * Gets or sets the keep-together flag.
     */
    public boolean isKeepTogether() {
        return keepTogether;
    }

    public void setKeepTogether(boolean value) {
        keepTogether = value;
    }

    /**
     * Gets or sets the widow control flag.
     */
    public boolean isWidowControl() {
        return widowControl;
    }

    public void setWidowControl(boolean value) {
        widowControl = value;
    }

    /**
     * Gets or sets a value indicating whether the shape is hidden.
     */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean value) {
        hidden = value;
    }

    /**
     * Gets or sets a value indicating whether the text is bold.
     */
    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean value) {
        bold = value;
    }

    /**
     * Gets or sets a value indicating whether the text is italic.
     */
    public boolean isItalic() {
        return italic;
    }

    public void setItalic(boolean value) {
        italic = value;
    }

    /**
     * Gets or sets a value indicating whether the text is underlined.
     */
    public boolean isUnderline() {
        return underline;
    }

    public void setUnderline(boolean value) {
        underline = value;
    }

    /**
     * Gets or sets a value indicating whether the text is struck through.
     */
    public boolean isStrike() {
        return strike;
    }

    public void setStrike(boolean value) {
        strike = value;
    }

    /**
     * Gets or sets space after paragraph.
     */
    public float getSpaceAfter() {
        return spaceAfter;
    }

    public void setSpaceAfter(float value) {
        spaceAfter = value;
    }

    /**
     * Gets or sets line spacing of paragraph.
     */
    public float getLineSpacing() {
        return lineSpacing;
    }

    public void setLineSpacing(float value) {
        lineSpacing = value;
    }

    /**
     * Gets or sets first line indent of paragraph.
     */
    public float getFirstLine() {
        return firstLine;
    }

    public void setFirstLine(float value) {
        firstLine = value;
    }

    /**
     * Gets or sets right margin.
     */
    public float getRightMargin() {
        return rightMargin;
    }

    public void setRightMargin(float value) {
        rightMargin = value;
    }

    /**
     * Gets or sets the auto space flag.
     */
    public boolean isAutoSpace() {
        return autoSpace;
    }

    public void setAutoSpace(boolean value) {
        autoSpace = value;
    }

    /**
     * Gets or sets a value indicating whether the shape is locked.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean value) {
        locked = value;
    }
}
