/*
 * Models one stored item as a collection of TagEntry resources keyed by numeric ids. Each
 * constructor lays down a common block of header entries, then name entries, then either raw bytes
 * or a serialised package held in a Blob. Name getters read those entries back, switching to
 * getEncodedString when the parent reports a positive index. writeContents is the one path that
 * emits the payload, and the stream helpers build on it. Lookups, conversions and package writing
 * fall back from this object's own resources or data source to the parent set through setParent.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.common.CharArrayCopy;
import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.common.Value;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.mime.system.collections.generic.ItemList;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

public class TiffStrip extends ResourceContainer {
  /**
   * Set through setParent. It supplies the encoding index for the name getters and is the fallback
   * for resource lookup, conversion and data source. deepClone shares this reference rather than
   * copying it.
   */
  private ParentStorage parent;
  /**
   * Cached file name. getFileName returns it only when getParentIndex gives 0. addResource
   * refreshes it whenever either file-name id is added.
   */
  private String fileName;
  /**
   * When set, it takes precedence over the parent's data source in getStorage, tryConvertItem and
   * writePackageTo.
   */
  protected DataProvider dataSource;

  TiffStrip() {
  }

  TiffStrip(String shortName, byte[] data, int flag, int methodOrientation, boolean method, int codePage) {
    this();
    this.codePage = codePage;
    this.initFromBytes(shortName, data, flag, methodOrientation, method);
  }

  TiffStrip(String longName, String shortName, byte[] data, int flag, int methodOrientation, boolean method) {
    this();
    this.initFromNamedBytes(longName, shortName, data, flag, methodOrientation, method);
  }

  /**
   * The code page comes from the package, not from an argument. fileName is set directly because
   * initFromPackage never calls setFileName.
   */
  TiffStrip(String shortName, TagBuilder propertyList, int flag, int methodOrientation, boolean method) {
    this();
    MessageChecks.requireNotNull(propertyList, Strings2.text(new byte[]{}));
    this.fileName = shortName;
    this.codePage = propertyList.codePage;
    this.initFromPackage(shortName, propertyList, flag, methodOrientation, method);
  }

  /**
   * Follows the same steps as initFromBytes but stores no data bytes. The 923074563 entry is 7
   * here, against 1 for byte data and 5 for a package.
   */
  TiffStrip(AttachmentHeader header, int codePage, int flag, int methodOrientation, boolean method) {
    this();
    MessageChecks.requireNotNull(header, Strings2.text(new byte[]{}));
    this.codePage = codePage;
    this.initHeader(flag, methodOrientation, method);
    this.setNameEntries(header.getFileName(), flag, methodOrientation);
    this.addLong(268304387L, 7L);
    this.addLong(923074563L, 7L);
  }

  public final String getLongName() {
    return this.getStringValue(922943518L);
  }

  public final String getName6() {
    // getParentIndex returns 0 without a parent, so a detached item reads the plain stored string.
    int index = this.getParentIndex();
    return index > 0 ? this.getEncodedString(923009054L, index) : this.getStringValue(923009054L);
  }

  public final String getFileName() {
    int index = this.getParentIndex();
    // With index 0 this skips the resources and returns the cached field.
    return index > 0 ? this.getEncodedString(923205662L, index) : this.fileName;
  }

  public final String getShortName() {
    int index = this.getParentIndex();
    return index > 0 ? this.getEncodedString(805371934L, index) : this.getStringValue(805371934L);
  }

  public final String getDisplayName() {
    return this.getStringValue(923664414L);
  }

  public final byte[] getContents() {
    return this.getDataBytes(922812674L);
  }

  /**
   * Only entries with a complex type become streams. Each stream name is formatted from the
   * entry's full raw type.
   */
  public final Object toPropertyStorage() {

    PropertyStorage storage = new PropertyStorage();
    for (TagEntry entry : (ItemList<TagEntry>) this.getResources().getItems()) {
      if (!entry.hasComplexType()) {
        continue;
      }
      String propertyName = StringHelper.format(Strings2.text(new byte[]{}), new Object[] {entry.getRawType()
      });
      // Only the low 16 bits choose the branch, so any raw type whose low half is 4354 takes the
      // multi-value path whatever its upper bits.
      switch ((int) (entry.getRawType() & 65535L)) {
        case 4354: {
          // one stream per value, plus a stream holding the table of value lengths
          int index = 0;
          MemoryStream stream = new MemoryStream();
          try {
            for (Object valueObj : entry.getValueList()) {
              byte[] bytes = NumberUtil.cast(valueObj, byte[].class);
              if (bytes != null) {
                // Each table slot is 8 bytes, and only the first 4 carry the BitConverter length.
                // Values of 10 and 3 bytes therefore give a 16-byte table stream plus value
                // streams indexed 0 and 1.
                byte[] header = new byte[8];
                CharArrayCopy.copy(SystemArray.wrap(BitConverter.getBytes(bytes.length)), 0, SystemArray.wrap(header), 0, 4);
                stream.write(header, 0, 8);
                storage.addStream(
                    StringHelper.format(Strings2.text(new byte[]{}),
                        new Object[] {propertyName, index
                        }),
                    new MemoryStream(bytes));
                // index advances only for byte-array values, so values that are not byte arrays
                // leave no gaps in the stream numbering.
                index++;
              }
            }
            storage.addStream(propertyName, new MemoryStream(stream.toArray()));
          } finally {
            if (stream != null) {
              stream.dispose();
            }
          }
          break;
        }
        default: {
          storage.addStream(propertyName, new MemoryStream(entry.getData()));
          break;
        }
      }
    }
    // After all property streams are added, one more item built from the whole resource collection
    // is added to the storage.
    StreamItem item = new IntPair(this.getResources());
    storage.addItem(item.getEmptyString(), item.getStreamValue());
    return storage;
  }

  final String getSafeName() {
    // Falls back in three steps. First comes the stored 923926558 value. Next is the file name
    // with spaces turned to underscores, so "my file.txt" becomes "my_file.txt". Last is a fixed
    // prefix joined to the rendered default Value.
    String result = this.getStringValue(923926558L);
    if (StringHelper.isNullOrEmpty(result) && !StringHelper.isNullOrEmpty(this.getFileName())) {
      result = StringHelper.replaceText(this.getFileName(), " ", "_");
    }
    if (StringHelper.isNullOrEmpty(result)) {
      result = StringHelper.concatStrings(new String[] {Strings2.text(new byte[]{}), Value.defaultValue().render("")});
    }
    return result;
  }

  public final Blob getDataEntry() {
    // Yields null when the entry is missing or is not a Blob.
    Blob blob = NumberUtil.cast(this.resources.getItem(922812429L), Blob.class);
    return blob == null ? null : blob;
  }

  final Blob getOrCreateDataEntry() {
    // Creates nothing: a missing or non-Blob entry is handed to MessageChecks.requireNotNull as
    // null.
    Blob blob = NumberUtil.cast(this.resources.getItem(922812429L), Blob.class);
    MessageChecks.requireNotNull(blob, Strings2.text(new byte[]{}));
    return blob;
  }

  final void setDataSource(DataProvider dataSource) {
    this.dataSource = dataSource;
  }

  public final TagCollection getStorage() {
    // The own data source wins, then the parent's. With neither, the result is a new empty
    // TagCollection.
    if (this.dataSource != null) {
      return this.resources.copyMatching(this.dataSource);
    }
    return this.parent != null ? this.resources.copyMatching(this.parent.getDataSource())
        : new TagCollection();
  }

  final boolean isPackage() {
    // An absent entry counts as not a package.
    TagEntry flag = this.resources.getItem(2147352587L);
    if (flag == null) {
      return false;
    }
    return flag.getBoolean();
  }

  final void writeContents(ByteStream target) {
    if (target == null) {
      throw new ArgumentNullException(Strings2.text(new byte[]{}));
    }
    if (this.getContents() != null) {
      // When hasHeader reports true, the first 128 bytes are skipped, so a 1000-byte array writes
      // 872 bytes starting at offset 128.
      if (AddressFormatter.hasHeader(this.getContents())) {
        target.write(this.getContents(), 128,
            this.getContents().length - 128);
      } else {
        target.write(this.getContents(), 0, this.getContents().length);
      }
    } else {
      // Without raw contents, a Blob holding data is required.
      if (this.getDataEntry() == null || this.getOrCreateDataEntry().getData() == null) {
        throw new InvalidOperationException(Strings2.text(new byte[]{}));
      }
      // Sub-entry 3 is tried before 5, and each only when its name matches the expected text. Next
      // comes a nested package, which is re-serialised. Only if none of these apply are the Blob's
      // raw bytes written.
      if (this.getOrCreateDataEntry().getResources().containsId(3L) && Strings2.text(new byte[]{})
          .equals(this.getOrCreateDataEntry().getResources().getItem(3L).getName())) {
        target.write(this.getOrCreateDataEntry().getResources().getItem(3L).getData(), 0,
            this.getOrCreateDataEntry().getResources().getItem(3L).getData().length);
      } else if (this.getOrCreateDataEntry().getResources().containsId(5L) && Strings2.text(new byte[]{})
          .equals(this.getOrCreateDataEntry().getResources().getItem(5L).getName())) {
        target.write(this.getOrCreateDataEntry().getResources().getItem(5L).getData(), 0,
            this.getOrCreateDataEntry().getResources().getItem(5L).getData().length);
      } else if (this.getOrCreateDataEntry().hasParentStorage()) {
        this.writePackageTo(this.parent, target);
      } else {
        target.write(this.getOrCreateDataEntry().getData(), 0, this.getOrCreateDataEntry().getData().length);
      }
    }
  }

  @Override
  public void addResource(TagEntry property) {
    super.addResource(property);
    // Either of the two ids refreshes the cache, and both read the value stored under 923205662.
    if (property.getRawType() == 923205662L || property.getRawType() == 923205663L) {
      this.fileName = this.getStringValue(923205662L);
    }
  }

  @Override
  public RangeView getEncodingByName(String name) {
    return EncodingRegistry.getInstance().getEncoding(name);
  }

  final void setParent(ParentStorage parent) {
    this.parent = parent;
    // A null parent detaches the item but leaves the current codePage unchanged.
    if (this.parent != null) {
      this.codePage = this.parent.getCodePage();
    }
  }

  private void writePackageTo(ParentStorage parent, ByteStream target) {
    // The package is rebuilt from the Blob and then written, using the own data source in
    // preference to the parent's.
    TagBuilder msg = TagBuilder.fromBlob(this.getDataEntry(), (Object) null);
    if (this.dataSource != null) {
      msg.setDataSource(this.dataSource);
    } else {
      msg.setDataSource(parent.getDataSource());
    }
    msg.writeTo(target);
  }

  private void initFromBytes(String shortName, byte[] data, int flag, int methodOrientation, boolean method) {
    this.initHeader(flag, methodOrientation, method);
    this.setNameEntries(shortName, flag, methodOrientation);
    this.addLong(268304387L, 7L);
    this.addLong(923074563L, 1L);
    this.addBytes(922812674L, data);
    // Runs after the data bytes are added, so the total size includes them. If the id is not yet
    // present, 4 is added: a total of 200 stores 204, while an existing entry leads to 200.
    this.addLong(236978179L,
        this.getResources().containsId(236978179L)
            ? this
            .getEntryOffset()
            : this.getEntryOffset()
                + 4);
  }

  private void initFromNamedBytes(String longName, String shortName, byte[] data, int flag,
                                  int methodOrientation,
                                  boolean method) {
    // longName lands in initProperties' first parameter, which fills 805371934 and the file-name
    // entry. shortName fills 923926558, the first source getSafeName reads.
    this.initProperties(longName, shortName, flag, methodOrientation, method);
    this.addLong(268304387L, 7L);
    this.addLong(923074563L, 1L);
    this.addBytes(922812674L, data);
    this.addLong(236978179L,
        this.getResources().containsId(236978179L)
            ? this
            .getEntryOffset()
            : this.getEntryOffset()
                + 4);
  }

  final int getEntryOffset() {
    return this.getResources().getTotalSize();
  }

  private void initFromPackage(String longName, TagBuilder propertyList, int flag,
                               int methodOrientation,
                               boolean method) {
    this.initHeader(flag, methodOrientation, method);
    this.addLong(268304387L, 7L);
    this.addLong(923074563L, 5L);
    if (longName != null) {
      String shortName = null;
      // A culture-aware suffix test. On a match the last 4 characters are dropped, so a
      // 12-character name yields an 8-character short name, and a fixed text is stored under
      // 922943518.
      if (StringHelper.endsWithCulture(
          longName,
          Strings2.text(new byte[]{}))) {
        shortName = StringHelper.substringRange(longName, 0, longName.length() - 4);
        this.addStringWithCodePage(922943518L,
            Strings2.text(new byte[]{}), methodOrientation);
      } else {
        shortName = longName;
      }
      this.addStringWithCodePage(805371934L, shortName, methodOrientation);
      this.addStringWithCodePage(923009054L, shortName, methodOrientation);
    }
    MemoryStream stream = new MemoryStream();
    propertyList.writeTo(stream);
    // The length recorded here is that of the serialised package, measured before the Blob takes
    // the same bytes.
    this.addResource(TagEntry.createLong(236978179L, stream.getLength()));
    Blob dataEntry = new Blob(922812429L);
    dataEntry.setRawData(stream.toArray());
    for (TagEntry entry : (ItemList<TagEntry>) propertyList.getResources().getItems()) {
      // User-defined entries are copied only when the package's nested resources also hold their
      // raw type. Every other entry is copied, and setItemIgnoringErrors is used for the copy.
      if (entry.isUserDefined() && !propertyList.getNestedResources().containsId(entry.getRawType())) {
        continue;
      }
      dataEntry.getResources().setItemIgnoringErrors(entry.getRawType(), entry);
    }
    dataEntry.setDecimal(Token.getDecimal());
    this.addResource(dataEntry);
  }

  private void initProperties(String shortName, String safeName, int flag, int methodOrientation,
                              boolean method) {
    // Unlike initHeader, this adds no 924057603 pair but does add an empty 922878210 byte entry
    // and the name entries.
    this.addLong(237043715L, flag);
    this.addLong(267649027L, 2L);
    this.addLong(267845635L, 0L);
    this.addLong(923467779L, 4294967295L);
    this.addResource(TagEntry.createLongPair(2147090435L, 0L, 0L));
    this.addResource(TagEntry.createLongPair(2147287043L, 0L, 0L));
    this.addBytes(267976962L, UrlChecks.getBytes(flag));
    this.addStringWithCodePage(805371934L, shortName, methodOrientation);
    this.addBytes(922878210L,
        new byte[0]);
    if (!method) {
      this.addRational(805765184L,
          FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(805830720L, FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(2147156032L,
          FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(2147221568L,
          FormatInfo.getInvariant().getDefaultFormat());
    }
    // methodOrientation 1 chooses 265849, and any other value chooses 134777.
    this.addLong(873267203L,
        methodOrientation == 1
            ? 265849
            : 134777);
    this.addStringWithCodePage(923926558L, safeName, methodOrientation);
    // The file-name entry is added only for a non-empty name.
    if (!StringHelper.isNullOrEmpty(shortName)) {
      this.addStringWithCodePage(923205662L, shortName, methodOrientation);
    }
  }

  private void initHeader(int flag, int methodOrientation, boolean method) {
    this.addLong(237043715L, flag);
    this.addLong(267649027L, 2L);
    this.addLong(267845635L, 0L);
    this.addLong(923467779L, 4294967295L);
    this.addResource(TagEntry.createLongPair(924057603L, 0L, 6L));
    this.addResource(TagEntry.createLongPair(2147090435L, 0L, 0L));
    this.addResource(TagEntry.createLongPair(2147287043L, 0L, 0L));
    this.addBytes(267976962L, UrlChecks.getBytes(flag));
    // A true method flag skips the four rational entries, each of which would otherwise hold the
    // invariant default format.
    if (!method) {
      this.addRational(805765184L,
          FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(805830720L, FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(2147156032L,
          FormatInfo.getInvariant().getDefaultFormat());
      this.addRational(2147221568L,
          FormatInfo.getInvariant().getDefaultFormat());
    }
    this.addLong(873267203L,
        methodOrientation == 1
            ? 265849
            : 134777);
  }

  private void setNameEntries(String shortName, int flag, int methodOrientation) {
    // The 805371934 entry is written only for a non-null name that differs from the fixed text.
    if (shortName != null && !Strings2.text(new byte[]{}).equals(shortName)) {
      this.addStringWithCodePage(805371934L, shortName, methodOrientation);
    }
    if (shortName == null) {
      // A missing name is generated from flag + 1, so flag 0 formats the number 1.
      shortName = StringHelper.format(Strings2.text(new byte[]{}),
          new Object[] {flag + 1
          });
    }
    if (Strings2.text(new byte[]{}).equals(shortName)) {
      this.addStringWithCodePage(923009054L, Strings2.text(new byte[]{}),
          methodOrientation);
      this.addStringWithCodePage(923205662L, Strings2.text(new byte[]{}), methodOrientation);
    } else {
      this.setFileName(shortName, methodOrientation);
    }
  }

  private void setFileName(String longFormat, int methodOrientation) {
    char[] separator = new char[]{};
    String[] parts = StringHelper.splitChars(longFormat, separator);
    // The last split part is taken as the extension. For a 20-character name with a 3-character
    // extension, the short form keeps the first 8 characters, a dot and the extension, 12 in all.
    // An empty extension, or one of 12 or more characters, simply gives the first 12 characters.
    String ext = parts[parts.length - 1];
    // names longer than 12 characters are cut down, keeping the extension where it fits
    String url = longFormat.length() > 12 ? ((ext.length() > 0)
        ? ext.length() < 12
        ? StringHelper
        .concatStrings(new String[] {
            StringHelper
                .substringRange(longFormat, 0,
                    12 - ext.length()
                        - 1),
            ".", ext }) : StringHelper
                .substringRange(longFormat, 0,
                    12) : StringHelper
                        .substringRange(longFormat, 0, 12))
        : longFormat;
    // The field keeps the full name. Only 923009054, which getName6 reads, gets the shortened
    // form.
    this.fileName = longFormat;
    this.addStringWithCodePage(923009054L, url, methodOrientation);
    this.addStringWithCodePage(923205662L, this.fileName, methodOrientation);
    // The extension entry needs both a real split into several parts and a non-empty last part.
    if (parts.length > 1 && ext.length() > 0) {
      this.addStringWithCodePage(922943518L,
          StringHelper.concatStrings(new String[] {".", ext}), methodOrientation);
    }
  }

  final TiffStrip deepClone() {
    // The copy gets resources and the cached name, but its dataSource stays null.
    TiffStrip copy = new TiffStrip();
    copy.parent = this.parent;
    copy.fileName = this.fileName;
    this.getResources().copyTo(copy.getResources());
    return copy;
  }

  final MemoryStream getContentStream() {
    // The caller owns the returned stream.
    MemoryStream target = new MemoryStream();
    this.writeContents(target);
    return target;
  }

  final TagBuilder toCompoundFile() {
    // The payload is written to a temporary stream and parsed from it. The stream is disposed even
    // if parsing throws.
    MemoryStream stream = new MemoryStream();
    try {
      this.writeContents(stream);
      return TagBuilder.loadSimple(stream);
    } finally {
      if (stream != null) {
        stream.dispose();
      }
    }
  }

  @Override
  public TagEntry findResource(MapiPropertyEntry key) {
    // Own resources are searched first, then the parent chain, returning null when the chain ends
    // without a match.
    TagEntry property = this.getResources().findItem(key);
    if (property != null) {
      return property;
    }
    if (this.parent == null) {
      return null;
    }
    return this.parent.findResource(key);
  }

  @Override
  boolean tryConvertItem(TagEntry entry, Converter[] context) {
    return this.dataSource != null
        ? this.dataSource.tryConvertItem(entry, context)
        : (this.parent != null ? this.parent.tryConvertItem(entry, context)
            : super.tryConvertItem(entry, context));
  }

  @Override
  public void addResourceValue(MapiPropertyEntry key, Object value) {
    // The value is encoded once, and the key's type decides where the bytes go. RecordSpec is
    // tested first, and key types matching none of the three branches store nothing.
    byte[] buffer = MapiPropertyEntry.encodeValue(key, value);
    RecordSpec config = NumberUtil.cast(key, RecordSpec.class);
    if (config != null) {
      this.parent.storeBytes(this, config.getEffectiveTypeCode(), buffer, config.getOffset(),
          config.getContext().getEndian());
    } else if (NumberUtil.isInstance(key, RecordSpecAlt.class)) {
      RecordSpecAlt alt = (RecordSpecAlt) key;
      this.parent.storeBytes(this, alt.getEffectiveTypeCode(), buffer, alt.getAlternateName(),
          alt.getContext().getEndian());
    } else if (NumberUtil.isInstance(key, MapiProperty.class)) {
      MapiProperty p = (MapiProperty) key;
      // Removing first replaces an existing entry with the same id instead of adding a second one.
      if (this.getResources().containsId(p.getPropertyId())) {
        this.getResources().removeById(p.getPropertyId());
      }
      this.addResource(TagEntry.createBytes(p.getPropertyId(), buffer));
    }
  }

  private int getParentIndex() {
    // A positive index arises only when the parent is not special and has no children. Every other
    // case returns 0.
    if (this.parent == null) {
      return 0;
    }
    if (!UrlChecks.isSpecial(this.parent) && this.parent.getChildCount() == 0) {
      return UrlChecks.getCount(this.parent);
    }
    return 0;
  }
}
