/*
 * Reads and writes groups of name/value records over a ByteStream. Reading pulls tokens through a
 * LineReader and turns each one into a HeaderValue, whose value bytes are read raw or encoded
 * according to its value format. Records collect in a HeaderSource until a closing record ends the
 * group. Writing checks its arguments and brings each record to the requested encoding. It then
 * brackets the group with leading and trailing records, adds a format record, and hands the group
 * to a writer picked by the format number.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.arrays.system.EnumNames;
import com.belvovio.metadata.internal.core.api.mime.system.collections.generic.List2;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.mime.system.exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.core.api.mime.system.io.ByteStream;
import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.c.a.e.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.api.mime.internal.types.NumberUtil;

class RecordFile {
  public static HeaderSource readFirst(ByteStream stream) {
    return readFirst(stream, DefaultOptions.getDefaultEncoding());
  }

  public static HeaderSource readFirst(ByteStream stream, Encoding encoding) {
    List2<HeaderSource> groups = readGroups(stream, encoding);
    // Returns the first group that a closing record ended; records after the last closing record
    // never reach the list.
    return groups.get_Item(0);
  }

  public static List2<HeaderSource> readGroups(ByteStream stream, Encoding encoding) {
    if (stream == null) {
      throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
    } 
    if (!stream.canRead()) {
      throw new NotSupportedException2(StringDecoder.decode(new byte[] {}));
    } 
    
    if (encoding == null) {
			// A null encoding falls back to UTF-8 for decoding record values.
			encoding = Encoding.getUtf8();
		}
    List2<HeaderSource> groups = new List2<HeaderSource>();
    // The group in progress is added only when a closing record arrives, so a stream without any
    // closing record yields an empty list.
    HeaderSource group = new HeaderSource();
    LineReader reader = new LineReader(stream);
    while (!reader.isEndOfStream()) {
      // The one-element array acts as an out parameter, so readLine can hand back the token as
      // well as whether reading should stop.
      String[] values = {null};
      boolean stop = !readLine(reader, values);
      String line = values[0];
      if (stop) {
        break;
      } 
      HeaderValue record = parseRecord(encoding, reader, line);
      group.addItem(record);
      // A closing record completes the current group and starts a new one
      if ((StringDecoder.decode(new byte[] {})
          .equals(record.getName()) && !StringHelper.isNullOrEmpty(record.getValue())) &&
        StringHelper.endsWith(record.getValue(), StringDecoder.decode(new byte[] {}))) {
        groups.addItem(group);
        group = new HeaderSource();
      } 
    } 
    
    return groups;
  }
  
  private static boolean readLine(LineReader reader, String[] values) {
		values[0] = reader.readToken();
		// Skip up to two line breaks before giving up on an empty token
		if (!reader.isEndOfStream() && (((reader.peekByte()) & 0xFF) == '\n' || ((reader.peekByte()) & 0xFF) == '\r')) {
			reader.skipByte();
			values[0] = reader.readToken();
			if (StringHelper.isNullOrEmpty(values[0]) && !reader.isEndOfStream()
					&& (((reader.peekByte()) & 0xFF) == '\n' || ((reader.peekByte()) & 0xFF) == '\r')) {
				reader.skipByte();
				values[0] = reader.readToken();
			}
		}
		// An empty token, even after the line-break skipping above, tells readGroups that no
		// records remain.
		if (StringHelper.isNullOrEmpty(values[0])) {
			return false;
		}
		return true;
	}

  private static HeaderValue parseRecord(Encoding encoding, LineReader reader, String line) {
    HeaderValue record = HeaderValue.parse(line);
    Object unused = null;

    byte[] bytes;
    // Value format 0 reads the value bytes as a simple value and any other format uses the encoded
    // reader. Either way the bytes are then decoded with the group encoding.
    if (record.getValueFormat() == 0) {
      bytes = reader.readSimpleValue();
    } else {
      bytes = reader.readEncodedValue();
    } 
    record.decodeValue(bytes, encoding);
    return record;
  }

  public static void write(ByteStream stream, HeaderSource group, FileOptions options) {
    if (group == null) {
      throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
    } 
    if (stream == null) {
      throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
    } 
    if (options == null) {
      throw new ArgumentNullException(StringDecoder.decode(new byte[] {}));
    } 
    if (!stream.canWrite()) {
      throw new NotSupportedException2(StringDecoder.decode(new byte[] {}));
    } 
    // The format number must be a defined TableRecord constant, because it later picks both the
    // format record's value and the writer.
    if (!EnumNames.isDefined(NumberUtil.getType(TableRecord.class), options.getFormat())) {
      throw new NotSupportedException2(StringDecoder.decode(new byte[] {}));
    } 
    if (options.getEncoding() != null) {
      // Only records whose encoding name differs from the requested one are touched. For format 0
      // records, the value read before the switch is set again after it.
      for(HeaderValue record : group) {
    	  if (!StringHelper.areEqual(record.getEncoding().getName(), options.getEncoding().getName())) {
            String line = record.getValue();
            record.setEncoding(options.getEncoding());
            if (record.getValueFormat() == 0) {
              record.setValue(line);
            } 
          } 
      }
    } 
    // The group must hold at least one record, since its first entry is read here. A leading
    // record whose name matches (compared in mode 5) is kept with its value replaced; otherwise a
    // new one is inserted at the front.
    if (!StringHelper.compareEquals(group.get_Item(0).getName(), StringDecoder.decode(new byte[] {}), (short)5)) {
      HeaderValue record = new HeaderValue();
      record.setName(StringDecoder.decode(new byte[] {}));
      record.setValue(StringDecoder.decode(new byte[] {}));
      group.insertItem(0, record);
    } else {
      group.get_Item(0).setValue(StringDecoder.decode(new byte[] {}));
    } 
    // The trailing record follows the same rule: the last entry is reused and overwritten if its
    // name matches, otherwise a new one is appended.
    if (!StringHelper.compareEquals(group
        .get_Item(group.size() - 1).getName(), StringDecoder.decode(new byte[] {}), (short)5)) {
      HeaderValue record = new HeaderValue();
      record.setName(StringDecoder.decode(new byte[] {}));
      record.setValue(StringDecoder.decode(new byte[] {}));
      group.addItem(record);
    } else {
      (group.get_Item(group.size() - 1)).setValue(StringDecoder.decode(new byte[] {}));
    } 
    
    // The caller's group is changed in place, both its separator and its list of records.
    group.setSeparator(StringDecoder.decode(new byte[] {}));
    // The format record goes at index 1, right after the leading record. Formats other than 0 and
    // 1 leave its value unset.
    HeaderValue record = new HeaderValue();
    record.setName(StringDecoder.decode(new byte[] {}));
    switch (options.getFormat()) {
      case 0:
        record.setValue(StringDecoder.decode(new byte[] {}));
        break;
      case 1:
        record.setValue(StringDecoder.decode(new byte[] {}));
        break;
    } 
    group.insertItem(1, record);
    createWriter(options).write(stream, group);
  }
  
  /**
   * Format 1 gets a DelimitedWriter, and every other format, including 0, falls back to
   * FixedWidthWriter.
   */
  private static RecordWriter createWriter(FileOptions options) {
    switch (options.getFormat()) {
      case 1:
        return new DelimitedWriter(options);
    } 
    return new FixedWidthWriter(options);
  }
}
