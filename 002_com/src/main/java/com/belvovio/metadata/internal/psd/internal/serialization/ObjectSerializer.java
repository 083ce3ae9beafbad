package com.belvovio.metadata.internal.psd.internal.serialization;

import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.conversion.ByteArrays;
import com.belvovio.metadata.internal.core.imaging.psd.internal.encodings.Encodings;
import com.belvovio.metadata.internal.shaded.core.psd.internal.globalization.Culture;
import com.belvovio.metadata.internal.core.imaging.psd.internal.operators.Operators;
import com.belvovio.metadata.internal.core.imaging.psd.internal.parser.NameToken;
import com.belvovio.metadata.internal.core.imaging.psd.internal.reflection.ClassHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.ArrayHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.Convert;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.DoubleFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.StringHelper;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.TypeInfo;
import com.belvovio.metadata.internal.core.imaging.psd.internal.runtime.TypeResolver;
import com.belvovio.metadata.internal.core.imaging.psd.internal.text.Encoding;
import com.belvovio.metadata.internal.core.imaging.psd.internal.text.TextBuilder;
import com.belvovio.metadata.internal.core.imaging.psd.system.Delegate;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.KeyValuePair;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.List;

import java.util.Iterator;

public class ObjectSerializer {
  /**
   * Filled once in the static block and read only by writeObject; booleans and numbers are keyed
   * by their primitive types, so a lookup succeeds only when writeObject resolves a value to
   * exactly the same TypeInfo.
   */
  private static Dictionary<TypeInfo, Converter<Object>> converters;
 
  /**
   * Shape shared by every table entry: the value to write and the indentation depth in, the
   * encoded bytes out.
   */
  private static abstract class Converter<T1> extends Delegate
  {
    public abstract byte[] convert(T1 value, int numberOfTabs);
  } 

  final static TypeInfo doubleType = Operators.typeOf(Double.class);
  public final static TypeInfo doubleTypePublic = Operators.typeOf(Double.class);
  static {
    converters = new Dictionary<TypeInfo, Converter<Object>>();
    converters.addItem(Operators.typeOf(boolean.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeBoolean(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(int.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeInteger(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(float.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeFloat(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(double.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeDouble(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(String.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeStringLiteral(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(byte[].class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeByteString(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(Dictionary.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeDictionary(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(List.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeArray(value, numberOfTabs);}});
    converters.addItem(Operators.typeOf(NameToken.class), new Converter<Object>(){@Override public byte[] convert(Object value, int numberOfTabs){ return writeName(value, numberOfTabs);}});
  }

  /**
   * Returns the text without indentation, because getTabs with zero tabs adds nothing;
   * writeDictionary uses it for the newline that ends each entry.
   */
  static protected String formatLine(String value)
  {
    return getTabs(0, value);
  }

  public static String decodeString(byte[] data)
  {
    // A leading FE FF or FF FE pair selects a UTF-16 decoder; anything else, including input
    // shorter than two bytes, is decoded as US-ASCII.
    Encoding encoding = detectEncoding(data);
    if (encoding.equals(Encodings.getEncoding("utf-16BE")) || encoding.equals(Encodings.getEncoding("utf-16")))
    {
      // skip the two-byte byte order mark
      byte[] temp = new byte[data.length - 2];
      ArrayHelper.copy(data, 2, temp, 0, temp.length);
      return encoding.decode(temp, 0, temp.length);
    }

    return encoding.decode(data, 0, data.length);
  }

  public static byte[] writeBoolean(Object value, int numberOfTabs)
  {
    // The value is rendered with String.valueOf and parsed with Boolean.parseBoolean, so only text
    // equal to "true" ignoring case gives true; Boolean.TRUE becomes "true", while a string such
    // as "yes" becomes "false". The text is lowercased before encoding.
    return encodeUtf16Bom(StringHelper.toLower(Convert.toText(Operators.unbox(Boolean.valueOf(Boolean.parseBoolean(String.valueOf(value))), boolean.class))));
  }

  public static byte[] writeName(Object value, int numberOfTabs)
  {
    // The name gets a leading slash and is encoded as US-ASCII, so a NameToken named Width is
    // written as "/Width"; any other value type fails the cast.
    return Encodings.getEncoding("us-ascii").encode2(StringHelper.concat(new String[]{ "/", ((NameToken)value).getName() }));
  }

  public static byte[] writeInteger(Object value, int numberOfTabs)
  {
    return encodeUtf16Bom(Convert.toText(Operators.unbox(value, int.class)));
  }

  public static byte[] writeFloat(Object value, int numberOfTabs)
  {
    // The float is widened to double and goes through formatNumber, so 2 is written as "2.0".
    return encodeUtf16Bom(formatNumber(((Float)value).floatValue()));
  }

  public static byte[] writeDouble(Object value, int numberOfTabs)
  {
    return encodeUtf16Bom(formatNumber(Operators.unbox(value, double.class).doubleValue()));
  }

  public static byte[] writeObject(Object value, int numberOfTabs)
  {
    // The runtime class goes through ClassHelper.unwrapType first, and TypeResolver.getType
    // decides the type only when that yields null. A null value fails before this, at getClass,
    // with a NullPointerException.
    Class type = ClassHelper.unwrapType(value.getClass());
    TypeInfo t;
    if (type != null)
    {
      t = Operators.typeOf(type);
    }
    else
    {
      t = TypeResolver.getType(value);
    }

    if (converters.containsKey(t))
    {
      return converters.get_Item(t).convert(value, numberOfTabs);
    }
    else
    {
      // A type without a table entry, such as a long, stops serialization with an
      // ImageFormatException that names the type.
      throw new ImageFormatException(("Can not convert type " + t));
    }
  }
  
  public static byte[] writeEscapedValue(Object value)
  {
    // Serializes at depth zero, then decodes as Windows-1251 so collapseTabs can work on a string.
    // A dictionary holding A=1 serializes to "<<\n\t/A 1\n>>" and comes out as "<< /A 1\n>>".
    byte[] data = writeObject(value, 0);
    String text = Encodings.getEncoding("Windows-1251").decode(data, 0, data.length);
    return Encodings.getEncoding("Windows-1251").encode2(collapseTabs(text));
  }

  // Collapses runs of tabs into one, then joins indented lines with a space
  private static String collapseTabs(String text)
  {
    String oldText = text;
    String newText;
    // The replacement repeats until the text stops changing, so a run of any length ends as one
    // tab: "\t\t\t" becomes "\t\t" and then "\t".
    while (true)
    {
      newText = StringHelper.replace(oldText, "\t\t", "\t");
      if (StringHelper.areEqual(newText, oldText))
      {
        break;
      }

      oldText = newText;
    }

    // After the loop each indented line start is a single "\n\t", which becomes one space; lines
    // with no indentation, such as the closing ">>", keep their line break.
    newText = StringHelper.replace(newText, "\n\t", " ");
    return newText;
  }

  private static String formatNumber(double number)
  {
    // The pattern keeps at least one decimal digit and allows up to twenty more, so 3 becomes
    // "3.0" and 0.25 stays "0.25"; the comma replacement makes the decimal mark a dot whatever the
    // formatter returns.
    String numberStr = DoubleFormatter.format(number, "0.0###################", Culture.getInvariantCulture());
    return StringHelper.replaceChar(numberStr, ',', '.');
  }

  public static byte[] writeDictionary(Object value, int numberOfTabs)
  {
    List<Byte> buffer = new List<Byte>();

      // The opening and closing markers sit at the current depth and the entries one level deeper.
      // For {A: 1} at depth 0 the pieces are "<<\n", "\t/A", " ", "1", "\n" and ">>".
      byte[] tmp = encodeUtf16Bom(getTabs(numberOfTabs, "<<\n"));
      byte[] endl = encodeUtf16Bom(formatLine("\n"));
      
      buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));
    
      Iterator dictionaryEnum = ((Dictionary)value).getEnumerator();
      try
      {
        while (dictionaryEnum.hasNext())
        {
          KeyValuePair<String, Object> pair = (KeyValuePair<String, Object>)dictionaryEnum.next();
          // A nested dictionary starts on its own line after its key; any other value follows the
          // key after a space.
          String delimiter = separatorFor(pair.getValue());
          tmp = encodeUtf16Bom(getTabs(numberOfTabs + 1, StringHelper.concat(new String[]{ "/", pair.getKey() })));
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));
  
          tmp = encodeUtf16Bom(delimiter);
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));
  
          // Nested values get depth numberOfTabs + 1, so a nested dictionary's "<<" is indented as
          // far as its key, and its entries one tab further.
          tmp = writeObject(pair.getValue(), (numberOfTabs + 1));
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));
          
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(endl)));
        }
      }
      finally
      {
        // Disposal runs in finally, so cleanup happens even when writeObject throws for an
        // unsupported value.
        if (Operators.isInstanceOf(dictionaryEnum, Disposable.class))
        {
          ((Disposable)dictionaryEnum).dispose();
        }
      }
    
      tmp = encodeUtf16Bom(getTabs(numberOfTabs, ">>"));
      buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));

    return ByteArrays.toPrimitive((Byte[])buffer.toArray(new Byte[0]));
  }

  // Nested dictionaries go on a new line, everything else after a space
  private static String separatorFor(Object value)
  {
    return (TypeResolver.getType(value) == Operators.typeOf(Dictionary.class))
      ? "\n"
      : " ";
  }

  public static Encoding detectEncoding(byte[] data)
  {
    // Input shorter than two bytes cannot carry a byte order mark and falls through to US-ASCII.
    if (data.length >= 2)
    {
      if ((data[0] & 0xff) == 0xfe && (data[1] & 0xff) == 0xff)
      {
        return Encodings.getEncoding("utf-16BE");
      }
      if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xfe)
      {
        return Encodings.getEncoding("utf-16");
      }
    }

    return Encodings.getEncoding("us-ascii");
  }

  public static byte[] writeArray(Object value, int numberOfTabs)
  {
    List<Byte> buffer = new List<Byte>();

      List<Object> vec = (List<Object>)value;
      byte[] leftParenthesis = encodeUtf16Bom("[");
      // One separator serves the whole array and is picked from the first element only: a
      // dictionary first means a newline after every element, otherwise a space. [1, 2] becomes "[
      // 1 2 ]", and an empty list becomes "[ ]".
      byte[] delimiter = encodeUtf16Bom(firstItemSeparator(vec));
      buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(leftParenthesis)));
      
      buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(delimiter)));
      
      Iterator item = vec.getEnumerator();
      try
      {
        while (item.hasNext())
        {
          Object elem = item.next();
          // Elements are written at the array's own depth, not one deeper as dictionary entries
          // are.
          byte[] tmp = writeObject(elem, numberOfTabs);
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(tmp)));
          
          buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(delimiter)));
        }
      }
      finally
      {
        if (Operators.isInstanceOf(item, Disposable.class))
        {
          ((Disposable)item).dispose();
        }
      }

      String rightParenthesisText = "]";

      // With a newline separator the closing bracket starts on its own line and is indented with
      // numberOfTabs tabs.
      if ((delimiter[0] & 0xff) == 0x0A)
      {
        rightParenthesisText = getTabs(numberOfTabs, rightParenthesisText);
      }

      // The leftParenthesis variable is reused here to hold the bytes of the closing bracket.
      leftParenthesis = encodeUtf16Bom(rightParenthesisText);
      buffer.addRange(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(leftParenthesis)));
    

    return ByteArrays.toPrimitive((Byte[])buffer.toArray(new Byte[0]));
  }

  private static String firstItemSeparator(List<Object> vec)
  {
    if (vec.size() <= 0)
    {
      return " ";
    }

    Object elem = vec.get_Item(0);

    return separatorFor(elem);
  }

  public static byte[] writeByteString(Object value, int numberOfTabs)
  {
    byte[] data = Operators.castTo(value, byte[].class);
    // Escaping happens before wrapping, so only backslashes and parentheses inside the content get
    // a backslash; 40 and 41 are the ASCII codes of '(' and ')', added unescaped at both ends.
    List<Byte> buffer = new List(ArrayHelper.asEnumerable(ArrayHelper.fromBytes(escapeBytes(data))));
    buffer.insertItem(0, (byte)40);
    buffer.insertItem(buffer.size(), (byte)41);
    return ByteArrays.toPrimitive((Byte[])buffer.toArray(new Byte[0]));
  }

  public static byte[] writeStringLiteral(Object value, int numberOfTabs)
  {
    // The text is encoded as UTF-16BE with its preamble, and only then wrapped in '(' and ')'.
    // As in writeByteString, the encoded content is escaped.
    byte[] tmp = escapeBytes(encodeText((String) value));
    // The two extra bytes hold the delimiters, and the escaped content is copied from offset 1 so
    // that index 0 and the last index stay free for 0x28 and 0x29.
    byte[] buffer = new byte[tmp.length + 2];
    ArrayHelper.copy(tmp, 0, buffer, 1, tmp.length);
    buffer[0] = 0x28;
    buffer[buffer.length - 1] = 0x29;
    return buffer;
  }

  public static byte[] encodeText(String value)
  {
    return encodeTextWithEncoding(value, null);
  }

  public static byte[] encodeTextWithEncoding(String value, Encoding encoding)
  {
    // encodeText always passes null, so its output is UTF-16BE text preceded by that encoding's
    // preamble.
    if (encoding == null)
    {
      encoding = Encodings.getEncoding("utf-16BE");
    }

    byte[] data = encoding.encode2(value);
    data = prependPreamble(data, encoding);
    return data;
  }

  private static byte[] prependPreamble(byte[] data, Encoding encoding)
  {
    // The preamble comes first and the encoded text follows it; an encoding with an empty preamble
    // yields a copy with the same bytes.
    byte[] preamble = encoding.getPreamble();
    byte[] buffer = new byte[data.length + preamble.length];
    ArrayHelper.copy(preamble, 0, buffer, 0, preamble.length);
    ArrayHelper.copy(data, 0, buffer, preamble.length, data.length);
    return buffer;
  }

  // Escapes '\', '(' and ')' with a backslash
  public static byte[] escapeBytes(byte[] data)
  {
    List<Byte> buffer = new List<Byte>();
    for (int i = 0; i < data.length; i++)
    {
      // The check runs on raw bytes, so in UTF-16BE text the 0x28 byte of '(' is escaped as well:
      // 00 28 becomes 00 5C 28.
      if (data[i] == '\\' || data[i] == '(' || data[i] == ')')
      {
        buffer.addItem((byte)'\\');
      }

      buffer.addItem(data[i]);
    }

    return ByteArrays.toPrimitive((Byte[])buffer.toArray(new Byte[0]));
  }

  static byte[] encodeUtf16Bom(String str)
  {
    // The text is encoded with "utf-16" and then passed through Encoding.convert into "us-ascii",
    // so the structural text comes out one byte per character, which is why writeArray can test a
    // newline separator as the single byte 0x0A.
    byte[] tmp = Encodings.getEncoding("utf-16").encode2(str);
    return Encoding.convert(Encodings.getEncoding("utf-16"), Encodings.getEncoding("us-ascii"), tmp);
  }

  public static <T> List<Object> copyItems(List<Object> dst, List<T> src)
  {
    // dst is cleared first, so its earlier contents are lost; the same instance is returned,
    // holding src's items in order.
    dst.clear();
    Iterator item = src.getEnumerator();
    try
    {
      while (item.hasNext())
      {
        dst.addItem(item.next());
      }
    }
    finally
    {
      if (Operators.isInstanceOf(item, Disposable.class))
      {
        ((Disposable)item).dispose();
      }
    }
    return dst;
  }

  public static <T> List<T> convertItems(Class<T> cls, List<Object> src)
  {
    boolean isDouble = (Operators.typeOf(cls) == doubleType);

    List<T> result = new List<T>();
    Iterator item = src.getEnumerator();
    try
    {
      while (item.hasNext())
      {
        Object val = item.next();
        if (isDouble)
        {
          // Integers are widened, so a list holding 1 and 2.5 yields 1.0 and 2.5.
          double converted = toDouble(val);
          result.addItem((T)(Object)converted);
        }
        else
        {
          result.addItem((T)val);
        }
      }
    }
    finally
    {
      if (Operators.isInstanceOf(item, Disposable.class))
      {
        ((Disposable)item).dispose();
      }
    }
    return result;
  }

  public static double toDouble(Object source)
  {
    double result;

    // An Integer is cast directly; any other value is unboxed as a double through Operators.unbox.
    if (Operators.is(source, Integer.class))
    {
      result = (int)source;
    }
    else
    {
      result = Operators.unbox(source, double.class).doubleValue();
    }

    return result;
  }

  private static String getTabs(int numberOfTabs, String data)
  {
    TextBuilder buffer = new TextBuilder();
    // A numberOfTabs of zero or below adds no tabs, leaving the data unchanged.
    for (int i = 0; i < numberOfTabs; i++)
    {
      buffer.append("\t");
    }

    buffer.append(data);
    return buffer.toString();
  }
}
