/*
 * Builds an XML element tree in memory and writes it out as text through toString. Tag names, text
 * and attribute values are checked against small sets of forbidden characters on input and stored
 * with entities decoded; escapeXml re-escapes them only when the element is written. The attribute
 * and child lists stay null until the first add, so getChildren can return null and each reader
 * checks for that. writeElement recurses through the children, appending to a single builder held
 * in a one-element array.
 */
package com.belvovio.metadata.internal.xml;

import com.belvovio.metadata.internal.shared.lib.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.shared.lib.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.lib.core.internal.ms.System.Text.StringResult;
import com.belvovio.metadata.internal.shared.lib.core.internal.util.ApiMarker;
import com.belvovio.metadata.internal.shared.lib.core.internal.util.Component;
import com.belvovio.metadata.internal.shared.lib.core.internal.util.StringUtils;
import com.belvovio.metadata.internal.shared.lib.core.internal.collections.ArrayList2;

@ApiMarker
public final class XmlElement {
  /**
   * Each array lists the characters its isValid check rejects; '&' is never rejected, because
   * entities are decoded instead.
   */
  private static final char[] TAG_INVALID_CHARS = new char[]{ ' ', '<', '>' };
  private static final char[] TEXT_INVALID_CHARS = new char[]{ '<', '>' };
  private static final char[] ATTR_NAME_INVALID_CHARS = new char[]{ ' ', '<', '>' };
  private static final char[] ATTR_VALUE_INVALID_CHARS = new char[]{ '"', '<', '>' };
  private static final char[] ESCAPE_CHARS = new char[]{ '<', '>', '"', '\'', '&' };
  private String name;
  private String text;
  private ArrayList2 attributes;
  private ArrayList2 children;
  
  public XmlElement(String tag)
  {
    this(tag, null);
  }

  /**
   * Null text is allowed and leaves the element empty, so it is written self-closing unless
   * children are added.
   */
  public XmlElement(String tag, String text) {
    if (tag == null) {
      throw new ArgumentNullException("tag");
    }

    if (!isValidTagName(tag)) {
      throw new ArgumentException("Invalid XML string: " + tag);
    }

    this.name = tag;
    setText(text);
  }
  
  /**
   * Returns null until addChild has been called at least once.
   */
  public ArrayList2 getChildren() {
    return this.children;
  }

  public String getName() {
    return this.name;
  }
  
  public void setText(String value) {
    if ((value != null) && (!isValidText(value))) {
      throw new ArgumentException("Invalid XML string: " + value);
    }
    
    // Raw '<' and '>' are rejected, but entities are decoded here. "&lt;" is stored as '<' and
    // written back as "&lt;".
    this.text = unescapeXml(value);
  }
  
  public void addAttribute(String name, String value) {
    if (name == null) {
      throw new ArgumentNullException("name");
    }
    if (value == null) {
      throw new ArgumentNullException("value");
    }
    // Attribute names must be unique within an element; findAttribute compares them with
    // StringUtils.equals.
    if (findAttribute(name) != null)
    {
      throw new ArgumentException(StringUtils.concat(new String[]{ "Duplicate attribute : ", name }));
    }
    if (this.attributes == null) {
      this.attributes = new ArrayList2();
    }
    this.attributes.addItem(new XmlAttribute(name, value));
  }
  
  /**
   * Children are written in the order they are added.
   */
  public void addChild(XmlElement child) {
    if (child == null) {
      throw new ArgumentNullException("child");
    }

    if (this.children == null) {
      this.children = new ArrayList2();
    }

    this.children.addItem(child);
  }
  
  public static String escapeXml(String s) {
    if (s == null) {
      return null;
    }
    
    // The string is returned as is when nothing needs escaping. Example: "a<b" becomes "a&lt;b",
    // and '&' becomes "&amp;".
    if (StringUtils.indexOfAny(s, ESCAPE_CHARS) == -1) {
      return s;
    }
    
    StringResult sb = new StringResult();
    int length = s.length();
    for (int i = 0; i < length; i++) {
      char letter = s.charAt(i);
      switch (letter) {
      case '<': 
        sb.append("&lt;");
        break;
      case '>': 
        sb.append("&gt;");
        break;
      case '\'':
        sb.append("&apos;");
        break;
      case '"':
        sb.append("&quot;");
        break;
      case '&':
        sb.append("&amp;");
        break;
      default: 
        sb.appendChar(letter);
      }
      
    }
    
    return sb.toString();
  }

  /**
   * Name and value are validated before the value is decoded, so a raw double quote is rejected
   * but "&quot;" is accepted and stored as a quote.
   */
  static class XmlAttribute {
    private String name;
    private String value;
    
    public XmlAttribute(String name, String value) {
      if (!XmlElement.isValidAttributeName(name)) {
        throw new ArgumentException("Invalid XML attribute name: " + name);
      }

      if (!XmlElement.isValidAttributeValue(value)) {
        throw new ArgumentException("Invalid XML attribute value: " + value);
      }

      this.name = name;
      this.value = XmlElement.unescapeXml(value);
    }
    
    public String getName() {
      return this.name;
    }

    public String getValue() {
      return this.value;
    }
  }
  
  /**
   * &amp; is decoded after &lt; and &gt; but before &quot; and &apos;. So "&amp;lt;" becomes
   * "&lt;", while "&amp;quot;" becomes a double quote.
   */
  private static String unescapeXml(String text) {
    if (text == null) {
      return null;
    }

    StringResult result = new StringResult(text);

    result.replace("&lt;", "<");
    result.replace("&gt;", ">");
    result.replace("&amp;", "&");
    result.replace("&quot;", "\"");
    result.replace("&apos;", "'");

    return result.toString();
  }
  
  public static boolean isValidAttributeName(String s)
  {
    return (s != null) && (StringUtils.indexOfAny(s, ATTR_NAME_INVALID_CHARS) == -1);
  }

  public static boolean isValidAttributeValue(String s) {
    return (s != null) && (StringUtils.indexOfAny(s, ATTR_VALUE_INVALID_CHARS) == -1);
  }

  public static boolean isValidTagName(String s) {
    return (s != null) && (StringUtils.indexOfAny(s, TAG_INVALID_CHARS) == -1);
  }

  public static boolean isValidText(String s) {
    return (s != null) && (StringUtils.indexOfAny(s, TEXT_INVALID_CHARS) == -1);
  }
  
  /**
   * Returns the first child whose name matches, or null when there are no children or none match;
   * a null tag throws.
   */
  public XmlElement findChild(String tag) {
    if (tag == null) {
      throw new ArgumentNullException("tag");
    }

    if (this.children == null) {
      return null;
    }

    int length = this.children.size();
    for (int index = 0; index < length; index++) {
      XmlElement element = (XmlElement)this.children.getItem(index);
      if (StringUtils.equals(element.name, tag)) {
        return element;
      }
    }
    return null;
  }

  @Override
  public String toString() {
    final StringResult builder = new StringResult();

    // writeElement takes the builder inside an array so that every recursive call appends to the
    // same instance.
    final StringResult[] tempVar0 = new StringResult[]{builder};
    this.writeElement(tempVar0, 0);

    return tempVar0[0].toString();
  }
  
  private void writeElement(StringResult[] builder, int depth) {
    builder[0].append("<");
    builder[0].append(this.name);

    // One space follows the tag name, and each attribute after the first starts on a new line.
    // Example: two attributes give <e a="1" followed by a newline and b="2".
    if (this.attributes != null) {
      builder[0].append(" ");
      int length = this.attributes.size();
      for (int index = 0; index < length; index++) {
        XmlAttribute attribute = (XmlAttribute)this.attributes.getItem(index);
        builder[0].append(attribute.getName()).append("=\"").append(XmlElement.escapeXml(attribute.getValue())).append("\"");

        if (index != length - 1) {
          builder[0].append(Component.newLine);
        }
      }
    }

    // Text counts only when it is non-empty; with neither text nor children the element closes
    // itself as "<e/>" followed by a newline.
    if (((this.text != null) && (!StringUtils.equals(this.text, StringUtils.EMPTY))) || ((this.children != null) && (this.children.size() != 0)))
    {
      // Text comes straight after '>', ahead of the children, and each child is written at the
      // next depth.
      builder[0].append(">").append(escapeXml(this.text));

      if (this.children != null) {
        builder[0].append(Component.newLine);

        for (XmlElement child : (Iterable<XmlElement>)this.children) {
          child.writeElement(builder, depth + 1);
        }
      }

      builder[0].append("</").append(this.name).append(">").append(Component.newLine);
    }
    else {
      builder[0].append("/>").append(Component.newLine);
    }
  }
  
  /**
   * A linear scan returning the first attribute whose name matches, or null when there are no
   * attributes.
   */
  XmlAttribute findAttribute(String attributeName) {
    if (this.attributes != null) {
      for (XmlAttribute attribute : (Iterable<XmlAttribute>)this.attributes) {
        if (StringUtils.equals(attribute.getName(), attributeName)) {
          return attribute;
        }
      }
    }
    return null;
  }
}
