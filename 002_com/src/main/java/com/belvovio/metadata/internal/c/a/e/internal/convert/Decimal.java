package com.belvovio.metadata.internal.c.a.e.internal.convert;

import com.belvovio.metadata.internal.c.a.e.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.arrays.NumberFormatter;
import com.belvovio.metadata.internal.compat.port.dotnet.internal.calendar.NumberFormatInfo;
import com.belvovio.metadata.internal.compat.port.dotnet.system.ConvertibleValue;
import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.compat.port.dotnet.system.FormatProvider;
import com.belvovio.metadata.internal.arrays.system.ObjectBase;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.DivideByZeroException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.FormatException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.InvalidCastException;
import com.belvovio.metadata.internal.compat.port.dotnet.system.exceptions.OverflowException;

import java.math.BigDecimal;
import java.math.BigInteger;

public class Decimal extends ObjectBase
    implements Convertible, ConvertibleValue, Comparable {
  public static final Decimal MinValue = new Decimal("-79228162514264337593543950335");
  public static final Decimal MaxValue = new Decimal("79228162514264337593543950335");
  public static final Decimal MinusOne = Decimal.fromIntValue(-1);
  public static final Decimal One = Decimal.fromIntValue(1);
  public static final Decimal Zero = Decimal.fromIntValue(0);
  private static Decimal MaxDivTen = Decimal.quotient(MaxValue,
      Decimal.fromIntValue(10));
  private BigDecimal value;

  public Decimal() {
    this.value = BigDecimal.ZERO;
  }

  public Decimal(BigDecimal value) {
    if (value.compareTo(MaxValue.value) <= 0 && value.compareTo(MinValue.value) >= 0) {
      this.value = value;
    } else {
      throw new OverflowException();
    }
  }

  public Decimal(String value) {
    this.value = new BigDecimal(value);
  }

  public static Decimal fromIntValue(int value) {
    BigDecimal v = new BigDecimal(value);
    if (v.scale() > 10) {
      v = v.setScale(10, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(v);
  }

  public static Decimal fromUInt32Value(long value) {
    BigDecimal v = new BigDecimal(value & 0xffffffffffffffffL);
    if (v.scale() > 10) {
      v = v.setScale(10, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(v);
  }

  public static Decimal fromInt64Value(long value) {
    BigDecimal v = new BigDecimal(value);
    if (v.scale() > 19) {
      v = v.setScale(19, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(v);
  }

  public static Decimal fromUInt64Value(long value) {
    BigDecimal v = new BigDecimal(new BigInteger(Long.toUnsignedString(value)));
    if (v.scale() > 20) {
      v = v.setScale(20, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(v);
  }

  public static Decimal fromSingleValue(float value) {
    if (value >= Float.MAX_VALUE
        || value < -Float.MAX_VALUE
        || Float.isNaN(value)
        || FloatChecks.isNegativeInfinity(value)
        || FloatChecks.isPositiveInfinity(value)) {
      throw new OverflowException(StringHelper.format(
          "Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue",
          new Object[] {Float.valueOf(value)}));
    }
    BigDecimal v = new BigDecimal(value);
    if (v.scale() > digitCount(v)) {
      if (digitCount(v) > 7) {
        v = v.setScale(7 - (digitCount(v) - v.scale()), BigDecimal.ROUND_HALF_UP);
        if (v.scale() > 28) {
          v = v.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
      }
    } else if (digitCount(v) > 7) {
      v = v.setScale(7 - (digitCount(v) - v.scale()), BigDecimal.ROUND_HALF_UP);
    }

    return normalize(new Decimal(v));
  }

  public static Decimal fromDoubleValue(double value) {
    if (Double.isNaN(value)
        || DoubleParser.isNegativeInfinity(value)
        || DoubleParser.isPositiveInfinity(value)
        || value > Double.MAX_VALUE
        || value < -Double.MAX_VALUE) {
      throw new OverflowException(StringHelper.format(
          "Value {0} is greater than Decimal.MaxValue or less than Decimal.MinValue",
          new Object[] {Double.valueOf(value)}));
    }
    BigDecimal v = new BigDecimal(value);
    if (v.scale() > digitCount(v)) {
      if (digitCount(v) > 29) {
        v = v.setScale(15 - (digitCount(v) - v.scale()), BigDecimal.ROUND_HALF_UP);
        if (v.scale() > 28) {
          v = v.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
      }
    } else if (digitCount(v) > 15) {
      v = v.setScale(15 - (digitCount(v) - v.scale()), BigDecimal.ROUND_HALF_UP);
    }

    if (v.compareTo(MaxValue.value) > 0
        || v.compareTo(MinValue.value) < 0) {
      throw new OverflowException();
    }
    return normalize(new Decimal(v));
  }

  private static int digitCount(BigDecimal v) {
    BigInteger bi = v.unscaledValue();
    boolean sign = bi.signum() == -1;
    String s = bi.toString();
    int length = s.length();
    if (sign) {
      length--;
    }
    return length;
  }

  public static int[] toBits(Decimal d) {
    int[] result = new int[4];
    boolean neg = false;
    Decimal dec = d;
    if (Decimal.lessThan(d, Zero)) {
      neg = true;
      dec = Decimal.negate(d);
    }
    BigDecimal dm = dec.value;
    int sc = dm.scale();
    if (sc < 0) {
      dm = dm.setScale(0);
      sc = 0;
    }
    BigInteger bi = dm.unscaledValue();
    byte[] b = bi.toByteArray();
    byte[] ba = new byte[12];
    for (int i = b.length - 1, j = ba.length - 1; j >= 0; j--) {
      ba[j] = b[i--];
      if (i < 0) {
        break;
      }
    }
    byte[] f = new byte[4];
    if (sc > 0) {
      f[1] = (byte) sc;
    }
    if (neg) {
      f[0] = (byte) 0x80;
    }
    byte[] b1 = new byte[4];
    byte[] b2 = new byte[4];
    byte[] b3 = new byte[4];
    b1[3] = ba[11];
    b1[2] = ba[10];
    b1[1] = ba[9];
    b1[0] = ba[8];
    b2[3] = ba[7];
    b2[2] = ba[6];
    b2[1] = ba[5];
    b2[0] = ba[4];
    b3[3] = ba[3];
    b3[2] = ba[2];
    b3[1] = ba[1];
    b3[0] = ba[0];
    result[0] = ByteConverter.readInt(b1, 0, false);
    result[1] = ByteConverter.readInt(b2, 0, false);
    result[2] = ByteConverter.readInt(b3, 0, false);
    result[3] = ByteConverter.readInt(f, 0, false);

    return result;
  }

  /**
   * Returns a {@link Decimal}
   * from which the trailing zeros have been removed.
   * A valid input cannot be null.
   * @param d The decimal to normalize.
   */
  public static Decimal normalize(Decimal d) {
    BigDecimal v = d.value;
    String txt = v.toPlainString();
    String s = ".";
    while (txt.endsWith("0") && txt.indexOf(s) != -1) {
      v = v.setScale(v.scale() - 1);
      txt = v.toPlainString();
    }
    return new Decimal(v);
  }

  public boolean isZero() {
    return this.equalsDecimal(Zero);
  }

  public static Decimal negate(Decimal value) {
    return new Decimal(value.value.negate());
  }

  public static Decimal add(Decimal d1, Decimal d2) {
    if (d1 != null && d2 != null) {
      return Decimal.fromBigDecimal(d1.value.add(d2.value));
    }
    return null;
  }

  public static Decimal subtract(Decimal d1, Decimal d2) {
    if (d1 != null && d2 != null) {
      return Decimal.fromBigDecimal(d1.value.subtract(d2.value));
    }
    return null;
  }

  @Override
  public int hashCode() {
    return value.stripTrailingZeros().hashCode();
  }

  public static Decimal sum(Decimal v, Decimal v1) {
    return Decimal.add(v, v1);
  }

  public static Decimal increment(Decimal d) {
    d = d.copy();
    d.value = Decimal.fromBigDecimal(d.value.add(BigDecimal.ONE)).value;
    return d.copy();
  }

  /**
   * Subtracts a {@link Decimal}
   * from another {@link Decimal Decimal}.
   *
   * @param v  The left-hand value.
   * @param v1 The right-hand value.
   * @return The {@link Decimal Decimal}
   * representing v minus v1 (difference v and v1).
   */
  public static Decimal difference(Decimal v, Decimal v1) {
    return Decimal.subtract(v, v1);
  }

  /**
   * The equivalent of multiplying two {@link Decimal Decimal}
   * objects.
   *
   * @param v  The left-hand value for the operation.
   * @param v1 The right-hand value for the operation.
   * @return A {@link Decimal Decimal}
   * representing the result of performing the operation.
   */
  public static Decimal product(Decimal v, Decimal v1) {
    return Decimal.multiply(v, v1);
  }

  /**
   * Divides two {@link Decimal Decimal} values.
   *
   * @param v  The dividend.
   * @param v1 The divisor.
   * @return The {@link Decimal Decimal}
   * representing dividend v divided by divisor v1 (quotient of v and v1).
   */
  public static Decimal quotient(Decimal v, Decimal v1) {
    return Decimal.divide(v, v1);
  }

  /**
   * Returns the closest {@code float} nearest to the {@link Decimal Decimal}
   * .
   */
  public static float toFloat(Decimal value) {
    return value.value.floatValue();
  }

  /**
   * Returns the closest {@code double} nearest to the {@link Decimal Decimal}
   * .
   */
  public static double toDouble(Decimal value) {
    return value.value.doubleValue();
  }

  public static Decimal fromUByte(byte value) {
    return fromIntValue(value & 0xFF);
  }

  public static Decimal fromByte(byte value) {
    return fromIntValue(value);
  }

  public static Decimal fromShort(short value) {
    return fromIntValue(value);
  }

  public static Decimal fromUInt16(int value) {
    return fromIntValue(value & 0xFFFF);
  }

  public static Decimal fromChar(char value) {
    return fromIntValue(value);
  }

  public static Decimal fromInt32(int value) {
    return fromIntValue(value);
  }

  public static Decimal fromUInt32(long value) {
    return fromUInt32Value(value);
  }

  public static Decimal fromInt64(long value) {
    return fromInt64Value(value);
  }

  public static Decimal fromUInt64(long value) {
    return fromUInt64Value(value);
  }

  public static Decimal fromSingle(float value) {
    return fromSingleValue(value);
  }

  public static Decimal fromDouble(double value) {
    return fromDoubleValue(value);
  }

  public static boolean notEquals(Decimal v, Decimal v1) {
    return !Decimal.equal(v, v1);
  }

  public static boolean equal(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      return Decimal.valueEquals(v, v1);
    }
    return false;
  }

  public static boolean greaterThan(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      return Decimal.compare(v, v1) > 0;
    }
    return false;
  }

  public static boolean greaterOrEqual(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      return Decimal.compare(v, v1) >= 0;
    }
    return false;
  }

  public static boolean lessThan(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      return Decimal.compare(v, v1) < 0;
    }
    return false;
  }

  public static boolean lessOrEqual(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      return Decimal.compare(v, v1) <= 0;
    }
    return false;
  }

  public static boolean valueEquals(Decimal d1, Decimal d2) {
    return Decimal.compare(d1, d2) == 0 || Decimal.bitsEqual(d1, d2);
  }

  private static boolean bitsEqual(Decimal d1, Decimal d2) {
    int[] b1 = Decimal.toBits(d1);
    int[] b2 = Decimal.toBits(d2);
    return b1[0] == b2[0] && b1[1] == b2[1] && b1[2] == b2[2] && b1[3] == b2[3];
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Decimal)) {
      if (obj instanceof Integer) {
        return equalsDecimal(fromIntValue(ValueConverter.toInt32(obj)));
      } else if (obj instanceof Long) {
        return equalsDecimal(fromInt64Value(ValueConverter.toInt64(obj)));
      } else if (obj instanceof Double) {
        return equalsDecimal(fromDoubleValue(ValueConverter.toDouble(obj)));
      } else {
        return false;
      }
    }
    return Decimal.valueEquals((Decimal) obj, this);
  }

  public static Decimal floor(Decimal d) {
    return new Decimal(d.value.divide(BigDecimal.valueOf(1L), 0, BigDecimal.ROUND_FLOOR));
  }

  public static Decimal truncate(Decimal d) {
    if (Decimal.greaterThan(d, Zero)) {
      return floor(d);
    }
    return Decimal.negate(floor(Decimal.negate(d)));
  }

  public static Decimal round(Decimal d, int decimals, short mode) {
    // only to-even (0) and away-from-zero (1) are accepted
    if (mode != 0 && mode != 1) {
      throw new ArgumentException(StringHelper.concatStrings(new String[] {
          "The value '",
          EnumNames.getName(MidpointRounding.class, mode),
          "' is not valid for this usage of the type MidpointRounding."}),
          "mode");
    }
    if (decimals < 0 || decimals > 28) {
      throw new ArgumentOutOfRangeException("decimals", "[0,28]");
    }

    boolean isNegative = d.value.signum() < 0;
    if (isNegative) {
      d = negate(d);
    }
    Decimal power = fromDoubleValue(MathHelper.pow(10.0, decimals));
    Decimal intVal = floor(d);
    Decimal factor = divide(new Decimal("10000000000000000000000000000"), power);
    Decimal fraction = subtract(d, intVal);
    Decimal fractionInt = floor(multiply(fraction, new Decimal("10000000000000000000000000000")));
    Decimal rem = divide(fractionInt, factor);
    rem = MathHelper.round(rem, mode);
    Decimal roundedFraction = divide(rem, power);
    Decimal result = add(intVal, roundedFraction);
    int modeValue = BigDecimal.ROUND_HALF_EVEN;
    if (mode == 1) {
      modeValue = BigDecimal.ROUND_HALF_UP;
    }
    result.value = result.value.setScale(decimals, modeValue);
    if (isNegative) {
      result = negate(result);
    }
    return result;
  }

  public static Decimal multiply(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      if (v.isZero() || v1.isZero()) {
        return Zero;
      }
      BigDecimal bd = v.value.multiply(v1.value).stripTrailingZeros();
      if (bd.scale() < 0) {
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
      }
      return Decimal.fromBigDecimal(bd);
    }
    return null;
  }

  public static Decimal divide(Decimal v, Decimal v1) {
    if (v != null && v1 != null) {
      if (v1.isZero()) {
        throw new DivideByZeroException();
      }
      if (v.isZero()) {
        return Zero;
      }
      BigDecimal bd = v.value.divide(v1.value, 28, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
      if (bd.scale() < 0) {
        bd = bd.setScale(0, BigDecimal.ROUND_HALF_UP);
      }
      return Decimal.fromBigDecimal(bd);
    }
    return null;
  }

  public static int compare(Decimal d1, Decimal d2) {
    return d1.value.compareTo(d2.value);
  }

  public int compareValue(Decimal value) {
    return Decimal.compare(this, value);
  }

  public boolean equalsDecimal(Decimal value) {
    return Decimal.valueEquals(value, this);
  }

  public static Decimal parse(String s) {
    return parseCore(s, 111, null);
  }

  public static Decimal parse(String s, int style) {
    return parseCore(s, style, null);
  }

  public static Decimal parse(String s, FormatProvider provider) {
    return parseCore(s, 111, provider);
  }

  public static Decimal parseCore(String s, int style, FormatProvider provider) {
    if (s == null) {
      throw new ArgumentNullException("s");
    }
    if ((style & 0x200) != 0) {
      throw new ArgumentException("Decimal.TryParse does not accept AllowHexSpecifier", "style");
    }
    Decimal[] result = new Decimal[] {null};
    Decimal.tryParse(s, style, provider, result, true);
    return result[0];
  }

  static boolean tryParse(String s, int style, FormatProvider provider, Decimal[] result, boolean toThrow) {
    NumberFormatInfo nfi = provider == null ? NumberFormatInfo.getDefaultInstance() : NumberFormatInfo.getInstance(provider);
    if (StringHelper.containsString(s, "\u0000")) {
      s = StringHelper.replaceText(s, "\u0000", "");
    }
    s = StringHelper.trim(s);
    switch (style) {
      case 7:
      case 167: {
        String sign = nfi.getNumberGroupSeparator();
        if (StringHelper.indexOfString(s, sign) != -1) {
          s = StringHelper.replaceText(s, sign, "");
        }
        break;
      }
      case 111: {
        // a value in parentheses is read as negative
        if (s.startsWith("(") && s.endsWith(")")) {
          String pref = StringHelper.substringRange(s, 1, s.length() - 2);
          pref = StringHelper.trim(pref);
          pref = nfi.getNegativeSign() + pref;
          s = pref;
        }
        String sign = nfi.getNumberGroupSeparator();
        if (StringHelper.indexOfString(s, sign) != -1) {
          if (sign != nfi.getNumberDecimalSeparator()) {
            s = StringHelper.replaceText(s, sign, "");
          }
        }
        break;
      }
      case 383: {
        String sign = nfi.getCurrencySymbol();
        if (StringHelper.indexOfString(s, sign) != -1) {
          sign = nfi.getCurrencySymbol();
          s = StringHelper.trim(StringHelper.replaceText(s, sign, ""));
        }
        if (s.startsWith("(") && s.endsWith(")")) {
          String pref = StringHelper.substringRange(s, 1, s.length() - 2);
          pref = StringHelper.trim(pref);
          pref = nfi.getNegativeSign() + pref;
          s = pref;
        }
        String txt = nfi.getNumberGroupSeparator();
        if (StringHelper.indexOfString(s, txt) != -1) {
          s = StringHelper.replaceText(s, txt, "");
        }
        break;
      }
      default:
        break;
    }
    try {
      String sep = null;
      if ((style & 0x20) == 0) {
        if ((style & 0x100) != 0) {
          sep = nfi.getCurrencyDecimalSeparator();
        } else {
          sep = nfi.getNumberDecimalSeparator();
        }
        if (StringHelper.containsString(s, sep)) {
          throw new FormatException();
        }
      } else {
        sep = null;
        if ((style & 0x100) != 0) {
          sep = nfi.getCurrencyDecimalSeparator();
        } else {
          sep = nfi.getNumberDecimalSeparator();
        }
        int ind = StringHelper.indexOfString(s, sep);
        if (ind != -1) {
          s = StringHelper.replaceText(s, sep, ".");
        }

      }
      BigDecimal value = new BigDecimal(s);
      if (value.compareTo(MaxValue.value) > 0
          || value.compareTo(MinValue.value) < 0) {
        throw new OverflowException();
      }
      result[0] = Decimal.fromBigDecimal(value);
    } catch (NumberFormatException e) {
      throw new FormatException(e.getMessage());
    }
    return true;
  }

  public static byte toByte(Decimal value) {
    if (Decimal.greaterThan(value, fromIntValue(255)) || Decimal.lessThan(value, Zero)) {
      throw new OverflowException("Value is greater than Byte.MaxValue or less than Byte.MinValue");
    }

    return (byte) (Decimal.truncate(value).value.byteValue() & 0xff);
  }

  public static double toDoubleValue(Decimal value) {
    return value.value.doubleValue();
  }

  public static short toInt16(Decimal value) {
    if (Decimal.greaterThan(value, fromIntValue(Short.MAX_VALUE))
        || Decimal.lessThan(value, fromIntValue(Short.MIN_VALUE))) {
      throw new OverflowException("Value is greater than Int16.MaxValue or less than Int16.MinValue");
    }

    return Decimal.truncate(value).value.shortValue();
  }

  public static int toUInt16(Decimal value) {
    if (Decimal.greaterThan(value, fromIntValue(65535))
        || Decimal.lessThan(value, fromIntValue(0))) {
      throw new OverflowException("Value is greater than UInt16.MaxValue or less than UInt16.MinValue");
    }

    return Decimal.truncate(value).value.shortValue() & 0xffff;
  }

  public static int toInt32(Decimal value) {
    if (Decimal.greaterThan(value, fromIntValue(Integer.MAX_VALUE))
        || Decimal.lessThan(value, fromIntValue(Integer.MIN_VALUE))) {
      throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
    }

    return Decimal.truncate(value).value.intValue();
  }

  public static long toUInt32(Decimal value) {
    if (Decimal.greaterThan(value, fromUInt32Value(4294967295L))
        || Decimal.lessThan(value, fromUInt32Value(0L))) {
      throw new OverflowException("Value is greater than Int32.MaxValue or less than Int32.MinValue");
    }

    long result = Decimal.truncate(value).value.intValue();
    return result & 0xffffffffL;
  }

  public static long toInt64(Decimal value) {
    if (Decimal.greaterThan(value, fromInt64Value(Long.MAX_VALUE))
        || Decimal.lessThan(value, fromInt64Value(Long.MIN_VALUE))) {
      throw new OverflowException("Value is greater than Int64.MaxValue or less than Int64.MinValue");
    }

    return Decimal.truncate(value).value.longValue();
  }

  public static long toUInt64(Decimal value) {
    if (Decimal.greaterThan(value, new Decimal("18446744073709551615"))
        || Decimal.lessThan(value, fromUInt64Value(0L))) {
      throw new OverflowException("Value is greater than UInt64.MaxValue or less than UInt64.MinValue");
    }

    return Decimal.truncate(value).value.longValue();
  }

  public static float toSingle(Decimal value) {
    return ValueConverter.toSingle(value);
  }

  @Override
  public boolean toBoolean(FormatProvider provider) {
    return ValueConverter.toBoolean(this);
  }

  @Override
  public byte toByte(FormatProvider provider) {
    return ValueConverter.toByte(this);
  }

  @Override
  public char toChar(FormatProvider provider) {
    throw new InvalidCastException();
  }

  @Override
  public Decimal toDecimal(FormatProvider provider) {
    return this;
  }

  @Override
  public double toDouble(FormatProvider provider) {
    return ValueConverter.toDouble(this);
  }

  @Override
  public short toInt16(FormatProvider provider) {
    return ValueConverter.toInt16(this);
  }

  @Override
  public int toInt32(FormatProvider provider) {
    return ValueConverter.toInt32(this);
  }

  @Override
  public long toInt64(FormatProvider provider) {
    return ValueConverter.toInt64(this);
  }

  @Override
  public float toSingle(FormatProvider provider) {
    return ValueConverter.toSingle(this);
  }

  @Override
  public long toUInt32(FormatProvider provider) {
    return ValueConverter.toUInt32(this);
  }

  @Override
  public String format(String format, FormatProvider provider) {
    return NumberFormatter.format(format, this, provider);
  }

  @Override
  public String toString() {
    return this.format("G", null);
  }

  public String toText(FormatProvider provider) {
    return this.format("G", provider);
  }

  public void copyTo(Decimal dest) {
    dest.value = this.value;
  }

  public Decimal copy() {
    Decimal result = new Decimal();
    copyTo(result);
    return result;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  public static Decimal fromBigDecimal(BigDecimal v) {
    if (v == null) {
      return new Decimal();
    }
    if (digitCount(v) > 0 && digitCount(v) != v.scale()) {
      if (digitCount(v) > 29 && v.scale() >= digitCount(v) - 29) {
        v = v.setScale(29 - (digitCount(v) - v.scale()), BigDecimal.ROUND_HALF_UP);
      } else {
        if (v.scale() > 28) {
          v = v.setScale(28, BigDecimal.ROUND_HALF_UP);
        }
      }
    } else {
      v = v.setScale(28, BigDecimal.ROUND_HALF_UP);
    }
    return new Decimal(v);
  }

  @Override
  public Object Clone() {
    return this.copy();
  }

  @Override
  public int compareTo(Object x0) {
    return Decimal.this.compareValue((Decimal) x0);
  }
}
