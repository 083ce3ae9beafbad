package com.belvovio.metadata.internal.shaded.graphics.core.internal.fontfamilies;

import com.belvovio.metadata.internal.shaded.graphics.core.internal.io.StringReader;
import com.belvovio.metadata.internal.shaded.graphics.core.internal.xml.XmlParser;
import com.belvovio.metadata.internal.shaded.graphics.core.system.collections.Generic.ObjectList;

import java.util.Iterator;

/**
 * Linux font family alias finder.
 */
class FontAliasFinder extends XmlParser implements XmlParser.Handler {

  private final ObjectList<String> pathStack = new ObjectList<>();
  private final String requestedFamily;

  private String resolvedFamily = null;
  private boolean familyMatched = false;

  /**
   * Class constructor.
   *
   * @param family Family name to resolve, in lowercase
   */
  FontAliasFinder(String family) {
    // The caller must pass lowercase, because text() compares it with lowercased tag text.
    this.requestedFamily = family;
  }

  /**
   * Parse font configuration content.
   *
   * @param conf Configuration file content to parse
   */
  public void parse(String conf) {
    // The path stack is cleared so that a stack left unbalanced by an earlier parse cannot shift
    // the paths.
    pathStack.clear();
    final StringReader reader = new StringReader(conf);
    read(reader, this);
  }

  /**
   * Get the resolved font family name, (or null if no alias was found).
   *
   * @return Resolved font family
   */
  public String getResolvedFamily() {
    return resolvedFamily;
  }

  private void recordFamily(String name) {
    // Only the first preferred family is kept; later prefer entries are ignored.
    if (resolvedFamily == null) {
      resolvedFamily = name;
    }
  }

  private boolean isPath(String path) {
    // The current element path is built by toString, e.g. "/fontconfig/alias/family".
    return path.equals(toString());
  }

  private boolean matchesAliasFamily() {
    return isPath("/fontconfig/alias/family");
  }

  private boolean matchesPreferFamily() {
    return isPath("/fontconfig/alias/prefer/family");
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    Iterator iterator = pathStack.javaIterator();
    while (iterator.hasNext()) {
      String str = (String) iterator.next();
      buffer.append("/").append(str);
    }
    return buffer.toString();
  }

  /**
   * Event handler for document open event.
   *
   * @param document Open document
   */
  @Override
  public void startDocument(XmlParser document) {
    // Do nothing
  }

  /**
   * Event handler for document close event.
   *
   * @param document Closed document
   */
  @Override
  public void endDocument(XmlParser document) {
    // Do nothing
  }

  /**
   * Event handler for tag open event.
   *
   * @param tag Open tag
   * @param type Type of the tag
   */
  @Override
  public void startTag(String tag, XmlParser.TagType type) {
    // Tags are lowercased so path matching ignores the case of element names.
    pathStack.add(tag.toLowerCase());
  }

  /**
   * Event handler for tag close event.
   *
   * @param tag Closed tag
   */
  @Override
  public void endTag(String tag) {
    // Assumes each end tag matches a start tag; an extra end tag on an empty stack would index -1.
    if (isPath("/fontconfig/alias")) {
      familyMatched = false;
    }
    pathStack.removeAt(pathStack.size() - 1);
  }

  /**
   * Event handler for tag attribute event.
   *
   * @param attribute Attribute name
   * @param value Attribute value
   */
  @Override
  public void attribute(String attribute, String value) {
    // Do nothing
  }

  /**
   * Event handler for tag text data event.
   *
   * @param data Text content of the tag
   */
  @Override
  public void text(String data) {
    // Depends on document order: an alias family equal to the request sets the flag, and only
    // prefer/family text seen after it is recorded. The flag is cleared when the alias block ends.
    if (matchesAliasFamily() && data.toLowerCase().equals(requestedFamily)) {
      familyMatched = true;
    } else if (matchesPreferFamily() && familyMatched) {
      recordFamily(data);
    }
  }

  /**
   * Event handler for comment event.
   *
   * @param data Comment contents
   */
  @Override
  public void comment(String data) {
    // Do nothing
  }
}
