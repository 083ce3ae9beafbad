package com.belvovio.metadata.internal.c.a.n;

import java.awt.Color;

import com.belvovio.metadata.internal.c.a.n.internal.lang.Equatable;
import com.belvovio.metadata.internal.c.a.n.internal.lang.ObjectUtils;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.collections.EnumerableHelper;
import com.belvovio.metadata.internal.c.a.n.internal.operators.Arithmetic;

/// <summary>
/// Represents a checkbox note element in a document.
/// </summary>
public class NoteCheckBox extends CheckBox
        implements INoteTag, Equatable<NoteCheckBox> {
    /**
     * Icon codes the constructor accepts, the contiguous range 144 to 169 (26 entries). Each
     * factory below passes one fixed code.
     */
    static final int[] Icons = {144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169};
    private String label;
    private Color2 fontColor = new Color2();
    private Color2 highlight = new Color2();

    /// <summary>Creates blue checkbox.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox(String label) {
        // Every factory builds the checkbox from its code and then sets the label. The no-argument
        // overloads supply a default label, often the empty string.
        NoteCheckBox checkBox = new NoteCheckBox(147);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox() {
        return createBlueCheckBox("To Do");
    }

    /// <summary>Creates blue checkbox with priority 1 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox1(String label) {
        // Blue variants use codes 144 to 152: priorities 1 to 3 are 144 to 146, the plain box is
        // 147, and exclamation, flag, person, right arrow and star run from 148 to 152.
        NoteCheckBox checkBox = new NoteCheckBox(144);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with priority 1 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox1() {
        return createBlueCheckBox1("To Do priority 1");
    }

    /// <summary>Creates blue checkbox with priority 2 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox2(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(145);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with priority 2 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox2() {
        return createBlueCheckBox2("");
    }

    /// <summary>Creates blue checkbox with priority 3 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox3(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(146);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with priority 3 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueCheckBox3() {
        return createBlueCheckBox3("");
    }

    /// <summary>Creates blue checkbox with exclamation mark icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueExclamationCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(148);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with exclamation mark icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueExclamationCheckBox() {
        return createBlueExclamationCheckBox("");
    }

    /// <summary>Creates blue checkbox with flag icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueFlagCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(149);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with flag icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueFlagCheckBox() {
        return createBlueFlagCheckBox("");
    }

    /// <summary>Creates blue checkbox with person icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBluePersonCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(150);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with person icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBluePersonCheckBox() {
        return createBluePersonCheckBox("Discuss with <Person A>");
    }

    /// <summary>Creates blue checkbox with right-arrow icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueRightArrowCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(151);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with right-arrow icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueRightArrowCheckBox() {
        return createBlueRightArrowCheckBox("Call back");
    }

    /// <summary>Creates blue checkbox with star icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueStarCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(152);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates blue checkbox with star icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createBlueStarCheckBox() {
        return createBlueStarCheckBox("");
    }

    /// <summary>Creates green checkbox.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox(String label) {
        // Green variants follow the blue order shifted by nine: priorities 153 to 155, plain box
        // 156, then exclamation 157 through star 161.
        NoteCheckBox checkBox = new NoteCheckBox(156);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox() {
        return createGreenCheckBox("");
    }

    /// <summary>Creates green checkbox with priority 1 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox1(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(153);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with priority 1 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox1() {
        return createGreenCheckBox1("");
    }

    /// <summary>Creates green checkbox with priority 2 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox2(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(154);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with priority 2 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox2() {
        return createGreenCheckBox2("");
    }

    /// <summary>Creates green checkbox with priority 3 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox3(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(155);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with priority 3 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenCheckBox3() {
        return createGreenCheckBox3("");
    }

    /// <summary>Creates green checkbox with exclamation mark icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenExclamationCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(157);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with exclamation mark icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenExclamationCheckBox() {
        return createGreenExclamationCheckBox("");
    }

    /// <summary>Creates green checkbox with flag icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenFlagCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(158);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with flag icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenFlagCheckBox() {
        return createGreenFlagCheckBox("");
    }

    /// <summary>Creates green checkbox with person icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenPersonCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(159);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with person icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenPersonCheckBox() {
        return createGreenPersonCheckBox("");
    }

    /// <summary>Creates green checkbox with right-arrow icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenRightArrowCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(160);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with right-arrow icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenRightArrowCheckBox() {
        return createGreenRightArrowCheckBox("");
    }

    /// <summary>Creates green checkbox with star icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenStarCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(161);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates green checkbox with star icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createGreenStarCheckBox() {
        return createGreenStarCheckBox("");
    }

    /// <summary>Creates red check box.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createRedFlagCheckBox(String label) {
        // Red has only the flag variant, at 162.
        NoteCheckBox checkBox = new NoteCheckBox(162);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates red check box.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createRedFlagCheckBox() {
        return createRedFlagCheckBox("");
    }

    /// <summary>Creates yellow checkbox.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox(String label) {
        // The plain yellow box is 166. Yellow priorities are 163 to 165, and exclamation, person
        // and right arrow are 167 to 169.
        NoteCheckBox checkBox = new NoteCheckBox(166);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox() {
        return createYellowCheckBox("");
    }

    /// <summary>Creates yellow checkbox with priority 1 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox1(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(163);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with priority 1 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox1() {
        return createYellowCheckBox1("");
    }

    /// <summary>Creates yellow checkbox with priority 2 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox2(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(164);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with priority 2 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox2() {
        return createYellowCheckBox2("To Do priority 2");
    }

    /// <summary>Creates yellow checkbox with priority 3 icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox3(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(165);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with priority 3 icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowCheckBox3() {
        return createYellowCheckBox3("");
    }

    /// <summary>Creates yellow checkbox with exclamation mark icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowExclamationCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(167);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with exclamation mark icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowExclamationCheckBox() {
        return createYellowExclamationCheckBox("Client request");
    }

    /// <summary>Creates yellow checkbox with person icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowPersonCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(168);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with person icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowPersonCheckBox() {
        return createYellowPersonCheckBox("Discuss with manager");
    }

    /// <summary>Creates yellow checkbox with right-arrow icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowRightArrowCheckBox(String label) {
        NoteCheckBox checkBox = new NoteCheckBox(169);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with right-arrow icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowRightArrowCheckBox() {
        return createYellowRightArrowCheckBox("");
    }

    /// <summary>Creates yellow checkbox with star icon.</summary>
    /// <param name="label">Label of checkbox.</param>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowStarCheckBox(String label) {
        // 170 is past the end of Icons, so this checkbox is accepted only if
        // GlyphCodeMap.mapCodeToIndex(170) yields a value in Icons. Otherwise the constructor
        // throws.
        NoteCheckBox checkBox = new NoteCheckBox(170);
        checkBox.setLabel(label);
        return checkBox;
    }

    /// <summary>Creates yellow checkbox with star icon.</summary>
    /// <returns><see cref="CheckBox" /></returns>
    public static NoteCheckBox createYellowStarCheckBox() {
        return createYellowStarCheckBox("");
    }

    /**
     * The superclass receives the mapped index, not the raw code. Validation runs after super, so
     * a rejected icon throws IllegalArgumentException only after the base part is built. Either
     * the raw code or its mapped index must be in Icons.
     */
    NoteCheckBox(int icon) {
        super(GlyphCodeMap.mapCodeToIndex(icon));
        if (!EnumerableHelper.contains(Icons, icon) && !EnumerableHelper.contains(Icons, GlyphCodeMap.mapCodeToIndex(icon)))
            throw new IllegalArgumentException("Icon MUST BE kind of checkbox");
        setActionItemType(-1);
    }

    /// <summary>
    /// Gets the icon of the checkbox.
    /// </summary>
    @Override
    public int getIcon() {
        return icon;
    }

    /// <summary>Gets label of the action item.</summary>
    @Override
    public final String getLabel() {
        return getLabelInternal();
    }

    /// <summary>Sets label of the action item.</summary>
    @Override
    public final void setLabel(String value) {
        // Stored as given. Null is allowed because equals and hashCode both handle a null label.
        label = value;
    }

    /// <summary>Gets font color of the note tag.</summary>
    @Override
    public final Color getFontColor() {
        return Color2.toColor(getFontColorInternal());
    }

    /**
     * Colors are copied on read and on write, so the stored Color2 is never shared with a caller.
     */
    Color2 getFontColorInternal() {
        return fontColor.copy();
    }

    /// <summary>Sets font color of the note tag.</summary>
    @Override
    public final void setFontColor(Color value) {
        setFontColorInternal(Color2.fromColor(value));
    }

    /**
     * value must not be null, because copy() is called on it directly.
     */
    void setFontColorInternal(Color2 value) {
        fontColor = value.copy();
    }

    /// <summary>Gets highlight color.</summary>
    @Override
    public final Color getHighlight() {
        return Color2.toColor(getHighlightInternal());
    }

    Color2 getHighlightInternal() {
        return highlight.copy();
    }

    /// <summary>Sets highlight color.</summary>
    @Override
    public final void setHighlight(Color value) {
        setHighlightInternal(Color2.fromColor(value));
    }

    void setHighlightInternal(Color2 value) {
        highlight = value.copy();
    }

    @Override
    public boolean equals(Object obj) {
        // When the cast yields null the objects are unequal; otherwise the typed overload decides.
        NoteCheckBox checkBox = Arithmetic.safeCast(obj, NoteCheckBox.class);
        if (checkBox == null)
            return false;
        return equals(checkBox);
    }

    /**
     * other must not be null. It compares the same seven properties that hashCode mixes, so equal
     * checkboxes hash alike. Creation time must be non-null; completed time and label may be null.
     */
    public final boolean equals(NoteCheckBox other) {
        return getFontColorInternal().equals(other.getFontColorInternal())
                && getHighlightInternal().equals(other.getHighlightInternal())
                && getIcon() == other.getIcon()
                && getStatus() == other.getStatus()
                && getCreationTime().equals(other.getCreationTime())
                && ObjectUtils.areEqual(getCompletedTime(), other.getCompletedTime())
                && StringUtils.equals(getLabel(), other.getLabel());
    }

    @Override
    public int hashCode() {
        // Each step is (397 * result) XOR the next hash, since * binds tighter than ^, and int
        // overflow wraps. A running value of 1 followed by icon 147 gives 397 ^ 147 = 286.
        int result = getHighlightInternal().hashCode();
        result = 397 * result ^ getFontColorInternal().hashCode();
        result = 397 * result ^ getIcon();
        result = 397 * result ^ getStatus();
        result = 397 * result ^ getCreationTime().hashCode();
        // A null completed time or null label contributes 0, matching the null-safe comparisons in
        // equals.
        result = 397 * result ^ (getCompletedTime() != null ? getCompletedTime().hashCode() : 0);
        result = 397 * result ^ (getLabel() != null ? getLabel().hashCode() : 0);
        return result;
    }

    String getLabelInternal() {
        return label;
    }
}
