/*
 * Models a check box form field: it works out which appearance state names mean checked and
 * unchecked, writes the value and appearance state into the field dictionary, and builds
 * appearance streams that draw either a ZapfDingbats glyph or two crossed lines. State names come
 * from the cached appearance keys of the field, or of its child widgets when it has none. The
 * "Yes", "Off" and "No" rules then pick the on and off names from that list. Setting a value
 * writes V, then updateStateFor walks the field and its children to set AS to the matching state.
 * In Static settings mode the value is also copied into the settings field table under the full
 * name.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.helpers.DictionaryHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.utils.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.FontNameMap;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.operators.BeginText;
import com.belvovio.metadata.internal.c.a.pd.operators.EndText;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.LineTo;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTextPosition;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFont;
import com.belvovio.metadata.internal.c.a.pd.operators.ShowText;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/// <summary>
/// Represents a check box field.
/// </summary>
public class CheckBoxField extends AcroFormField {

    /**
     * Built on the first call to getStates and kept after that; nothing in this class clears it.
     */
    private ArrayList<String> states = null;

    /// <summary>
    /// The resource name for the ZapfDingbats font.
    /// </summary>
    private static String fontResourceName = "ZaDb";

    /**
     * Drops everything up to and including the first dot, so a key such as "N.Yes" gives "Yes" and
     * "D.Off" gives "Off"; a key without a dot is returned unchanged.
     */
    private String stripKeyPrefix(String key) {
        int dot = StringExtensions.indexOf(key, '.');
        return dot >= 0 ? StringExtensions.substring(key, dot + 1) : key;
    }

    /// <summary>
    /// Gets the states from normal, rollover and down appearances.
    /// </summary>
    public List<String> getStates() {

        // The normal and down keys of one state reduce to the same name, so the contains check
        // keeps each name once, in first-seen order.
        if (states == null) {
            FontNameMap<String> returnedPageSet = new FontNameMap<String>();
            states = new ArrayList<String>();
            if (getCachedAppearance() != null) {
                for (Object key : getCachedAppearance().getKeys()) {
                    String state = stripKeyPrefix((String) key);
                    if (!states.contains(state))
                        states.add(state);
                }
            } else {
                // When the field has no cached appearance of its own, the names are merged from
                // every child widget that has one.
                if (size() > 0) {
                    for (PageContext child : this) {
                        if (child.getCachedAppearance() != null) {
                            for (Object key : child.getCachedAppearance().getKeys()) {
                                String state = stripKeyPrefix((String) key);
                                if (!states.contains(state))
                                    states.add(state);
                            }
                        }
                    }
                }
            }
        }

        return states;
    }

    /// <summary>
    /// Gets the appearance state name for the checked state.
    /// </summary>
    public String getOnState() {

        // Picks "Yes" if present; otherwise the last state that is neither "Off" nor "No";
        // otherwise it falls back to "Yes". For example, states [Off, A, B] give "B", and [Off]
        // gives "Yes".
        String onState = null;
        for (String state : getStates()) {
            if ("Yes".equals(state))
                onState = state;
        }

        if (onState == null) {
            for (String state : getStates()) {
                if ((!"Off".equals(state)) && (!"No".equals(state)))
                    onState = state;
            }
        }

        if (onState == null)
            onState = "Yes";

        return onState;
    }

    /// <summary>
    /// Gets the appearance state name for the unchecked state.
    /// </summary>
    String getOffState() {
        // Defaults to "Off" and switches to "No" only when such a state exists, so [No, Yes] gives
        // "No" and [Off, Yes] gives "Off".
        String offState = "Off";
        for (String state : getStates()) {
            if ("No".equals(state))
                offState = state;
        }

        return offState;
    }

    /// <summary>
    /// Sets how the check mark symbol is displayed.
    /// </summary>
    /// <param name="value">Value determines how the mark is displayed.</param>
    public void setCaptionStyle(int value) {
        // Stores the style's glyph character as the caption, then rebuilds the appearance so the
        // new mark is shown; for example, style 2 stores "8".
        isStringOrNumber(encodeCaptionStyle(value));
        refreshAppearance();
    }

    /// <summary>
    /// Gets the associated field value for exporting.
    /// </summary>
    /// <returns></returns>
    @Override
    public String getExportValue() {
        // Starts from the base export value; each child whose export value is not "Off" replaces
        // it, so the last such child wins.
        String value = super.getExportValue();

        if (size() > 0) {
            for (PageContext child : this) {
                if (!"Off".equals(child.getExportValue()))
                    value = child.getExportValue();
            }
        }

        return value;
    }

    /// <summary>
    /// Sets the appearance state and the value.
    /// </summary>
    /// <param name="value">The new value.</param>
    @Override
    public void setValueOverride(String value) {
        // With child widgets, AS is updated through updateStateFor; the base override is used only
        // for a field without children. setValue then writes V and runs updateStateFor again.
        if (this.size() > 0)
            updateStateFor(this, value, true);
        else
            super.setValueOverride(value);

        setValue(value);
    }

    /// <summary>
    /// Sets the selection state.
    /// </summary>
    public void setChecked(boolean value) {
        // Both setters receive the same on or off name. The settings table stores "0" when the
        // value is "Off" and the state name otherwise, and it is written only in Static mode when
        // the stored entry differs.
        setValue(value ? getOnState() : getOffState());
        setValueOverride(value ? getOnState() : getOffState());
        String exportValue = "Off".equals(getValue()) ? "0" : getValue();
        if (document.getSettings().getMode() == ValueSource.Static
                && !StringExtensions.equals(document.getSettings().getFields().get_Item(getFullName()),
                exportValue))
            document.getSettings().getFields().set_Item(getFullName(), exportValue);
    }

    /// <summary>
    /// Initializes a new instance of the CheckBoxField class.
    /// </summary>
    /// <param name="ref">Pdf reference.</param>
    /// <param name="doc">Parent document.</param>
    CheckBoxField(PdfReference ref, PdfDocument doc) {
        super(ref, doc);
    }

    /// <summary>
    /// Gets the caption used in the check box.
    /// </summary>
    public String getCaption() {
        return getMkEntry("CA");
    }

    void isStringOrNumber(String value) {
        setMkEntry("CA", value);
    }

    /**
     * Maps the first character of the widget's caption to a style index; a missing or empty
     * caption gives 1.
     */
    private int getCaptionStyleIndex(PageContext field) {
        return evaluateScript(getCaptionCode(field));
    }

    /**
     * Lookup order: a CA key in the widget dictionary returns this field's MK caption, then a CA
     * entry inside the widget's MK dictionary, and finally this field's own caption.
     */
    private String getCaptionCode(PageContext field) {
        if (field.getDictionary().containsKey("CA")) {
            return getMkEntry("CA");
        }

        if (field.getDictionary().containsKey("MK")) {
            PdfDictionary3 d = field.getDictionary().get("MK").asDictionary();
            if (d.containsKey("CA"))
                return DictionaryHelper.getString(d, "CA");
        }

        return getCaption();
    }

    public CheckBoxField(Page page, Rectangle2 rect) {
        super(page, rect);
    }

    public CheckBoxField() {
    }

    @Override
    void writeDictionary(DictionaryBase destFile) {
        super.writeDictionary(destFile);

        // Sets the button field type, annotation flag value 4, and a solid border style of width
        // 1. An MK entry with a one-element white gray background is added only if MK is absent.
        getDictionary().put("FT", new PdfName("Btn"));
        getDictionary().put("F", new PdfNumber(4.0));

        PdfDictionary2 bs = new PdfDictionary2(destFile);
        bs.set("S", new PdfName("S"));
        bs.set("W", new PdfNumber(1.0));
        getDictionary().put("BS", bs);

        PdfDictionary2 mk = new PdfDictionary2(destFile);
        PdfArray bg = new PdfArray(destFile);
        mk.set("BG", bg);
        PdfArray bc = new PdfArray(destFile);
        bc.add((PdfDictionary) new PdfNumber(0.0));
        bg.add((PdfDictionary) new PdfNumber(1.0));

        if (!getDictionary().containsKey("MK"))
            getDictionary().put("MK", mk);

        PdfDictionary2 ap = new PdfDictionary2(getEngineObject());
        getDictionary().put("AP", ap);

        // V and AS default to "Off" only when missing, so existing values survive rewriting.
        if (!getDictionary().containsKey("V"))
            getDictionary().put("V", new PdfName("Off"));

        if (!getDictionary().containsKey("AS"))
            getDictionary().put("AS", new PdfName("Off"));

        // Registers down and normal appearances for "Off" and for the on state. If getStates has
        // not run yet, the getOnState call here fixes the state list from the keys present at that
        // moment.
        getCachedAppearance().add("D.Off", createAppearance(false, this));
        getCachedAppearance().add(StringExtensions.format("{0}.{1}", "D", getOnState()),
                createAppearance(true, this));
        getCachedAppearance().add("N.Off", createAppearance(false, this));
        getCachedAppearance().add(StringExtensions.format("{0}.{1}", "N", getOnState()),
                createAppearance(true, this));
    }

    @Override
    void updateAppearance(PageContext field) {
        // For a child widget, the on name comes from its own AP dictionary: the down set is
        // preferred over the normal set, and the last key other than "Off" wins. If neither set
        // exists, the field-level on state is kept.
        String onState = getOnState();

        if (field != this) {
            // Determine on/off state from existing appearance dictionary.
            PdfDictionary3 apStates = null;
            PdfDictionary3 ap = field.getDictionary().get("AP").asDictionary();

            if (ap.containsKey("D"))
                apStates = ap.get("D").asDictionary();
            else if (ap.containsKey("N"))
                apStates = ap.get("N").asDictionary();

            if (apStates != null) {
                for (Object key : apStates.getKeys()) {
                    String state = (String) key;
                    if (!"Off".equals(state))
                        onState = state;
                }
            }
        }

        // Each widget gets the same four appearances as in writeDictionary, keyed by the chosen on
        // name and sized to that widget's rectangle.
        field.getAppearance().add("D.Off", createAppearance(false, field));
        field.getAppearance().add(StringExtensions.format("{0}.{1}", "D", onState), createAppearance(true, field));
        field.getAppearance().add("N.Off", createAppearance(false, field));
        field.getAppearance().add(StringExtensions.format("{0}.{1}", "N", onState), createAppearance(true, field));
    }

    private FormXObject createAppearance(boolean state, PageContext field) {
        // The form box starts at 0,0 with the widget's width and height, and its matrix undoes the
        // annotation rotation. The resources map ZaDb to ZapfDingbats so the SetFont operator can
        // refer to it.
        FormXObject formObject = FormXObject.create(getEngineObject());
        formObject.setBox(new Rectangle2(0, 0, field.getDisplayRect().getWidth(),
                field.getDisplayRect().getHeight()));
        formObject.setMatrix(Matrix.invert(Matrix.rotation(getAnnotationAccessor().getRotation())));
        formObject.getResources().getFonts().add(fontResourceName, "ZapfDingbats");

        // Operators are built between enter and exit; the finally block makes exit run even if
        // building throws.
        FontCacheScope.enter();
        try {
            formObject.getContents().setOperators(
                    buildAppearanceOperators(new PageContext.AppearanceState(state), field));
        } finally {
            FontCacheScope.exit();
        }

        return formObject;
    }

    @Override
    boolean isModified() {
        return isUpdating();
    }

    @Override
    List<ContentOperator> buildAppearanceOperators(PageContext.AppearanceState appearanceState,
                                                   PageContext field) {
        Rectangle2 r = field.getDisplayRect();
        double borderWidth = 0d;

        if (this.getBorder() != null)
            borderWidth = this.getBorder().getWidth();

        // The glyph size is the shorter side minus both borders. For example, a 20 by 20 field
        // with border 1 gives size 18 and offsets (20 - 12) / 2 = 4.
        double size = MathUtils.min(r.getHeight(), r.getWidth()) - (borderWidth * 2);
        double offsetX = (r.getWidth() - (size / 1.5)) / 2;
        double offsetY = (r.getHeight() - (size / 1.5)) / 2;

        // The mark goes inside a push/pop pair so its colour and path state do not carry over into
        // later content. For the unchecked state, only that empty pair is added.
        List list = buildBaseAppearanceOperators(appearanceState, field);
        list.add(new PushStateOperator());

        java.awt.Color borderColor = java.awt.Color.BLACK;

        if (getColor() != null)
            borderColor = getColor().toAwtColor();

        java.awt.Color bgColor = java.awt.Color.BLACK;
        if ((getAnnotationAccessor().getFillColor().getAlpha() & 0xff) != 0) {
            java.awt.Color backColor = getAnnotationAccessor().getFillColor();
        }

        // Draws the check mark. This depends on the state and the style.
        if (appearanceState.getFlag()) {
            // Style 2 is drawn as two stroked diagonals inset 2 units from the corners, not as a
            // glyph.
            if (getCaptionStyleIndex(field) == 2) {
                list.add(new FillColorOperator(borderColor));
                list.add(new MoveTo(2, 2));
                list.add(new LineTo(field.getDisplayRect().getWidth() - 2,
                        field.getDisplayRect().getHeight() - 2));
                list.add(new StrokePath());
                list.add(new MoveTo(field.getDisplayRect().getWidth() - 2, 2));
                list.add(new LineTo(2, field.getDisplayRect().getHeight() - 2));
                list.add(new StrokePath());
            } else {
                // Other styles show the caption's first character in ZapfDingbats at the computed
                // size and offset, in the field colour or black.
                list.add(new SetFillColor(borderColor));
                list.add(new BeginText());
                list.add(new MoveTextPosition(offsetX, offsetY));
                list.add(new SetFont(fontResourceName, size));
                String c = getCaptionCode(field);

                if (c == null || StringExtensions.equals(c, StringExtensions.EMPTY))
                    c = "4"; // Default check mark.

                // Only the first character is used and the rest ignored.
                c = StringExtensions.substring(c, 0, 1);
                list.add(new ShowText(c));
                list.add(new EndText());
            }
        }

        list.add(new PopStateOperator());
        return list;
    }

    /**
     * Sets AS to valueOn when some cached key ends with it, otherwise to "Off", and reports
     * whether it matched. For a field with children, the result depends only on whether any child
     * matched. An "Off" value always reports a match.
     */
    private boolean updateStateFor(PageContext field, String valueOn, boolean cascade) {
        boolean matchedState = false;

        // Set a cached appearance state.
        if (field.getCachedAppearance() != null) {

            String offState = "Off";

            // Find a matching appearance state
            for (Object keyObject : field.getCachedAppearance().getKeys()) {
                String key = (String) keyObject;
                int index = StringExtensions.indexOf(key, valueOn);

                // The value must end exactly at the key's end: "Yes" matches "N.Yes" but not
                // "N.Yes2".
                if (index != -1 && key.length() == index + valueOn.length()) {
                    offState = valueOn;
                    matchedState = true;
                    break;
                }
            }

            // Set the new AS state
            field.getDictionary().set("AS", new PdfName(offState));
        }

        // Cascade to child fields.
        if ((field instanceof AcroFormField) && CastHelper.cast(field, AcroFormField.class).size() > 0) {
            matchedState = false;

            // Grandchildren are reached by recursion, since each child field with its own children
            // is handled the same way.
            for (PageContext child : CastHelper.cast(field, AcroFormField.class)) {
                if (updateStateFor(child, valueOn, false))
                    matchedState = true;
            }
        }

        // An "Off" value always counts as matched.
        if ("Off".equals(valueOn))
            matchedState = true;

        return matchedState;
    }

    /// <summary>
    /// Gets or sets the value for this <see cref="AcroFormField" />.
    /// </summary>
    @Override
    public String getValue() {
        return super.getValue();
    }

    @Override
    public void setValue(String value) {
        // Without an engine object, the value is only passed to applyValue and no dictionary entry
        // is written.
        if (getEngineObject() == null) {
            super.applyValue(value);
            return;
        }

        // A null value removes V if present and leaves AS and the settings table unchanged.
        if (value == null) {
            if (getDictionary().containsKey("V")) {
                getDictionary().remove("V");
                return;
            }

            return;
        }

        // V is stored as a PDF name before AS is synced. In Static mode the table entry is
        // refreshed through format only when valueEquals reports a difference.
        getDictionary().set("V", new PdfName(value));

        updateStateFor(this, value, true);

        if (document != null)
            if (document.getSettings().getMode() == ValueSource.Static
                    && !valueEquals(document.getSettings().getFields().get_Item(getFullName())))
                document.getSettings().getFields().set_Item(getFullName(), format(value));
    }

    // Maps a caption style index to its ZapfDingbats character.
    static String encodeCaptionStyle(int style) {
        // Styles 0 to 5 map to fixed glyph characters and any other number maps to a space.
        // evaluateScript maps these back, and "4", a space and unknown characters all give 1.
        switch (style) {
            case 0:
                return "l";
            case 1:
                return "4";
            case 2:
                return "8";
            case 3:
                return "u";
            case 4:
                return "n";
            case 5:
                return "H";
            default:
                return " ";
        }
    }

    // Maps the first ZapfDingbats character of a caption back to its style index.
    static int evaluateScript(String code) {
        if (code == null || code.length() <= 0)
            return 1;

        switch ((int) code.charAt(0)) {
            case '8':
                return 2;
            case 'l':
                return 0;
            case 'u':
                return 3;
            case 'n':
                return 4;
            case 'H':
                return 5;
            default:
                return 1;
        }
    }

    @Override
    public Object deepClone() {
        // Only the name, width and height are set on the new instance.
        CheckBoxField xfaCheckBoxField = new CheckBoxField();
        xfaCheckBoxField.setName(getName());
        xfaCheckBoxField.setWidth(getWidth());
        xfaCheckBoxField.setHeight(getHeight());

        return xfaCheckBoxField;
    }
}
