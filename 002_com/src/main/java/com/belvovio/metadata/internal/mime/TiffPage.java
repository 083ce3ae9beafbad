/*
 * Models one page as a set of named tag values kept in the inherited property store, plus fields
 * that the copy constructor fills from an ExportOptions source. buildStorage turns the page back
 * into a TagBuilder, and writeTags adds the exif entry's encoded bytes and its GPS entries.
 * buildPageNode renders the page as a node tree whose main frame comes from buildTextPage, with
 * one extra frame per GPS entry from addFrames. saveTo is the public entry point and picks between
 * these two outputs by format. The X and Y resolution getters and setters go through resolveTag
 * and tryGetDateTime on the shared store, so the constructor, the writers and validateSize all see
 * the same values.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.formats.shared.mime.internal.convert.GuidHelper;
import com.belvovio.metadata.internal.c.a.e.internal.convert.MathHelper;
import com.belvovio.metadata.internal.formats.shared.mime.internal.convert.ResourceLink;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.formats.shared.mime.internal.runtime.KindResolver;
import com.belvovio.metadata.internal.formats.shared.mime.internal.runtime.NumberUtil;
import com.belvovio.metadata.internal.arrays.system.DataEventArgs;
import com.belvovio.metadata.internal.arrays.system.DataHandler;
import com.belvovio.metadata.internal.formats.shared.mime.system.DateTime;
import com.belvovio.metadata.internal.formats.shared.mime.system.EnumHelper;
import com.belvovio.metadata.internal.formats.shared.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.formats.shared.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.formats.shared.mime.system.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.formats.shared.mime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.formats.shared.mime.system.io.ByteStream;
import java.util.Iterator;

/**
 * The fields mirror values read from the source store, and the two builders read them back. Values
 * with getters and setters over tags, such as width or samples per pixel, live only in the
 * inherited store.
 */
public final class TiffPage extends ExportOptions
{
  /**
   * Set only when the source has a non-empty name or description; while it is null,
   * writeDocumentInfo and the title step in buildTextPage do nothing.
   */
  private DocumentInfo documentInfo;
  private static final String defaultName = StringPool.decode(new byte[]{});
  /**
   * Parsed from the raw bytes of tag 33374 (33375 for the footer field below); when present they
   * adjust the X or Y resolution values before those become offset properties, and their bytes are
   * written back by buildStorage.
   */
  private DataBlock headerBlock;
  private DataBlock footerBlock;
  private String author;
  /**
   * Read from tag 33301 with false for a missing value; it chooses between the two ways offset
   * properties are built in buildTextPage and addFrames.
   */
  private boolean bigEndian;
  /**
   * Created in the copy constructor only when tag 33315 is true, or lazily by getExifData; while
   * it is null, writeTags, validateSize and the exif parts of buildPageNode are skipped.
   */
  private ExifData exifData;
  private TagSet tagSet;
  /**
   * Bytes of tag 3; when null, buildStorage writes a freshly made object id under tags 35 and 3,
   * and getDocumentName turns it into the page identifier.
   */
  private byte[] imageHash;
  /**
   * Final, so values are moved in and out with copyTo on this same instance; buildStorage writes
   * it to tag 26 only when it differs from DateTime.MIN_VALUE.
   */
  private final DateTime resolution = new DateTime();
  /**
   * Stays 0 unless the source has tag 21; buildStorage writes it to tag 21 unconditionally.
   */
  private int rowsPerStrip;
  /**
   * Chooses between the two method properties in case 4 of buildPageNode.
   */
  private boolean tiled;
  private boolean planar;
  /**
   * Besides being written to tag 34049, buildTextPage treats this value as a minute count for the
   * interval it adds when planar is set.
   */
  private int photometric;
  private String software;
  /**
   * Five entries; buildPageNode looks up the lowercased item type here and uses the index as the
   * switch case, so a type not in the map takes the default branch.
   */
  private static final KindResolver sampleFormatMap = new KindResolver(StringPool.decode(new byte[]{}),
    StringPool.decode(new byte[]{}), StringPool.decode(new byte[]{}), StringPool.decode(new byte[]{}), StringPool.decode(new byte[]{}));

  /**
   * Starts a blank page: the long at id 873267203 is set, the base is initialized with the default
   * name and empty strings, and tag 33303 is set to 0, so getCopyright reads 0 and buildTextPage
   * skips applying the tag set.
   */
  public TiffPage()
  {
    setLong(873267203L, 265849L);

    initialize(defaultName, StringHelper.EMPTY, StringHelper.EMPTY);

    setNamedNumber(0L, 33303, PropertySets.APPOINTMENT.getId());
    // The notice is shown only when the runtime state reports a limited mode.
    if (RuntimeState.isLimited()) {
      Notice.show();
    }
  }

  /**
   * Passes true so that the item type check in the main constructor is applied.
   */
  TiffPage(TagBuilder base)
  {
    this(base, true);
  }

  /**
   * Copies a source page field by field. The order matters: the exif entry may fill the X and Y
   * resolution before the header and footer steps inspect their kind.
   */
  TiffPage(ExportOptions opts, boolean checkLayout) {
    // The null check sits inside the super call because it has to come first; the Guard call that
    // follows then rejects a null source.
    super(opts == null ? null : opts.getPropertyStore());

    Guard.notNull(opts, StringPool.decode(new byte[]{}));

    super.handle = opts.getHandle();

    // With checkLayout set, the item type must pass one of four comparisons (two prefix tests and
    // two exact matches, each in mode 5); otherwise an ArgumentException stops construction.
    if ((checkLayout) && (!StringHelper.startsWith(opts.getItemType(), StringPool.decode(new byte[]{}), (short)5)) && (!StringHelper.matches(opts.getItemType(), StringPool.decode(new byte[]{}), (short)5)) && (!StringHelper.matches(opts.getItemType(), StringPool.decode(new byte[]{}), (short)5)) && (!StringHelper.startsWith(opts.getItemType(), StringPool.decode(new byte[]{}), (short)5)))
    {
      throw new ArgumentException(StringPool.decode(new byte[]{}), StringPool.decode(new byte[]{}));
    }

    this.setContentFlags(opts.getContentFlags());

    String documentName = opts.getString(203358238L);
    String description = opts.getString(203030558L);
    // A name takes precedence and carries the description along, a description alone gives an
    // unnamed DocumentInfo, and when both are empty documentInfo stays null.
    if (!StringHelper.isNullOrEmpty(documentName))
    {
      this.documentInfo = new DocumentInfo(documentName);
      this.documentInfo.setDescription(description);
    }
    else if (!StringHelper.isNullOrEmpty(description))
    {
      this.documentInfo = new DocumentInfo();
      this.documentInfo.setDescription(description);
    }

    this.author = opts.readString(opts.getNamedId(StringPool.decode(new byte[]{})));

    // A missing boolean comes back as null and is treated as false; the same pattern is used for
    // the planar flag and the exif flag below.
    Boolean bigEndianValue = opts.getBoolean(opts.resolveTag(33301));
    if (bigEndianValue == null) {
      bigEndianValue = false;
    }
    bigEndian = bigEndianValue;

    Boolean planarValue = opts.getBoolean(opts.resolveTag(34051));
    if (planarValue == null) {
      planarValue = false;
    }
    planar = planarValue;

    long tagId = opts.resolveTag(34049);
    // The single-element array serves as an out parameter and is seeded with the field's current
    // value, so that value remains if the call leaves the slot untouched.
    int[] photo = { photometric };
    opts.tryGetInt(tagId, photo);
    photometric = photo[0];
    // The value 1525252321 is replaced with 15.
    if (photometric == 1525252321)
    {
      photometric = 15;
    }

    software = opts.getString(opts.resolveTag(34079));

    Boolean hasExif = opts.getBoolean(opts.resolveTag(33315));
    if (hasExif == null) {
      hasExif = false;
    }

    // Exif data is built only when the flag is true. Its entry's start and end values then fill
    // the X and Y resolution, but only where those still read DateTime.MIN_VALUE; a value already
    // stored on the page is kept.
    if (hasExif) {
      exifData = new ExifData(opts);
      if (exifData.getEntry() != null)
      {
        if (DateTime.same(getXResolution(), DateTime.MIN_VALUE))
        {
          setXResolution(exifData.getEntry().getStartValue().copy());
        }

        if (DateTime.same(getYResolution(), DateTime.MIN_VALUE))
        {
          setYResolution(exifData.getEntry().getEndValue().copy());
        }
      }
    }

    tagSet = new TagSet(opts);

    imageHash = opts.getBytes(opts.resolveTag(3));

    long tag = opts.resolveTag(26);


    // resolution is final, so it is passed through an array and the result is copied back into the
    // same object.
    DateTime[] ans = { resolution };
    opts.tryGetDateTime(tag, ans);
    ans[0].copyTo(resolution);

    // When header bytes exist, the parsed block is also handed to the exif entry. When they are
    // absent and the X value's kind is 0, the X value is stored again with kind 2.
    byte[] headerBytes = opts.getBytes(opts.resolveTag(33374));
    if (headerBytes != null)
    {
      headerBlock = DataBlock.fromBytes(headerBytes);
      if ((exifData != null) && (exifData.getEntry() != null))
      {
        exifData.getEntry().setDataBlock(headerBlock);
      }
    }
    else if (getXResolution().getKind() == 0L) {
      setXResolution(DateTime.specifyKind(getXResolution(), 2L));
    }

    // When footer bytes are absent and the X value's kind is 0, the Y value is stored again with
    // kind 2.
    byte[] footerBytes = opts.getBytes(opts.resolveTag(33375));
    if (footerBytes != null)
    {
      footerBlock = DataBlock.fromBytes(footerBytes);
    }
    else if (getXResolution().getKind() == 0L)
    {
      setYResolution(DateTime.specifyKind(getYResolution(), 2L));
    }

    int[] rps = { 0 };
    if (opts.tryGetInt(opts.resolveTag(21), rps))
    {
      rowsPerStrip = rps[0];
    }

    // Strips that GpsEntry.isAttached reports are left out; every other strip is copied into this
    // page's own list.
    for (TiffStrip strip : opts.getStrips())
    {
      if (!GpsEntry.isAttached(strip))
      {
        strips.addItem(strip.copy());
      }
    }

    // Settings are applied last, after all fields have been read.
    super.applySettings(opts.getSettings());
  }

  /**
   * Sets only the long at id 873267203 to the given step, without the initialization done by the
   * public constructor.
   */
  TiffPage(long step)
  {
    setLong(873267203L, step);
  }

  /**
   * Called only from getExifData when it creates the exif data, so every later change to that data
   * runs validateSize.
   */
  private void subscribeChanges()
  {
    if (exifData != null)
    {
      exifData.changed.add(new DataHandler()
      {
        @Override
        public void invoke(Object sender, DataEventArgs dataEventArgs) {
          TiffPage.this.validateSize(sender, dataEventArgs);
        } } );
    }
  }

  /**
   * Rejects a change when the rounded span between the Y and X resolution values exceeds the
   * entry's limit; for example, a span of 40 against a limit of 30 throws
   * InvalidOperationException, and the change listener passes the exception on.
   */
  private void validateSize(Object sender, DataEventArgs dataEventArgs) {
    if ((exifData != null) && (exifData.getEntry() != null))
    {
      if (getMaxLength() > exifData.getEntry().getLimit())
      {
        throw new InvalidOperationException(StringPool.decode(new byte[]{}));
      }
    }
  }

  /**
   * Called from dispose; it passes a handler wrapping validateSize to exifData.changed.remove.
   */
  private void unsubscribeChanges()
  {
    if (exifData != null)
    {
      exifData.changed.remove(new DataHandler()
      {
        @Override
        public void invoke(Object sender, DataEventArgs dataEventArgs) {
          TiffPage.this.validateSize(sender, dataEventArgs);
        }
      });
    }
  }

  /**
   * Builds on the base builder: strip copies, store flags, document info, tag-set entries, the
   * named page values, the exif tags from writeTags and the header and footer bytes, in that
   * order.
   */
  @Override
  TagBuilder buildStorage() {
    TagBuilder tb = super.buildStorage();

    boolean big = tb.isWide();

    for (TiffStrip strip : strips)
    {
      tb.getStrips().addItem(strip.copy());
    }

    // The flags start at 1, and when strips exist the 0x10 bit is added (giving 0x11, which is 17)
    // along with the long at id 236650507 set to 1.
    long kind = 1L;
    if (tb.getStrips().size() != 0)
    {
      tb.setLong(236650507L, 1L);
      kind |= 0x10;
    }
    tb.setStoreFlags(kind);

    tb.setStringProperty(235143198L, "");
    writeDocumentInfo(tb);

    // After the clear, the list holds only this page's tag-set entries; the enabled flag is
    // written only when such entries exist.
    tb.getEntryList().clear();
    if ((tagSet != null) && (tagSet.getTagEntries() != null))
    {
      for (TagSetEntry tag : tagSet.getTagEntries())
      {
        tb.getEntryList().addItem(tag);
      }
      tb.setLong(6488075L, tagSet.isEnabled() ? 1L : 0L);
    }

    tb.setNamedBoolean(isBigEndian(), 33301, PropertySets.APPOINTMENT.getId());
    tb.setNamedBoolean(planar, 34051, PropertySets.COMMON.getId());
    tb.setNamedNumber(photometric, 34049, PropertySets.COMMON.getId());

    // A non-empty software string sets two flags and stores the string's bytes in the primary
    // encoding with type 31 under tag 34079.
    if (!StringHelper.isNullOrEmpty(software))
    {
      tb.setNamedBoolean(true, 34078, PropertySets.COMMON.getId());
      tb.setNamedBoolean(true, 34076, PropertySets.COMMON.getId());

      tb.setNamedRaw(31, Encoding.getPrimary().getBytes(software), 34079L, PropertySets.COMMON.getId());
    }

    // When no hash was read, a new object id is generated; this generated value is not kept in
    // imageHash.
    byte[] hash = imageHash;
    if (hash == null)
    {
      hash = CalendarUtils.newObjectId();
    }
    tb.setNamedBytes(hash, 35, PropertySets.MEETING.getId());
    tb.setNamedBytes(hash, 3, PropertySets.MEETING.getId());

    // The comparison skips the unset value, so tag 26 is absent from the output unless it was set.
    if (DateTime.differs(resolution, DateTime.MIN_VALUE))
    {
      tb.setNamedDateTime(resolution.copy(), 26, PropertySets.MEETING.getId());
    }

    tb.setNamedNumber(rowsPerStrip, 21, PropertySets.TRACKING.getId());

    writeTags(tb);

    if (getHeaderBlock() != null)
    {
      tb.setNamedBytes(getHeaderBlock().toBytes(), 33374, PropertySets.APPOINTMENT.getId());
    }

    if (getFooterBlock() != null)
    {
      tb.setNamedBytes(getFooterBlock().toBytes(), 33375, PropertySets.APPOINTMENT.getId());
    }

    return tb;
  }

  /**
   * Writes the exif-related tags only when exifData has an entry; otherwise it returns without
   * touching the builder.
   */
  private void writeTags(TagBuilder tb)
  {
    if ((exifData != null) && (exifData.getEntry() != null))
    {
      tb.setNamedBoolean(true, 33315, PropertySets.APPOINTMENT.getId());

      CalendarItem date = exifData.getEntry().getItem();
      // The entry's item is formatted to text and parsed; tag 33330 is written only when parsing
      // gives a non-empty text.
      DateTimeRemark dateTimeRemark = DateTimeRemark.parse(StringHelper.format(StringPool.decode(new byte[]{}), new Object[] { date }));
      if ((dateTimeRemark != null) && (!StringHelper.isNullOrEmpty(dateTimeRemark.getText())))
      {
        tb.setNamedString(dateTimeRemark.getText(), 33330, PropertySets.APPOINTMENT.getId());
      }

      IfdEntry exif = exifData.getEntry();

      // Each value starts from the page's own resolution and is replaced by the entry's start (X)
      // or end (Y) value when that value is set. For example, an entry whose end is MIN_VALUE
      // leaves the page's Y value in place.
      DateTime xRes = getXResolution().copy();
      if (DateTime.differs(exif.getStartValue(), DateTime.MIN_VALUE))
      {
        exif.getStartValue().copyTo(xRes);
      }

      DateTime yRes = getYResolution().copy();
      if (DateTime.differs(exif.getEndValue(), DateTime.MIN_VALUE))
      {
        exif.getEndValue().copyTo(yRes);
      }

      // The exif data block takes precedence, and the page's header block is used only when there
      // is none.
      DataBlock headerBlock = exifData.getDataBlock();
      if (headerBlock == null)
      {
        headerBlock = getHeaderBlock();
      }
      // Both the merged values and the page's raw values are passed, together with the begin and
      // finish dates and the byte order; a null result means tag 33302 is not written.
      byte[] data = RecurrenceCodec.encode(exif, xRes.copy(), yRes.copy(), getXResolution().copy(), getYResolution().copy(), exifData.getBeginDate().copy(), exifData.getFinishDate().copy(), headerBlock, bigEndian);



      if (data != null)
      {
        tb.setNamedBytes(data, 33302, PropertySets.APPOINTMENT.getId());
      }


      // Each GPS entry writes its own tags, given this page and the builder.
      for (GpsEntry gpsData : exif.getGpsEntries())
      {
        gpsData.writeTo(this, tb);
      }

      // Only the first row's data is stored, and only when the table has at least one row.
      if ((exifData.getTable() != null) && (exifData.getTable().getRows().size() > 0))
      {
        tb.setNamedBytes(exifData.getTable().getRows().get_Item(0).getData(), 33331, PropertySets.APPOINTMENT.getId());
      }

      if (exifData.getDataBlock() != null)
      {
        tb.setNamedBytes(exifData.getDataBlock().toBytes(), 33376, PropertySets.APPOINTMENT.getId());
      }

    }
    else
    {
      return;
    }
  }

  public final int getPhotometric() {
    return photometric;
  }

  /**
   * The value is passed through MathHelper.normalize before it is stored.
   */
  public final void setPhotometric(int value) {
    photometric = MathHelper.normalize(value);
  }

  public final boolean isPlanar() {
    return planar;
  }

  public final void setPlanar(boolean value) {
    planar = value;
  }

  public final DataBlock getHeaderBlock() {
    return headerBlock;
  }

  public final DataBlock getFooterBlock() {
    return footerBlock;
  }

  /**
   * The first call creates empty exif data and subscribes to its changes; later calls return the
   * same instance. Exif data created in the copy constructor is returned as is.
   */
  public final ExifData getExifData()
  {
    if (exifData == null)
    {
      exifData = new ExifData();
      subscribeChanges();
    }

    return exifData;
  }

  public final boolean isBigEndian() {
    return bigEndian;
  }

  /**
   * Prefers a date stored under tag 33293. Otherwise it builds a value from two integers under
   * tags 13 and 14, where each counts only if its entry exists with data type 3, and a missing or
   * differently typed entry counts as 0. With neither tag, it returns a copy of
   * DateTime.MIN_VALUE.
   */
  DateTime getXResolution()
  {
    DateTime res = DateTime.MIN_VALUE.copy();

    long tag = resolveTag(33293);
    if (tag > 1L) {
      DateTime[] t = { res };
      tryGetDateTime(tag, t);
      t[0].copyTo(res);
    }
    else {
      tag = resolveTag(13);
      if (tag > 1L)
      {
        TagEntry tagEntry = getPropertyStore().findEntry(tag);
        // The nested conditional yields 0 when the entry is missing or not of type 3, and the
        // entry's integer otherwise; for example, a type 3 entry holding 4 gives 4, and a type 4
        // entry gives 0.
        int numerator = (((tagEntry == null) || (tagEntry.getDataType() != 3) ? 1 : 0) != 0 ? 0 : tagEntry.getIntValue());

        tag = resolveTag(14);
        tagEntry = getPropertyStore().findEntry(tag);
        int denominator = (((tagEntry == null) || (tagEntry.getDataType() != 3) ? 1 : 0) != 0 ? 0 : tagEntry.getIntValue());

        CalendarUtils.combine(numerator, denominator).copyTo(res);
      }
    }

    return res;
  }

  /**
   * Stores a copy with the same kind under tag 33293.
   */
  void setXResolution(DateTime value) {
    setNamedDateTime(DateTime.specifyKind(value.copy(), value.getKind()).copy(), 33293, PropertySets.APPOINTMENT.getId());
  }

  /**
   * Works like getXResolution, but with tag 33294 for the date and tags 15 and 16 for the two
   * integers.
   */
  DateTime getYResolution()
  {
    DateTime res = DateTime.MIN_VALUE.copy();

    long tag = resolveTag(33294);
    if (tag > 1L) {
      DateTime[] t = { res };
      tryGetDateTime(tag, t);
      t[0].copyTo(res);
    }
    else {
      tag = resolveTag(15);
      if (tag > 1L)
      {
        TagEntry tagEntry = getPropertyStore().findEntry(tag);
        int numerator = (((tagEntry == null) || (tagEntry.getDataType() != 3) ? 1 : 0) != 0 ? 0 : tagEntry.getIntValue());

        tag = resolveTag(16);
        tagEntry = getPropertyStore().findEntry(tag);
        int denominator = (((tagEntry == null) || (tagEntry.getDataType() != 3) ? 1 : 0) != 0 ? 0 : tagEntry.getIntValue());

        CalendarUtils.combine(numerator, denominator).copyTo(res);
      }
    }

    return res;
  }

  /**
   * Stores a copy with the same kind under tag 33294.
   */
  void setYResolution(DateTime value) {
    setNamedDateTime(DateTime.specifyKind(value.copy(), value.getKind()).copy(), 33294, PropertySets.APPOINTMENT.getId());
  }

  /**
   * Reads tag 33281; the array is seeded with 0, so 0 is returned if the slot is left untouched.
   */
  public final int getWidth()
  {
    long tag = resolveTag(33281);
    int[] ans = { 0 };
    tryGetInt(tag, ans);
    int width = ans[0];
    return width;
  }

  /**
   * Returns -1 when the tag is missing, so a missing value can be told apart from a stored 0;
   * buildTextPage's status switch handles only 0 to 3.
   */
  public final int getSamplesPerPixel()
  {
    long tag = resolveTag(33285);
    int[] ans = { 0 };
    if (tryGetInt(tag, ans))
    {
      return ans[0];
    }
    return -1;
  }

  public final void setSamplesPerPixel(int value)
  {
    setNamedNumber(value, 33285, PropertySets.APPOINTMENT.getId());
  }

  public final String getImageDescription()
  {
    long tag = resolveTag(33288);
    String description = getString(tag);
    return description;
  }

  /**
   * Null or empty input is ignored, so this setter cannot clear an existing description.
   */
  public final void setImageDescription(String value) {
    if (!StringHelper.isNullOrEmpty(value))
    {
      setNamedString(value, 33288, PropertySets.APPOINTMENT.getId());
    }
  }

  /**
   * Converts imageHash to text; buildTextPage and addFrames fall back to a generated identifier
   * when the result is empty.
   */
  public final String getDocumentName()
  {
    return CalendarUtils.objectIdToString(imageHash);
  }

  /**
   * Bit 0x1 of this value decides whether buildTextPage applies the tag set to the frame.
   */
  final int getCopyright()
  {
    long tag = resolveTag(33303);
    int[] ans = { 0 };
    tryGetInt(tag, ans);
    int cr = ans[0];
    return cr;
  }

  final void setCopyright(int value) {
    setNamedNumber(value, 33303, PropertySets.APPOINTMENT.getId());
  }

  /**
   * Takes the total of the Y minus X resolution difference and rounds it through NumberUtil.round
   * with the argument 14.
   */
  private int getMaxLength()
  {
    double inch = DateTime.subtract(getYResolution(), getXResolution()).getTotal();

    return NumberUtil.round(Double.valueOf(inch), 14);
  }

  /**
   * Checks the stream, the options and write access before anything is written. Format 0 writes
   * the node tree as text and format 1 writes the TagBuilder's storage; any other format throws
   * with the format's name.
   */
  void saveTo(ByteStream stream, SaveOptions saveOptions)
  {
    if (stream == null)
    {
      throw new ArgumentNullException(StringPool.decode(new byte[]{}));
    }

    if (saveOptions == null)
    {
      throw new ArgumentNullException(StringPool.decode(new byte[]{}));
    }

    if (!stream.canWrite())
    {
      throw new NotSupportedException2(StringPool.decode(new byte[]{}));
    }

    switch (saveOptions.getFormat())
    {
    case 0:
      PageRequest request = NumberUtil.cast(saveOptions, PageRequest.class);
      String text = buildPageNode(request).toString();
      // The text is encoded with the secondary encoding, while buildStorage encodes the software
      // string with the primary one.
      byte[] data = Encoding.getSecondary().getBytes(text);
      stream.write(data, 0, data.length);
      // Rewinds the stream so the caller can read the text from the start.
      stream.seek(0L, 0);

      break;
    case 1:
      TagBuilder tb = buildStorage();
      tb.save(stream);

      break;
    default:
      throw new NotSupportedException2(StringHelper.format(StringPool.decode(new byte[]{}), 
        new Object[] { EnumHelper.toString(MemoryStream.class, saveOptions.getFormat()) }));
    }
  }

  /**
   * Adds version, method and product properties to the root, then the main frame. It optionally
   * sets the timestamp, then adds the exif export and, when GPS entries exist, one frame per
   * entry.
   */
  final PathFactory buildPageNode(PageRequest request)
  {
    PathFactory node = new PathFactory();

    BackgroundFill props = node.getRootProperties();
    props.add(VersionProperty.DEFAULT);

    String alias = null;
    // Cases 1, 2 and 4 also set an alias, and a non-empty alias makes buildTextPage take its
    // alternate-text branch.
    switch (sampleFormatMap.indexOf(StringHelper.toLower(getItemType())))
    {
    case 0:
      props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      break;
    case 1:
      props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      alias = StringPool.decode(new byte[]{});
      break;
    case 2:
      props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      alias = StringPool.decode(new byte[]{});
      break;
    case 3:
      props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      break;
    case 4:
      if (tiled)
      {
        props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      }
      else
      {
        props.add(new MethodProperty(StringPool.decode(new byte[]{})));
      }

      alias = StringPool.decode(new byte[]{});
      break;
    default:
      props.add(new MethodProperty(StringPool.decode(new byte[]{})));
    }
    // A null product name from the request is replaced by a fixed default.
    String productName = request.getProductName();
    if (productName == null)
    {
      productName = StringPool.decode(new byte[]{});
    }

    props.add(new ProductProperty(productName));

    FrameComponent frame = buildTextPage(node, alias);
    // The timestamp is changed only when tag 805765184 holds a date and the frame already carries
    // a timestamp property.
    if (request.includeTimestamp())
    {
      BackgroundFill frameProps = frame.getProperties();
      DateTime res = DateTime.MIN_VALUE.copy();
      DateTime[] t = { res };
      boolean found = tryGetDateTime(805765184L, t);
      t[0].copyTo(res);
      if (found)
      {
        TimestampProperty xRes = (TimestampProperty)frameProps.get(CalendarProperty.TIMESTAMP_KEY);
        if (xRes != null)
        {
          xRes.setDate(res.copy(), true);
        }

      }

    }

    if (exifData != null)
    {
      exifData.exportTo(node);
      // addFrames runs after exportTo, so the text it reads from the node already includes the
      // exported exif data.
      if ((exifData.getEntry() != null) && (exifData.getEntry().getGpsEntries().size() != 0))
      {
        addFrames(node, frame);
      }
    }

    return node;
  }

  /**
   * Creates one leaf frame per GPS entry and adds it to the page. The reader is built once from
   * the page's text as it is at the time of the call, before any leaf is added.
   */
  private void addFrames(PathFactory page, FrameComponent frame)
  {
    BlockReader reader = new BlockReader(page.toString());

    for (GpsEntry gpsData : getExifData().getEntry().getGpsEntries())
    {
      FrameComponent leaf = new FrameComponent();
      BackgroundFill frameProps = leaf.getProperties();

      if (gpsData.hasFlag(512))
      {
        frameProps.add(new PlainTextProperty(gpsData.getBodyText()));
      }


      // The last date the reader returns after the entry's start is used. If it falls before the
      // start, it keeps its clock time but takes the start's year, month and day. With no dates,
      // the start itself is used.
      Component lstOffs = reader.readDates(gpsData.getStart().copy());
      if (lstOffs.size() > 0)
      {
        DateTime endFrame = lstOffs.get_Item(lstOffs.size() - 1).copy();

        if (DateTime.precedes(endFrame, gpsData.getStart()))
        {
          endFrame = new DateTime(gpsData.getStart().getYear(), gpsData.getStart().getMonth(), gpsData.getStart().getDay(), endFrame.getHour(), endFrame.getMinute(), endFrame.getSecond(), endFrame.getMillisecond(), endFrame.getKind());
        }


        frameProps.add(new DateReferenceProperty(new DateValue(endFrame.copy(), endFrame.getKind() == 1L)));
      }
      else
      {
        frameProps.add(new DateReferenceProperty(new DateValue(gpsData.getStart().copy(), gpsData.getStart().getKind() == 1L)));
      }

      frameProps.add(new NumberProperty(getWidth()));

      // With bigEndian set, offsets are passed through the header or footer block when one exists.
      // Otherwise the raw start and end are set, each flagged by whether its kind is 1.
      if (bigEndian)
      {
        DateTime headerOffs = gpsData.getStart().copy();
        if (headerBlock != null)
        {
          headerOffs = headerBlock.adjust(gpsData.getStart().copy());
        }
        frameProps.add(new HeaderOffsetProperty(new OffsetValue(headerOffs.copy())));

        DateTime footerOffs = gpsData.getEnd().copy();
        if (footerBlock != null)
        {
          footerOffs = footerBlock.adjust(gpsData.getEnd().copy());
        }
        frameProps.add(new FooterOffsetProperty(new OffsetValue(footerOffs.copy())));
      }
      else
      {
        HeaderOffsetProperty offs = new HeaderOffsetProperty();
        offs.setDate(gpsData.getStart().copy(), gpsData.getStart().getKind() == 1L);
        frameProps.add(offs);

        FooterOffsetProperty footerOffs = new FooterOffsetProperty();
        footerOffs.setDate(gpsData.getEnd().copy(), gpsData.getEnd().getKind() == 1L);
        frameProps.add(footerOffs);
      }

      if (!StringHelper.isNullOrEmpty(gpsData.getNote()))
      {
        frameProps.add(new DescriptionProperty(gpsData.getNote()));
      }

      // Each attached strip becomes an attachment of its stream bytes with a file name parameter;
      // a strip whose read throws InvalidOperationException is left out and the loop goes on.
      if (gpsData.getAttachedStrips() != null)
      {
        for (TiffStrip strip : gpsData.getAttachedStrips())
        {
          try
          {
            byte[] stripData = strip.getStream().toArray();
            ParameterList imageProps = new ParameterList();
            AttachmentProperty image = new AttachmentProperty(imageProps, stripData);
            image.addParameter(new FileNameParameter(StringPool.decode(new byte[]{}), strip.getFileName()));
            image.addParameter(new EncodingParameter(StringPool.decode(new byte[]{})));
            image.addParameter(new ValueParameter(StringPool.decode(new byte[]{})));

            frameProps.add(image);
          }
          catch (InvalidOperationException invalidOperationException)
          {
          }
        }

      }

      if (!StringHelper.isNullOrEmpty(gpsData.getCaption()))
      {
        frameProps.add(new CaptionProperty(gpsData.getCaption()));
      }

      // A status is added only when flag 32 is set; statuses 1 to 3 share one value, and any
      // status other than 0 to 3 adds nothing.
      if (gpsData.hasFlag(32))
      {
        switch (gpsData.getStatus())
        {
        case 0:
          frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
          break;
        case 1:
        case 2:
        case 3:
          frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
        }
      }

      // Every leaf uses the page's document name; when that is empty, each leaf draws a new
      // identifier from the main frame's id source.
      String name = getDocumentName();
      if (StringHelper.isNullOrEmpty(name))
      {
        name = frame.getIdSource().next();
      }
      frameProps.add(new IdentifierProperty(name));

      if (gpsData.hasOffset())
      {
        // Split the offset in minutes into days, hours and minutes.
        int days = gpsData.getOffsetMinutes() / 1440;
        // For example, 1530 minutes gives 1 day, 1530 / 60 = 25, which modulo 24 is 1 hour, and 30
        // minutes.
        int hours = gpsData.getOffsetMinutes() / 60 % 24;
        int minutes = gpsData.getOffsetMinutes() % 60;
        leaf.getChildren().add(new IntervalComponent(new TimeOffset(days, hours, minutes, 0)));
      }

      page.getComponents().add(leaf);
    }
  }

  /**
   * Builds the main frame from the page: tag set, strips, body, title, author, offsets, periods,
   * description, width, caption, status, identifier and an optional interval. It adds the frame to
   * the page and returns it so callers can adjust it further.
   */
  private FrameComponent buildTextPage(PathFactory page, String typefaceAlias)
  {
    FrameComponent frame = new FrameComponent();

    // The tag set is applied only when bit 0 of getCopyright is set; the public constructor sets
    // tag 33303 to 0.
    if ((getCopyright() & 0x1) == 1)
    {
      if (tagSet != null)
      {
        tagSet.applyTo(frame);
      }
    }
    BackgroundFill frameProps = frame.getProperties();

    // Each stored strip becomes an attachment with the default encoding and value parameters plus
    // its file name.
    for (TiffStrip strip : strips)
    {
      ParameterList imageProps = new ParameterList();
      imageProps.add(EncodingParameter.DEFAULT_ENCODING);
      imageProps.add(ValueParameter.DEFAULT_VALUE);
      imageProps.add(ParameterFactory.getInstance().create(StringPool.decode(new byte[]{}), strip.getFileName()));

      frameProps.add(new AttachmentProperty(imageProps, strip.getData()));
    }

    // With an alias, every participant item has its alias parameters replaced by a single new one,
    // and the body is added as alternate text. Without an alias, the body is added as plain text,
    // plus a formatted content property when the body type is not 0.
    if (!StringHelper.isNullOrEmpty(typefaceAlias))
    {
      BackgroundFill aliasTargets = frame.getAll(CalendarProperty.PARTICIPANT_KEY);

      if ((aliasTargets != null) && (aliasTargets.count() > 0))
      {
        Iterator iterator = aliasTargets.iterator();
        while (iterator.hasNext())
        {
          TextItem baseFont = (TextItem)iterator.next();
          if (baseFont != null)
          {
            baseFont.getParameters().removeAll(ParameterNames.ALIAS_KEY);
            baseFont.getParameters().add(new AliasParameter(typefaceAlias));
          }
        }
      }

      frameProps.add(new AlternateTextProperty(getBody()));
    }
    else
    {
      frameProps.add(new PlainTextProperty(getBody()));

      if (getBodyType() != 0)
      {
        ParameterList imageProps = new ParameterList();
        imageProps.add(new FormatParameter(StringPool.decode(new byte[]{})));
        frameProps.add(new ContentProperty(imageProps, getBodyContent()));
      }

    }

    if ((documentInfo != null) && ((!StringHelper.isNullOrEmpty(documentInfo.getName())) || (!StringHelper.isNullOrEmpty(documentInfo.getDescription()))))
    {
      String name = documentInfo.getName() == null ? StringHelper.EMPTY : documentInfo.getName();
      TitleProperty title = new TitleProperty();

      // The description falls back to the name and is cut before the first '<', so "Info <x>"
      // becomes "Info ". The name, by contrast, keeps the part from the first '<' onward, trimmed.
      String desc = StringHelper.isNullOrEmpty(documentInfo.getDescription()) ? documentInfo.getName() : documentInfo.getDescription();
      int pos = StringHelper.indexOf(desc, '<');
      desc = (pos >= 0) && (pos < desc.length()) ? StringHelper.substring(desc, 0, pos) : desc;

      pos = StringHelper.indexOf(name, '<');
      name = (pos < 0) || (pos >= name.length()) ? name : StringHelper.trim(StringHelper.substringFrom(name, pos), new char[] {});

      title.getParameters().add(new NameParameter(desc));
      title.setValue(StringHelper.format(StringPool.decode(new byte[]{}), new Object[] { name }));

      frameProps.add(title);
    }

    if (!StringHelper.isNullOrEmpty(author))
    {
      frameProps.add(new AuthorProperty(author));
    }



    // Both branches adjust the X and Y resolution through the header and footer blocks when those
    // exist. The other branch also sets the kind flag and attaches a zone parameter when the
    // registry knows the block's zone name.
    if (bigEndian)
    {
      DateTime headerOffs;
      if (headerBlock != null)
      {
        headerOffs = headerBlock.adjust(getXResolution().copy());
      }
      else
      {
        headerOffs = getXResolution().copy();
      }

      frameProps.add(new HeaderOffsetProperty(new OffsetValue(headerOffs.copy())));

      DateTime footerOffs;
      if (footerBlock != null)
      {
        footerOffs = footerBlock.adjust(getYResolution().copy());
      }
      else
      {
        footerOffs = getYResolution().copy();
      }
      frameProps.add(new FooterOffsetProperty(new OffsetValue(footerOffs.copy())));
    }
    else
    {
      DateTime headerOffs;
      if (headerBlock != null)
      {
        headerOffs = headerBlock.adjust(getXResolution().copy());
      }
      else
      {
        headerOffs = getXResolution().copy();
      }

      HeaderOffsetProperty res = new HeaderOffsetProperty();
      // The flag is true only when there is no header block and the value's kind is 1; the footer
      // flag below follows the same rule.
      boolean b30 = (headerBlock == null) && (headerOffs.getKind() == 1L);
      res.setDate(headerOffs.copy(), b30);

      if (headerBlock != null)
      {
        ZoneInfo flags = ZoneRegistry.find(headerBlock.getZoneName());
        if (null != flags)
        {
          res.setZone(new ZoneParameter(flags));
        }
      }
      frameProps.add(res);

      DateTime footerOffs;
      if (footerBlock != null)
      {
        footerOffs = footerBlock.adjust(getYResolution().copy());
      }
      else
      {
        footerOffs = getYResolution().copy();
      }

      FooterOffsetProperty footerProp = new FooterOffsetProperty();
      boolean b31 = (footerBlock == null) && (footerOffs.getKind() == 1L);
      footerProp.setDate(footerOffs.copy(), b31);

      if (footerBlock != null)
      {
        ZoneInfo flags = ZoneRegistry.find(footerBlock.getZoneName());
        if (null != flags)
        {
          footerProp.setZone(new ZoneParameter(flags));
        }
      }
      frameProps.add(footerProp);
    }

    if ((exifData != null) && (exifData.getEntry() != null))
    {
      // Each date of the exif entry becomes a period that has only a start.
      for (DateTime pos : getExifData().getEntry().getDates())
      {
        PeriodValue period = new PeriodValue();
        period.setStart(new OffsetValue(pos.copy()));
        frameProps.add(new PeriodProperty(period));
      }
    }

    String description = getImageDescription();
    if (!StringHelper.isNullOrEmpty(description))
    {
      frameProps.add(new DescriptionProperty(description));
    }

    frameProps.add(new NumberProperty(getWidth()));

    // The subject text, with null replaced by an empty string, is added as the caption every time.
    String author = getSubjectText();
    if (author == null)
    {
      author = StringHelper.EMPTY;
    }
    frameProps.add(new CaptionProperty(author));

    // A missing value (-1) or any value above 3 adds no status or marker.
    switch (getSamplesPerPixel())
    {
    case 0:
      frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
      frameProps.add(new MarkerProperty(StringPool.decode(new byte[]{})));
      break;
    case 1:
      frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
      frameProps.add(new MarkerProperty(StringPool.decode(new byte[]{})));
      break;
    case 2:
      frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
      frameProps.add(new MarkerProperty(StringPool.decode(new byte[]{})));
      break;
    case 3:
      frameProps.add(new StatusProperty(StringPool.decode(new byte[]{})));
      frameProps.add(new MarkerProperty(StringPool.decode(new byte[]{})));
    }

    if (isBigEndian())
    {
      frameProps.add(new FlagProperty(StringPool.decode(new byte[]{})));
    }
    // When the document name is empty, a new GUID string is used instead.
    String documentName = getDocumentName();
    if (StringHelper.isNullOrEmpty(documentName))
    {
      documentName = GuidHelper.newGuid().toString();
    }
    frameProps.add(new IdentifierProperty(documentName));

    // photometric is treated as minutes and negated before the split; for example, 90 gives 0
    // days, -(90 / 60) % 24 = -1 hour and -90 % 60 = -30 minutes.
    if (planar)
    {
      int hours = -photometric / 1440;
      int h = -(photometric / 60) % 24;
      int m = -photometric % 60;
      IntervalComponent interval = new IntervalComponent(new TimeOffset(hours, h, m, 0));
      // A non-empty software string adds the with-file action and a link attachment; otherwise the
      // without-file action is used.
      if (!StringHelper.isNullOrEmpty(software))
      {
        interval.getProperties().add(AlarmActions.WITH_FILE);
        interval.getProperties().add(new AttachmentProperty(new ResourceLink(software, 0)));

      }
      else
      {
        interval.getProperties().add(AlarmActions.WITHOUT_FILE);
      }
      frame.getChildren().add(interval);
    }

    page.getComponents().add(frame);

    return frame;
  }

  /**
   * A non-empty name is written under ids 203358238 and 6619166. A non-empty description is
   * written under id 203030558 and also as the description text. Both use the page's string
   * format.
   */
  private void writeDocumentInfo(TagBuilder tb)
  {
    if (documentInfo != null)
    {
      if (!StringHelper.isNullOrEmpty(documentInfo.getName()))
      {
        tb.setString(203358238L, documentInfo.getName(), getStringFormat());
        tb.setString(6619166L, documentInfo.getName(), getStringFormat());
      }

      if (!StringHelper.isNullOrEmpty(documentInfo.getDescription()))
      {
        tb.setString(203030558L, documentInfo.getDescription(), getStringFormat());
        tb.setDescriptionText(documentInfo.getDescription());
      }
    }
  }

  /**
   * Removes the change handler before the base class disposes of the page.
   */
  @Override
  public void dispose()
  {
    unsubscribeChanges();
    super.dispose();
  }
}
