/*
 * Turns text field values into typed records, parses dates, durations, costs, numbers and
 * semicolon lists, maps keyword strings to small integer codes, and pulls element text out of
 * line-based XML. The add*Record methods share one path: createItem builds a FieldRecord keyed by
 * a formatted type code or returns null, a type-specific parser fills one value slot, and the
 * record is added to the given container. Each map*Code method looks its text up in the shared
 * stringCodeTable and switches on the position found, so the table order and those case labels
 * must change together. The XML readers form tags with ensureOpenTag and buildCloseTag and scan a
 * LineReader line by line, expecting the start tag to be present.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.collections.ItemList;
import com.aspose.tasks.private_.collections.ItemSource;
import com.aspose.tasks.private_.globalization.CultureHolder;
import com.aspose.tasks.private_.io.LineReader;
import com.aspose.tasks.private_.ms.System.Text.TextBuilder;
import com.aspose.tasks.private_.runtime.CodeTable;
import com.aspose.tasks.private_.runtime.Operators;
import com.aspose.tasks.private_.system.Convert;
import com.aspose.tasks.private_.system.DateTime;
import com.aspose.tasks.private_.system.Decimal;
import com.aspose.tasks.private_.system.Disposable;
import com.aspose.tasks.private_.system.DoubleHelper;
import com.aspose.tasks.private_.system.Duration;
import com.aspose.tasks.private_.system.Int32Helper;
import com.aspose.tasks.private_.system.StringHelper;

import java.util.Iterator;

// Helpers that parse text field values and pull elements out of XML text.

class TaskFieldParser {

    /**
     * Returns null when value equals the decoded comparison string, and every add*Record method
     * then skips its container. Otherwise the key is the fourth argument formatted with a decoded
     * pattern through Int32Helper.format, and that one key is stored on both the FieldInfo and the
     * FieldRecord, so the two keys stay equal.
     */
    private static FieldRecord createItem(int fieldId, String itemId, String value, int dataType) {
        if (StringDecoder.decode(new byte[]{}).equals(value)) {
            return null;
        }
        // The same fieldKey goes on the info and on the record below; if the format changes, both
        // change together.
        String fieldKey = Int32Helper.format(dataType, StringDecoder.decode(new byte[]{}));

        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.setKey(fieldKey);
        fieldInfo.setItemId(itemId);
        fieldInfo.setFieldId(fieldId);

        FieldRecord record = new FieldRecord();
        record.setInfo(fieldInfo);
        record.setKey(fieldKey);
        return record;
    }

    /**
     * Adds a date record. createItem filters the value first, buildRelation turns the
     * slash-separated text into a DateTime, and the result is passed through copy() before it is
     * set on the record and the record is added to the container.
     */
    static void addTypedRecord(EmfMetafile container, int dataType, String itemId, String value, int fieldId) {
        FieldRecord record = TaskFieldParser.createItem(dataType, itemId, value, fieldId);
        if (record != null) {
            DateTime dateVal = buildRelation(dataType, value);
            record.setDate(dateVal.copy());
            container.addRecord(record);
        }
    }

    /**
     * Splits value on '/' and reads parts 0, 1 and 2 with parseIntOrMin, so value needs at least
     * two slashes or indexing dateInitial[2] throws ArrayIndexOutOfBoundsException. A non-numeric
     * part becomes Integer.MIN_VALUE and is handed to the DateTime constructor as it is.
     */
    private static DateTime buildRelation(int dataType, String value) {
        String[] dateInitial = StringHelper.split(value, '/');
        int month = TaskFieldParser.parseIntOrMin(dateInitial[0]);
        int day = TaskFieldParser.parseIntOrMin(dateInitial[1]);
        int year = TaskFieldParser.parseIntOrMin(dateInitial[2]);
        // Only dataType 4 takes a time of 17:00:00; every other type takes 08:00:00, and seconds
        // are always zero.
        DateTime dateVal = dataType != 4
                ? new DateTime(year, day, month, 8, 0, 0)
                : new DateTime(year, day, month, 17, 0, 0);
        return dateVal;
    }

    /**
     * Passes type code 3 to createItem, then parseCostValue turns the "count unit" text into an
     * Amount whose getValue() is stored as the record's duration value.
     */
    static void addCostRecord(EmfMetafile container, String itemId, String value, AttributeWriter writer, int fieldId) {
        FieldRecord record = TaskFieldParser.createItem(3, itemId, value, fieldId);
        if (record != null) {
            Amount cost = TaskFieldParser.parseCostValue(value, writer);
            record.setDurationValue(cost.getValue());
            container.addRecord(record);
        }
    }

    /**
     * Expects "<count> <unit>" separated by a space; without a space cost[1] throws. The unit
     * keyword goes through mapUnitCode: codes 8, 4 and 6 multiply the count by the writer's month,
     * day or week length and read the product as hours, code 2 reads the count as hours, code 0 as
     * minutes, and any other code, including -1 for an unknown keyword, gives
     * writer.emptyAmount().
     */
    private static Amount parseCostValue(String value, AttributeWriter writer) {
        String[] cost = StringHelper.split(value, ' ');
        String costUnits = cost[1];
        byte unit = TaskFieldParser.mapUnitCode(costUnits);

        Amount amount;
        switch (unit) {
            case 8:
                // Example: if the month length converts to 160 and the count is 2, the Amount
                // wraps Duration.fromHours(320).
                amount = writer.createAmount(Duration.fromHours(TaskFieldParser.parseIntOrMin(cost[0]) * Operators.convert(Double.valueOf(writer.getMonthLength()), 14)).copy(), unit);
                break;
            case 0:
                // The count is taken as minutes and split into whole hours and remainder: 135
                // gives 2 hours 15 minutes, while 120 has remainder 0 and goes to
                // Duration.fromHours(2). A negative count such as -75 gives hours -1 and remainder
                // -15, which fails minutes > 0, so only Duration.fromHours(-1) is used.
                int hours = TaskFieldParser.parseIntOrMin(cost[0]) / 60;
                int minutes = TaskFieldParser.parseIntOrMin(cost[0]) % 60;
                amount = minutes > 0 && minutes < 60
                        ? writer.createAmount(new Duration(hours, minutes, 0), unit)
                        : writer.createAmount(Duration.fromHours(hours).copy(), unit);
                break;
            case 4:
                // Example: a day length converting to 8 and a count of 3 give
                // Duration.fromHours(24).
                amount = writer.createAmount(Duration.fromHours(TaskFieldParser.parseIntOrMin(cost[0]) * Operators.convert(Double.valueOf(writer.getDayLength()), 14)).copy(), unit);
                break;
            case 6:
                amount = writer.createAmount(Duration.fromHours(TaskFieldParser.parseIntOrMin(cost[0]) * Operators.convert(Double.valueOf(writer.getWeekLength()), 14)).copy(), unit);
                break;
            case 2:
                // Code 2 takes the count directly as hours, with no writer length involved.
                amount = writer.createAmount(Duration.fromHours(TaskFieldParser.parseIntOrMin(cost[0])).copy(), unit);
                break;
            default:
                // Unknown unit keywords reach this branch, since mapUnitCode returns -1 for them.
                amount = writer.emptyAmount();
                break;
        }
        return amount;
    }

    /**
     * Passes type code 5 to createItem; the flag is true only when value equals the string
     * isNoneValue compares against, and false for every other value that got past createItem.
     */
    static void addFlagRecord(EmfMetafile container, String itemId, String value, int fieldId) {
        FieldRecord record = TaskFieldParser.createItem(5, itemId, value, fieldId);
        if (record != null) {
            String val = value;
            boolean fieldData = isNoneValue(val);
            record.setFlag(fieldData);
            container.addRecord(record);
        }
    }

    private static boolean isNoneValue(String value) {
        return StringDecoder.decode(new byte[]{}).equals(value);
    }

    /**
     * Stores the Decimal read from the first space-separated part of value, so "12.5 units" stores
     * 12.5 and the unit word is ignored.
     */
    static void addUnitRecord(EmfMetafile container, int dataType, String itemId, String value, int index) {
        FieldRecord record = TaskFieldParser.createItem(dataType, itemId, value, index);
        if (record != null) {
            record.setNumber(TaskFieldParser.parseLeadingUnit(value).copy());
            container.addRecord(record);
        }
    }

    /**
     * Only the part before the first space is parsed; NumberParser.parseDecimal decides what
     * happens to non-numeric text.
     */
    private static Decimal parseLeadingUnit(String value) {
        String units = StringHelper.split(value, ' ')[0];
        return NumberParser.parseDecimal(units);
    }

    /**
     * Passes type code 8 to createItem and stores the text unchanged; the Object variable and cast
     * do not alter it.
     */
    static void addNoteRecord(EmfMetafile taskDataExtension, String itemId, String taskData, int itemIdIndex) {
        FieldRecord record = TaskFieldParser.createItem(8, itemId, taskData, itemIdIndex);
        if (record != null) {
            Object fieldData = taskData;
            record.setText((String) fieldData);
            taskDataExtension.addRecord(record);
        }
    }

    /**
     * Table positions 82 to 92 map in order to codes 0 to 10, each code being the position minus
     * 82; for example position 85 gives 3. Any position not listed gives -1.
     */
    static int mapTypeCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 87:
                result = 5;
                return result;
            case 86:
                result = 4;
                return result;
            case 85:
                result = 3;
                return result;
            case 84:
                result = 2;
                return result;
            case 83:
                result = 1;
                return result;
            case 82:
                result = 0;
                return result;
            case 89:
                result = 7;
                return result;
            case 88:
                result = 6;
                return result;
            case 91:
                result = 9;
                return result;
            case 90:
                result = 8;
                return result;
            case 92:
                result = 10;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Position 93 gives 0, position 94 gives 1, and every other text gives -1.
     */
    static int mapSubtypeCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 94:
                result = 1;
                return result;
            case 93:
                result = 0;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * True only when value equals the decoded comparison string; a null value gives false, since
     * equals is called on the decoded string.
     */
    static boolean isEmptyValue(String value) {
        return StringDecoder.decode(new byte[]{}).equals(value);
    }

    /**
     * Positions 112 to 120 map to codes 0 to 8 (position minus 112). An unknown keyword gives 5,
     * the same code as position 117, so a caller cannot tell the two cases apart from the result.
     */
    static int mapStatusCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 114:
                result = 2;
                return result;
            case 113:
                result = 1;
                return result;
            case 112:
                result = 0;
                return result;
            case 115:
                result = 3;
                return result;
            case 116:
                result = 4;
                return result;
            case 117:
                result = 5;
                return result;
            case 118:
                result = 6;
                return result;
            case 119:
                result = 7;
                return result;
            case 120:
                result = 8;
                return result;
            default:
                result = 5;
                return result;
        }
    }

    /**
     * Positions 128 to 135 map to codes 0 to 7 (position minus 128); for example 131 gives 3.
     * Anything else gives -1.
     */
    static int mapPriorityCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 129:
                result = 1;
                return result;
            case 128:
                result = 0;
                return result;
            case 131:
                result = 3;
                return result;
            case 130:
                result = 2;
                return result;
            case 132:
                result = 4;
                return result;
            case 133:
                result = 5;
                return result;
            case 135:
                result = 7;
                return result;
            case 134:
                result = 6;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Positions 0 to 3 map to the same numbers 0 to 3; any other position gives -1.
     */
    static int mapKindCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 3:
                result = 3;
                return result;
            case 0:
                result = 0;
                return result;
            case 1:
                result = 1;
                return result;
            case 2:
                result = 2;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Parses only the part before the first space as a Decimal, using number style 167 and the
     * invariant culture so the decimal separator does not follow the current locale. A failed
     * parse returns Decimal.MIN_VALUE instead of throwing, and the chosen value is passed through
     * copy().
     */
    static Decimal parseSpan(String span) {
        String dur = StringHelper.split(span, ' ')[0];
        Decimal [] val = {new Decimal()};

        return (Decimal.tryParseStyled(dur, 167, CultureHolder.getInvariant(), val) ? val[0] : Decimal.MIN_VALUE).copy();
    }

    /**
     * Reads the number before the first space with the invariant culture through parseLeadingReal;
     * unlike parseDoubleOrNegative there is no sentinel fallback here.
     */
    static double parseRealValue(String text) {
        return TaskFieldParser.parseLeadingReal(text);
    }

    /**
     * Positions 36 to 39 map to codes 0 to 3 (position minus 36); anything else gives -1.
     */
    static int mapFlagCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 37:
                result = 1;
                return result;
            case 36:
                result = 0;
                return result;
            case 39:
                result = 3;
                return result;
            case 38:
                result = 2;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Text equal to the decoded comparison string gives DateTime.MIN_VALUE, and text matching the
     * decoded pattern gives the current date. Other text must be "a/b/c h:m" with a space before
     * the time: the three date parts go through Convert.toInt32, while hour and minute use
     * parseIntOrMin and so become Integer.MIN_VALUE when not numeric. Seconds are always zero, and
     * text without a space throws at datetime[1].
     */
    static DateTime parseRange(String text) {
        if (!StringDecoder.decode(new byte[]{}).equals(text)) {
            if (StringHelper.matches(text, StringDecoder.decode(new byte[]{}))) {
                return DateTime.now().getDate();
            }

            String[] datetime = StringHelper.split(text, ' ');
            String[] dateField = StringHelper.split(datetime[0], '/');
            int year = Convert.toInt32(dateField[0]);
            int month = Convert.toInt32(dateField[1]);
            int day = Convert.toInt32(dateField[2]);
            String[] timeField = StringHelper.split(datetime[1], ':');
            int minute = TaskFieldParser.parseIntOrMin(timeField[1]);
            int hour = TaskFieldParser.parseIntOrMin(timeField[0]);
            return new DateTime(day, month, year, hour, minute, 0);
        } else {
            return DateTime.MIN_VALUE.copy();
        }
    }

    /**
     * Positions 15 to 34 map to codes 0 to 19, each the position minus 15; for example position 27
     * gives 12. Any other text gives 20, one past the last mapped code.
     */
    static int mapCurrencyCode(String symbol) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(symbol)) {
            case 20:
                result = 5;
                return result;
            case 16:
                result = 1;
                return result;
            case 19:
                result = 4;
                return result;
            case 21:
                result = 6;
                return result;
            case 15:
                result = 0;
                return result;
            case 18:
                result = 3;
                return result;
            case 17:
                result = 2;
                return result;
            case 24:
                result = 9;
                return result;
            case 23:
                result = 8;
                return result;
            case 22:
                result = 7;
                return result;
            case 27:
                result = 12;
                return result;
            case 26:
                result = 11;
                return result;
            case 25:
                result = 10;
                return result;
            case 30:
                result = 15;
                return result;
            case 29:
                result = 14;
                return result;
            case 28:
                result = 13;
                return result;
            case 33:
                result = 18;
                return result;
            case 32:
                result = 17;
                return result;
            case 31:
                result = 16;
                return result;
            case 34:
                result = 19;
                return result;
            default:
                result = 20;
                return result;
        }
    }

    /**
     * Positions 7 to 14 map to codes 0 to 7 (position minus 7). An unknown keyword gives 2, the
     * same code as position 9.
     */
    static int mapFilterCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 8:
                result = 1;
                return result;
            case 9:
                result = 2;
                return result;
            case 7:
                result = 0;
                return result;
            case 10:
                result = 3;
                return result;
            case 11:
                result = 4;
                return result;
            case 14:
                result = 7;
                return result;
            case 12:
                result = 5;
                return result;
            case 13:
                result = 6;
                return result;
            default:
                result = 2;
                return result;
        }
    }

    /**
     * Splits on ';' with splitSemicolons and maps each piece through mapFilterCode, so the result
     * has one code per piece and unknown pieces become 2. Only pieces ended by a ';' come back
     * from splitSemicolons: "a;b;" yields two codes, "a;b" only one.
     */
    static IntList parseIdList(String ignore) {
        ItemList<String> parts = TaskFieldParser.splitSemicolons(ignore);
        IntList result = new IntList();

        for (int i = 0; i < parts.size(); i++) {
            String entry = parts.get(i);
            result.add(TaskFieldParser.mapFilterCode(entry));
        }
        return result;
    }

    /**
     * On a failed DoubleHelper.tryParse the result is -1.7976931348623157E308, the negative of
     * Double.MAX_VALUE, rather than an exception.
     */
    static double parseDoubleOrNegative(String cost) {
        double result;
        double costDouble = -1.7976931348623157E308D;

        double[] parseOut = {0.0};
        result = DoubleHelper.tryParse(cost, parseOut) ? parseOut[0] : costDouble;
        return result;
    }

    /**
     * The number comes from the part before the first space and the unit code from the part after
     * it, so the text needs a space. The Amount is built from the raw number and unit code, with
     * no scaling by day, week or month length here.
     */
    static Amount parseTimedValue(AttributeWriter attribute, String cost) {
        double costDouble = TaskFieldParser.parseLeadingReal(cost);
        byte unit = TaskFieldParser.parseUnitOfValue(cost);
        return new Amount(attribute, costDouble, unit);
    }

    /**
     * Positions 56 to 81 map to codes 0 to 25, each the position minus 56; for example position 70
     * gives 14. Any other text gives -1 as a byte.
     */
    static byte mapCalendarCode(String text) {
        byte result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 60:
                result = 4;
                break;
            case 66:
                result = 10;
                break;
            case 56:
                result = 0;
                break;
            case 64:
                result = 8;
                break;
            case 62:
                result = 6;
                break;
            case 57:
                result = 1;
                break;
            case 65:
                result = 9;
                break;
            case 63:
                result = 7;
                break;
            case 59:
                result = 3;
                break;
            case 61:
                result = 5;
                break;
            case 58:
                result = 2;
                break;
            case 69:
                result = 13;
                break;
            case 67:
                result = 11;
                break;
            case 80:
                result = 24;
                break;
            case 70:
                result = 14;
                break;
            case 75:
                result = 19;
                break;
            case 78:
                result = 22;
                break;
            case 71:
                result = 15;
                break;
            case 72:
                result = 16;
                break;
            case 77:
                result = 21;
                break;
            case 76:
                result = 20;
                break;
            case 74:
                result = 18;
                break;
            case 79:
                result = 23;
                break;
            case 81:
                result = 25;
                break;
            case 68:
                result = 12;
                break;
            case 73:
                result = 17;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Position 54 gives 0 and position 55 gives 1; anything else gives -1.
     */
    static int mapBoolCode(String s) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(s)) {
            case 55:
                result = 1;
                return result;
            case 54:
                result = 0;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Integer.MIN_VALUE marks a failed parse, so it cannot be told apart from text that really
     * holds that number. Many methods here pass the result straight into arithmetic or DateTime
     * constructors, where the sentinel flows on.
     */
    static int parseIntOrMin(String s) {
        int result;
        int minValue = Integer.MIN_VALUE;

        int[] parseOut = {0};
        result = Int32Helper.tryParse(s, parseOut) ? parseOut[0] : minValue;

        return result;
    }

    /**
     * Positions 40 to 51 map to codes 0 to 11 (position minus 40); for example 45 gives 5.
     * Anything else gives -1.
     */
    static int mapConstraintCode(String constraintType) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(constraintType)) {
            case 41:
                result = 1;
                break;
            case 40:
                result = 0;
                break;
            case 43:
                result = 3;
                break;
            case 42:
                result = 2;
                break;
            case 45:
                result = 5;
                break;
            case 44:
                result = 4;
                break;
            case 46:
                result = 6;
                break;
            case 47:
                result = 7;
                break;
            case 51:
                result = 11;
                break;
            case 50:
                result = 10;
                break;
            case 48:
                result = 8;
                break;
            case 49:
                result = 9;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Position 60 gives 0, positions 126 and 127 give 1 and 2, and positions 8 to 14 give 3 to 9
     * (position minus 5). Positions 8 to 14 and 60 are also read by mapFilterCode and
     * mapCalendarCode, so one keyword yields different codes depending on which mapper is called.
     */
    static int mapDayCode(String day) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(day)) {
            case 126:
                result = 1;
                break;
            case 127:
                result = 2;
                break;
            case 60:
                result = 0;
                break;
            case 14:
                result = 9;
                break;
            case 11:
                result = 6;
                break;
            case 13:
                result = 8;
                break;
            case 10:
                result = 5;
                break;
            case 12:
                result = 7;
                break;
            case 8:
                result = 3;
                break;
            case 9:
                result = 4;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 121 to 125 map to codes 0 to 4 (position minus 121); anything else gives -1.
     */
    static int mapViewCode(String view) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(view)) {
            case 122:
                result = 1;
                break;
            case 125:
                result = 4;
                break;
            case 124:
                result = 3;
                break;
            case 123:
                result = 2;
                break;
            case 121:
                result = 0;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * True only when text equals the decoded comparison string; every other text, including null,
     * gives a false BoolProperty.
     */
    static BoolProperty parseBoolean(String text) {
        BoolProperty result;

        if (StringDecoder.decode(new byte[]{}).equals(text)) {
            result = new BoolProperty(true);
        } else {
            result = new BoolProperty(false);
        }

        return result;
    }

    /**
     * Takes the part of string before its first '/' and drops as many leading characters as
     * taskDataExtension has; only that prefix's length is used, never its content. For example a
     * prefix of length 2 and "PT8/x" give "8". Null, empty or sentinel input, or a prefix at least
     * as long as that part, gives an empty string.
     */
    private static String stripPrefix(String taskDataExtension, String string) {
        TextBuilder string1 = new TextBuilder();

        if (!StringDecoder.decode(new byte[]{}).equals(string) && !StringHelper.isNullOrEmpty(string)) {
            String[] strings = StringHelper.split(string, '/');
            String strDur = strings[0];

            for (int i = taskDataExtension.length(); i < strDur.length(); i++) {
                string1.appendChar(strDur.charAt(i));
            }
        }

        return string1.toString();
    }

    /**
     * The text left after stripPrefix is parsed with Decimal.tryParse; a failed parse gives
     * Decimal.MIN_VALUE, passed through copy().
     */
    static Decimal parseRelativeSpan(String taskDataExtension, String taskData) {
        String dur = TaskFieldParser.stripPrefix(taskDataExtension, taskData);

        Decimal[] parseOut = {new Decimal()};
        Decimal result;
        result = (Decimal.tryParse(dur, parseOut) ? parseOut[0] : Decimal.MIN_VALUE).copy();
        return result;
    }

    /**
     * Same stripping as parseRelativeSpan, parsed as a double; a failed parse gives
     * -1.7976931348623157E308 as in parseDoubleOrNegative.
     */
    static double parseRelativeReal(String taskDataExtension, String taskData) {
        String cost = TaskFieldParser.stripPrefix(taskDataExtension, taskData);
        double result;

        double costDouble = -1.7976931348623157E308D;
        double[] parseOut = {0.0};
        result = DoubleHelper.tryParse(cost, parseOut) ? parseOut[0] : costDouble;
        return result;
    }

    /**
     * Positions 56, 58, 60, 62 and 64 give 0 to 4, position 81 gives 5 and position 136 gives 6;
     * anything else gives -1. These positions overlap mapCalendarCode, where for example position
     * 58 gives 2 instead of 1.
     */
    static int mapLinkTypeCode(String depType) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(depType)) {
            case 60:
                result = 2;
                break;
            case 64:
                result = 4;
                break;
            case 62:
                result = 3;
                break;
            case 58:
                result = 1;
                break;
            case 56:
                result = 0;
                break;
            case 136:
                result = 6;
                break;
            case 81:
                result = 5;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 107 to 111 map to codes 0 to 4 (position minus 107); anything else gives -1.
     */
    static int mapRateCode(String name) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(name)) {
            case 108:
                result = 1;
                break;
            case 111:
                result = 4;
                break;
            case 110:
                result = 3;
                break;
            case 109:
                result = 2;
                break;
            case 107:
                result = 0;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 137 to 139 map to codes 0 to 2; an unknown keyword also gives 2, the same as
     * position 139.
     */
    static int mapPeriodCode(String value) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(value)) {
            case 139:
                result = 2;
                break;
            case 138:
                result = 1;
                break;
            case 137:
                result = 0;
                break;
            default:
                result = 2;
        }
        return result;
    }

    /**
     * Positions 164 to 167 map to codes 0 to 3; an unknown keyword gives 0, the same as position
     * 164. applyFields uses it for the first piece of its text.
     */
    private static int mapWeekCode(String text) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(text)) {
            case 166:
                result = 2;
                break;
            case 167:
                result = 3;
                break;
            case 165:
                result = 1;
                break;
            case 164:
                result = 0;
                break;
            default:
                result = 0;
        }
        return result;
    }

    /**
     * Parses "count unit" into a Duration built from minutes. Code 2 multiplies the count by 60 (3
     * gives 180 minutes), codes 8 and 4 multiply by the writer's month or day length and then by
     * 60, code 6 multiplies by the week length without the factor 60, and code 0 and any other
     * code, -1 included, take the count as minutes. Text without a space throws at base[1].
     */
    static Duration parseDurationValue(String text, AttributeWriter attributeWriter) {
        String[] base = StringHelper.split(text, ' ');
        String duration = base[1];
        byte unit = TaskFieldParser.mapUnitCode(duration);
        int durationDigits = TaskFieldParser.parseIntOrMin(base[0]);

        Duration result;
        switch (unit) {
            case 8:
                result = Duration.fromMinutes(durationDigits * Operators.convert(Double.valueOf(attributeWriter.getMonthLength()), 14) * 60);
                break;
            case 0:
                result = Duration.fromMinutes(durationDigits);
                break;
            case 4:
                result = Duration.fromMinutes(durationDigits * Operators.convert(Double.valueOf(attributeWriter.getDayLength()), 14) * 60);
                break;
            case 6:
                result = Duration.fromMinutes(durationDigits * Operators.convert(Double.valueOf(attributeWriter.getWeekLength()), 14));
                break;
            case 2:
                result = Duration.fromMinutes(durationDigits * 60);
                break;
            default:
                result = Duration.fromMinutes(durationDigits);
        }

        return result;
    }

    /**
     * Position 52 gives 0 and position 53 gives 1; anything else gives -1.
     */
    static int mapTagCode(String tag) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(tag)) {
            case 52:
                result = 0;
                break;
            case 53:
                result = 1;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 4, 5 and 6 give codes 0, 1 and 2; anything else gives -1.
     */
    static int mapResourceCode(String name) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(name)) {
            case 5:
                result = 1;
                break;
            case 6:
                result = 2;
                break;
            case 4:
                result = 0;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 98 to 106 map to codes 0 to 8 (position minus 98); anything else gives -1.
     */
    static int mapAccessCode(String access) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(access)) {
            case 98:
                result = 0;
                break;
            case 99:
                result = 1;
                break;
            case 100:
                result = 2;
                break;
            case 101:
                result = 3;
                break;
            case 102:
                result = 4;
                break;
            case 103:
                result = 5;
                break;
            case 104:
                result = 6;
                break;
            case 105:
                result = 7;
                break;
            case 106:
                result = 8;
                break;
            default:
                result = -1;
        }
        return result;
    }

    /**
     * Positions 95, 96 and 97 give 1, 2 and 3; any other text gives 0, so 0 means both "no match"
     * and a default code.
     */
    static int mapSummaryCode(String name) {
        int result;
        switch (TaskFieldParser.stringCodeTable.indexOf(name)) {
            case 95:
                result = 1;
                break;
            case 97:
                result = 3;
                break;
            case 96:
                result = 2;
                break;
            default:
                result = 0;
        }
        return result;
    }

    /**
     * Splits "h:m" on ':' and builds a DateTime on year 1, month 1, day 1 with that hour and
     * minute and zero seconds, so only the time of day carries information. Text without ':'
     * throws at index 1, and a non-numeric part becomes Integer.MIN_VALUE.
     */
    private static DateTime parseSlotPair(String taskDataExtension) {
        String entryDbRenamed = StringHelper.split(taskDataExtension, ':')[0];
        String value = StringHelper.split(taskDataExtension, ':')[1];

        int hour = TaskFieldParser.parseIntOrMin(entryDbRenamed);
        int minute = TaskFieldParser.parseIntOrMin(value);

        DateTime result = new DateTime(1, 1, 1, hour, minute, 0);
        return result;
    }

    /**
     * A tag that already contains '<' is returned unchanged. Otherwise '<' is prefixed and, only
     * when namespaces is false, '>' is appended: "Task" gives "<Task>", or "<Task" with
     * namespaces, which also matches a start tag followed by attributes or a namespace
     * declaration.
     */
    private static String ensureOpenTag(String tag, boolean namespaces) {
        if (StringHelper.indexOfChar(tag, '<') == -1) {
            TextBuilder tag2 = new TextBuilder();

            tag2.appendChar('<');
            tag2.append(tag);

            if (!namespaces) {
                tag2.appendChar('>');
            }

            return tag2.toString();
        }

        return tag;
    }

    /**
     * Finds attrName with StringHelper.indexOf using option 4 and copies the text of the value
     * that follows; a missing name gives StringHelper.EMPTY. For example attr "<a id=\"12\">" with
     * name "id" gives "12".
     */
    static String extractAttribute(String attr, String attrName) {
        int index = StringHelper.indexOf(attr, attrName, (short) 4);
        TextBuilder string = new TextBuilder();

        if (index != -1) {
            // Skipping the name plus two characters passes over the '=' and the opening quote of
            // name="value"; copying stops at the next '"' or at the end of attr.
            for (index += attrName.length() + 2; index < (attr).length() && (attr).charAt(index) != '"'; ++index) {
                string.appendChar(attr.charAt(index));
            }

            return string.toString();
        }

        return StringHelper.EMPTY;
    }

    /**
     * Delegates the lookup by uid to Lookup.findCalendar.
     */
    static Calendar2 findItemByIndex(int uid, ItemSource<Calendar2> fieldsList) {
        return Lookup.findCalendar(uid, fieldsList);
    }

    /**
     * Inserts '/' after the first character, so the tag must already start with '<': "<Task>"
     * becomes "</Task>". With namespaces true a '>' is also appended, which closes a tag built
     * without one: "<Task" becomes "</Task>".
     */
    private static String buildCloseTag(String tag, boolean namespaces) {
        TextBuilder tag2 = new TextBuilder();

        tag2.append(tag);
        tag2.insert(1, '/');
        if (namespaces) {
            tag2.appendChar('>');
        }

        return tag2.toString();
    }

    /**
     * Builds "<tag>" and "</tag>", skips lines of the LineReader built on taskdataTmpFile until
     * one contains the start tag, then collects lines until one contains the end tag. Both
     * boundary lines are part of the result; lines are joined with appendLine and the last one is
     * appended without a trailing line break. The reader is disposed in the finally block even
     * when reading throws.
     */
    static String readBetweenTags(String taskdataTmpFile, String startTag) {
        TextBuilder xml = new TextBuilder();

        startTag = ensureOpenTag(startTag, false);
        String endTag = buildCloseTag(startTag, false);

        LineReader reader = new LineReader(taskdataTmpFile);
        try {
            String line = reader.readLine();
            // Lines before the start tag are read and dropped; the line holding the start tag is
            // kept as the first line of the result.
            while (!StringHelper.contains(line, startTag)) {
                line = reader.readLine();
            }

            while (!StringHelper.contains(line, endTag)) {
                xml.appendLine(line);
                line = reader.readLine();
            }

            // The line that holds the end tag is appended last so the returned XML is closed.
            xml.append(line);

        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return xml.toString();
    }

    /**
     * Continues from a line the caller already read and advances the shared reader, so the
     * caller's next readLine starts after the closing line. Returns all lines from line up to and
     * including the one holding the close tag.
     */
    private static String readUntilTag(LineReader reader, String line, String endTag) {
        TextBuilder valueXml = new TextBuilder();

        // endTag may arrive as "<Value" without '>'; ensureOpenTag leaves it as is because it has
        // '<', and buildCloseTag with true turns it into "</Value>".
        endTag = buildCloseTag(ensureOpenTag(endTag, false), true);

        while (!StringHelper.contains(line, endTag)) {
            valueXml.appendLine(line);
            line = reader.readLine();
        }

        valueXml.append(line);

        return valueXml.toString();
    }

    /**
     * Returns the characters of one line from index string.length() up to the close tag of string,
     * so the open tag must start at index 0 of that line. For example "<Value>42</Value>" with
     * "<Value>" gives "42"; leading indentation shifts the copied range, and a missing close tag
     * gives an empty string because the index is -1.
     */
    private static String readPrefixBefore(String taskDataExtension, String string) {
        TextBuilder text = new TextBuilder();

        int endIndex = StringHelper.indexOf(taskDataExtension, buildCloseTag(string, false), (short) 4);

        for (int i = string.length(); i < endIndex; ++i) {
            text.appendChar(taskDataExtension.charAt(i));
        }

        return text.toString();
    }

    /**
     * The result is in tenths of a minute: hours count 600, minutes 10, and day counts the day
     * length times 60 times 10. Month and week counts multiply their writer length by 600. Unit 10
     * reads the value with parseTrailingInt and does not scale it, and any other unit gives 0.
     * Example: unit 2 with a parsed 3 gives 1800.
     */
    static int parseScaledMinutes(String text, AttributeWriter writer, byte unit) {
        return switch (unit) {
            case 8 -> parseLeadingInt(text) * Operators.convert(Double.valueOf(writer.getMonthLength()), 14) * 600;
            case 6 -> parseLeadingInt(text) * Operators.convert(Double.valueOf(writer.getWeekLength()), 14) * 600;
            case 4 -> parseLeadingInt(text) * (Operators.convert(Double.valueOf(writer.getDayLength()), 14) * 60) * 10;
            case 2 -> parseLeadingInt(text) * 600;
            case 0 -> parseLeadingInt(text) * 10;
            // Unit 10 is the code mapSuffixType returns when the decoded marker is present in the
            // text.
            case 10 -> parseTrailingInt(text);
            default -> 0;
        };
    }

    /**
     * Skips the first two characters and parses the rest of the first space-separated part; the
     * bound comes from that part while characters are read from text, which holds the same prefix.
     * For example "PT5 h" gives "5", then 5; a part of two characters or fewer gives an empty
     * string to parseIntOrMin.
     */
    private static int parseLeadingInt(String text) {
        TextBuilder string = new TextBuilder();
        final String entry = StringHelper.split(text, ' ')[0];
        for (int j = 2; j < entry.length(); ++j) {
            string.appendChar(text.charAt(j));
        }
        return TaskFieldParser.parseIntOrMin(string.toString());
    }

    /**
     * Text containing the decoded marker gives 10; otherwise the word after the first space is
     * mapped with mapUnitCode, so text without the marker must contain a space.
     */
    static byte mapSuffixType(String text) {
        byte result;
        if (StringHelper.indexOf(text, StringDecoder.decode(new byte[]{}), (short) 4) == -1) {
            String dur = StringHelper.split(text, ' ')[1];
            result = TaskFieldParser.mapUnitCode(dur);
        } else {
            result = 10;
        }
        return result;
    }

    /**
     * Collects characters into a buffer and emits it at each ';', so empty pieces between
     * semicolons are kept: "a;;b;" gives "a", "" and "b". Characters after the last ';' are never
     * emitted, and input equal to the decoded comparison string gives an empty list.
     */
    private static ItemList<String> splitSemicolons(String ignore) {
        ItemList<String> myList = new ItemList<>();

        TextBuilder num = new TextBuilder();
        int i = 0;

        if (!StringDecoder.decode(new byte[]{}).equals(ignore)) {
            while (i < ignore.length()) {
                if (ignore.charAt(i) != ';') {
                    num.appendChar(ignore.charAt(i));
                    ++i;
                } else {
                    myList.addItem(num.toString());

                    num = new TextBuilder();
                    ++i;
                }
            }
        }
        return myList;
    }

    /**
     * Copies the characters from index 3 up to where the decoded marker starts and parses them
     * with parseIntOrMin. When the marker is missing indexOf returns -1, nothing is copied, and
     * parseIntOrMin receives an empty string.
     */
    private static int parseTrailingInt(String text) {
        int suffixLenPlus = StringHelper.indexOf(text, (StringDecoder.decode(new byte[]{})), (short) 4);
        TextBuilder valueStr = new TextBuilder();

        for (int j = 3; j < suffixLenPlus; ++j) {
            valueStr.appendChar(text.charAt(j));
        }
        return TaskFieldParser.parseIntOrMin(valueStr.toString());
    }

    /**
     * Splits on ';' with splitSemicolons, so only ';'-terminated pieces are kept, then
     * normalizeItems reduces each piece.
     */
    static ItemList<String> splitAndTrimItems(String elementList) {
        ItemSource<String> parts = TaskFieldParser.splitSemicolons(elementList);
        return TaskFieldParser.normalizeItems(parts);
    }

    /**
     * For each piece, tries four decoded markers in the given order and keeps the text from the
     * first one found to the end, marker included. A piece with no marker becomes
     * StringHelper.EMPTY, so the output always has one entry per input piece. The iterator is
     * disposed in the finally block when it implements Disposable.
     */
    private static ItemList<String> normalizeItems(ItemSource<String> itemList) {
        ItemList<String> parsedList = new ItemList<>();

        Iterator<String> itr = itemList.getIterator();
        try {
            while (itr.hasNext()) {
                final String item = itr.next();

                int len;
                if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(substringFrom(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(substringFrom(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(substringFrom(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(substringFrom(item, len));
                } else {
                    parsedList.addItem(StringHelper.EMPTY);
                }
            }
        } finally {
            if (Operators.isInstance(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }

        return parsedList;
    }

    /**
     * Splits on ';' with splitSemicolons, so text after the last ';' is dropped, then converts
     * each piece with toIntList.
     */
    static ItemList<Integer> parseIntList(String cost) {
        ItemSource<String> parts = TaskFieldParser.splitSemicolons(cost);
        return TaskFieldParser.toIntList(parts);
    }

    /**
     * For each piece, parses the characters before the first of four decoded markers found, tried
     * in order, with parseIntOrMin. A piece with no marker goes whole to Convert.toInt32 instead
     * of parseIntOrMin. The output has one entry per piece, and the iterator is disposed in the
     * finally block when it implements Disposable.
     */
    private static ItemList<Integer> toIntList(ItemSource<String> itemList) {
        ItemList<Integer> parsedList = new ItemList<>();

        Iterator<String> itr = itemList.getIterator();
        try {
            while (itr.hasNext()) {
                final String item = itr.next();

                int len;
                if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(parseLeadingDigits(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(parseLeadingDigits(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(parseLeadingDigits(item, len));
                } else if ((len = StringHelper.indexOf(item, StringDecoder.decode(new byte[]{}), (short) 4)) != -1) {
                    parsedList.addItem(parseLeadingDigits(item, len));
                } else {
                    parsedList.addItem(Convert.toInt32(item));
                }
            }
        } finally {
            if (Operators.isInstance(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }

        return parsedList;
    }


    /**
     * Converts only the part before the first space with the invariant culture, so "2.5 d" gives
     * 2.5 whatever the current locale's decimal separator is.
     */
    private static double parseLeadingReal(String text) {
        String dur = StringHelper.split(text, ' ')[0];
        return Convert.toDouble(dur, CultureHolder.getInvariant());
    }

    /**
     * Forms the start tag with '>' and the item tag with or without it according to namespaces.
     * After skipping to the line holding the start tag, it scans up to the start tag's close tag
     * and adds one item for each line holding the item tag. Null or empty taskdataTmpFile returns
     * an empty list without reading.
     */
    static ItemList<String> readPrefixedLines(String taskdataTmpFile, String startTag, String endTag, boolean namespaces) {
        LineReader reader = new LineReader(taskdataTmpFile);

        ItemList<String> itemList = new ItemList<>();

        startTag = ensureOpenTag(startTag, false);
        endTag = ensureOpenTag(endTag, namespaces);

        String closeTag = buildCloseTag(startTag, false);

        if (!StringHelper.isNullOrEmpty(taskdataTmpFile)) {
            String line = reader.readLine();
            // The line holding the start tag is also tested against the item tag below, since
            // scanning begins with that same line.
            while (!StringHelper.contains(line, startTag)) {
                line = reader.readLine();
            }
            while (!StringHelper.contains(line, closeTag)) {
                if (line != null) {
                    // With namespaces an item may span lines and readUntilTag consumes them, so
                    // the scan resumes after the item's closing line; without namespaces the item
                    // must sit on one line and readPrefixBefore takes its inner text.
                    if (StringHelper.indexOf(line, endTag, (short) 4) != -1) {
                        String item;
                        if (namespaces) {
                            item = readUntilTag(reader, line, endTag);
                        } else {
                            item = readPrefixBefore(line, endTag);
                        }
                        itemList.addItem(item);
                    }
                }
                line = reader.readLine();
            }
        }

        return itemList;
    }

    /**
     * Linear scan that returns the first entity whose UID value, read with DateFieldId.UID's key,
     * equals type, or null when none does. The finally block disposes the iterator on both return
     * paths.
     */
    static Entity findTypeMatch(int type, ItemSource<Entity> items) {
        Iterator<Entity> itr = items.getIterator();
        try {
            while (itr.hasNext()) {
                Entity item = itr.next();
                if (item.get(DateFieldId.UID.getKey()).intValue() == type) {
                    return item;
                }
            }
            return null;
        } finally {
            if (Operators.isInstance(itr, Disposable.class)) {
                ((Disposable) itr).dispose();
            }
        }
    }

    /**
     * Delegates the lookup by uid to Lookup.findEntity.
     */
    static Entity findIndexMatch(int uid, ItemSource<Entity> fieldsList) {
        return Lookup.findEntity(uid, fieldsList);
    }

    /**
     * Only the first two characters are looked up, so value needs at least two characters or
     * charAt(1) throws. Position 140 gives 0, 142 gives 1, 141 gives 2 and 143 gives 3; an unknown
     * pair gives 2, the same as position 141.
     */
    static int mapTwoCharCode(String value) {
        int intValue;
        TextBuilder row = new TextBuilder();

        row.appendChar(value.charAt(0));
        row.appendChar(value.charAt(1));

        switch (TaskFieldParser.stringCodeTable.indexOf(row.toString())) {
            case 141:
                intValue = 2;
                break;
            case 143:
                intValue = 3;
                break;
            case 142:
                intValue = 1;
                break;
            case 140:
                intValue = 0;
                break;
            default:
                intValue = 0x2;
                break;
        }
        return intValue;
    }


    /**
     * Each unit has two table positions that map to one code, for example both 144 and 145 give 2,
     * so two spellings of a unit are accepted. Codes 0 to 9 are returned, and -1 for anything
     * else. In parseDurationValue code 2 is scaled by 60 and codes 4, 6 and 8 by the writer's day,
     * week and month lengths.
     */
    private static byte mapUnitCode(String value) {
        byte result;
        switch (TaskFieldParser.stringCodeTable.indexOf(value)) {
            case 151:
            case 150:
                result = 8;
                return result;
            case 145:
            case 144:
                result = 2;
                return result;
            case 147:
            case 146:
                result = 0;
                return result;
            case 149:
            case 148:
                result = 4;
                return result;
            case 153:
            case 152:
                result = 6;
                return result;
            case 155:
            case 154:
                result = 1;
                return result;
            case 157:
            case 156:
                result = 3;
                return result;
            case 159:
            case 158:
                result = 5;
                return result;
            case 161:
            case 160:
                result = 9;
                return result;
            case 163:
            case 162:
                result = 7;
                return result;
            default:
                result = -1;
                return result;
        }
    }

    /**
     * Takes the part after the first space, so text without a space throws at index 1.
     */
    private static byte parseUnitOfValue(String value) {
        String unitsStr = StringHelper.split(value, ' ')[1];
        return TaskFieldParser.mapUnitCode(unitsStr);
    }

    /**
     * Copies characters from startIndex to the end one at a time, giving the same text as
     * xml.substring(startIndex); a startIndex at or past the end gives an empty string.
     */
    private static String substringFrom(String xml, int startIndex) {
        TextBuilder value = new TextBuilder();

        for (int j = startIndex; j < xml.length(); ++j) {
            value.appendChar(xml.charAt(j));
        }

        return value.toString();
    }

    /**
     * Parses the first length characters of item, so "12h" with length 2 gives 12; a non-numeric
     * prefix gives Integer.MIN_VALUE.
     */
    private static int parseLeadingDigits(String item, int length) {
        TextBuilder num = new TextBuilder();

        for (int i = 0; i < length; ++i) {
            num.appendChar(item.charAt(i));
        }

        return TaskFieldParser.parseIntOrMin(num.toString());
    }

    /**
     * Unlike splitSemicolons, the buffer left after the loop is always added, so n semicolons give
     * n+1 pieces: "a;b" gives "a" and "b", and an empty string gives one empty piece.
     */
    private static ItemList<String> splitSemicolonsKeepEmpty(String name) {
        TextBuilder num = new TextBuilder();
        ItemList<String> myList = new ItemList<>();
        int i = 0;

        while (i < name.length()) {
            if (name.charAt(i) != ';') {
                num.appendChar(name.charAt(i));
                ++i;
            } else {
                myList.addItem(num.toString());

                num = new TextBuilder();
                ++i;
            }
        }
        myList.addItem(num.toString());

        return myList;
    }

    /**
     * Delegates to splitSemicolons, so text after the last ';' is not returned.
     */
    static ItemList<String> splitItems(String entryDbRenamed) {
        return splitSemicolons(entryDbRenamed);
    }

    /**
     * True only for strings longer than two characters; a null calendarId throws
     * NullPointerException at length().
     */
    static boolean isLongEnough(String calendarId) {
        return calendarId.length() > 2;
    }

    /**
     * True only when text equals the decoded comparison string; null text gives false.
     */
    static boolean isEmptyText(String text) {
        return StringDecoder.decode(new byte[]{}).equals(text);
    }

    /**
     * Splits keeping the trailing piece, then reads piece 0 as a week code through mapWeekCode,
     * piece 1 through Convert.parse and piece 2 as text. For example "x;5;note" sets
     * mapWeekCode("x"), Convert.parse("5") and "note". Text with fewer than two semicolons has no
     * third piece to read.
     */
    static void applyFields(String value, TaskFields newEntry) {
        ItemList<String> wkParts = TaskFieldParser.splitSemicolonsKeepEmpty(value);
        newEntry.setType(TaskFieldParser.mapWeekCode(wkParts.get(0)));
        newEntry.setValue(Convert.parse(wkParts.get(1)));
        newEntry.setText(wkParts.get(2));
    }

    /**
     * Splits "h:m-h:m" on '-' into start and finish times on day 1/1/1. Example: "22:00-06:00"
     * gives a finish earlier than the start, so the finish is moved one day later and the interval
     * spans 8 hours.
     */
    private static Interval parseRangePair(String item) {
        String start = StringHelper.split(item, '-')[0];
        String finish = StringHelper.split(item, '-')[1];

        DateTime startDate = TaskFieldParser.parseSlotPair(start).copy();
        DateTime finishDate = TaskFieldParser.parseSlotPair(finish).copy();

        // A finish before the start belongs to the next day.
        if (Duration.lessThan(DateTime.subtract(finishDate, startDate), Duration.ZERO)) {
            finishDate.addDays(1.0).copyTo(finishDate);
        }

        return new Interval(startDate.copy(), finishDate.copy());
    }

    /**
     * Ranges are parsed only when name contains the decoded marker; otherwise the list is empty
     * even if pieces exist. The pieces come from splitSemicolons, so only ranges ended by ';' are
     * parsed: "08:00-12:00;13:00-17:00;" gives two intervals when the marker is present.
     */
    static ItemSource<Interval> parseRangePairs(String name) {
        ItemList<String> values = TaskFieldParser.splitSemicolons(name);

        ItemList<Interval> intervals = new ItemList<>();

        if (StringHelper.indexOf(name, StringDecoder.decode(new byte[]{}), (short) 4) != -1) {
            for (int j = 0; j < values.size(); j++) {
                final String item = values.get(j);
                intervals.addItem(TaskFieldParser.parseRangePair(item));
            }
        }

        return intervals;
    }

    // Keywords whose positions the map methods above switch on.
    private static final CodeTable stringCodeTable = new CodeTable(
            /*/0*/StringDecoder.decode(
            new byte[]{}),
            /*/1*/StringDecoder.decode(
            new byte[]{}),
            /*/2*/StringDecoder.decode(
            new byte[]{}),
            /*/3*/StringDecoder.decode(
            new byte[]{}),
            /*/4*/StringDecoder.decode(
            new byte[]{}),
            /*/5*/StringDecoder.decode(
            new byte[]{}),
            /*/6*/StringDecoder.decode(
            new byte[]{}),
            /*/7*/StringDecoder.decode(
            new byte[]{}),
            /*/8*/StringDecoder.decode(
            new byte[]{}),
            /*/9*/StringDecoder.decode(
            new byte[]{}),
            /*/10*/StringDecoder.decode(
            new byte[]{}),
            /*/11*/StringDecoder.decode(
            new byte[]{}),
            /*/12*/StringDecoder.decode(
            new byte[]{}),
            /*/13*/StringDecoder.decode(
            new byte[]{}),
            /*/14*/StringDecoder.decode(
            new byte[]{}),
            /*/15*/StringDecoder.decode(
            new byte[]{}),
            /*/16*/StringDecoder.decode(
            new byte[]{}),
            /*/17*/StringDecoder.decode(
            new byte[]{}),
            /*/18*/StringDecoder.decode(
            new byte[]{}),
            /*/19*/StringDecoder.decode(
            new byte[]{}),
            /*/20*/StringDecoder.decode(
            new byte[]{}),
            /*/21*/StringDecoder.decode(
            new byte[]{}),
            /*/22*/StringDecoder.decode(
            new byte[]{}),
            /*/23*/StringDecoder.decode(
            new byte[]{}),
            /*/24*/StringDecoder.decode(
            new byte[]{}),
            /*/25*/StringDecoder.decode(
            new byte[]{}),
            /*/26*/StringDecoder.decode(
            new byte[]{}),
            /*/27*/StringDecoder.decode(
            new byte[]{}),
            /*/28*/StringDecoder.decode(
            new byte[]{}),
            /*/29*/StringDecoder.decode(
            new byte[]{}),
            /*/30*/StringDecoder.decode(
            new byte[]{}),
            /*/31*/StringDecoder.decode(
            new byte[]{}),
            /*/32*/StringDecoder.decode(
            new byte[]{}),
            /*/33*/StringDecoder.decode(
            new byte[]{}),
            /*/34*/StringDecoder.decode(
            new byte[]{}),
            /*/35*/StringDecoder.decode(
            new byte[]{}),
            /*/36*/StringDecoder.decode(
            new byte[]{}),
            /*/37*/StringDecoder.decode(
            new byte[]{}),
            /*/38*/StringDecoder.decode(
            new byte[]{}),
            /*/39*/StringDecoder.decode(
            new byte[]{}),
            /*/40*/StringDecoder.decode(
            new byte[]{}),
            /*/41*/StringDecoder.decode(
            new byte[]{}),
            /*/42*/StringDecoder.decode(
            new byte[]{}),
            /*/43*/StringDecoder.decode(
            new byte[]{}),
            /*/44*/StringDecoder.decode(
            new byte[]{}),
            /*/45*/StringDecoder.decode(
            new byte[]{}),
            /*/46*/StringDecoder.decode(
            new byte[]{}),
            /*/47*/StringDecoder.decode(
            new byte[]{}),
            /*/48*/StringDecoder.decode(
            new byte[]{}),
            /*/49*/StringDecoder.decode(
            new byte[]{}),
            /*/50*/StringDecoder.decode(
            new byte[]{}),
            /*/51*/StringDecoder.decode(
            new byte[]{}),
            /*/52*/StringDecoder.decode(
            new byte[]{}),
            /*/53*/StringDecoder.decode(
            new byte[]{}),
            /*/54*/StringDecoder.decode(
            new byte[]{}),
            /*/55*/StringDecoder.decode(
            new byte[]{}),
            /*/56*/StringDecoder.decode(
            new byte[]{}),
            /*/57*/StringDecoder.decode(
            new byte[]{}),
            /*/58*/StringDecoder.decode(
            new byte[]{}),
            /*/59*/StringDecoder.decode(
            new byte[]{}),
            /*/60*/StringDecoder.decode(
            new byte[]{}),
            /*/61*/StringDecoder.decode(
            new byte[]{}),
            /*/62*/StringDecoder.decode(
            new byte[]{}),
            /*/63*/StringDecoder.decode(
            new byte[]{}),
            /*/64*/StringDecoder.decode(
            new byte[]{}),
            /*/65*/StringDecoder.decode(
            new byte[]{}),
            /*/66*/StringDecoder.decode(
            new byte[]{}),
            /*/67*/StringDecoder.decode(
            new byte[]{}),
            /*/68*/StringDecoder.decode(
            new byte[]{}),
            /*/69*/StringDecoder.decode(
            new byte[]{}),
            /*/70*/StringDecoder.decode(
            new byte[]{}),
            /*/71*/StringDecoder.decode(
            new byte[]{}),
            /*/72*/StringDecoder.decode(
            new byte[]{}),
            /*/73*/StringDecoder.decode(
            new byte[]{}),
            /*/74*/StringDecoder.decode(
            new byte[]{}),
            /*/75*/StringDecoder.decode(
            new byte[]{}),
            /*/76*/StringDecoder.decode(
            new byte[]{}),
            /*/77*/StringDecoder.decode(
            new byte[]{}),
            /*/78*/StringDecoder.decode(
            new byte[]{}),
            /*/79*/StringDecoder.decode(
            new byte[]{}),
            /*/80*/StringDecoder.decode(
            new byte[]{}),
            /*/81*/StringDecoder.decode(
            new byte[]{}),
            /*/82*/StringDecoder.decode(
            new byte[]{}),
            /*/83*/StringDecoder.decode(
            new byte[]{}),
            /*/84*/StringDecoder.decode(
            new byte[]{}),
            /*/85*/StringDecoder.decode(
            new byte[]{}),
            /*/86*/StringDecoder.decode(
            new byte[]{}),
            /*/87*/StringDecoder.decode(
            new byte[]{}),
            /*/88*/StringDecoder.decode(
            new byte[]{}),
            /*/89*/StringDecoder.decode(
            new byte[]{}),
            /*/90*/StringDecoder.decode(
            new byte[]{}),
            /*/91*/StringDecoder.decode(
            new byte[]{}),
            /*/92*/StringDecoder.decode(
            new byte[]{}),
            /*93*/StringDecoder.decode(
            new byte[]{}),
            /*94*/StringDecoder.decode(
            new byte[]{}),
            /*95*/StringDecoder.decode(
            new byte[]{}),
            /*96*/StringDecoder.decode(
            new byte[]{}),
            /*97*/StringDecoder.decode(
            new byte[]{}),
            /*98*/StringDecoder.decode(
            new byte[]{}),
            /*99*/StringDecoder.decode(
            new byte[]{}),
            /*100*/StringDecoder.decode(
            new byte[]{}),
            /*101*/StringDecoder.decode(
            new byte[]{}),
            /*102*/StringDecoder.decode(
            new byte[]{}),
            /*103*/StringDecoder.decode(
            new byte[]{}),
            /*104*/StringDecoder.decode(
            new byte[]{}),
            /*105*/StringDecoder.decode(
            new byte[]{}),
            /*106*/StringDecoder.decode(
            new byte[]{}),
            /*107*/StringDecoder.decode(
            new byte[]{}),
            /*108*/StringDecoder.decode(
            new byte[]{}),
            /*109*/StringDecoder.decode(
            new byte[]{}),
            /*110*/StringDecoder.decode(
            new byte[]{}),
            /*111*/StringDecoder.decode(
            new byte[]{}),
            /*112*/StringDecoder.decode(
            new byte[]{}),
            /*113*/StringDecoder.decode(
            new byte[]{}),
            /*114*/StringDecoder.decode(
            new byte[]{}),
            /*115*/StringDecoder.decode(
            new byte[]{}),
            /*116*/StringDecoder.decode(
            new byte[]{}),
            /*117*/StringDecoder.decode(
            new byte[]{}),
            /*118*/StringDecoder.decode(
            new byte[]{}),
            /*119*/StringDecoder.decode(
            new byte[]{}),
            /*120*/StringDecoder.decode(
            new byte[]{}),
            /*121*/StringDecoder.decode(
            new byte[]{}),
            /*122*/StringDecoder.decode(
            new byte[]{}),
            /*123*/StringDecoder.decode(
            new byte[]{}),
            /*124*/StringDecoder.decode(
            new byte[]{}),
            /*125*/StringDecoder.decode(
            new byte[]{}),
            /*126*/StringDecoder.decode(
            new byte[]{}),
            /*127*/StringDecoder.decode(
            new byte[]{}),
            /*128*/StringDecoder.decode(
            new byte[]{}),
            /*129*/StringDecoder.decode(
            new byte[]{}),
            /*130*/StringDecoder.decode(
            new byte[]{}),
            /*131*/StringDecoder.decode(
            new byte[]{}),
            /*132*/StringDecoder.decode(
            new byte[]{}),
            /*133*/StringDecoder.decode(
            new byte[]{}),
            /*134*/StringDecoder.decode(
            new byte[]{}),
            /*135*/StringDecoder.decode(
            new byte[]{}),
            /*136*/StringDecoder.decode(
            new byte[]{}),
            /*137*/StringDecoder.decode(
            new byte[]{}),
            /*138*/StringDecoder.decode(
            new byte[]{}),
            /*139*/StringDecoder.decode(
            new byte[]{}),
            /*140*/StringDecoder.decode(
            new byte[]{}),
            /*141*/StringDecoder.decode(
            new byte[]{}),
            /*142*/StringDecoder.decode(
            new byte[]{}),
            /*143*/StringDecoder.decode(
            new byte[]{}),
            /*144*/StringDecoder.decode(
            new byte[]{}),
            /*145*/StringDecoder.decode(
            new byte[]{}),
            /*146*/StringDecoder.decode(
            new byte[]{}),
            /*147*/StringDecoder.decode(
            new byte[]{}),
            /*148*/StringDecoder.decode(
            new byte[]{}),
            /*149*/StringDecoder.decode(
            new byte[]{}),
            /*150*/StringDecoder.decode(
            new byte[]{}),
            /*151*/StringDecoder.decode(
            new byte[]{}),
            /*152*/StringDecoder.decode(
            new byte[]{}),
            /*153*/StringDecoder.decode(
            new byte[]{}),
            /*154*/StringDecoder.decode(
            new byte[]{}),
            /*155*/StringDecoder.decode(
            new byte[]{}),
            /*156*/StringDecoder.decode(
            new byte[]{}),
            /*157*/StringDecoder.decode(
            new byte[]{}),
            /*158*/StringDecoder.decode(
            new byte[]{}),
            /*159*/StringDecoder.decode(
            new byte[]{}),
            /*160*/StringDecoder.decode(
            new byte[]{}),
            /*161*/StringDecoder.decode(
            new byte[]{}),
            /*162*/StringDecoder.decode(
            new byte[]{}),
            /*163*/StringDecoder.decode(
            new byte[]{}),
            /*164*/StringDecoder.decode(
            new byte[]{}),
            /*165*/StringDecoder.decode(
            new byte[]{}),
            /*166*/StringDecoder.decode(
            new byte[]{}),
            /*167*/StringDecoder.decode(
            new byte[]{})
    );
};
