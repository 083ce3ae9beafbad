/*
 * Converts between strings and numbers, booleans and RowLayout date-time values. Most number work
 * goes through a per-thread NumberFormatter, and date work goes through CultureData providers.
 * Date parsing tries the thread's culture first, then falls back to en-US and en-NZ cultures that
 * the static initializer builds once, in plain and calendar-adjusted forms. Number patterns pass
 * through normalizePattern, which maps culture-specific symbols to invariant ones, and then
 * through applyNumberPattern, which picks PatternFormatter or BoolHashUtil by flag bits. Lenient
 * parsers return sentinels such as Integer.MIN_VALUE, Long.MIN_VALUE or EMPTY instead of throwing,
 * while the plain, hex and boolean parsers throw.
 */
package com.belvovio.metadata.internal.arabic.internal;

import com.belvovio.metadata.internal.core.api.runtime.ref.ObjectRef;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringConverter {
  /**
   * Each thread lazily gets its own NumberFormatter on its first get(), so formatter state is
   * never shared between threads.
   */
  private static final ThreadLocal<NumberFormatter> threadFormatter = new ThreadLocal<NumberFormatter>() {
      @Override
      protected final NumberFormatter initialValue() {
          return new NumberFormatter();
      }
  };
  /**
   * Has no initial value, so getCurrentCulture falls back to the invariant culture on any thread
   * that has not set one.
   */
  private static final ThreadLocal<CultureData> threadCulture = new ThreadLocal<>();
  /**
   * Candidate patterns handed together to RowLayout.parseAny by parseDateTimeFormats.
   */
  private static final String[] dateFormatPatterns = {"yyyy-MM-ddTHH:mm:ss.FFFFFFFzzz", "yyyy-MM-ddTHH:mm:ss.FFFFFFFK", "yyyy-MM-ddTHH:mm:ss.FFFFFFF", "yyyy-MM-ddTHH:mm:ss", "yyyy-MM-ddTHH:mm:ss%K", "yyyy-MM-dd"};
  /**
   * These four cultures are filled once by the static block and reused by parseDateTimeWithFlags
   * for every call.
   */
  private static CultureData enUsCulture;
  private static CultureData enNzCulture;
  private static CultureData enUsAdjustedCulture;
  private static CultureData enNzAdjustedCulture;

  private StringConverter() {
  }

  static {
      // The adjusted variant is built from data before data is stored, so both the base and the
      // adjusted culture come from the same en-US lookup; en-NZ below follows the same steps.
      CultureData data = CultureTags.forName("en-US").toCultureData();
      enUsAdjustedCulture = withCustomCalendar(data);
      enUsCulture = data;
      CultureData data2 = CultureTags.forName("en-NZ").toCultureData();
      enNzAdjustedCulture = withCustomCalendar(data2);
      enNzCulture = data2;
  }

  /**
   * Sets the year maximum on the calendar of culture.copy() and returns that copy, not the
   * argument.
   */
  private static CultureData withCustomCalendar(CultureData culture) {
      CultureData copy = culture.copy();
      copy.calendar().setYearMax(2029);
      return copy;
  }

  /**
   * A null value is replaced with RowLayout.EMPTY, so this and the other ISO formatters always
   * return text; they use the current platform's culture.
   */
  public static String formatIsoWithZone(RowLayout value) {
      if (value == null) {
          value = RowLayout.EMPTY;
      }
      return value.format("yyyy-MM-ddTHH:mm:sszzz", Platform.current());
  }

  public static String formatIsoWithOffset(RowLayout value) {
      if (value == null) {
          value = RowLayout.EMPTY;
      }
      return value.format("yyyy-MM-ddTHH:mm:ssZ", Platform.current());
  }

  public static String formatIsoLocal(RowLayout value) {
      if (value == null) {
          value = RowLayout.EMPTY;
      }
      return value.format("yyyy-MM-ddTHH:mm:ss", Platform.current());
  }

  public static String formatCompactWithZone(RowLayout value) {
      if (value == null) {
          value = RowLayout.EMPTY;
      }
      String format = value.format("yyyyMMddHHmmss", Platform.current());
      // The zone text is formatted separately, has ':' replaced by an apostrophe, and gets a
      // trailing apostrophe before it is appended to the compact timestamp.
      String format2 = StringFormatter.replaceChar(value.format("zzz", Platform.current()), ':', '\'') + '\'';
      return format + format2;
  }

  public static String formatCompactWithOffset(RowLayout value) {
      if (value == null) {
          value = RowLayout.EMPTY;
      }
      return value.format("yyyyMMddHHmmssZ", Platform.current());
  }

  /**
   * Parses with the current platform and style flag 16, through parseDateTimeInCulture with
   * alternate false.
   */
  public static RowLayout parseDateTime(String str) {
      return parseDateTimeInCulture(str, Platform.current(), false);
  }

  /**
   * Passes style flag 0 and maps a null parse result to EMPTY.
   */
  public static RowLayout parseDateTimeExact(String str) {
      return parseDateTimeNoFlags(str, Platform.current());
  }

  public static RowLayout parseDateTimeFormats(String str) {
    // parseAny writes its result into this ref; the method returns whatever the ref holds
    // afterwards, which starts as null.
    ObjectRef<RowLayout> result = new ObjectRef<>(null);
      RowLayout.parseAny(str, dateFormatPatterns, Platform.current(), 48, result);
      return result.get();
  }

  /**
   * Unlike the ISO formatters, there is no null guard here. The text is formatted with the
   * invariant culture, and then the last ':' in the output is deleted; when the zone text holds a
   * colon, that colon is the last one.
   */
  public static String formatRfc1123(RowLayout value) {
      StringBuilder stringBuilder = new StringBuilder(value.format("ddd, d MMM yyyy HH':'mm':'ss zzzz", CultureData.invariant()));
      int lastIndexOf = stringBuilder.lastIndexOf(":");
      if (lastIndexOf > 0) {
          stringBuilder = stringBuilder.deleteCharAt(lastIndexOf);
      }
      return stringBuilder.toString();
  }

  public static String formatInt(int i) {
    int i2 = i;
    return Integer.toString(i);
  }

  public static String formatUnsignedInt(int i) {
    int i2 = i;
    // Masking into a long reads the bits as unsigned, so -1 becomes 4294967295.
    return Long.toString(i & 0xFFFFFFFFL);
  }

  public static String formatLongValue(long j) {
      return BoolHashUtil.toText(j);
  }

  public static int parseInt(String str) {
      // Unparseable text gives NaN, which parseDoubleOrZero turns into 0.0, so the cast sees 0.
      return FloatUtils.castDoubleViaLong(parseDoubleOrZero(str));
  }

  public static int parseIntRounded(String str) {
      return FloatUtils.toShortSafe(parseDoubleOrZero(str));
  }

  public static int parseIntLenient(String str) {
      return parseIntTrimmed(str);
  }

  public static double parseDoubleOrZero(String str) {
      double value = parseDouble(str);
      return Double.isNaN(value) ? 0.0d : value;
  }

  public static double parseDouble(String str) {
      return threadFormatter.get().parseDouble(str);
  }

  public static float parseFloat(String str) {
      return (float) threadFormatter.get().parseFloatValue(str);
  }

  public static double parseDoubleFast(String str) {
      // The get() call only creates this thread's formatter; the parse itself is a static call.
      threadFormatter.get();
      return NumberFormatter.parseDoubleFast(str);
  }

  public static boolean isAllDigits(String str) {
      for (int i = 0; i < str.length(); i++) {
          if (!Character.isDigit(str.charAt(i))) {
              return false;
          }
      }
      return true;
  }

  public static int parseIntOrMin(String str) {
      // Integer.MIN_VALUE doubles as the "not a number" marker, so callers cannot tell it apart
      // from text that really holds that value.
      DateValue result = tryParseInt(str);
      return result.getValueOrDefault(Integer.MIN_VALUE);
  }

  /**
   * Surrounding whitespace and one leading '+' are removed before Integer.parseInt. An empty
   * string after trimming throws at charAt(0), a null input throws at trim, and both land in the
   * catch and give EMPTY.
   */
  public static DateValue tryParseInt(String str) {
      try {
          String trim = str.trim();
          if (trim.charAt(0) == '+') {
              trim = trim.substring(1);
          }
          return new DateValue(Integer.parseInt(trim));
      } catch (Exception unused) {
          return DateValue.EMPTY;
      }
  }

  /**
   * A trailing ".0" is stripped, so "42.0" gives 42, while "42.5" fails and gives
   * Integer.MIN_VALUE. The value is parsed as a long and then cast, so "4294967297" gives 1.
   */
  private static int parseIntTrimmed(String str) {
      try {
          String trim = str.trim();
          if (trim.endsWith(".0")) {
              trim = trim.substring(0, trim.length() - 2);
          }
          return (int) Long.parseLong(trim);
      } catch (Exception unused) {
          return Integer.MIN_VALUE;
      }
  }

  /**
   * Same trimming and ".0" stripping as parseIntTrimmed, but it keeps the full long range and uses
   * Long.MIN_VALUE as the failure marker.
   */
  public static long parseLongTrimmed(String str) {
      try {
          String trim = str.trim();
          if (trim.endsWith(".0")) {
              trim = trim.substring(0, trim.length() - 2);
          }
          return Long.parseLong(trim);
      } catch (Exception unused) {
          return Long.MIN_VALUE;
      }
  }

  /**
   * Drops characters from the end until a prefix parses. For "123abc" it tries "123abc", "123ab"
   * and "123a", then returns 123 from "123". An empty string skips the loop and returns
   * Integer.MIN_VALUE.
   */
  public static int parseIntPrefix(String str) {
      int i = Integer.MIN_VALUE;
      String str2 = str;
      while (str2.length() > 0 && (i = parseIntOrMin(str2)) == Integer.MIN_VALUE) {
          str2 = str2.substring(0, str2.length() - 1);
      }
      return i;
  }

  public static double parseDecimal(String str) {
      return threadFormatter.get().parseDecimalValue(str);
  }

  public static RowLayout parseDateTimeCulture(String str) {
      return parseDateTimeWithFlags(str, false, true);
  }

  /**
   * Delegates with alternate fixed to true and no calendar adjustment.
   */
  public static RowLayout parseDateTimeAlt(String str, boolean alternate) {
      return parseDateTimeWithFlags(str, true, false);
  }

  /**
   * Tries the thread culture, then en-US, then en-NZ, and returns the first result that is not
   * EMPTY. Text that both en-US and en-NZ can read therefore takes the en-US reading. When
   * adjustCalendar is set, a fresh adjusted copy of the thread culture is made on every call.
   */
  private static RowLayout parseDateTimeWithFlags(String str, boolean alternate, boolean adjustCalendar) {
      CultureData currentCulture = getCurrentCulture();
      CultureData[] cultureDataArr = {adjustCalendar ? withCustomCalendar(currentCulture) : currentCulture, adjustCalendar ? enUsAdjustedCulture : enUsCulture, adjustCalendar ? enNzAdjustedCulture : enNzCulture};
      for (int i = 0; i < 3; i++) {
          RowLayout result = parseDateTimeInCulture(str, cultureDataArr[i], alternate);
          if (!RowLayout.equalsRow(result, RowLayout.EMPTY)) {
              return result;
          }
      }
      return RowLayout.EMPTY;
  }

  public static RowLayout parseDateTimeCurrent(String str) {
      return parseDateTimeCurrentCulture(str, false);
  }

  private static RowLayout parseDateTimeCurrentCulture(String str, boolean alternate) {
      return parseDateTimeInCulture(str, getCurrentCulture(), false);
  }

  private static RowLayout parseDateTimeInCulture(String str, TableReader provider, boolean alternate) {
      // alternate selects style flag 128, otherwise 16.
      return RowLayout.parse(str, provider, alternate ? 128 : 16);
  }

  private static RowLayout parseDateTimeNoFlags(String str, TableReader provider) {
      RowLayout parse = RowLayout.parse(str, provider, 0);
      return parse != null ? parse : RowLayout.EMPTY;
  }

  public static int parseIntPlain(String str) {
      return Integer.parseInt(str.trim());
  }

  public static long parseLongPlain(String str) {
      return Long.parseLong(str.trim());
  }

  /**
   * Spaces are skipped anywhere in the string, and any other non-hex character throws. Each digit
   * shifts the result left four bits, so two digits d1 d2 give d1*16+d2; past eight digits the
   * earliest ones are shifted out of the int.
   */
  public static int parseHex(String str) {
      int i = 0;
      if (str == null || "".equals(str)) {
          throw new NumberFormatException("Empty hex string.");
      }
      for (int i2 = 0; i2 < str.length(); i2++) {
          char charAt = str.charAt(i2);
          if (charAt != ' ') {
              if (!Strings.isHexDigit(charAt)) {
                  throw new NumberFormatException("Invalid hex string.");
              }
              i = (i << 4) | Strings.hexValue(charAt);
          }
      }
      return i;
  }

  /**
   * Maps no-text input and any parse exception to Integer.MIN_VALUE.
   */
  public static int tryParseHex(String str) {
      if (!Strings.hasText(str)) {
          return Integer.MIN_VALUE;
      }
      try {
          return parseHex(str);
      } catch (Exception unused) {
          return Integer.MIN_VALUE;
      }
  }

  /**
   * An exact case-insensitive match is tried first. Only after that are whitespace and NUL
   * characters trimmed, so "true\0" still gives true. Null or any other text throws
   * IllegalArgumentException.
   */
  public static boolean parseBoolean(String str) {
      if (str == null) {
          throw new IllegalArgumentException("Cannot parse a string into boolean.");
      }
      if (Strings.equalsIgnoreCase("true", str)) {
          return true;
      }
      if (Strings.equalsIgnoreCase("false", str)) {
          return false;
      }
      String v = StringFormatter.trimChar(StringFormatter.trim(str), (char) 0);
      if (Strings.equalsIgnoreCase("true", v)) {
          return true;
      }
      if (Strings.equalsIgnoreCase("false", v)) {
          return false;
      }
      throw new IllegalArgumentException("Cannot parse a string into boolean.");
  }

  public static String formatBoolean(boolean value) {
      return value ? "true" : "false";
  }

  /**
   * Accepts exactly the inputs parseBoolean accepts, but returns false instead of throwing.
   */
  public static boolean isBoolean(String str) {
      if (str == null) {
          return false;
      }
      if (Strings.equalsIgnoreCase("true", str)) {
          return true;
      }
      if (Strings.equalsIgnoreCase("false", str)) {
          return true;
      }
      String v = StringFormatter.trimChar(StringFormatter.trim(str), (char) 0);
      if (Strings.equalsIgnoreCase("true", v)) {
          return true;
      }
      return Strings.equalsIgnoreCase("false", v);
  }

  public static String formatIntSimple(int i) {
      return Integer.toString(i);
  }

  public static String formatLongInvariant(long j) {
      return Long.toString(j);
  }

  /**
   * Builds a "D" format string from length, for example length 5 gives "D5", and passes it to
   * BoolHashUtil.padTo with the value.
   */
  public static String formatDecimalPadded(int i, int length) {
      StringBuilder sb = new StringBuilder();
      int i3 = 11;
      sb.append("D");
      sb.append(Integer.toString(length));
      Platform.current();
      return BoolHashUtil.padTo(i, sb.toString());
  }

  public static String formatLongPlain(long j) {
      return threadFormatter.get().formatPlain(j);
  }

  public static String formatLongSigned(long j) {
      return threadFormatter.get().formatSigned(j);
  }

  public static String formatLongGrouped(long j) {
      return threadFormatter.get().formatGrouped(j);
  }

  public static String formatLongHexLike(long j) {
      return threadFormatter.get().formatHexLike(j);
  }

  public static String formatIntGeneral(int i) {
      return threadFormatter.get().formatGeneral(i);
  }

  /**
   * Zero is rendered as an empty string, not "0".
   */
  public static String formatIntOrEmpty(int i) {
      if (i == 0) {
          return "";
      }
    int i2 = i;
    return Integer.toString(i);
  }

  public static String formatIntFixed(int i) {
      return threadFormatter.get().formatFixed(i, 0, true);
  }

  /**
   * The format string is "X" when digits is not positive, otherwise "X" followed by the count, for
   * example "X8".
   */
  public static String formatIntWithPadding(int i, int digits, boolean flag) {
      String str = "X";
      if (digits > 0) {
          int unused = digits;
          str = StringFormatter.concat(str, Integer.toString(digits));
      }
      Platform.current();
      return BoolHashUtil.padTo(i, str);
  }

  public static String formatIntFixedAlt(int i) {
      return threadFormatter.get().formatFixed(i, 0, false);
  }

  public static String formatIntTwoDecimals(int i) {
      return threadFormatter.get().formatFixed(i, 2, true);
  }

  public static String formatIntTwoDecimalsAlt(int i) {
      return threadFormatter.get().formatFixed(i, 2, false);
  }

  public static String formatIntFourDecimals(int i) {
      return threadFormatter.get().formatFixed(i, 4, true);
  }

  public static String formatIntSixDecimals(int i) {
      return threadFormatter.get().formatFixed(i, 6, true);
  }

  public static String formatIntEightDecimals(int i) {
      return threadFormatter.get().formatFixed(i, 8, true);
  }

  public static String formatLongFixed(long j) {
      return threadFormatter.get().formatFixedLong(j, 0, true);
  }

  /**
   * NaN is returned as "NaN" before the formatter is called; the other double formatters below do
   * the same check.
   */
  public static String formatDouble(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      return threadFormatter.get().formatRoundTrip(d);
  }

  public static String formatDoubleFixed(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      return threadFormatter.get().formatFixedDouble(d);
  }

  public static String formatDoubleRoundTrip(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      // If formatting with the invariant source throws NumberFormatException, the same "R" format
      // is retried with the current platform.
      try {
          return BoolHashUtil.format(d, "R", LocaleSource.invariant());
      } catch (NumberFormatException unused) {
          return BoolHashUtil.format(d, "R", Platform.current());
      }
  }

  public static String formatDoubleGeneral(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      return threadFormatter.get().formatGeneralDouble(d);
  }

  public static String formatDoubleDigits(double d, int i) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      // The 0..9 range is checked only when assertions are enabled. The value is rounded to i
      // digits before it is formatted with that many digits.
      assert i >= 0 && i <= 9;
      return threadFormatter.get().formatDigits(MathFunctions.roundDigits(d, i), i);
  }

  public static String formatDoubleTwoDigits(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      return threadFormatter.get().formatTwoDigits(MathFunctions.roundDigits(d, 2));
  }

  public static String formatDoubleNineDigits(double d) {
      if (Double.isNaN(d)) {
          return "NaN";
      }
      return threadFormatter.get().formatNineDigits(MathFunctions.roundDigits(d, 9));
  }

  public static String formatFloat(float f) {
      return threadFormatter.get().formatFloatValue(f);
  }

  public static String formatFloatDigits(float f, int i) {
      // Digit counts of 8 or more fall back to the plain float formatting, not
      // formatFloatWithDigits.
      if (i < 8) {
          return threadFormatter.get().formatFloatWithDigits(f, i);
      }
      return threadFormatter.get().formatFloatValue(f);
  }

  public static String formatFloatEight(float f) {
      return formatFloatPrecision(f, 8);
  }

  public static String formatFloatGeneral(float f) {
      return threadFormatter.get().formatFloatGeneralValue(f);
  }

  public static String formatFloatNine(float f) {
      return formatFloatPrecision(f, 9);
  }

  public static String formatFloatPrecision(float f, int i) {
      return threadFormatter.get().formatFloatWithDigits(f, i);
  }

  public static String formatFloatFive(float f) {
      return formatFloatPrecision(f, 5);
  }

  /**
   * decimals is capped at 15. In the currency branch a positive count fixes the fraction digits
   * exactly; otherwise only a minimum of 2 is set. Parentheses are used only when requested and d
   * is negative, with "(" plus the currency symbol as the prefix and ")" as the suffix, and the
   * result is then passed through normalizeCurrency.
   */
  public static String formatNumber(double d, boolean currency, boolean grouping, int decimals, boolean parentheses) {
      int digits = decimals > 15 ? 15 : decimals;
      String str = "(";
      if (currency) {
          DecimalFormat createFormat = NumberFormatter.createFormat();
          if (digits > 0) {
              createFormat.setMinimumFractionDigits(digits);
              createFormat.setMaximumFractionDigits(digits);
          } else {
              createFormat.setMinimumFractionDigits(2);
          }
          if (!grouping) {
              createFormat.setGroupingUsed(false);
          }
          String symbol = createFormat.getCurrency().getSymbol(LocaleSource.invariant().locale());
          boolean negativeInParentheses = parentheses && d < 0.0d;
          if (negativeInParentheses) {
              createFormat.setNegativePrefix(str + symbol);
              createFormat.setNegativeSuffix(")");
          }
          return normalizeCurrency(createFormat.format(d));
      }
      // In the plain branch the first fraction placeholder is '0' only when the integer part is
      // zero. For d=0.5 with 2 decimals and grouping this gives "#,##0.0#"; for d=12.5 it gives
      // "#,##0.##".
      StringBuilder sb = new StringBuilder(grouping ? "#,##0" : "0");
      if (digits > 0) {
          sb.append(".");
      }
      for (int i3 = 0; i3 < digits; i3++) {
          if (i3 != 0 || ((int) d) != 0) {
              sb.append("#");
          } else {
              sb.append("0");
          }
      }
      return NumberFormatter.format(d, sb.toString(), false, parentheses);
  }

  public static String formatNumberPattern(double d, String str, int i) {
      return formatNumberWithPattern(d, PatternSource.compile(str), i, SectionList.DEFAULT).toText();
  }

  public static PatternText formatNumberWithPattern(double d, PatternText pattern, int i, PatternContext context) {
      // Flag bit 8 skips culture normalization and only doubles backslashes in the pattern.
      return applyNumberPattern(d, (i & 8) != 0 ? pattern.replace("\\", "\\\\") : normalizePattern(pattern, context), i, context);
  }

  private static PatternText applyNumberPattern(double d, PatternText pattern, int i, PatternContext context) {
      // When flag bit 2 is clear, a bare '%' is quoted so it prints as a literal. The pattern is
      // left as it is if it already contains "'%'".
      boolean escapePercent = (i & 2) == 0;
      boolean hasPercent = pattern.indexOf("%") >= 0 && pattern.indexOf("'%'") < 0;
      if (escapePercent && hasPercent) {
          pattern = pattern.replace("%", "'%'");
      }
      // Flag bit 4 clear sends the pattern to PatternFormatter with the invariant platform. Bit 4
      // set formats through BoolHashUtil after adjustGrouping, and the text is wrapped back into a
      // PatternText through the context builder.
      if ((i & 4) == 0) {
          return PatternFormatter.format(pattern, d, Platform.invariant(), i, context);
      }
      return context.builder().appendText(BoolHashUtil.format(d, adjustGrouping(d, pattern.toText()), Platform.invariant()), null).toPatternText();
  }

  // For values of at least 1000, puts a digit placeholder before a group separator that precedes any digit placeholder of its section.
  private static String adjustGrouping(double d, String str) {
      if (Math.abs(d) >= 1000.0d) {
          boolean seenDigit = false;
          boolean inQuote = false;
          StringBuilder sb = null;
          // The bound reads the builder's length once an insertion has happened, so the loop
          // covers the grown text. The i++ after insert steps past the shifted ','. With value
          // 1234.5, ",##0" becomes "#,##0".
          for (int i = 0; i < (sb != null ? sb.length() : str.length()); i++) {
              char charAt = sb != null ? sb.charAt(i) : str.charAt(i);
              switch (charAt) {
                  case '#':
                  case '0':
                  case 'x':
                      if (!inQuote) {
                          seenDigit = true;
                      }
                      break;
                  case '\'':
                      inQuote = !inQuote;
                      break;
                  case ',':
                      if (!seenDigit) {
                          if (sb == null) {
                              sb = new StringBuilder(str);
                          }
                          sb.insert(i, '#');
                          seenDigit = true;
                          i++;
                      }
                      break;
                  // ';' starts a new section, so each section's leading separator is handled on
                  // its own.
                  case ';':
                      seenDigit = false;
                      break;
                  default:
                      break;
              }
          }
          return sb != null ? sb.toString() : str;
      }
      return str;
  }

  /**
   * Literal patterns short-circuit to the context's own result.
   */
  private static PatternText normalizePattern(PatternText pattern, PatternContext context) {

      if (context.isLiteral(pattern)) {
          return context.literalResult();
      }
      DecimalFormatSymbols decimalFormatSymbols = CultureSymbols.decimalSymbols();
      GroupRecord builder = context.builder();
      int i = 0;
      // Each position is checked against the culture's decimal separator first, then the group
      // separator, percent and per-mille symbols, and a match is rewritten to the invariant
      // character. In a culture with ',' as the decimal separator and '.' as the group separator,
      // "#.##0,00" becomes "#,##0.00".
      while (i < pattern.getLength()) {
          PatternChar patternChar = pattern.charAt(i);
          if (matchesAt(pattern, i, Character.toString(decimalFormatSymbols.getDecimalSeparator()))) {
              builder.append('.', patternChar);
              i++;
          } else if (matchesAt(pattern, i, Character.toString(getGroupSeparator()))) {
              builder.append(',', patternChar);
              i++;
          } else if (matchesAt(pattern, i, Character.toString(decimalFormatSymbols.getPercent()))) {
              builder.append('%', patternChar);
              i++;
          } else if (matchesAt(pattern, i, Character.toString(decimalFormatSymbols.getPerMill()))) {
              builder.append((char) 8240, patternChar);
              i++;
          } else {
              // A ',', '.' or backslash that matched no culture symbol gets a backslash before it,
              // so it stays literal.
              switch (patternChar.value()) {
                  case ',':
                  case '.':
                  case '\\':
                      builder.append('\\', patternChar);
                      break;
              }
              builder.append(patternChar);
              i++;
          }
      }
      // Counts apostrophes that have no backslash before them. An odd count means an unclosed
      // quote, and in that case "#'##" is rewritten as a grouped digit run.
      int i2 = 0;
      for (int i3 = 0; i3 < builder.getLength(); i3++) {
          if (builder.charAt(i3).value() == '\'' && (i3 == 0 || builder.charAt(i3 - 1).value() != '\\')) {
              i2++;
          }
      }
      if (i2 % 2 == 1) {
          builder.replaceAll("#'##", "#,##");
      }
      return builder.toPatternText();
  }

  /**
   * True when the text at index i compares equal to str over str's full length.
   */
  private static boolean matchesAt(PatternText pattern, int i, String str) {
      if (StringFormatter.compare(pattern.toText(), i, str, 0, str.length()) == 0) {
          return true;
      }
      return false;
  }

  public static String getShortDatePattern() {
      return getCurrentCulture().shortDatePattern();
  }

  public static String getTimePattern() {
      // The culture's "tt" marker is replaced with the literal "am/pm".
      return getCurrentCulture().timePattern().replace("tt", "am/pm");
  }

  public static String getShortDatePatternFor(Platform platform) {
      return getCultureInfo(platform).shortDatePattern();
  }

  public static String getLongDatePatternFor(Platform platform) {
      return getCultureInfo(platform).longDatePattern();
  }

  public static String getTimePatternFor(Platform platform) {
      return getCultureInfo(platform).longTimePattern();
  }

  /**
   * A null platform falls back to the thread's current culture.
   */
  private static CultureData getCultureInfo(Platform platform) {
      if (platform != null) {
          return platform.culture();
      }
      return getCurrentCulture();
  }

  private static CultureData getCurrentCulture() {
      if (threadCulture != null && threadCulture.get() != null) {
          return threadCulture.get();
      }
      return CultureData.invariant();
  }

  public static char getDecimalSeparator() {
      return CultureSymbols.decimalSeparatorChar();
  }

  public static char getGroupSeparator() {
      // For de_AT and tn_ZA the group separator is the non-breaking space; every other locale uses
      // the culture symbol.
      if (isNbspLocale(LocaleSource.invariant().locale())) {
          return (char) 160;
      }
      return CultureSymbols.groupSeparatorChar();
  }

  public static int getDigitGrouping() {
      return CultureSymbols.digitGrouping();
  }

  /**
   * Uses the first character of the invariant list separator, or ',' when hasText rejects it.
   */
  public static char getListSeparator() {
      String listSeparator = Platform.invariant().numberFormat().listSeparator();
      if (Strings.hasText(listSeparator)) {
          return listSeparator.charAt(0);
      }
      return ',';
  }

  public static String getCurrencySymbol() {
      if ("fr-CH".equals(CultureTags.currentTag())) {
          return "CHF";
      }
      return CultureSymbols.currencySymbolDefault();
  }

  /**
   * For fr-CH the "SFr." marker is handled first, then "fr.", and every apostrophe is then
   * removed, so "1'234.00" becomes "1234.00". For ru-RU "р." is widened to "руб.". Other cultures
   * pass through unchanged.
   */
  public static String normalizeCurrency(String str) {
      String currentTag = CultureTags.currentTag();
      if ("fr-CH".equals(currentTag)) {
          return replaceCurrencyPrefix(replaceCurrencyPrefix(str, "SFr."), "fr.").replace("'", "");
      }
      if ("ru-RU".equals(currentTag) && str.contains("р.")) {
          return str.replace("р.", "руб.");
      }
      return str;
  }

  /**
   * When the marker occurs, all occurrences are removed and the rest is formatted together with
   * "CHF" through the "{0} {1}" template.
   */
  private static String replaceCurrencyPrefix(String str, String str2) {
      if (str.indexOf(str2) >= 0) {
          return StringFormatter.format("{0} {1}", str.replace(str2, ""), "CHF");
      }
      return str;
  }

  public static int parseUnsignedShort(String str) {
      String unused = str;
      // The mask keeps the low 16 bits, so a cast result of 65537 gives 1.
      return FloatUtils.castDoubleViaLong(parseDoubleOrZero(str)) & 65535;
  }

  /**
   * Checks without parsing. It skips whitespace at both ends, allows one sign, and requires only
   * ASCII digits. Null, blank or sign-only input gives false.
   */
  public static boolean isInt32(String str) {
      if (str == null) {
          return false;
      }
      int i = 0;
      while (i < str.length() && CollectionUtil.isWhitespace(str.charAt(i))) {
          i++;
      }
      int length = str.length() - 1;
      while (length > i && CollectionUtil.isWhitespace(str.charAt(length))) {
          length--;
      }
      if (length < i) {
          return false;
      }
      char charAt = str.charAt(i);
      if (charAt == '-' || charAt == '+') {
          if (i == length) {
              return false;
          }
          i++;
      }
      long j = 0;
      for (int i2 = i; i2 <= length; i2++) {
          char charAt2 = str.charAt(i2);
          if (charAt2 < '0' || charAt2 > '9') {
              return false;
          }
          // The running value is a long and is checked after every digit, so it fails at the first
          // digit past the limit and never overflows. "-2147483648" passes, while "2147483648"
          // fails.
          j = (j * 10) + ((long) (charAt2 - '0'));
          if (charAt == '-') {
              if (-j < -2147483648L) {
                  return false;
              }
          } else if (j > 2147483647L) {
              return false;
          }
      }
      return true;
  }

  public static String formatDoubleWithCulture(double d, String str, Platform platform) {
      return BoolHashUtil.format(d, str, platform);
  }

  /**
   * Formats with the invariant platform, whatever the current culture.
   */
  public static String formatDoubleCurrent(double d, String str) {
      Platform invariant = Platform.invariant();
      String str2 = str;
      double unused = d;
      return BoolHashUtil.format(d, str2, invariant);
  }

  private static boolean isNbspLocale(Locale locale) {
      // Compares Locale.toString(), which uses the underscore form such as de_AT.
      if (!"de_AT".equals(locale.toString()) && !"tn_ZA".equals(locale.toString())) {
          return false;
      }
      return true;
  }
}
