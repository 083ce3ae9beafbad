/*
 * Parses a profile stream. load wraps the stream in a ProfileDataReader and immediately reads the
 * fixed header and the tag directory. Tag bodies are read lazily: findTagHandler decodes a tag the
 * first time its signature is requested and caches it in its TagRecord. All of these share the
 * reader field, so load must come before any lookup. After close, any tag not yet decoded can no
 * longer be read, and the stream itself is left untouched.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.core.imaging.common.Collections.ItemList;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.imaging.common.internal.io.SeekableStream;

public class ProfileReader {

    public ProfileReader() {
        this.reader = null;
        this.header = new Arrays2();
        this.tags = new ItemList();
    }

    public void load(SeekableStream stream) {
        this.reader = new ProfileDataReader(stream);
        readHeader();
    }

    public void close() {
        this.reader = null;
    }

    private void readHeader() {
        // Fields are read strictly in file order with no seeks; by the widths of the read calls
        // the header spans 128 bytes, and the tag count follows it.
        this.header.size = this.reader.readUInt32();
        this.header.cmmType = this.reader.readUInt32();
        this.header.version = this.reader.readUInt32();
        this.header.deviceClass = TypeConverter.toInt32(this.reader.readUInt32(), 10);
        this.header.colorSpace = TypeConverter.toInt32(this.reader.readUInt32(), 10);
        this.header.connectionSpace = TypeConverter.toInt32(this.reader.readUInt32(), 10);
        this.header.creationDate.year = this.reader.readUInt16();
        this.header.creationDate.month = this.reader.readUInt16();
        this.header.creationDate.day = this.reader.readUInt16();
        this.header.creationDate.hours = this.reader.readUInt16();
        this.header.creationDate.minutes = this.reader.readUInt16();
        this.header.creationDate.seconds = this.reader.readUInt16();
        this.header.signature = this.reader.readUInt32();
        this.header.platform = TypeConverter.toUInt32(this.reader.readUInt32(), 10);
        this.header.flags = TypeConverter.toUInt32(this.reader.readUInt32(), 10);
        this.header.manufacturer = this.reader.readUInt32();
        this.header.model = this.reader.readUInt32();
        this.header.attributes = this.reader.readUInt64();
        this.header.renderingIntent = TypeConverter.toInt32(this.reader.readUInt32(), 10);
        // Illuminant components are fixed-point with 16 fraction bits, so a raw value of 65536
        // becomes 1.0.
        this.header.illuminant.x = TypeConverter.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
        this.header.illuminant.y = TypeConverter.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
        this.header.illuminant.z = TypeConverter.toFloat(this.reader.readUInt32(), 10) / 65536.0F;
        this.header.creator = this.reader.readUInt32();
        this.header.profileId = this.reader.readBytes(16);
        this.header.reserved = this.reader.readBytes(28);
        // 'acsp' profile file signature
        if (TypeConverter.toUInt32(Long.valueOf(this.header.signature), 10) != TypeConverter.toUInt32(Long.valueOf(1633907568L), 10)) {
            throw new ConversionException();
        }
        // The tag list is cleared only after the signature check passes, so a failed load throws
        // before touching it.
        this.tags.clear();
        ScalingAwareElement entry = new ScalingAwareElement();
        long tagCount = this.reader.readUInt32();

        for (int index = 0; index < TypeConverter.toUInt32(tagCount, 10); ++index) {
            entry.signature = TypeConverter.toInt32(this.reader.readUInt32(), 10);
            entry.offset = this.reader.readUInt32();
            entry.size = this.reader.readUInt32();
            // entry is reused on every iteration, so each record gets its own copy; each directory
            // entry is three 32-bit values.
            this.tags.addItem(new TagRecord(entry.copy()));
        }

    }

    public ProfileTag findTagHandler(int signature) {
        TagRecord found = null;
        // Linear search; on duplicate signatures the first directory entry wins.
        for (TagRecord record : (Iterable<TagRecord>) this.tags) {
            if (record.getEntry().signature == signature) {
                found = record;
                break;
            }
        }

        if (found == null) {
            return null;
        } else {
            if (found.getTag() == null) {
                this.readElement(found);
            }

            return found.getTag();
        }
    }

    private void readElement(TagRecord record) {
        // Seeks to the tag and peeks its type to choose the ProfileTag subclass. It then seeks
        // back so that read sees the type field itself, as Resolution.read expects.
        this.reader.seek(TypeConverter.toInt64(record.getEntry().offset, 10));
        ProfileTag tag = ProfileTag.create(TypeConverter.toInt32(this.reader.readUInt32(), 10));
        this.reader.seek(TypeConverter.toInt64(record.getEntry().offset, 10));
        tag.read(this.reader);
        // Lookup tags get their input and output spaces here: the A2B group maps the header's
        // colorSpace to connectionSpace, and the B2A group maps the reverse; other tags are stored
        // as read.
        switch (record.getEntry().signature) {
            // 'A2B0', 'A2B1', 'A2B2'
            case 1093812784:
            case 1093812785:
            case 1093812786:
                if (TypeConverter.isInstanceOf(tag, ModuleMapper.class)) {
                    ((ModuleMapper) tag).setColorSpaces(this.getHeader().colorSpace, this.getHeader().connectionSpace);
                }
                break;
            // 'B2A0', 'B2A1', 'B2A2'
            case 1110589744:
            case 1110589745:
            case 1110589746:
                if (TypeConverter.isInstanceOf(tag, ModuleMapper.class)) {
                    ((ModuleMapper) tag).setColorSpaces(this.getHeader().connectionSpace, this.getHeader().colorSpace);
                }
                break;
            default:
                break;
        }

        record.setTag(tag);
    }

    public Arrays2 getHeader() {
        return this.header;
    }

    private ProfileDataReader reader;
    private Arrays2 header;
    private ItemList tags;
}
