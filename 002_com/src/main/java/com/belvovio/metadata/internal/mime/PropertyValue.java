/*
 * Holds one typed property value that is either decoded from a binary stream or built from a
 * TagEntry, and can write itself back in the stream layout or turn into a TagEntry. The layout is
 * a 16-bit data type, 16-bit flags, an identity block when the flags reach 32768, and then a body
 * whose shape depends on the data type. Values live in one list: one element for single-valued
 * types, one per item for the multi-valued types 4098 and up, and none for types 0, 1 and 10.
 * Reading and writing pad variable-length fields to four bytes through skipPadding and
 * writePadding, so the two sides must change together.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.common.Guid;
import com.belvovio.metadata.internal.mime.internal.common.LongParser;
import com.belvovio.metadata.internal.mime.internal.common.StringHelper;
import com.belvovio.metadata.internal.mime.internal.common.ValueConverter;
import com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil;
import com.belvovio.metadata.internal.mime.internal.io.BinaryReader;
import com.belvovio.metadata.internal.mime.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.mime.internal.text.Encoding;
import com.belvovio.metadata.internal.mime.system.BitConverter;
import com.belvovio.metadata.internal.mime.system.FormatInfo;
import com.belvovio.metadata.internal.mime.system.SystemArray;
import com.belvovio.metadata.internal.system.collections.generic.List2;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.mime.system.io.MemoryStream;

final class PropertyValue {
    /**
     * The type code selects how the body is read, written and converted, and forms the low 16 bits
     * of getTypeKey.
     */
    private final int dataType;
    /**
     * Holds one element for fixed types and one per item for multi-valued types. In the TagEntry
     * constructor it stays empty when the entry has no data.
     */
    private final List2<Object> values = new List2<Object>();
    /**
     * From the stream this holds 0 to 65535. A value of 32768 or more means the identity block
     * (guid, dataSource and a name or number) is part of the layout.
     */
    private final long flags;
    /**
     * 1 means the identity is the Unicode name in stringName; any other value means the numeric
     * identifier in longValue.
     */
    private int dataSource;
    /**
     * Keeps its default Guid unless the identity block is read or an IfdEntry supplies a context.
     */
    private Guid guid = new Guid();
    private long longValue;
    private String stringName;
    /**
     * Set only by the stream constructor; getEncoding substitutes the default encoding when it is
     * null, as it always is after the TagEntry constructor.
     */
    private Encoding encoding;

    /**
     * Consumes exactly one property from the stream, body and padding included, so the next
     * property starts right where this one ends. The extended flag switches the blob, Unicode and
     * boolean cases between a short form and a form with a reserved field, a 32-bit length and
     * four-byte padding.
     */
    public PropertyValue(BinaryReader reader, Encoding encoding, boolean extended) {
        if (reader == null) {
            throw new ArgumentNullException(Strings2.decode(new byte[]{}));
        }
        this.encoding = encoding;

        // Чтение значения свойства из потока
        {
            this.dataType = reader.readInt16();
            this.flags = (long) reader.readUInt16() & 65535; // полученный 16-битный флаг преобразуется в 32 бита для правильной обработки числовых условий сравнения

            // The same threshold test appears in write, so a value read here is written back with
            // the same identity block.
            if ((this.flags & 4294967295L) >= 32768) {
                // при флагах >= 32768 далее идут GUID, вид идентификатора и имя или числовой идентификатор
                this.guid = new Guid(reader.readBytes(16));
                // The value 1 selects the name form read next; any other value is followed by a
                // 32-bit number.
                this.dataSource = reader.readInt32();

                if (this.dataSource == 1) {
                    // имя свойства в виде строки Unicode
                    int length = reader.readInt32();
                    // The length counts a two-byte terminator, which is not decoded. For a name of
                    // "Ab": 4 bytes plus 2 gives a length of 6, 4 bytes are decoded, and
                    // skipPadding then reads 2 more bytes to reach 8.
                    this.stringName = Encoding.getUnicode().getString(reader.readBytes(length), 0, length - 2);
                    this.skipPadding(reader, length, 4);
                } else {
                    // The unsigned 32-bit identifier is kept in a long so values above the int
                    // range stay positive.
                    this.longValue = reader.readUInt32();
                }

            }

            // Any type code not listed throws ArgumentOutOfRangeException. Types 0, 1 and 10 read
            // no body and leave values empty.
            switch (this.dataType) {
                // фиксированные типы данных
                case 0:
                    break;
                case 1:
                    break;
                case 2:  // 16-битное целое число со знаком
                {
                    // The 16-bit value is followed by two padding bytes, so the body fills four
                    // bytes; write emits the same two bytes.
                    this.values.addItem(reader.readInt16());
                    reader.readInt16();
                }
                break;
                case 3:  // 32-битное целое число со знаком
                    this.values.addItem(reader.readInt32());
                    break;
                case 4: // float
                    this.values.addItem(reader.readSingle());
                    break;
                case 5: // double
                // Type 7 is read as a double, the same as type 5.
                case 7:
                    this.values.addItem(reader.readDouble());
                    break;
                case 6: // 64-битное целое число
                // Types 20 and 64 share the raw 64-bit read with type 6; for type 64 the number is
                // kept as file-time ticks and only becomes a date in toProperty.
                case 20:
                case 64: // 64-битное целое число, представленное FileTime
                    this.values.addItem(reader.readInt64());
                    break;
                case 10:
                    break;
                case 11: // Булево значение
                    // Any positive 16-bit value counts as true; zero and negative values, such as
                    // 0xFFFF read as -1, count as false.
                    this.values.addItem(reader.readInt16() > 0);

                    // в расширенной версии пропустить байты выравнивания
                    if (extended) {
                        // Without the extended flag the boolean takes two bytes. write always
                        // emits four, matching the extended form.
                        reader.readInt16();
                    }
                    break;
                case 13: // объект --> представлять как массив байтов
                case 258: {
                    int length = 0;
                    if (extended) {
                        reader.readInt32(); // зарезервированное значение
                        length = reader.readInt32();
                    } else {
                        // The short form has no reserved field, uses a 16-bit length and is not
                        // padded afterwards.
                        length = reader.readInt16();
                    }

                    byte[] data = reader.readBytes(length);
                    this.values.addItem(data);

                    // в расширенной версии пропустить байты выравнивания
                    if (extended) {
                        // For example, a 5-byte blob is followed by 3 padding bytes, so the next
                        // field starts at a four-byte boundary.
                        this.skipPadding(reader, length, 4);
                    }
                }
                break;
                case 30: // ANSI текст с завершающим нулем --> преобразовать в строку
                {
                    // Unlike the blob and Unicode cases, this ANSI case always reads the reserved
                    // field and the 32-bit length, whatever the extended flag says.
                    reader.readInt32(); // зарезервированное значение
                    int length = reader.readInt32();
                    // The length includes the terminating zero byte, which is left out of the
                    // decoded text. "abc" has a length of 4 and needs no padding; "abcd" has a
                    // length of 5 and is followed by 3 padding bytes.
                    String stringData = this.getEncoding().getString(reader.readBytes(length), 0, length - 1);
                    this.values.addItem(stringData);

                    // пропустить 4-байтное выравнивание (включая завершающий ноль)
                    this.skipPadding(reader, length, 4);
                }
                break;
                case 31: // строка Unicode --> преобразовать в строку
                {
                    int length = 0;
                    if (extended) {
                        reader.readInt32();  // зарезервированное значение
                        length = reader.readInt32();
                    } else {
                        length = reader.readInt16();
                    }

                    // All bytes are decoded, terminator included; trailing '\0' characters are
                    // trimmed afterwards rather than excluded by the length.
                    String stringData = Encoding.getUnicode().getString(reader.readBytes(length), 0, length);
                    // удалить завершающие нулевые символы
                    if (StringHelper.endsWithCulture(stringData, "")) {
                        this.values.addItem(StringHelper.trimEndChars(stringData, new char[]{'\0'}));
                    } else {
                        this.values.addItem(stringData);
                    }

                    // в расширенной версии пропустить байты выравнивания
                    if (extended) {
                        this.skipPadding(reader, length, 4);
                    }
                }
                break;
                case 72: // GUID
                    // A GUID body has no length prefix and is always 16 bytes, which keeps
                    // alignment.
                    this.values.addItem(new Guid(reader.readBytes(16)));
                    break;
                // многозначные типы данных
                case 4098: // многозначные 16-битные целые числа
                {
                    // Each multi-valued body starts with a 32-bit item count. Here 3 items take 6
                    // bytes and are followed by 2 padding bytes.
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        this.values.addItem(reader.readInt16());
                    }

                    // пропустить 4-байтное выравнивание
                    this.skipPadding(reader, length * 2, 4);
                }
                break;
                case 4099: // многозначные 32-битные слова
                {
                    // Items of 4 or 8 bytes keep four-byte alignment by themselves, so this case
                    // and the float, double and 64-bit cases read no padding.
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        this.values.addItem(reader.readInt32());
                    }
                }
                break;
                case 4100: // многозначные float
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        this.values.addItem(reader.readSingle());
                    }
                }
                break;
                case 4101: // многозначные double
                case 4103:
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        this.values.addItem(reader.readDouble());
                    }
                }
                break;
                case 4102: // многозначные 64-битные целые числа
                case 4116:
                case 4160: {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        this.values.addItem(reader.readInt64());
                    }
                }
                break;
                case 4126: // многозначная строка ANSI
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        // Each string has its own 32-bit length, which includes the terminating
                        // zero byte, and its own padding. Two strings therefore pad separately
                        // rather than as a single block.
                        int dataLength = reader.readInt32();
                        this.values.addItem(this.getEncoding().getString(reader.readBytes(dataLength), 0, dataLength - 1));
                        this.skipPadding(reader, dataLength, 4);
                    }
                }
                break;
                case 4127: // многозначные строки Unicode
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        int dataLength = reader.readInt32();
                        // Each item's length counts a two-byte terminator, which is left out of
                        // the decoded text.
                        this.values.addItem(Encoding.getUnicode().getString(reader.readBytes(dataLength), 0, dataLength - 2));
                        this.skipPadding(reader, dataLength, 4);
                    }
                }
                break;
                case 4168: // многозначные GUID
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        // GUID items are fixed at 16 bytes, so only the count precedes them.
                        this.values.addItem(new Guid(reader.readBytes(16)));
                    }
                }
                break;
                case 4354: // многозначные двоичные данные
                {
                    int length = reader.readInt32();
                    for (int i = 0; i < length; i++) {
                        int dataLength = reader.readInt32();
                        // Blob items keep their raw bytes, each padded to four bytes after its own
                        // length.
                        this.values.addItem(reader.readBytes(dataLength));
                        // заполнение:
                        this.skipPadding(reader, dataLength, 4);
                    }
                }
                break;

                default:
                    throw new ArgumentOutOfRangeException();
            }

        }
    }

    /**
     * Builds the value from an in-memory entry; the encoding field stays null, so ANSI text later
     * uses the default encoding. The body is converted only when the entry has data. The IfdEntry
     * identity is copied either way.
     */
    public PropertyValue(TagEntry prop, ExportOptions options) {
        Guard.notNull(prop, Strings2.decode(new byte[]{}));

        // Построить значение свойства из TagEntry
        {
            this.dataType = prop.getDataType();
            this.flags = prop.getFlags();

            if (prop.getData() != null) {
                // With data present, only the listed types are accepted; types 0, 1, 6 and 7,
                // which the stream constructor reads, throw here.
                switch (prop.getDataType()) {
                    case 2:  // 16-битное целое число со знаком
                        this.values.addItem(prop.getInt16());
                        break;
                    case 3:   // 32-битное целое число со знаком
                        this.values.addItem(prop.getInt32());
                        break;
                    case 4: // float
                        this.values.addItem(prop.getSingle());
                        break;
                    case 5: // double
                        this.values.addItem(prop.getDouble());
                        break;
                    case 10:
                        break;
                    case 11: // Булево значение
                        this.values.addItem(prop.getBoolean());
                        break;
                    case 13: // объект --> представлять как массив байтов
                    {
                        // Type 13 requires the entry to be a TagReference; any other class makes
                        // this cast throw ClassCastException.
                        TagReference reference = (TagReference) prop;
                        if (reference.isEmbedded()) {
                            // If options is itself a TagBuilder, its encoding seeds the
                            // sub-message. A non-null options then overrides that encoding with
                            // the one from its settings.
                            TagBuilder existing = NumberUtil.cast(options, TagBuilder.class);
                            TagBuilder subMetadata = TagBuilder.fromBlob(reference, existing == null ? null : existing.getEncoding());
                            if (options != null) {
                                subMetadata.setEncoding(options.getSettings().getEncoding());
                            }

                            // записать подсвойства во временный поток
                            MemoryStream tempStream = new MemoryStream();
                            try {
                                // The embedded sub-message is serialized through writeMsg, and the
                                // resulting bytes become the single blob value. The stream is
                                // disposed even if writing throws.
                                subMetadata.writeMsg(tempStream);

                                byte[] data = BinaryHelper.concatBytes(new byte[]{}, tempStream.toArray());
                                this.values.addItem(data);
                            } finally {
                                if (tempStream != null) {
                                    tempStream.dispose();
                                }
                            }
                        } else {
                            // A non-embedded reference contributes its stored bytes directly as
                            // the blob value.
                            byte[] data = BinaryHelper.concatBytes(new byte[]{}, prop.getData());
                            this.values.addItem(data);
                        }
                    }
                    break;
                    case 20:
                        this.values.addItem(prop.getInt64());
                        break;
                    case 30: // ANSI текст с завершающим нулем --> преобразовать в строку
                        this.values.addItem(prop.getString());
                        break;
                    case 31: // строка Unicode --> преобразовать в строку
                        this.values.addItem(prop.getString());
                        break;
                    case 64: // дата --> FileTime
                        // The date is stored as file-time ticks, so write can emit it as a plain
                        // 64-bit value like type 64 from the stream.
                        this.values.addItem(prop.getDateTime().toFileTime());
                        break;
                    case 72: // GUID
                        this.values.addItem(new Guid(prop.getData()));
                        break;
                    case 258:
                        this.values.addItem(prop.getData());
                        break;
                    // многозначные типы данных
                    case 4098: // многозначные 16-битные целые числа
                        if (prop.getData() != null) {
                            // Integer division drops a trailing odd byte: 7 bytes give 3 values,
                            // read at offsets 0, 2 and 4.
                            int length = prop.getData().length / 2;
                            for (int i = 0; i < length; i++) {
                                this.values.addItem(BitConverter.toInt16(prop.getData(), 2 * i));
                            }
                        }
                        break;
                    case 4099: // многозначные 32-битные слова --> преобразовать в целые числа
                        if (prop.getData() != null) {
                            // Likewise, 10 bytes give 2 values at offsets 0 and 4, and the last 2
                            // bytes are ignored.
                            int length = prop.getData().length / 4;
                            for (int i = 0; i < length; i++) {
                                this.values.addItem(BitConverter.toInt32(prop.getData(), 4 * i));
                            }
                        }
                        break;
                    case 4126: // многозначная строка ANSI
                    case 4127: // многозначные строки Unicode
                        // String items come from the entry's value list rather than from its raw
                        // bytes.
                        for (Object value : prop.getValues()) {
                            this.values.addItem(value);
                        }
                        break;
                    case 4160: // многозначные даты: каждые 8 байт преобразуются в FileTime
                        for (int i = 0; i < prop.getData().length; i += 8) {
                            byte[] data = new byte[8];
                            SystemArray.copyElements(SystemArray.wrap(prop.getData()), i, SystemArray.wrap(data), 0, 8);
                            // Each 8-byte chunk is wrapped in a temporary TagEntry with key 1 so
                            // that entry's date decoding can be reused before the date is turned
                            // into ticks.
                            TagEntry currentValue = new TagEntry(1L, data);
                            this.values.addItem(currentValue.getDateTime().toFileTime());
                        }
                        break;
                    case 4168: // многозначные GUID
                        if (prop.getData() != null) {
                            byte[] data = new byte[16];
                            // Data longer than a multiple of 16 has its remainder ignored. The
                            // same 16-byte buffer is refilled for each GUID.
                            int length = prop.getData().length / 16;
                            for (int i = 0; i < length; i++) {
                                SystemArray.copyElements(SystemArray.wrap(prop.getData()), 16 * i, SystemArray.wrap(data), 0, 16);
                                this.values.addItem(new Guid(data));
                            }

                        }
                        break;
                    case 4354: // многозначные двоичные данные
                        for (Object value : prop.getValues()) {
                            this.values.addItem(value);
                        }
                        break;
                    default:
                        throw new ArgumentOutOfRangeException();
                }
            }

            // для IfdEntry нам нужно дополнить информацию
            IfdEntry ifd = NumberUtil.cast(prop, IfdEntry.class);
            // Only IfdEntry inputs get an identity; for any other entry the guid, dataSource,
            // longValue and stringName keep their defaults. write still emits them if the flags
            // are 32768 or more.
            if (ifd != null) {
                ifd.getContext().copyTo(this.guid);
                this.dataSource = ifd.getKind();

                if (this.dataSource == 0) {
                    // A kind of 0 means the entry name holds the numeric identifier, which is
                    // parsed into longValue. Any other kind keeps the name as text.
                    this.longValue = LongParser.parse(ifd.getEntryName(), 515);
                } else {
                    this.stringName = ifd.getEntryName();
                }
            }

        }
    }


    public final int getDataType() {
        return this.dataType;
    }


    public final List2<Object> getValues() {
        return this.values;
    }

    public final long getFlags() {
        return this.flags;
    }


    /**
     * Flags go into the upper 16 bits and the data type into the lower 16, masked to 32 bits. For
     * example, flags 0x8001 with type 31 (0x1F) give 0x8001001F. toProperty uses this key for
     * every entry it builds.
     */
    public final long getTypeKey() {
        // соединяем тип данных и флаги для получения 32-битного ключа:
        return (this.flags << 16) & 0x00000000FFFFFFFFL | (long) this.dataType & 0x00000000FFFFFFFFL;
    }

    final Guid getGuid() {
        return this.guid;
    }

    final long getLongValue() {
        return this.longValue;
    }


    public final String getStringName() {
        return this.stringName;
    }


    /**
     * Used for the ANSI types 30 and 4126 in reading, writing and toProperty. Unicode cases always
     * use the Unicode encoding.
     */
    final Encoding getEncoding() {
        Encoding encoding = this.encoding;
        if (encoding == null) {
            encoding = Separators.getDefaultEncoding();
        }
        return encoding;
    }


    /**
     * Reads and discards enough bytes to bring length up to a multiple of paddingBytes. A length
     * of 6 with 4 reads 2 bytes; a length of 8 reads nothing.
     */
    private void skipPadding(BinaryReader reader, int length, int paddingBytes) {
        int remainder = length % paddingBytes;
        if (remainder > 0) {
            reader.readBytes(paddingBytes - remainder);
        }
    }


    /**
     * Mirrors skipPadding by writing zero bytes: a length of 5 with an alignment of 4 writes 3
     * zeros.
     */
    private void writePadding(BinaryWriter writer, int length, int align) {
        int remainder = length % align;
        if (remainder > 0) {
            writer.writeBytes(new byte[align - remainder]);
        }
    }


    /**
     * Always produces the extended layout: blob and string bodies carry a reserved value of 1 and
     * a 32-bit length, and 16-bit and boolean bodies get two padding bytes. The values list must
     * hold the element classes the casts below expect.
     */
    public final void write(BinaryWriter writer) {
        if (writer == null) {
            throw new ArgumentNullException(Strings2.decode(new byte[]{}));
        }

        // Обработка записи значения свойства


        // Тип данных и флаги необходимы для реконструкции поля во всех случаях
        writer.writeUInt16((int) this.dataType);
        // Only the lowest 32 bits of the flags are passed on; they are written as a 16-bit field,
        // which the reader widens back to 0 to 65535.
        writer.writeUInt16((int) (this.flags & 0x00000000FFFFFFFFL));

        // при флагах >= 32768 дополнительно записать GUID, вид идентификатора и имя или числовой идентификатор
        if ((this.flags & 0x00000000FFFFFFFFL) >= 32768) {
            writer.writeBytes(this.guid.toByteArray());
            writer.writeInt32(this.dataSource);

            if (this.dataSource == 1) {
                byte[] bytes = Encoding.getUnicode().getBytes(this.getStringName());
                // The terminator is counted in the length, which is why the reader decodes length
                // - 2 bytes.
                int length = bytes.length + 2; // завершение нуля
                writer.writeInt32(length);
                writer.writeBytes(bytes);
                writer.writeBytes(new byte[2]);
                this.writePadding(writer, length, 4);
            } else {
                writer.writeUInt32(this.longValue);
            }
        }

        // запись значения
        switch (this.dataType) {
            // фиксированные типы данных
            case 0:
                // Types 0, 1 and 10 have no body: the header is written, an assertion with a false
                // condition is reached, and no value bytes follow.
                Log.assertTrue(false, Strings2.decode(new byte[]{}));
                break;
            case 1:
                Log.assertTrue(false, Strings2.decode(new byte[]{}));
                break;
            case 2:  // 16-битное целое число со знаком
            {
                // Writes the first list element only; a single-valued type ignores any further
                // elements.
                writer.writeInt16((short) this.values.get_Item(0));
                writer.writeInt16((short) 0); // выравнивание
            }
            break;
            case 3:  // 32-битное целое число со знаком
                writer.writeInt32((int) this.values.get_Item(0));
                break;
            case 4: // float
                writer.writeSingle((float) this.values.get_Item(0));
                break;
            case 5: // double
            case 7:
                writer.writeDouble((double) this.values.get_Item(0));
                break;
            case 6: // 64-битное целое число
            case 20:
            case 64: // 64-битное целое число, представленное FileTime
                writer.writeInt64((long) this.values.get_Item(0));
                break;
            case 10:
                Log.assertTrue(false, Strings2.decode(new byte[]{}));
                break;
            case 11: // Булево значение
                // True is written as 1 and false as 0; two padding bytes follow, for four bytes in
                // all.
                if ((boolean) this.values.get_Item(0)) {
                    writer.writeUInt16(1);
                } else {
                    writer.writeUInt16(0);
                }

                // выравнивание
                writer.writeUInt16(0);
                break;
            case 13: // объект --> представлять как массив байтов
            case 258: {
                // The reserved field is written as 1. The stream reader skips this value without
                // checking it.
                writer.writeInt32(1); // зарезервированное значение
                byte[] bytes = ((byte[]) this.values.get_Item(0));
                int length = bytes.length;
                writer.writeInt32(length);
                writer.writeBytes(bytes);
                this.writePadding(writer, length, 4);
            }
            break;
            case 30: // ANSI текст с завершающим нулем --> преобразовать в строку
            {
                writer.writeInt32(1); // зарезервированное значение
                byte[] bytes = this.getEncoding().getBytes((String) this.values.get_Item(0));
                // The terminating zero byte written below is counted: "abc" in a single-byte
                // encoding gives 4 and needs no padding, while "abcd" gives 5 and needs 3 padding
                // bytes.
                int length = bytes.length + 1; // завершение нуля
                writer.writeInt32(length);
                writer.writeBytes(bytes);
                writer.writeByte((byte) 0);
                this.writePadding(writer, length, 4);
            }
            break;
            case 31: // строка Unicode --> преобразовать в строку
            {
                writer.writeInt32(1); // зарезервированное значение
                byte[] bytes = Encoding.getUnicode().getBytes((String) this.values.get_Item(0));
                // Two terminator bytes are counted, so "Ab" (4 bytes in UTF-16) gives a length of
                // 6 and needs 2 padding bytes.
                int length = bytes.length + 2; // завершение нуля
                writer.writeInt32(length);
                writer.writeBytes(bytes);
                writer.writeBytes(new byte[2]);
                this.writePadding(writer, length, 4);
            }
            break;
            case 72: // GUID
                // The 16 GUID bytes are written without a length, matching the fixed-size read.
                writer.writeBytes(((Guid) this.values.get_Item(0)).toByteArray());
                break;
            // многозначные типы данных
            case 4098: // многозначные 16-битные целые числа
            {
                // The count comes from the current list size, so items added after construction
                // are written too.
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeInt16((short) (int) this.values.get_Item(i));
                }

                // 4-байтное выравнивание
                this.writePadding(writer, length * 2, 4);
            }
            break;
            case 4099: // многозначные 32-битные слова
            {
                // Items of 4 or 8 bytes need no trailing padding, so this case and the float,
                // double and 64-bit cases write none.
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeInt32((int) this.values.get_Item(i));
                }
            }
            break;
            case 4100: // многозначные float
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeSingle((float) this.values.get_Item(i));
                }
            }
            break;
            case 4101: // многозначные double
            case 4103:
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeDouble((double) this.values.get_Item(i));
                }
            }
            break;
            case 4102: // многозначные 64-битные целые числа
            case 4116:
            case 4160: {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeInt64((long) this.values.get_Item(i));
                }
            }
            break;
            case 4126: // многозначная строка ANSI
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    byte[] bytes = this.getEncoding().getBytes((String) this.values.get_Item(i));
                    // Each string is written with its own length, terminator and padding, so the
                    // reader can decode items one at a time.
                    int dataLength = bytes.length + 1; // завершение нуля
                    writer.writeInt32(dataLength);
                    writer.writeBytes(bytes);
                    writer.writeByte((byte) 0);
                    this.writePadding(writer, dataLength, 4);
                }
            }
            break;
            case 4127: // многозначные строки Unicode
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    byte[] bytes = Encoding.getUnicode().getBytes((String) this.values.get_Item(i));
                    // Each Unicode item counts its two terminator bytes, so the reader can strip
                    // them with dataLength - 2.
                    int dataLength = bytes.length + 2; // завершение нуля
                    writer.writeInt32(dataLength);
                    writer.writeBytes(bytes);
                    writer.writeBytes(new byte[2]);
                    this.writePadding(writer, dataLength, 4);
                }

            }
            break;
            case 4168: // многозначные GUID
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    writer.writeBytes(((Guid) this.values.get_Item(i)).toByteArray());
                }

            }
            break;
            case 4354: // многозначные двоичные данные
            {
                int length = this.values.size();
                writer.writeInt32(length);

                for (int i = 0; i < length; i++) {
                    // Blob items are written with their own length and padded separately, matching
                    // the multi-valued binary read.
                    byte[] bytes = ((byte[]) this.values.get_Item(i));
                    int dataLength = bytes.length;
                    writer.writeInt32(dataLength);
                    writer.writeBytes(bytes);
                    // заполнение:
                    this.writePadding(writer, dataLength, 4);
                }
            }
            break;
            default:
                throw new ArgumentOutOfRangeException();
        }

    }


    /**
     * Converts the value into a TagEntry keyed by getTypeKey masked to 32 bits. Types without a
     * case here (0, 1, 4, 5, 6, 7 and 10) return null. Single-valued cases convert the first list
     * element only.
     */
    public final TagEntry toProperty() {
        // Генерировать объект свойства для свойства

        // префикс для имени по умолчанию
        String defaultNamePrefix = Strings2.decode(new byte[]{});

        switch (this.dataType) {
            case 2:
                return TagEntry.create(this.getTypeKey() & 0x00000000FFFFFFFFL, (short) this.values.get_Item(0), 0L);
            case 3:   // 32-битное целое число со знаком
                return TagEntry.create(this.getTypeKey() & 0x00000000FFFFFFFFL, (int) this.values.get_Item(0), 0L);
            case 11: // Булево значение
                // The boolean is converted to a 64-bit number before creating the entry.
                return TagEntry.create(this.getTypeKey() & 0x00000000FFFFFFFFL, ValueConverter.toInt64((Boolean) this.values.get_Item(0)), 0L);
            case 13: // объект --> представлять как массив байтов
            {
                // Type 13 becomes a TagReference carrying the stored bytes; the embedded message
                // is not rebuilt here.
                TagReference metaProperty = new TagReference(this.getTypeKey() & 0x00000000FFFFFFFFL);
                metaProperty.setBytes((byte[]) this.values.get_Item(0));
                return metaProperty;
            }
            case 20:
                return TagEntry.create(this.getTypeKey() & 0x00000000FFFFFFFFL, (Long) this.values.get_Item(0), 0L);
            case 30: // ANSI текст с завершающим нулем --> преобразовать в строку
                // String types get a name built from the prefix and the formatted type key. The
                // text is stored as bytes in the ANSI encoding for type 30 and in Unicode for type
                // 31.
                return new TagEntry(StringHelper.concatStrings(new String[]{defaultNamePrefix, LongParser.format(this.getTypeKey(), "")}), this.getTypeKey() & 0x00000000FFFFFFFFL, 6L, this.getEncoding().getBytes((String) this.values.get_Item(0)));
            case 31: // строка Unicode --> преобразовать в строку
                return new TagEntry(StringHelper.concatStrings(new String[]{defaultNamePrefix, LongParser.format(this.getTypeKey(), "")}), this.getTypeKey() & 0x00000000FFFFFFFFL, 6L, Encoding.getUnicode().getBytes((String) this.values.get_Item(0)));
            case 64: // 64-битное целое число, представленное FileTime
            {
                // мы рассматриваем позднюю дату как недействительную и заменяем ее на максимальное значение
                FormatInfo dateTimeReference = new FormatInfo(1601, 1, 1, 0, 0, 0, 1L); // точка отсчета для файлового времени
                FormatInfo targetDateTime;
                Long ticks = (Long) this.values.get_Item(0);
                // Tick counts above the largest FormatInfo are treated as invalid and clamped to
                // that maximum. Otherwise the ticks are added to the file-time reference point
                // built above.
                if (ticks > FormatInfo.MAX_VALUE.getTicks()) {
                    targetDateTime = FormatInfo.MAX_VALUE.normalize();
                } else {
                    targetDateTime = dateTimeReference.addTicks(ticks).normalize();
                }
                return TagEntry.fromDateTime(this.getTypeKey() & 0x00000000FFFFFFFFL, targetDateTime.normalize());
            }
            case 72: // GUID
                // NumberUtil.requireNonNull is given the first element and the Guid class before
                // the 16 GUID bytes become the entry data.
                return new TagEntry(StringHelper.concatStrings(new String[]{defaultNamePrefix, LongParser.format(this.getTypeKey(), "")}), this.getTypeKey() & 0x00000000FFFFFFFFL, 6L,
                        NumberUtil.requireNonNull(this.values.get_Item(0), Guid.class).toByteArray());
            case 258:
                return new TagEntry(StringHelper.concatStrings(new String[]{defaultNamePrefix, LongParser.format(this.getTypeKey(), "")}), this.getTypeKey() & 0x00000000FFFFFFFFL, 6L, (byte[]) this.values.get_Item(0));
            case 4098: // многозначные 16-битные целые числа
            case 4099: // многозначные 32-битные слова
            case 4100: // многозначные float
            case 4101: // многозначные double
            case 4103:
            case 4102: // многозначные 64-битные целые числа
            case 4116:
            case 4160: // многозначные FileTime
            case 4126: // многозначная строка ANSI
            case 4127: // многозначные строки Unicode
            case 4168: // многозначные GUID
            case 4354: // многозначные двоичные данные
                // Every multi-valued type passes the whole values list to TagEntry instead of
                // converting items one by one.
                return new TagEntry(this.getTypeKey() & 0x00000000FFFFFFFFL, this.values);
            default:
                return null;
        }

    }

}
