/*
 * Represents one resource entry as a set of tagged properties kept in the inherited resources
 * collection. The constructors normalize a name and prefix pair and store it through setFields as
 * several byte-encoded tags plus an identifier, a site and a position; the getters read those tags
 * back. fromElement builds an entry from a parsed element's value and parameters, and toElement
 * turns the stored tags back into a node body with status and role values. An optional
 * PropertyOwner, set by the owning collection, handles tryConvertItem.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.encoding.Encoding;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.KindResolver;
import com.belvovio.metadata.internal.mime.internal.text.StringHelper;
import com.belvovio.metadata.internal.mime.system.collections.generic.GenericEnumerable;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

public class ResourceEntry extends ResourceContainer {
  private PropertyOwner owner;

  /**
   * One lookup table is shared by parseKind (indices 0 to 2) and parseEncoding (indices 3 to 5),
   * so reordering its six strings changes both mappings.
   */
  private static final KindResolver kindResolver = new KindResolver(
          Strings2.decode(new byte[]{}),
          Strings2.decode(new byte[]{}),
          Strings2.decode(new byte[]{}),
          Strings2.decode(new byte[]{}),
          Strings2.decode(new byte[]{}),
          Strings2.decode(new byte[]{})
  );

  ResourceEntry() {
  }

  /**
   * An empty name2 falls back to name. flags equal to 1 selects Unicode and a tag offset of 1; any
   * other value keeps the code-page encoding and offset 0.
   */
  ResourceEntry(String name, String name2, int site, int offset, int flags,
                int codePage) {
    this();

    if (StringHelper.isNullOrEmpty(name2)) {
      name2 = name;
    }

    this.codePage = codePage;
    Encoding encoding = Separators.getEncoding(codePage);
    int unicode = 0;
    if (flags == 1) // Unicode
    {
      encoding = Encoding.getUnicode();
      unicode = 1;
    }

    setFields(name, Strings2.decode(new byte[]{}), name2, site, offset, unicode, encoding);
  }

  /**
   * Same as the other constructor, but the code-page encoding is replaced by ASCII when
   * isReadOnlyData is false; the Unicode flag overrides both.
   */
  ResourceEntry(String folder, String prefix, String name, int site, int offset,
                int flags, int codePage) {
    this();

    this.codePage = codePage;

    Encoding encoding = Separators.getEncoding(codePage);
    if (!encoding.isReadOnlyData()) {
      encoding = Encoding.getASCII();
    }

    int unicode = 0;
    if (flags == 1) // Unicode
    {
      encoding = Encoding.getUnicode();
      unicode = 1;
    }

    setFields(folder, prefix, name, site, offset, unicode, encoding);
  }

  public final String getRawValue() {
    return getStringValue(805371934L);
  }

  /**
   * When the prefix slot (805437470) reads as an empty string and 972947486 holds text, that text
   * wins; otherwise the name slot (805503006) is returned.
   */
  public final String getDisplayValue() {
    String name = "";
    if ("".equals(getStringValue(805437470L))) {
      name = getStringValue(972947486L);
      if (!StringHelper.isNullOrEmpty(name)) {
        return name;
      }
    }
    return getStringValue(805503006L);
  }

  /**
   * Returns -1 when tag 202702851 is absent, else the stored long narrowed to int. setFields
   * stores the site argument there, so entries from the constructors report their site.
   */
  public final int getCodePageValue() {
    TagEntry item = resources.getItem(202702851L);

    if (item == null) {
      return -1;
    }

    return (int) item.getLong();
  }

  public final Object getValues() {
    return buildStorage();
  }

  /**
   * Maps 1, 2 and 3 to 2, 3 and 4. Any other value, including the 0 that fromElement passes when
   * no kind is given, stores 0.
   */
  public final void setKind(int value) {
    long target = 0L;
    switch (value) {
      case 1: {
        target = 2L;
        break;
      }
      case 2: {
        target = 3L;
        break;
      }
      case 3: {
        target = 4L;
        break;
      }
    }
    addResource(TagEntry.createLong(1610547203L, target));
  }

  final int getSize() {
    return getResources().getTotalSize();
  }

  final void setOwner(PropertyOwner value) {
    owner = value;
  }

  @Override
  public RangeView getEncodingByName(String name) {
    return ExternalSheetRef.getInstance().getByName(name);
  }

  /**
   * A null element is rejected. The parsed encoding code is passed in the site position of the
   * constructor, so it ends up in 202702851. For example, parseEncoding returning 2 makes
   * getCodePageValue return 2, and toElement then adds RecipientRole.CC.
   */
  static ResourceEntry fromElement(BaseElement element, int flags,
                                   int offset, int codePage) {
    MessageChecks.checkNotNull(element, Strings2.decode(new byte[]{}));

    StringValue encoding = element.getParam(StringValue.ENCODING_PARAM);
    String encoding2 = (encoding != null) ? encoding.getValue() : StringHelper.empty;
    int encodingCode = parseEncoding(encoding2);

    String host = StringHelper.empty;
    if (element.getParam("") != null) {
      host = element.getParam("").getValue();
    }

    String localPart = StringHelper.replaceText(element.getValue(), Strings2.decode(new byte[]{}),
            StringHelper.empty);
    ResourceEntry entry = new ResourceEntry(localPart, host, encodingCode, offset, flags, codePage);

    StringValue mtype = element.getParam(StringValue.KIND_PARAM);
    // A kind parameter with an empty value is treated as absent, giving kind 0.
    String mtype2 = (mtype != null && !StringHelper.isNullOrEmpty(mtype.getValue()))
            ? mtype.getValue()
            : null;
    int kind = (mtype2 != null) ? parseKind(mtype2) : 0;
    entry.setKind(kind);

    return entry;
  }

  /**
   * Resolver index 0, 1 and 2 give 2, 3 and 1; anything else gives 0. Traced on: index 0 gives 2,
   * setKind stores 3, and toElement adds ResponseStatus.ACCEPTED.
   */
  private static int parseKind(String value) {
    switch (kindResolver.indexOf(value)) {
      case 0:
        return 2;
      case 1:
        return 3;
      case 2:
        return 1;
      default:
        return 0;
    }
  }

  /**
   * Indices 3, 4 and 5 give 1, 2 and 3, and every other string, including the empty one used when
   * there is no encoding parameter, gives 1, so the result is always 1 to 3.
   */
  private static int parseEncoding(String encoding) {
    switch (kindResolver.indexOf(encoding)) {
      case 3:
        return 1;
      case 4:
        return 2;
      case 5:
        return 3;
      default:
        return 1;
    }
  }

  /**
   * The name is fixed text when there is no display value, otherwise that value formatted into a
   * pattern. The raw value becomes a TextNode only when non-empty.
   */
  final BaseElement toElement(boolean softDelete) {
    String name = StringHelper.isNullOrEmpty(getDisplayValue())
            ? Strings2.decode(new byte[]{})
            : StringHelper.format(Strings2.decode(new byte[]{}), new Object[]{getDisplayValue()});

    ElementType body = new ElementType();
    if (!StringHelper.isNullOrEmpty(getRawValue())) {
      body.add(new TextNode(getRawValue()));
    }

    int entryType = 0;
    boolean cid = false;
    int kind = 0;
    int[] kindRef = new int[]{0};

    // The soft-delete check runs only when softDelete is true and tag 1610416131 can be read as an
    // int.
    boolean isSoftDeleted = softDelete && tryGetInt(1610416131L, kindRef);

    kind = kindRef[0];

    if (isSoftDeleted) {
      int[] kRef = new int[]{0};
      boolean isCID = (kind & 0x20) == 0 && (kind & 2) == 1
              || tryGetInt(202702851L, kRef) && kRef[0] == 0;
      // kRef is filled only in this branch, so outside it entryType stays 0 and the attribute
      // below is never added.
      entryType = kRef[0];
      if (isCID) {
        return new HiddenElement(body, name);
      }
    }

    if (entryType == 3) {
      body.add(new AttributeNode(Strings2.decode(new byte[]{})));
    }

    // kindRef is reset to 0 so that a failed read adds no status.
    kindRef = new int[]{0};
    tryGetInt(1610547203L, kindRef);

    switch (kindRef[0]) {
      case 2:
        body.add(ResponseStatus.TENTATIVE);
        break;
      case 3:
        body.add(ResponseStatus.ACCEPTED);
        break;
      case 4:
        body.add(ResponseStatus.DECLINED);
        break;
    }

    // -1 (no tag) and any value other than 1 to 3 add no role.
    switch (getCodePageValue()) {
      case 1:
        body.add(RecipientRole.TO);
        break;
      case 2:
        body.add(RecipientRole.CC);
        break;
      case 3:
        body.add(RecipientRole.BCC);
        break;
    }

    return new textBody(body, name);
  }

  @Override
  boolean tryConvertItem(TagEntry item, IfdEntry[] field) {
    field[0] = null;
    return (owner != null) ? owner.tryConvertItem(item, field) : false;
  }

  /**
   * Adds one stream per complex-typed tag, named by formatting its raw type. It then adds a
   * ShapeData stream built over the same resources, under the name ShapeData reports.
   */
  private PropertyStorage buildStorage() {
    PropertyStorage storage = new PropertyStorage();
    for (TagEntry item : (GenericEnumerable<TagEntry>) getResources().getItems()) {
      if (!item.hasComplexType()) {
        continue;
      }

      storage.addStream(
              StringHelper.format(
                      Strings2.decode(new byte[]{}),
                      new Object[]{Long.valueOf(item.getRawType())}
              ),
              new MemoryStream(item.getData())
      );
    }
    ShapeData shape = new ShapeData(getResources());
    storage.addItem(shape.getEmptyString(), shape.getStreamValue());
    return storage;
  }

  /**
   * Copies the tags and code page but not the owner; the receiving collection's addEntry assigns
   * its own owner.
   */
  final ResourceEntry copy() {
    ResourceEntry copy = new ResourceEntry();
    getResources().copyTo(copy.getResources());
    copy.codePage = codePage;
    return copy;
  }

  /**
   * Each branch applies when the prefix matches and the name carries the matching start and end
   * markers. It trims the name by fixed counts (5, 4 or 6 leading characters) and fills an empty
   * prefix.
   */
  private void setFields(String name, String prefix, String value,
                         int site, int offset,
                         int flags, Encoding encoding) {
    String name2 = name;
    String prefix2 = prefix;
    if (Strings2.decode(new byte[]{}).equals(prefix2)
            && StringHelper.startsWith(name2, Strings2.decode(new byte[]{}), Separators.getComparison())
            && StringHelper.endsWith(name2, "")) {
      name2 = StringHelper.substring(name2, 5, name.length() - 6);
      if (StringHelper.isNullOrEmpty(prefix2)) prefix2 = Strings2.decode(new byte[]{});
    } else if ("".equals(prefix2)
            && StringHelper.startsWith(name2, Strings2.decode(new byte[]{}), Separators.getComparison())
            && StringHelper.endsWith(name2, "")) {
      name2 = StringHelper.substring(name2, 4, name.length() - 5);
      if (StringHelper.isNullOrEmpty(prefix2)) prefix2 = "";
    } else if (Strings2.decode(new byte[]{}).equals(prefix2)
            && StringHelper.startsWith(name2, Strings2.decode(new byte[]{}), Separators.getComparison())
            && StringHelper.endsWith(name2, "")) {
      name2 = StringHelper.substring(name2, 6, name.length() - 7);
      if (StringHelper.isNullOrEmpty(prefix2)) prefix2 = Strings2.decode(new byte[]{});
    }

    // The identifier is derived from the position: offset 2 encodes 2399141888 + 6 = 2399141894.
    addResource(TagEntry.createBytes(267780354L, UrlChecks.encodeKey(2399141888L + 3 * offset)));
    addResource(TagEntry.createBytes(268370178L, UrlChecks.buildEntryId(name2, value, prefix2)));
    // The three text tags are shifted by flags (0 or 1), so Unicode entries land on the next id.
    // The first tag holds value, or name2 when value is empty.
    addResource(TagEntry.createBytes(805371934L + flags, encoding.getBytes(!StringHelper.isNullOrEmpty(value) ? value : name2)));
    addResource(TagEntry.createBytes(805437470L + flags, encoding.getBytes(prefix2)));
    addResource(TagEntry.createBytes(805503006L + flags, encoding.getBytes(name2)));
    // Ensures the uppercase fallback below receives a non-null string.
    if (value == null) value = StringHelper.empty;
    addResource(TagEntry.createBytes(806027522L, Encoding.getASCII().getBytes(
            StringHelper.format(
                    "",
                    new Object[]{!StringHelper.isNullOrEmpty(name2)
                            ? StringHelper.toUpper(name2)
                            : StringHelper.toUpper(value),
                    prefix2}))));
    // site goes to 202702851 (read by getCodePageValue); offset is stored as a pair with 0.
    addResource(TagEntry.createLong(202702851L, site));
    addResource(TagEntry.createLongPair(805306371L, offset, 0L));
  }
}
