/*
 * Models an HTML input element that keeps its current checkedness and value in fields, separate
 * from the checked and value attributes, which hold only the defaults. Each field is loaded from
 * its attribute on first read. After that, attribute changes reported to the listener set up in
 * the constructor reach onUpdate. onUpdate resyncs checkedness until a script sets it, and it
 * re-sanitizes the stored value. Both setValue and those attribute changes pass the value through
 * sanitizeValue, which picks a rule by the type attribute and uses the date, month, week, time and
 * colour checks below. Checking an input also unchecks same-named radio inputs in its form.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.cssparser.CSSErrorFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.events.DelegateFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.DateTimeFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Attr;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.HtmlDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.QualifiedName;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.FileList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.io.IFileList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Iterator;

@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLInputElement")
public class HTMLInputElement extends HTMLElement {
    // Maps attribute names and input types to the 1-based case numbers used by the switches below
    private static final AttributeNameSet gStringSwitchMap = new AttributeNameSet("type", "checked", "multiple", "value", "name", "email", "url", "text", "search", "tel", "password", "date", "month", "week", "time", "color", "datetimelocal");
    /**
     * Owning form; getForm fills it from the nearest ancestor form, or setForm assigns it
     * directly.
     */
    private HTMLFormElement form;
    /**
     * True once checked holds a loaded or assigned value, so initCheckedAttribute stops re-reading
     * the checked attribute.
     */
    private boolean checkedAccessed;
    /**
     * True once value holds a loaded or assigned string, so initValueAttribute never replaces it
     * with the attribute again.
     */
    private boolean valueAccessed;
    /**
     * Current checkedness, which can differ from the checked attribute once setChecked has been
     * called.
     */
    private boolean checked;
    private boolean dirtyChechedness;
    private boolean argumentParsed = false;
    /**
     * Current value; null until initValueAttribute or setValue fills it, and rewritten in place by
     * sanitizeValue.
     */
    private String value;
    private IFileList _files;

    /**
     * Clears both dirty flags, so changes to the checked attribute are mirrored into checked until
     * setChecked marks it dirty. Then subscribes onUpdate to the attribute collection.
     */
    public HTMLInputElement(QualifiedName name, HtmlDocument doc) {
        super(name, doc);
        _files = new FileList();
        flags.set(Node.NodeFlag.DirtyValue, false);
        flags.set(Node.NodeFlag.DirtyCheckedness, false);

        this.getAttributes().subscribe(DelegateFactory.fromAction(new Action<Attr>() {
            @Override
            public void invoke(Attr attr) {
                onUpdate(attr);
            }
        }));
    }

    @DOMNameAttribute(name = "defaultValue")
    public String getDefaultValue() {
        // Reads the value attribute, which is the default value, not the current value held in the
        // value field.
        return getAttributeOrDefault("value", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "defaultValue")
    public void setDefaultValue(String value) {
        // initValueAttribute runs first, so the value field is loaded from the attribute as it
        // stood before this write; from then on the field is not copied from the attribute again.
        initValueAttribute();
        setAttribute("value", value);
    }

    @DOMNameAttribute(name = "defaultChecked")
    public boolean getDefaultChecked() {
        return hasAttribute("checked");
    }

    @DOMNameAttribute(name = "defaultChecked")
    public void setDefaultChecked(boolean value) {
        // Loads checked from the old attribute first; any resync of checked to the new attribute
        // is left to onUpdate.
        initCheckedAttribute();
        toggleAttribute("checked", value);
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public HTMLFormElement getForm() {
        // Caches the first ancestor form found; a null result is not cached, so the search repeats
        // on each call while no form ancestor exists.
        if (form == null) {
            form = this.<HTMLFormElement>getParentOfType(HTMLFormElement.class);
        }

        return form;
    }

    @DOMNameAttribute(name = "form")
    @DOMNullableAttribute
    public void setForm(HTMLFormElement value) {
        // Overrides the cached form; passing null makes the next getForm search the ancestors
        // again.
        form = value;
    }

    @DOMNameAttribute(name = "files")
    public IFileList getFiles() {
        return _files;
    }

    @DOMNameAttribute(name = "accept")
    public String getAccept() {
        return getAttributeOrDefault("accept", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "accept")
    public void setAccept(String value) {
        setAttribute("accept", value);
    }

    @DOMNameAttribute(name = "accessKey")
    public String getAccessKey() {
        return getAttributeOrDefault("accesskey", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "accessKey")
    public void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }

    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    @DOMNameAttribute(name = "alt")
    public String getAlt() {
        return getAttributeOrDefault("alt", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "alt")
    public void setAlt(String value) {
        setAttribute("alt", value);
    }


    @DOMNameAttribute(name = "checked")
    public boolean getChecked() {
        // The first read copies the presence of the checked attribute into the field; later reads
        // return the field as it stands.
        initCheckedAttribute();
        return checked;
    }

    @DOMNameAttribute(name = "checked")
    public void setChecked(boolean value) {
        // Setting DirtyCheckedness stops the first onUpdate branch from overwriting this value
        // when the checked attribute changes later.
        flags.set(Node.NodeFlag.DirtyCheckedness, true);
        checked = value;
        checkedAccessed = true;

        // Only a true value unchecks the others, so setChecked(false) on the other radios does not
        // call back into this loop.
        if (checked) {
            switchOtherRadioButtonToFalse();
        }
    }

    @DOMNameAttribute(name = "disabled")
    public boolean getDisabled() {
        return hasAttribute("disabled");
    }

    @DOMNameAttribute(name = "disabled")
    public void setDisabled(boolean value) {
        toggleAttribute("disabled", value);
    }

    @DOMNameAttribute(name = "list")
    public String getList() {
        return getAttributeOrDefault("list", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "list")
    public void setList(String value) {
        setAttribute("list", value);
    }

    @DOMNameAttribute(name = "maxLength")
    public int getMaxLength() {
        // Returns 32767 when maxlength is absent.
        return getAttributeOrDefault("maxlength", (short) 32767);
    }

    @DOMNameAttribute(name = "maxLength")
    public void setMaxLength(int value) {
        setAttribute("maxlength", value);
    }

    @DOMNameAttribute(name = "name")
    public String getName() {
        return getAttributeOrDefault("name", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "name")
    public void setName(String value) {
        setAttribute("name", value);
    }

    @DOMNameAttribute(name = "readOnly")
    public boolean getReadOnly() {
        return hasAttribute("readonly");
    }

    @DOMNameAttribute(name = "readOnly")
    public void setReadOnly(boolean value) {
        toggleAttribute("readonly", value);
    }

    @DOMNameAttribute(name = "size")
    public int getSize() {
        return getAttributeOrDefault("size", 20);
    }

    @DOMNameAttribute(name = "size")
    public void setSize(int value) {
        setAttribute("size", value);
    }

    @DOMNameAttribute(name = "src")
    public String getSrc() {
        return getAttributeOrDefault("src", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "src")
    public void setSrc(String value) {
        setAttribute("src", value);
    }

    @DOMNameAttribute(name = "tabIndex")
    public int getTabIndex() {
        return getAttributeOrDefault("tabindex", 0);
    }

    @DOMNameAttribute(name = "tabIndex")
    public void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    @DOMNameAttribute(name = "type")
    public String getType() {
        // An input without a type attribute reports text, and that string is also what
        // sanitizeValue looks up.
        return getAttributeOrDefault("type", "text");
    }

    @DOMNameAttribute(name = "type")
    public void setType(String value) {
        setAttribute("type", value);
    }

    @DOMNameAttribute(name = "useMap")
    public String getUseMap() {
        return getAttributeOrDefault("usemap", StringHelper.Empty);
    }

    @DOMNameAttribute(name = "useMap")
    public void setUseMap(String value) {
        setAttribute("usemap", value);
    }

    @DOMNameAttribute(name = "value")
    public String getValue() {
        initValueAttribute();
        return value;
    }

    @DOMNameAttribute(name = "value")
    public void setValue(String value) {
        // Setting valueAccessed keeps initValueAttribute from later replacing this value with the
        // attribute. sanitizeValue then normalises the value by type; for a colour input,
        // '#ABCDEF' is stored as '#abcdef' and 'red' as '#000000'.
        this.value = value;
        valueAccessed = true;
        flags.set(Node.NodeFlag.DirtyValue, true);
        sanitizeValue();
    }

    @DOMNameAttribute(name = "blur")
    public void blur() {

    }

    @DOMNameAttribute(name = "focus")
    public void focus() {
    }

    @DOMNameAttribute(name = "select")
    public void select() {
    }

    @DOMNameAttribute(name = "click")
    public void click() {

    }

    /**
     * Copies the checked attribute into the field once; the checkedAccessed guard means a value
     * set by setChecked is never overwritten here.
     */
    private void initCheckedAttribute() {
        if (checkedAccessed) {
            return;
        }
        checked = getDefaultChecked();
        checkedAccessed = true;
    }

    /**
     * Selects a branch by the position of the changed attribute's name in gStringSwitchMap.
     */
    private void onUpdate(Attr attribute) {
        switch (gStringSwitchMap.indexOf(attribute.getName())) {
            // While no script has set checkedness, checked mirrors the presence of the checked
            // attribute, and gaining the attribute also unchecks same-named radios.
            case 1: {
                if (!flags.isSet(Node.NodeFlag.DirtyCheckedness) && hasAttribute("checked")) {
                    checked = true;
                    switchOtherRadioButtonToFalse();
                }

                if (!flags.isSet(Node.NodeFlag.DirtyCheckedness) && !hasAttribute("checked")) {
                    checked = false;
                }
                break;
            }
            // Empty, so it falls through: both cases mark the value dirty and re-sanitize the
            // stored value, without copying the attribute into it.
            case 2: {
            }
            case 3: {
                flags.set(Node.NodeFlag.DirtyValue, true);
                sanitizeValue();
                break;
            }
            // Sets checked from the checked attribute whether or not DirtyCheckedness is set.
            case 4: {
                this.checked = hasAttribute("checked");
                break;
            }
        }
    }

    /**
     * Walks the owning form's elements and unchecks each other INPUT of type radio whose name
     * equals this one by ordinal comparison; without a form nothing changes.
     */
    private void switchOtherRadioButtonToFalse() {
        if (getForm() == null) {
            return;
        }
        Iterator iterator = getForm().getElements().iterator();
        try {
            while (iterator.hasNext()) {
                Element element = (Element) iterator.next();
                if (!element.getTagName().equals("INPUT")) {
                    continue;
                }
                HTMLInputElement input = ValueConverter.castTo(element, HTMLInputElement.class);
                if ((input != null) && "radio".equals(input.getType()) && (input.getName() != null) && StringHelper.isEqualOrdinal(StringHelper.concatCulture(input.getName()), StringHelper.concatCulture(getName())) && !this.equals(input)) {
                    input.setChecked(false);
                }
            }
        } finally {
            // Disposes the iterator on every exit, exceptions included, but only when it
            // implements Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Loads the value attribute into the field on first use; setValue sets valueAccessed, so an
     * assigned value is never replaced here.
     */
    private void initValueAttribute() {
        if (valueAccessed) {
            return;
        }
        value = getDefaultValue();
        valueAccessed = true;
    }

    /**
     * Normalises the value field by the position of the type in gStringSwitchMap. The getValue
     * calls inside load the field from the attribute if it is not loaded yet. Types with no branch
     * leave the value unchanged.
     */
    private void sanitizeValue() {
        switch (gStringSwitchMap.indexOf(getType())) {
            // With multiple set, the value is split at commas and each part trimmed, so ' a , b '
            // becomes 'a,b'; without it, CR and LF are removed and the ends trimmed.
            case 5: {
                if (hasAttribute("multiple")) {
                    String[] parts = StringHelper.split(getValue(), new String[]{","}, 1);
                    for (int index = 0; index < parts.length; index++) {
                        parts[index] = StringHelper.trim(parts[index]);
                    }

                    value = StringHelper.join(",", parts);
                } else {
                    value = StringHelper.trim(StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.Empty), "\n", StringHelper.Empty));
                }
                break;
            }
            case 6: {
                value = StringHelper.trim(StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.Empty), "\n", StringHelper.Empty));
                break;
            }
            // These four cases share one rule: CR and LF are removed but surrounding spaces are
            // kept.
            case 7: {
            }
            case 8: {
            }
            case 9: {
            }
            case 10: {
                value = StringHelper.replace(StringHelper.replace(getValue(), "\r", StringHelper.Empty), "\n", StringHelper.Empty);
                break;
            }
            // This branch and the next three clear a value that fails its format check instead of
            // repairing it.
            case 11: {
                if (!checkValidDate(getValue())) {
                    value = StringHelper.Empty;
                }
                break;
            }
            case 12: {
                if (!checkValidMonth(getValue())) {
                    value = StringHelper.Empty;
                }
                break;
            }
            case 13: {
                if (!checkValidWeek(getValue())) {
                    value = StringHelper.Empty;
                }
                break;
            }
            case 14: {
                if (!checkValidTime(getValue())) {
                    value = StringHelper.Empty;
                }
                break;
            }
            // A valid colour is lowercased; anything else becomes '#000000', so this type never
            // leaves the value empty.
            case 15: {
                if (!checkValidColor(getValue())) {
                    value = "#000000";
                } else {
                    value = StringHelper.toLowerCurrent(getValue());
                }
                break;
            }
            // A value whose date and time parts, split at 'T', do not both pass their checks is
            // cleared.
            case 16: {
                if (!checkValidDateTimeLocal(value)) {
                    value = StringHelper.Empty;
                } else {
                    value = getValue();
                }
                break;
            }
        }
    }

    /**
     * Splits at 'T' and requires str[0] to pass checkValidDate and str[1] to pass checkValidTime,
     * as in 'YYYY-MM-DDThh:mm'.
     */
    private boolean checkValidDateTimeLocal(String s) {
        String[] str = StringHelper.split(s, new char[]{'T'}, (short) 1);
        if (!checkValidDate(str[0]) || !checkValidTime(str[1])) {
            return false;
        }
        return true;
    }

    /**
     * Accepts exactly seven characters, '#' followed by six hex digits, so the short '#abc' form
     * and names such as 'red' fail.
     */
    private boolean checkValidColor(String s) {
        if (s.length() != 7) {
            return false;
        }

        if (s.charAt(0) != '#') {
            return false;
        }

        for (int index = 1; index < 7; index++) {
            if (!CSSErrorFactory.isHexDigit(s.charAt(index))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Runs tryParseTime only for its boolean result; the parsed hour, minute and second are
     * discarded.
     */
    private boolean checkValidTime(String s) {
        int hour = 0, min = 0;
        float sec = 0;

        int[] hourHolder = new int[1];
        hourHolder[0] = hour;
        int[] minuteHolder = new int[1];
        minuteHolder[0] = min;
        float[] secondHolder = new float[1];
        secondHolder[0] = sec;
        boolean result = tryParseTime(s, hourHolder, minuteHolder, secondHolder);
        hour = hourHolder[0];
        min = minuteHolder[0];
        sec = secondHolder[0];

        return result;
    }

    /**
     * Accepts 'hh:mm', 'hh:mm:ss' or 'hh:mm:ss.' with up to three fraction characters, hour 0-23
     * and minute and second 0-59. flag marks that the string ended early, and each later check is
     * skipped while it is set. The seconds are rebuilt as text and parsed as a float:
     * '09:30:15.250' parses '15.250' into second[0], and '09:30' parses '0.0'.
     */
    private boolean tryParseTime(String s, int[] hour, int[] minute, float[] second) {
        boolean flag = false;
        hour[0] = 0;
        int min = 0;
        minute[0] = 0;
        int sec = 0;
        second[0] = 0;
        int strLen = s.length();

        int parsedHour = 0;
        // A string shorter than 'hh:mm' cannot hold both fields; this guard keeps the reads of the
        // hour, the ':' and the minutes in range.
        if (strLen < 5) {
            return false;
        }

        int[] hourHolder = new int[1];
        hourHolder[0] = parsedHour;
        boolean hourParsed = IntFormatter.tryParse(StringHelper.substring(s, 0, 2), hourHolder);
        parsedHour = hourHolder[0];

        if ((!hourParsed)) {
            return false;
        }

        if (parsedHour < 0 || parsedHour > 23) {
            return false;
        }

        if (s.charAt(2) != ':') {
            return false;
        }

        int[] minuteHolder = new int[1];
        minuteHolder[0] = min;
        boolean minuteParsed = IntFormatter.tryParse(StringHelper.substring(s, 3, 2), minuteHolder);
        min = minuteHolder[0];

        if ((!minuteParsed)) {
            return false;
        }

        if (min < 0 || min > 59) {
            return false;
        }

        // 'hh:mm' is complete here: flag is set, and the remaining checks before the final float
        // parse are skipped.
        if (strLen == 5) {
            flag = true;
            hour[0] = parsedHour;
            minute[0] = min;
        }

        if (!flag && s.charAt(5) != ':') {
            return false;
        }

        int milli = 0;
        int[] secondHolder = new int[1];
        secondHolder[0] = sec;
        boolean secondFailed = !flag && !IntFormatter.tryParse(StringHelper.substring(s, 6, 2), secondHolder);
        sec = secondHolder[0];

        if ((secondFailed)) {
            return false;
        }

        if (!flag && (sec < 0 || sec > 59)) {
            return false;
        }

        if (!flag && strLen == 8) {
            second[0] = sec;
            flag = true;
        }

        if (!flag && s.charAt(8) != '.') {
            return false;
        }

        int[] milliHolder = new int[1];
        milliHolder[0] = milli;
        boolean milliFailed = !flag && !IntFormatter.tryParse(StringHelper.substring(s, 9), milliHolder);
        milli = milliHolder[0];

        if ((milliFailed)) {
            return false;
        }

        // More than twelve characters means more than three characters after the '.'.
        if (!flag && strLen > 12) {
            return false;
        }

        // 167 is the float number style passed to the parser
        if (!FloatHelper.tryParse(StringHelper.concat5(new String[]{IntFormatter.format(sec), ".", IntFormatter.format(milli)}), 167, CultureInfo.getInvariantCulture(), second)) {
            return false;
        }
        return true;
    }

    /**
     * A string accepted by ByteArrayBox.tryParse is valid at once. Otherwise only 'YYYY-MM-DD'
     * passes: checkValidMonth checks the first seven characters, and the day must be from 1 to
     * ByteArrayBox.daysInMonth for that year and month.
     */
    private boolean checkValidDate(String s) {
        ByteArrayBox date = new ByteArrayBox();
        ByteArrayBox[] dateHolder = new ByteArrayBox[1];
        dateHolder[0] = date;
        boolean parsed = ByteArrayBox.tryParse(s, dateHolder);
        dateHolder[0].copyTo(date);
        if (parsed) {
            return true;
        }
        if (s.length() != 10) {
            return false;
        }

        int year = 0, month = 0;
        int[] yearHolder = new int[1];
        yearHolder[0] = year;
        int[] monthHolder = new int[1];
        monthHolder[0] = month;
        boolean monthInvalid = !checkValidMonth(StringHelper.substring(s, 0, 7), yearHolder, monthHolder);
        year = yearHolder[0];
        month = monthHolder[0];

        if ((monthInvalid)) {
            return false;
        }

        if (s.charAt(7) != '-') {
            return false;
        }

        int day = 0;
        int[] dayHolder = new int[1];
        dayHolder[0] = day;
        boolean dayParsed = IntFormatter.tryParse(StringHelper.substring(s, 8, 2), dayHolder);
        day = dayHolder[0];

        if ((!dayParsed)) {
            return false;
        }

        if (day <= 0 || day > ByteArrayBox.daysInMonth(year, month)) {
            return false;
        }

        return true;
    }

    /**
     * Accepts exactly 'YYYY-Www' with year 1-9999 and week from 1 to getWeeksInYear(year).
     */
    private boolean checkValidWeek(String s) {
        if (s.length() != 8) {
            return false;
        }

        int year = 0;
        int[] yearHolder = new int[1];
        yearHolder[0] = year;
        boolean yearInvalid = !IntFormatter.tryParse(StringHelper.substring(s, 0, 4), yearHolder);
        year = yearHolder[0];

        if ((yearInvalid)) {
            return false;
        }

        if (year <= 0 || year > 9999) {
            return false;
        }

        if (s.charAt(4) != '-') {
            return false;
        }

        if (s.charAt(5) != 'W') {
            return false;
        }

        int week = 0;
        int[] weekHolder = new int[1];
        weekHolder[0] = week;
        boolean weekInvalid = !IntFormatter.tryParse(StringHelper.substring(s, 6, 2), weekHolder);
        week = weekHolder[0];

        if ((weekInvalid)) {
            return false;
        }

        int weekInYear = getWeeksInYear(year);
        if (week < 1 || week > weekInYear) {
            return false;
        }

        return true;
    }

    /**
     * The calendar, week rule and first day of week all come from the current culture, so the
     * upper bound checkValidWeek applies follows those settings.
     */
    private int getWeeksInYear(int year) {
        DateTimeFormatInfo info = DateTimeFormatInfo.getCurrentInfo();

        // The week number of December 31 is the number of weeks in the year
        ByteArrayBox datetime = new ByteArrayBox(year, 12, 31);
        return info.getCalendar().getWeekOfYear(datetime.copy(), info.getCalendarWeekRule(), info.getFirstDayOfWeek());
    }

    /**
     * Keeps only the result of the three-argument overload; the parsed year and month are dropped.
     */
    private boolean checkValidMonth(String s) {
        int year = 0, month = 0;
        int[] yearHolder = new int[1];
        yearHolder[0] = year;
        int[] monthHolder = new int[1];
        monthHolder[0] = month;
        boolean result = checkValidMonth(s, yearHolder, monthHolder);
        year = yearHolder[0];
        month = monthHolder[0];
        return result;
    }

    /**
     * Accepts exactly 'YYYY-MM' with year 1-9999 and month 1-12. Both out arrays are zeroed first
     * and written only on success, so a caller sees 0 for each on failure.
     */
    private boolean checkValidMonth(String s, int[] year, int[] month) {
        year[0] = 0;
        int parsedYear = 0;
        month[0] = 0;
        int parsedMonth = 0;
        if (s.length() != 7) {
            return false;
        }

        int[] yearHolder = new int[1];
        yearHolder[0] = parsedYear;
        boolean yearParsed = IntFormatter.tryParse(StringHelper.substring(s, 0, 4), yearHolder);
        parsedYear = yearHolder[0];

        if (!yearParsed) {
            return false;
        }

        if (parsedYear <= 0 || parsedYear > 9999) {
            return false;
        }

        if (s.charAt(4) != '-') {
            return false;
        }

        int[] monthHolder = new int[1];
        monthHolder[0] = parsedMonth;
        boolean monthParsed = IntFormatter.tryParse(StringHelper.substring(s, 5, 2), monthHolder);
        parsedMonth = monthHolder[0];

        if ((!monthParsed)) {
            return false;
        }

        if (parsedMonth < 1 || parsedMonth > 12) {
            return false;
        }

        year[0] = parsedYear;
        month[0] = parsedMonth;
        return true;
    }
}
