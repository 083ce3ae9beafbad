/*
 * Models a radio button group whose options are CheckBox widgets, addressed by 1-based index. With
 * a Kids array, selection sets each widget's appearance state and the field value to the chosen
 * widget's on-state name. Without Kids, the index is the position of the value among the sorted
 * on-state names of the field's own appearance dictionary. writeDictionary marks the field as a
 * radio button; addOption and addKid create or adopt CheckBox widgets, link them to this group and
 * add them as widgets. updateDepth stops setSelectedIndex from running again while it is already
 * running.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.pdf.internal.logging.LogFactory;
import com.belvovio.metadata.internal.pdf.internal.primitives.DictionaryBase;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfArray;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfDictionary2;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfDictionary3;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfName;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfNumber;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfPrimitive;
import com.belvovio.metadata.internal.pdf.internal.primitives.PdfReference;
import com.belvovio.metadata.internal.pdf.internal.util.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The field of this type contains GUI radio button.
 */
public final class RadioButton extends ChoiceField {
    private static final Logger logger2 = LogFactory.getLogger(RadioButton.class.getName());

    /**
     * On-state names, built on first use by getOnStates and not rebuilt afterwards.
     */
    private GenericList<String> onStateValues = null;

    /**
     * When true, setSelectedIndex turns every widget Off before switching the chosen one on; when
     * false, the other widgets keep their states.
     */
    private boolean allowToggleOff = true;
    /**
     * Nesting depth of setSelectedIndex, restored in its finally block.
     */
    private int updateDepth = 0;

    @Override
    protected boolean valueEquals(String str) {
        try {
            int sidx = getSelectedIndex();
            for (OptionItem opt : getOptions()) {
                if (StringUtils.areEqual(opt.getValue(), str)) {
                    return opt.getIndex() == sidx;
                }
            }
            return super.valueEquals(str);
        } catch (Exception e) {
            logger2.log(Level.INFO, "Exception occur", e);
            return false;
        }
    }

    @Override
    protected String format(String str) {
        try {
            return getOptions().getItem(getSelectedIndex()).getValue();
        } catch (Exception e) {
            logger2.log(Level.INFO, "Exception occur", e);
            return str;
        }
    }

    int getBoxShape() {
        // The shape is read from the first widget; fields are addressed from 1.
        if (size() > 0) {
            return CastHelper.cast(getFieldAt(1), CheckBox.class).getBoxShape();
        } else {
            return 0;
        }
    }

    void setBoxShape(int tmpBoxShape) {
        for (WidgetAnnotation fld : this) {
            CheckBox cb2 = CastHelper.cast(fld, CheckBox.class);
            cb2.setBoxShape(tmpBoxShape);
        }
    }

    /**
     * Sets the style of the check mark (or dot) of every option of the field.
     */
    public void setStyle(int value) {
        if (size() != 0) {
            for (WidgetAnnotation fld : this) {
                CheckBox cb = CastHelper.cast(fld, CheckBox.class);
                cb.setStyle(value);
                // Each option's appearance is regenerated after its style changes.
                fld.refreshWidgets();
            }
        }
    }

    /**
     * Gets Selected Index.
     */
    @Override
    public int getSelectedIndex() {
        // With Kids, the first option whose selected flag is set gives the index, scanning from 1;
        // none gives -1. Without Kids the index comes from the field value.
        if (getDictionary().containsKey("Kids")) {
            for (int i = 1; i <= this.getOptions().size(); i++) {
                if (this.getOptions().getItem(i).getSelected()) {
                    return i;
                }
            }
            return -1;
        }
        return indexOfValue();
    }

    /**
     * Sets Selected Index.
     */
    @Override
    public void setSelectedIndex(int value) {
        // Any call made while one is already running returns without effect.
        if (updateDepth > 0) {
            return;
        }

        updateDepth++;
        try {
            if (getDictionary().containsKey("Kids")) {
                // -1 clears the selection: the value and every widget's appearance state become
                // Off.
                if (value == -1) {
                    applyValue("Off");
                    for (WidgetAnnotation fld : this) {
                        fld.setAppearanceState("Off");
                    }
                } else {
                    // Example: with 3 options, 1 to 3 are accepted and 0 or 4 throw.
                    if (value <= 0 || value > size()) {
                        throw new ArgumentOutOfRangeException("Invalid index: index should be in the range [1..n] where n equals to the radio button values");
                    }
                    if (allowToggleOff) {
                        for (WidgetAnnotation fld : this) {
                            fld.setAppearanceState("Off");
                        }
                    }
                    // The chosen widget's own on-state name is used as both its appearance state
                    // and the field value.
                    String stateName = getFieldAt(value).getOnStateName();
                    getFieldAt(value).setAppearanceState(stateName);
                    applyValue(stateName);
                }
            } else {
                removeEntriesFor(value);
            }
        } finally {
            updateDepth--;
        }
    }

    /**
     * Collects the keys of the field's AP/N dictionary other than Off and sorts them. The list is
     * cached before it is filled, so a field without AP caches an empty list. Example: keys Off,
     * B, A give [A, B].
     */
    private GenericList<String> getOnStates() {
        if (onStateValues == null) {
            GenericList<String> stateNames = new GenericList<String>();
            this.onStateValues = stateNames;
            if (getDictionary().containsKey("AP")) {
                PdfDictionary3 apDict = getDictionary().get("AP").toDictionary();
                if (apDict != null && apDict.containsKey("N")) {
                    PdfDictionary3 formDict = apDict.get("N").toDictionary();
                    if (formDict != null) {
                        for (String key : formDict.keys()) {
                            if (!"Off".equals(key)) {
                                stateNames.addItem(key);
                            }
                        }
                        stateNames.sort();
                    }
                }
            }
        }
        return this.onStateValues;
    }

    /**
     * Example: with on states [A, B], value B gives 2; Off or an unknown value gives -1.
     */
    private int indexOfValue() {
        int idx = -1;
        String val = getFieldValue();
        if (!"Off".equals(val) && getOnStates().indexOf(val) >= 0) {
            idx = getOnStates().indexOf(val) + 1;
        }
        return idx;
    }

    /**
     * Maps an index back to a value: -1 or an index outside 1..n stores Off, otherwise the sorted
     * name at index−1. The cast does not change which setValue override runs.
     */
    private void removeEntriesFor(int selIndex) {
        if (selIndex == -1) {
            CastHelper.cast(this, ChoiceField.class).setValue("Off");
        } else {
            GenericList<String> onStates = getOnStates();
            if (selIndex >= 1 && selIndex <= onStates.size()) {
                CastHelper.cast(this, ChoiceField.class).setValue(onStates.get_Item(selIndex - 1));
            } else {
                CastHelper.cast(this, ChoiceField.class).setValue("Off");
            }
        }
    }

    /**
     * Gets the options.
     */
    @Override
    public OptionList getOptions() {
        // A new option list over the field dictionary is built on every call.
        return new OptionList(new OptionSource(getDictionary(), this));
    }

    RadioButton(PdfReference refTmp, ShapeStyle style) {
        super(refTmp, style);
    }

    /**
     * Initializes a new instance of the RadioButton class.
     * Radio button is a field that allows user to toggle
     * different options by selecting one.
     *
     * @param pageTmp Parent page of the field
     * @param rectTmp Dimensions of the field
     */
    public RadioButton(Page pageTmp, Rectangle2 rectTmp) {
        super(pageTmp, rectTmp);
    }

    @Override
    void writeDictionary(DictionaryBase doc) {
        super.writeDictionary(doc);
        // Type and Subtype are removed from the field dictionary. Ff 32768 + 16384 = 49152 sets
        // the PDF Radio and NoToggleToOff bits. Border style is solid with width 0. MK gets a
        // one-component background of 1.0, which is white in DeviceGray, and TP 0 (caption only).
        getDictionary().remove("Type");
        getDictionary().remove("Subtype");
        getDictionary().set("FT", new PdfName("Btn"));
        getDictionary().set("Ff", new PdfNumber(32768.0 + 16384.0));
        getDictionary().set("Opt", new PdfArray(doc));
        PdfDictionary2 borderStyle = new PdfDictionary2(doc);
        borderStyle.put("S", new PdfName("S"));
        borderStyle.put("W", new PdfNumber(0.0));
        getDictionary().put("BS", borderStyle);
        PdfDictionary2 tempMK = new PdfDictionary2(doc);
        PdfDictionary2 mk = tempMK;
        PdfArray bg = new PdfArray(doc);
        mk.put("BG", bg);
        mk.put("TP", new PdfNumber(0.0));
        bg.add((PdfPrimitive) new PdfNumber(1.0));
        getDictionary().put("MK", mk);
        refreshWidgets();
    }

    /**
     * Refreshes the widgets of all options.
     */
    @Override
    public void refreshWidgets() {
        // Ff and FT are taken from the first widget before any widget is redrawn.
        syncFlagsFromKids();
        for (int i = 1; i <= size(); i++) {
            CastHelper.cast(getFieldAt(i), CheckBox.class).refreshWidgets();
        }
    }

    /**
     * Adds the kid.
     */
    public void addKid(CheckBox aField) {
        // The kid's on-state name is recorded as the option value. An existing appearance
        // dictionary is kept, and the page reference is copied only when this field has one. The
        // kid then gets Parent, the print flag and an Off state, is redrawn, added as a widget,
        // and linked back to this group.
        super.addOption(aField.getOnState());
        if (aField.getDictionary() == null) {
            aField.initializeFromPage(document, aField.getBounds());
        }

        PdfReference fldRef = aField.getEngineObject();

        if (!fldRef.toDictionary().containsKey("AP") || fldRef.toDictionary().get("AP").toDictionary() == null) {
            fldRef.toDictionary().put("AP", new PdfDictionary2(CastHelper.cast(getEngineObject(), DictionaryBase.class)));
        }
        if (getDictionary().containsKey("P")) {
            fldRef.toDictionary().put("P", getDictionary().get("P"));
        }
        fldRef.toDictionary().put("Parent", getEngineObject());
        fldRef.toDictionary().put("F", new PdfNumber(4.0));
        fldRef.toDictionary().put("AS", new PdfName("Off"));
        aField.refreshWidgets();
        addWidget(aField);
        aField.parentRadioGroup = this;
    }

    /**
     * Adds a option.
     */
    public void addOption(String name, Rectangle2 box) {
        // Creates a CheckBox widget on this field's page with the given state name and box, and
        // adds it to the page's annotations, creating that array if needed. Unlike addKid, it
        // always gets a fresh appearance dictionary and this field's P entry.
        super.addOption(name);
        CheckBox cb = new CheckBox(getPage(), box);
        cb.setStateName(name);
        cb.setBox(box);
        if (getPage().getPageObject().getPageDictionary().getAnnotations() == null) {
            getPage().getPageObject().getPageDictionary().setAnnotations(new PdfArray(CastHelper.cast(getPage().getPageObject(), DictionaryBase.class)));
        }

        if (cb.getDictionary() == null) {
            cb.initializeFromPage(getPage(), cb.getBounds());
        }

        getPage().getPageObject().getPageDictionary().getAnnotations().add(cb.getEngineObject());

        PdfReference fref = cb.getEngineObject();
        fref.toDictionary().put("AP", new PdfDictionary2(CastHelper.cast(getEngineObject(), DictionaryBase.class)));
        fref.toDictionary().put("P", getDictionary().get("P"));
        fref.toDictionary().put("Parent", getEngineObject());
        fref.toDictionary().put("F", new PdfNumber(4.0));
        fref.toDictionary().put("AS", new PdfName("Off"));
        cb.refreshWidgets();
        addWidget(cb);
    }

    /**
     * Adds a option below the lowest existing one.
     */
    @Override
    public void addOption(String name) {
        // Places a 16-unit-tall option across the field's width directly below the lowest widget,
        // or below the field's top when there is none. Example: widget bottoms 680 and 664 give a
        // new box from 648 to 664.
        double yBottom = 16;
        double lowest = getBounds().getTop();
        for (WidgetAnnotation fld : this) {
            if (fld.getBounds().getBottom() <= lowest) {
                lowest = fld.getBounds().getBottom();
            }
        }
        addOption(name, new Rectangle2(
                getBounds().getLeft(), lowest - yBottom,
                getBounds().getRight(), lowest));
    }

    @Override
    public int getPageIndex() {
        // A group with widgets reports the page of its first widget.
        if (size() > 0) {
            return getFieldAt(1).getPageIndex();
        } else {
            return super.getPageIndex();
        }
    }

    /**
     * Only missing entries are filled; existing Ff and FT are not overwritten.
     */
    private void syncFlagsFromKids() {
        if (size() > 0) {
            if (!getDictionary().containsKey("Ff")) {
                getDictionary().put("Ff", getFieldAt(1).getDictionary().get("Ff"));
            }
            if (!getDictionary().containsKey("FT")) {
                getDictionary().put("FT", getFieldAt(1).getDictionary().get("FT"));
            }
        }
    }

    /**
     * Gets the value against the field.
     */
    @Override
    public String getValue() {
        return super.getValue();

    }

    /**
     * Sets the value of the field.
     */
    @Override
    public void setValue(String value) {
        // Without Kids the field is its own widget: the value is kept only if some cached
        // appearance key ends with a dot followed by it, otherwise it becomes Off. Example: value
        // A is kept when a key ends in ".A".
        if (!getDictionary().containsKey("Kids")) {
            // is this widget annotation
            boolean isMatching = false;
            for (String key : getCachedAppearance().getKeys()) {
                if (StringUtils.endsWith(key, StringUtils.concat(new String[]{".", value}))) {
                    isMatching = true;
                    break;
                }
            }
            if (!isMatching) {
                value = "Off";
            }
            setAppearanceState(value);
            applyValue(value);
        } else {
            super.setValue(value);
        }
    }

    /**
     * Stores the flag read by setSelectedIndex.
     */
    void setAllowToggleOff(boolean invertedPair) {
        this.allowToggleOff = invertedPair;
    }
}
