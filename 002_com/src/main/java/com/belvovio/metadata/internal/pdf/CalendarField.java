/*
 * Models a text form field that holds a date as text, formatted with a Java-style pattern, with an
 * optional pop-up calendar driven by document-level JavaScript. The constructors and setDate write
 * the date through the base field's setValue, so the stored value is text in whatever format is
 * current at that moment. addToPage must run after the field has a full name; it registers the
 * calendar script under a per-field key and attaches a ShowCalendar call as the field's action.
 * When that action runs, the script builds hidden helper fields named after the date field and
 * places them beside it. It keeps the target field name in the frame button's caption and the
 * format in the head field's value, and on a day click writes the chosen date back and hides the
 * helpers again.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.exceptions.InvalidOperationException;

import java.util.Date;

/** 
 Calendar Field class represents a calendar styled Text Field.

*/
public class CalendarField extends FormField
{
	/**
	 * Java-side pattern used by the constructors and applyDateValue; addToPage also hands it to
	 * the script after turning each "MM" into "mm", so both sides work from the same day, month
	 * and year layout.
	 */
	private String dateFormat = "dd/MM/yyyy";
	/** 
	 Date Format to display the date.
	 Example "dd/MM/yyyy"
	*/
	public final String getDateFormat()
	{
		return dateFormat;
	}

	/**
	 * Only stores the pattern. A value already written, such as the one set by a constructor,
	 * keeps its old layout until setDate runs again. addToPage reads the pattern at the moment it
	 * is called, so set the format before both.
	 */
	public final void setDateFormat(String value)
	{
		dateFormat = value;
	}

	/** 
	 Applies the value to Calendar Form Object.
	 
	 @param value the date to apply
	*/
	public final void setDate(Date value)
	{
		// Converts the java.util.Date to the library DateTime and passes it on; the formatting
		// itself happens in applyDateValue.
		applyDateValue(DateTime.fromDate(value));
	}

	/**
	 * Package-level entry that formats an already converted DateTime with the current pattern; the
	 * field keeps only the resulting string, not the date.
	 */
	void applyDateValue(DateTime date)
	{
		// With the default pattern the stored text is a two-digit day, two-digit month and
		// four-digit year separated by slashes.
		super.setValue(date.toString(dateFormat));
	}

	// JavaScript that builds and drives the pop-up calendar fields in the document
	private static final String calendarScript = StringUtils.concat(new String[]{"global.weekdays = new Array(\"Sunday\", \"Monday\", \"Tuesday\", \"Wednesday\", \"Thursday\", \"Friday\", \"Saturday\"); \n",
			"global.daysShortNames = new Array(\"Su\", \"M\", \"Tu\", \"W\", \"Th\", \"F\", \"Sa\"); \n",
			"global.instField = \"\"; \n", "function ShowCalendar(DateField, iPage, sFormat) { \n", "iPage--;\n",
			"if (iPage < 0) { app.alert(\"Wrong Page number.Must be 1 or higher.\");}\n",
			"global.instField = DateField + \"_\";\n", "CreateFields(DateField, iPage, sFormat);\n",
			"SetAllignment(DateField, sFormat);\n", "var oDate = GetWorkingDate();\n",
			"SetDays(oDate.getMonth() + 1, oDate.getFullYear());\n", "}\n",
			"function CreateFields(DateField, iPage, sFormat) {\n",
			"var aPage = app.doc.getPageBox(\"Crop\", iPage);\n",
			"var aRect = [aPage[0], aPage[1], aPage[0] + 80, aPage[1] - 80];\n",
			"var customGray = [\"RGB\", 0.9254913330078125, 0.913726806640625, 0.8470611572265625];\n",
			"if (getField(global.instField + \"Calendar.CalendarHead\") != null) return;\n",
			"console.println(global.instField + \"Calendar.CalendarHead\"); \n",
			"var f = app.doc.addField(global.instField + \"Calendar.CalendarHead\", \"text\", iPage, aRect);\n",
			"f.display = display.hidden;\n", "f.readonly = true;\n", "f.borderStyle = border.s;\n",
			"f.fillColor = color.ltGray;\n", "f.strokeColor = color.black;\n", "f.lineWidth = 2;\n",
			"f.textColor = color.black;\n", "f.textFont = font.Helv;\n", "f.textSize = 0;\n", "f.value = sFormat;\n",
			"var f = app.doc.addField(global.instField +\"Calendar.CalendarMonth\", \"combobox\", iPage, aRect);\n",
			"f.display = display.hidden;\n", "f.borderStyle = border.s;\n", "f.fillColor = customGray;\n",
			"f.strokeColor = color.black;\n", "f.lineWidth = 1;\n", "f.textColor = color.black;\n",
			"f.textFont = font.Helv;\n", "f.textSize = 0;\n",
			"f.setItems([[\"January\", \"1\"], [\"February\", \"2\"], [\"March\", \"3\"], [\"April\", \"4\"], [\"May\", \"5\"], [\"June\", \"6\"], [\"July\", \"7\"], [\"August\", \"8\"], [\"September\", \"9\"], [\"October\", \"10\"], [\"November\", \"11\"], [\"December\", \"12\"]]);\n",
			"f.commitOnSelChange = true;\n",
			"var act = 'if(event.willCommit == false && getField(global.instField + \"Calendar.CalendarYear\").value != \"\") SetDays(parseInt(event.changeEx), parseInt(getField(global.instField + \"Calendar.CalendarYear\").value));';\n",
			"f.setAction(\"Keystroke\", act);\n",
			"var f = app.doc.addField(global.instField + \"Calendar.CalendarYear\", \"text\", iPage, aRect);\n",
			"f.display = display.hidden;\n", "f.borderStyle = border.s;\n", "f.fillColor = customGray;\n",
			"f.strokeColor = color.black;\n", "f.lineWidth = 1;\n", "f.textColor = color.black;\n",
			"f.textFont = font.Helv;\n", "f.textSize = 0;\n",
			"var act = 'if(event.value != \"\") SetDays(parseInt(getField(global.instField + \"Calendar.CalendarMonth\").value), parseInt(event.value));';\n",
			"f.setAction(\"Keystroke\", act);\n",
			"var f = app.doc.addField(global.instField + \"Calendar.CalendarFrame\", \"button\", iPage, aRect);\n",
			"f.display = display.hidden;\n", "f.readonly = true;\n", "f.highlight = highlight.n;\n",
			"f.borderStyle = border.s;\n", "f.fillColor = customGray;\n", "f.strokeColor = color.gray;\n",
			"f.lineWidth = 1;\n", "f.textColor = color.ltGray;\n", "f.textFont = font.Helv;\n", "f.textSize = 0;\n",
			"f.buttonSetCaption(DateField)\n", "for (var x = 0; x < global.weekdays.length; x++) {\n",
			"var f = app.doc.addField(global.instField + \"Calendar.\" + global.weekdays[x], \"button\", iPage, aRect);\n",
			"f.highlight = highlight.n;\n", "f.buttonSetCaption(global.daysShortNames[x]);\n",
			"f.display = display.hidden;\n", "f.readonly = true;\n", "f.borderStyle = border.s;\n",
			"f.fillColor = color.ltGray;\n", "f.strokeColor = color.transparent;\n", "f.lineWidth = 1;\n",
			"f.textColor = color.black;\n", "f.textFont = font.HelvB;\n", "f.textSize = 0;\n", "}\n",
			"for (var x = 1; x <= 31; x++) {\n",
			"var f = app.doc.addField(global.instField + \"Calendar.Day\" + \"_\" + x.toString(), \"button\", iPage, aRect);\n",
			"f.highlight = highlight.p;\n", "f.buttonSetCaption(x.toString());\n", "f.display = display.hidden;\n",
			"f.borderStyle = border.s;\n", "f.fillColor = customGray;\n", "f.strokeColor = color.transparent;\n",
			"f.lineWidth = 1;\n", "f.textColor = color.black;\n", "f.textFont = font.Helv;\n", "f.textSize = 0;\n",
			"f.setAction(\"MouseUp\", 'SetCurrentDate(event.target.buttonGetCaption());');\n", "}\n", "}\n",
			"function SetAllignment(DateField) {\n", "var field = app.doc.getField(DateField);\n",
			"var oDate = GetWorkingDate();\n",
			"getField(global.instField + \"Calendar.CalendarYear\").value = util.printd(\"yyyy\", oDate);\n",
			"getField(global.instField + \"Calendar.CalendarMonth\").value = util.printd(\"m\", oDate);\n",
			"var myRect = new Array(field.rect[0], field.rect[1], field.rect[2], field.rect[3]);\n",
			"var CalendarFrameRect = getField(global.instField + \"Calendar.CalendarFrame\").rect;\n",
			"var CalendarFrameWidth = CalendarFrameRect[2] - CalendarFrameRect[0];\n",
			"var CalendarFrameHeight = CalendarFrameRect[1] - CalendarFrameRect[3];\n",
			"var unitWidth = (CalendarFrameWidth - 2) / 7;\n", "var unitHeight = (CalendarFrameHeight - 2) / 7;\n",
			"var CalendarHeadRect = getField(global.instField + \"Calendar.CalendarHead\").rect;\n",
			"var CalendarHeadWidth = CalendarFrameWidth;\n", "var CalendarHeadHeight = unitHeight + 2;\n ",
			"CalendarHeadRect[0] = myRect[0];\n", "CalendarHeadRect[2] = myRect[0] + CalendarHeadWidth;\n",
			"CalendarHeadRect[3] = CalendarHeadRect[1] - CalendarHeadHeight;\n", "var iPadding = 1;\n",
			"var iPlacement = 3;\n", "if (iPlacement == 3) {\n", "CalendarHeadRect[0] = myRect[2] + iPadding;\n",
			"CalendarHeadRect[2] = CalendarHeadRect[0] + CalendarHeadWidth;\n", "CalendarHeadRect[1] = myRect[1];\n",
			"CalendarHeadRect[3] = CalendarHeadRect[1] - CalendarHeadHeight;\n", "}\n",
			"getField(global.instField + \"Calendar.CalendarHead\").rect = CalendarHeadRect;\n",
			"getField(global.instField + \"Calendar.CalendarHead\").hidden = false;\n",
			"CalendarFrameRect[0] = CalendarHeadRect[0];\n",
			"CalendarFrameRect[1] = CalendarHeadRect[1] - CalendarHeadHeight;\n",
			"CalendarFrameRect[2] = CalendarFrameRect[0] + CalendarFrameWidth;\n",
			"CalendarFrameRect[3] = CalendarFrameRect[1] - CalendarFrameHeight;\n",
			"getField(global.instField + \"Calendar.CalendarFrame\").rect = CalendarFrameRect;\n",
			"getField(global.instField + \"Calendar.CalendarFrame\").hidden = false;\n", "var DaysRect;\n",
			"var DaysWidth;\n", "var DaysHeight;\n",
			"DaysRect = getField(global.instField +\"Calendar\" + \".Sunday\").rect;\n", "DaysWidth = unitWidth; \n",
			"DaysHeight = unitHeight; \n", "DaysRect[2] = DaysRect[0] + DaysWidth;\n",
			"DaysRect[3] = DaysRect[1] - DaysHeight;\n", "var iStartX = CalendarFrameRect[0] + 1;\n",
			"var iStartY = CalendarFrameRect[1] - 1;\n", "for (var x = 0; x < global.weekdays.length; x++) {\n",
			"DaysRect[0] = iStartX + (DaysWidth * x);\n", "DaysRect[1] = iStartY;\n",
			"DaysRect[2] = DaysRect[0] + DaysWidth;\n", "DaysRect[3] = DaysRect[1] - DaysHeight;\n",
			"getField(global.instField +\"Calendar\" + \".\" + global.weekdays[x]).rect = DaysRect;\n",
			"getField(global.instField +\"Calendar\" + \".\" + global.weekdays[x]).hidden = false;\n", "}",
			"var CalendarMonthRect = CalendarHeadRect; \n", "var CalendarMonthWidth = unitWidth * 4.5; \n",
			"var CalendarMonthHeight = CalendarMonthRect[1] - CalendarMonthRect[3];\n", "CalendarMonthRect[0] += 1;\n",
			"CalendarMonthRect[2] = CalendarMonthRect[0] + CalendarMonthWidth;\n",
			"CalendarMonthRect[3] = CalendarMonthRect[1] - CalendarMonthHeight;\n",
			"CalendarMonthRect[2] = CalendarMonthRect[0] + CalendarMonthWidth;\n",
			"CalendarMonthRect[3] = CalendarMonthRect[1] - CalendarMonthHeight;\n",
			"getField(global.instField + \"Calendar.CalendarMonth\").rect = CalendarMonthRect;\n",
			"getField(global.instField + \"Calendar.CalendarMonth\").hidden = false;\n",
			"var CalendarYearRect = CalendarMonthRect;\n", "var CalendarYearWidth = unitWidth * 2.5;\n",
			"CalendarYearRect[2] - CalendarYearRect[0];\n", "var CalendarYearHeight = unitHeight;\n",
			"CalendarYearRect[1] - CalendarYearRect[3];\n", "CalendarYearRect[0] = CalendarYearRect[2];\n",
			"CalendarYearRect[2] = CalendarYearRect[0] + CalendarYearWidth;\n",
			"CalendarYearRect[0] = CalendarHeadRect[2] - CalendarYearWidth;\n",
			"CalendarYearRect[1] = CalendarHeadRect[1] - 1;\n",
			"CalendarYearRect[2] = CalendarYearRect[0] + CalendarYearWidth;\n",
			"CalendarYearRect[3] = CalendarYearRect[1] - CalendarYearHeight;\n",
			"getField(global.instField + \"Calendar.CalendarYear\").rect = CalendarYearRect;\n",
			"getField(global.instField + \"Calendar.CalendarYear\").hidden = false;\n", "}\n",
			"function SetDays(iMonth, iYear) {\n", "var numDays = 0;\n", "if (iMonth == 2) {\n",
			"if (iYear % 4 == 0 && (iYear % 400 == 0 || iYear % 100 != 0)) numDays = 29;\n", "else numDays = 28;\n\n",
			"}\n", "else if (iMonth < 8) {\n", "if (iMonth % 2 > 0) numDays = 31;\n", "else numDays = 30;\n", "}\n",
			"else {\n", "if (iMonth % 2 > 0) numDays = 30;\n", "else numDays = 31;\n", "}\n",
			"for (var x = 1; x <= numDays; x++) {\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + x.toString()).hidden = false;\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + x.toString()).borderStyle = border.s;\n", "}\n",
			"for (var x = numDays + 1; x <= 31; x++) {  \n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + x.toString()).hidden = true;\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + x.toString()).borderStyle = border.s;\n", "}\n",
			"var oDate = GetWorkingDate();\n",
			"if ((oDate.getMonth() + 1) == iMonth && oDate.getFullYear() == iYear)\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + oDate.getDate().toString()).borderStyle = border.i;\n",
			"oDate = new Date(iMonth.toString() + \"/1/\" + iYear.toString());\n", "var DaysRect;\n",
			"var DaysWidth;\n", "var DaysHeight;\n",
			"DaysRect = getField(global.instField + \"Calendar\" +  \".Sunday\").rect;\n",
			"DaysWidth = DaysRect[2] - DaysRect[0];\n", "DaysHeight = DaysRect[1] - DaysRect[3];\n",
			"var iStartX = DaysRect[0];\n", "var iStartY = DaysRect[3];\n", "var iDay = oDate.getDay();\n",
			"for (var x = 1 + iDay; x <= 31 + iDay; x++) {\n", "DaysRect[0] = iStartX + (DaysWidth * ((x - 1) % 7));\n",
			"DaysRect[1] = iStartY - (DaysHeight * Math.floor((x - 1) / 7));\n",
			"DaysRect[2] = DaysRect[0] + DaysWidth;\n", "DaysRect[3] = DaysRect[1] - DaysHeight;\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + (x - iDay)).rect = DaysRect;\n", "}\n", "}\n",
			"function ClearCalendar() {", "getField(global.instField + \"Calendar.CalendarHead\").hidden = true;\n",
			"getField(global.instField + \"Calendar.CalendarFrame\").hidden = true;\n",
			"getField(global.instField + \"Calendar.CalendarMonth\").hidden = true;\n",
			"getField(global.instField + \"Calendar.CalendarYear\").hidden = true;\n",
			"for (var x = 0; x < global.weekdays.length; x++) {\n",
			"getField(global.instField +\"Calendar\" + \".\" + global.weekdays[x]).hidden = true;\n", "}\n",
			"for (x = 1; x <= 31; x++) {\n",
			"getField(global.instField + \"Calendar.Day\" + \"_\" + x).hidden = true;\n", "}\n",
			"if (getField(global.instField + \"Calendar.CalendarFrame\").highlight == highlight.i) {\n",
			"SetAllFrameInstanceBehavior(highlight.n);\n", "app.runtimeHighlight = true;\n", "}\n", "}\n",
			"function SetAllFrameInstanceBehavior(highlightBehavior) {\n",
			"if (typeof (getField(global.instField + \"Calendar.CalendarFrame\").page) != \"number\") {\n",
			"for (var x = 0; x < getField(global.instField + \"Calendar.CalendarFrame\").page.length; x++)\n",
			"getField(global.instField + \"Calendar.CalendarFrame\").highlight = highlightBehavior;\n", "}\n",
			"else {\n", "getField(global.instField + \"Calendar.CalendarFrame\").highlight = highlightBehavior;\n",
			"}\n", "}\n", "function GetWorkingDate() {\n",
			"var DateF = getField(getField(global.instField +\"Calendar.CalendarFrame\").buttonGetCaption());\n",
			"var oDate;\n", "try {\n",
			"oDate = util.scand(getField(global.instField + \"Calendar.CalendarHead\").value, DateF.value);\n",
			"if (isNaN(oDate.getDate()))\n", "oDate = new Date()\n;", "}\n", "catch (ex) {\n", "oDate = new Date();\n",
			"}\n", "return oDate;\n", "}\n", "function SetCurrentDate(CurDate) {\n",
			"var month = getField(global.instField + \"Calendar.CalendarMonth\").currentValueIndices + 1;\n",
			"var year = getField(global.instField + \"Calendar.CalendarYear\").value;\n", "if (year == \"\") {\n",
			"var today = new Date();\n", "year = today.getFullYear();\n", "}\n",
			"var df = getField(getField(global.instField +\"Calendar.CalendarFrame\").buttonGetCaption()); \n",
			"var oDate = util.scand(\"mm/dd/yyy\", month + \"/\" + CurDate + \"/\" + year);",
			"df.value = util.printd(getField(global.instField +\"Calendar.CalendarHead\").value, oDate);\n",
			"ClearCalendar();\n", "}"});

	/** 
	 Add Calendar View Factor to the Field
	 
	 @param page The PageObject
	*/
	public final void addToPage(Page page)
	{
		// The full name is used twice below: it forms the script key, and it is the field name
		// ShowCalendar later looks up. This check runs before the page check, so an unnamed field
		// passed a null page reports the naming problem.
		if (StringUtils.isNullOrEmpty(getFullName()))
		{
			throw new InvalidOperationException("Call this method after adding instance to the Form");
		}

		// The page argument only supplies the document that stores the script; the page number
		// written into the action comes from the field's own getPage().
		if (page == null)
		{
			throw new ArgumentNullException("Page is null");
		}

		// The key is the full name plus "_jsCalendar", so a field named Date1 gets
		// "Date1_jsCalendar", and each calendar field adds its own entry carrying the same script
		// text. The key is added to the key list first, and the script is then stored under it.
		page.document.getJavaScript().getKeys().add(StringUtils.concat(new String[]{getFullName(), "_", "jsCalendar"}));
		// The script only assigns globals and defines functions. Among them, SetDays picks the
		// month length: February has 29 days when the year is divisible by 4 and also by 400 or
		// not by 100 (1900 gives 28, 2000 gives 29), months 1 to 7 have 31 when odd, and months 8
		// to 12 have 31 when even. It then shifts day buttons by the weekday of the first. If the
		// first is a Wednesday (getDay 3), day 1 sits in column 3 of row 0 and day 5 in column 0
		// of row 1.
		page.document.getJavaScript().set_Item(StringUtils.concat(new String[]{getFullName(), "_", "jsCalendar"}), calendarScript);
		// For a field named Date1 on page 1 with the default pattern, the action text is
		// ShowCalendar("Date1", "1", "dd/mm/yyyy");. The script turns the page number into a
		// zero-based index and shows an alert for numbers below 1. It prefixes every helper field
		// with "Date1_", as in "Date1_Calendar.CalendarHead", and skips field creation when that
		// head already exists, so later clicks reuse the same fields.
		getActions().setAction(new JavaScriptAction(StringUtils.concat(new String[]{"ShowCalendar(\"", getFullName(), "\", \"", Convert.toString(getPage().getNumber()), "\", \"", StringUtils.replace(dateFormat, "MM", "mm"), "\");"})));
		// This second setAction replaces the action set on the previous line, so only this script
		// text stays on the field; its format argument is a plain quoted string.
		getActions().setAction(new JavaScriptAction(StringUtils.concat(new String[]{"ShowCalendar(\"", getFullName(), "\", \"", Convert.toString(getPage().getNumber()), "\", \"", StringUtils.replace(dateFormat, "MM", "mm"), "\");"})));
	}

	/**
	 * dateFormat is already initialised to its default when this body runs, so the starting value
	 * is today's date in dd/MM/yyyy.
	 */
	public CalendarField()
	{
		super.setValue(DateTime.getNow().toString(getDateFormat()));
	}

	public CalendarField(Page page, Rectangle2 rect)
	{
		// The base constructor places the field on the page and rectangle first; only then is
		// today's date written, in the default pattern as in the no-argument constructor.
		super(page, rect);
		super.setValue(DateTime.getNow().toString(getDateFormat()));
	}
}
