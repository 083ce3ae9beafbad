package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;
import com.belvovio.metadata.core.XmpPacketReader;
import com.belvovio.metadata.internal.c.a.ms.e.Guid;
import com.belvovio.metadata.internal.c.a.ms.e.ag;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;

import java.nio.charset.StandardCharsets;
import java.util.Date;

/**
 * Reads an ASF file (WMA, WMV): the objects of its header (file properties, stream properties,
 * content descriptions, codec list, and the metadata, metadata library, extended stream
 * properties and language list of the header extension), and reads, writes and removes its XMP
 * object, a top-level object after the header.
 */
final class AsfReader extends BaseTiffReader implements com.belvovio.metadata.core.Id3XmpAccessor {
    private static final Guid HEADER = new Guid("75B22630-668E-11CF-A6D9-00AA0062CE6C");
    private static final Guid FILE_PROPERTIES = new Guid("8CABDCA1-A947-11CF-8EE4-00C00C205365");
    private static final Guid STREAM_PROPERTIES = new Guid("B7DC0791-A9B7-11CF-8EE6-00C00C205365");
    private static final Guid CONTENT_DESCRIPTION = new Guid("75B22633-668E-11CF-A6D9-00AA0062CE6C");
    private static final Guid EXTENDED_CONTENT_DESCRIPTION = new Guid("D2D0A440-E307-11D2-97F0-00A0C95EA850");
    private static final Guid CODEC_LIST = new Guid("86D15240-311D-11D0-A3A4-00A0C90348F6");
    private static final Guid HEADER_EXTENSION = new Guid("5FBF03B5-A92E-11CF-8EE3-00C00C205365");
    private static final Guid METADATA = new Guid("C5F8CBEA-5BAF-4877-8467-AA8C44FA4CCA");
    private static final Guid METADATA_LIBRARY = new Guid("44231C94-9498-49D1-A141-1D134E457054");
    private static final Guid EXTENDED_STREAM_PROPERTIES = new Guid("14E6A5CB-C672-4332-8399-A96952065B5A");
    private static final Guid LANGUAGE_LIST = new Guid("7C4346A9-EFE0-4BFC-B229-393EDE415C85");
    private static final Guid AUDIO_MEDIA = new Guid("F8699E40-5B4D-11CF-A8FD-00805F5C442B");
    private static final Guid VIDEO_MEDIA = new Guid("BC19EFC0-5B4D-11CF-A8FD-00805F5C442B");
    private static final Guid XMP = new Guid("BE7ACFCB-97A9-42E8-9C71-999491E3AFAC");
    private static final String[] CONTENT_DESCRIPTION_NAMES = {"Title", "Author", "Copyright", "Description", "Rating"};
    // File times count 100-nanosecond intervals from 1601-01-01 UTC.
    private static final long FILE_TIME_ORIGIN_MILLISECONDS = -11644473600000L;

    AsfReader(p stream) {
        super(stream, com.belvovio.metadata.internal.c.a.ms.e.m.r.cIK(), ByteOrder.LittleEndian);
    }

    /**
     * Reads the metadata of the header object.
     */
    final AsfMetadata readMetadata() {
        byte[] header = readObject(0, HEADER);
        if (header == null) {
            throw new InvalidFormatException("The ASF header object is missing");
        }
        AsfMetadata metadata = new AsfMetadata();
        ItemList<AsfBaseStreamProperty> streams = new ItemList<AsfBaseStreamProperty>();
        ItemList<AsfBaseDescriptor> descriptors = new ItemList<AsfBaseDescriptor>();
        ItemList<AsfCodecInfo> codecs = new ItemList<AsfCodecInfo>();
        byte[] extension = null;
        for (int position = 30; position + 24 <= header.length; ) {
            Guid id = guid(header, position);
            int size = (int) number(header, position + 16, 8);
            if (size < 24 || position + size > header.length) {
                break;
            }
            int data = position + 24;
            if (id.equals(FILE_PROPERTIES)) {
                metadata.setFileId(guid(header, data));
                metadata.setCreationDate(com.belvovio.metadata.internal.c.a.ms.e.DateTime.fromDate(fileTime(number(header, data + 24, 8))));
                metadata.setFlags(number(header, data + 64, 4));
            } else if (id.equals(STREAM_PROPERTIES)) {
                AsfBaseStreamProperty stream = readStreamProperties(header, data);
                if (stream != null) {
                    streams.add(stream);
                }
            } else if (id.equals(CONTENT_DESCRIPTION)) {
                int text = data + 10;
                for (int i = 0; i < CONTENT_DESCRIPTION_NAMES.length; i++) {
                    int length = (int) number(header, data + 2 * i, 2);
                    if (length > 0) {
                        descriptors.add(new AsfContentDescriptor(CONTENT_DESCRIPTION_NAMES[i], AsfDescriptorType.Unicode,
                                unicode(header, text, length)));
                    }
                    text += length;
                }
            } else if (id.equals(EXTENDED_CONTENT_DESCRIPTION)) {
                readExtendedContentDescription(header, data, descriptors);
            } else if (id.equals(CODEC_LIST)) {
                readCodecList(header, data, codecs);
            } else if (id.equals(HEADER_EXTENSION)) {
                extension = java.util.Arrays.copyOfRange(header, data + 22, position + size);
            }
            position += size;
        }
        if (extension != null) {
            readHeaderExtension(extension, streams, descriptors);
        }
        metadata.setStreamProperties(streams.toArrayOf(new AsfBaseStreamProperty[0]));
        metadata.setMetadataDescriptors(descriptors.toArrayOf(new AsfBaseDescriptor[0]));
        metadata.setCodecInformation(codecs.toArrayOf(new AsfCodecInfo[0]));
        return metadata;
    }

    @Override
    public final XmpPacketWrapper getXmpPackage() {
        long position = findXmpObject();
        if (position < 0) {
            return null;
        }
        byte[] data = readObject(position, XMP);
        return new XmpPacketReader(new String(data, 24, data.length - 24, StandardCharsets.UTF_8)).parse();
    }

    /**
     * The packet is written as a new object at the end of the stream, in place of the old one.
     */
    @Override
    public final void setXmpPackage(XmpPacketWrapper xmp) {
        removeXmpPacket();
        byte[] packet = xmp.getXmlValue().getBytes(StandardCharsets.UTF_8);
        getStream().seek(0, 2);
        getStreamHelper().writeBytes(getStream(), XMP.toByteArray());
        getStreamHelper().writeInt32(getStream(), packet.length + 24);
        getStreamHelper().writeInt32(getStream(), 0);
        getStreamHelper().writeBytes(getStream(), packet);
    }

    @Override
    public final boolean removeXmpPacket() {
        long position = findXmpObject();
        if (position < 0) {
            return false;
        }
        getStream().seek(position + 16, 0);
        getStreamHelper().removeBytes(getStream(), position, getStreamHelper().readUnsigned(getStream(), 8));
        return true;
    }

    /**
     * Walks the top-level objects and gives the position of the XMP object, or -1.
     */
    private long findXmpObject() {
        long position = 0;
        while (position + 24 <= getStream().getLength()) {
            getStream().seek(position, 0);
            Guid id = new Guid(getStreamHelper().readBytes(getStream(), 16));
            long size = getStreamHelper().readUnsigned(getStream(), 8);
            if (id.equals(XMP)) {
                return position;
            }
            if (size < 24) {
                break;
            }
            position += size;
        }
        return -1;
    }

    /**
     * Reads the whole object at the position when it has the ID, or gives null.
     */
    private byte[] readObject(long position, Guid id) {
        if (position + 24 > getStream().getLength()) {
            return null;
        }
        getStream().seek(position, 0);
        byte[] head = getStreamHelper().readBytes(getStream(), 24);
        long size = number(head, 16, 8);
        if (!guid(head, 0).equals(id) || size < 24 || position + size > getStream().getLength()) {
            return null;
        }
        getStream().seek(position, 0);
        return getStreamHelper().readBytes(getStream(), (int) size);
    }

    private AsfBaseStreamProperty readStreamProperties(byte[] data, int offset) {
        Guid type = guid(data, offset);
        int typeData = offset + 54;
        AsfBaseStreamProperty property;
        if (type.equals(AUDIO_MEDIA)) {
            AsfAudioStreamProperty audio = new AsfAudioStreamProperty();
            audio.setStreamType(AsfStreamType.Audio);
            audio.setFormatTag((int) number(data, typeData, 2));
            audio.setChannels((int) number(data, typeData + 2, 2));
            audio.setSamplesPerSecond(number(data, typeData + 4, 4));
            audio.setBitsPerSample((int) number(data, typeData + 14, 2));
            property = audio;
        } else if (type.equals(VIDEO_MEDIA)) {
            AsfVideoStreamProperty video = new AsfVideoStreamProperty();
            video.setStreamType(AsfStreamType.Video);
            video.setImageWidth(number(data, typeData, 4));
            video.setImageHeight(number(data, typeData + 4, 4));
            video.setBitsPerPixels(number(data, typeData + 11 + 14, 2));
            video.setCompression(number(data, typeData + 11 + 16, 4));
            property = video;
        } else {
            return null;
        }
        property.setStreamNumber((byte) (number(data, offset + 48, 2) & 0x7F));
        return property;
    }

    private void readExtendedContentDescription(byte[] data, int offset, ItemList<AsfBaseDescriptor> descriptors) {
        int count = (int) number(data, offset, 2);
        int position = offset + 2;
        for (int i = 0; i < count && position + 6 <= data.length; i++) {
            int nameLength = (int) number(data, position, 2);
            String name = unicode(data, position + 2, nameLength);
            position += 2 + nameLength;
            int type = (int) number(data, position, 2);
            int valueLength = (int) number(data, position + 2, 2);
            descriptors.add(new AsfContentDescriptor(new AsfDescriptorRecord(name, type, value(data, position + 4, valueLength, type))));
            position += 4 + valueLength;
        }
    }

    private void readCodecList(byte[] data, int offset, ItemList<AsfCodecInfo> codecs) {
        long count = number(data, offset + 16, 4);
        int position = offset + 20;
        for (long i = 0; i < count && position + 4 <= data.length; i++) {
            AsfCodecInfo codec = new AsfCodecInfo();
            codec.setCodecType((int) number(data, position, 2));
            int nameLength = 2 * (int) number(data, position + 2, 2);
            codec.setName(unicode(data, position + 4, nameLength));
            position += 4 + nameLength;
            int descriptionLength = 2 * (int) number(data, position, 2);
            codec.setDescription(unicode(data, position + 2, descriptionLength));
            position += 2 + descriptionLength;
            int informationLength = (int) number(data, position, 2);
            codec.setInformation(hex(data, position + 2, informationLength));
            position += 2 + informationLength;
            codecs.add(codec);
        }
    }

    /**
     * Reads the objects of the header extension: languages first, since the metadata library and
     * the extended stream properties refer to them by index.
     */
    private void readHeaderExtension(byte[] data, ItemList<AsfBaseStreamProperty> streams, ItemList<AsfBaseDescriptor> descriptors) {
        ItemList<String> languages = new ItemList<String>();
        for (int pass = 0; pass < 2; pass++) {
            for (int position = 0; position + 24 <= data.length; ) {
                Guid id = guid(data, position);
                int size = (int) number(data, position + 16, 8);
                if (size < 24 || position + size > data.length) {
                    break;
                }
                int offset = position + 24;
                if (pass == 0 && id.equals(LANGUAGE_LIST)) {
                    int count = (int) number(data, offset, 2);
                    int at = offset + 2;
                    for (int i = 0; i < count && at < data.length; i++) {
                        int length = data[at] & 0xFF;
                        languages.add(unicode(data, at + 1, length));
                        at += 1 + length;
                    }
                } else if (pass == 1 && (id.equals(METADATA) || id.equals(METADATA_LIBRARY))) {
                    readMetadataRecords(data, offset, id.equals(METADATA_LIBRARY), languages, descriptors);
                } else if (pass == 1 && id.equals(EXTENDED_STREAM_PROPERTIES)) {
                    readExtendedStreamProperties(data, offset, languages, streams);
                }
                position += size;
            }
        }
    }

    private void readMetadataRecords(byte[] data, int offset, boolean library, ItemList<String> languages,
                                     ItemList<AsfBaseDescriptor> descriptors) {
        int count = (int) number(data, offset, 2);
        int position = offset + 2;
        for (int i = 0; i < count && position + 12 <= data.length; i++) {
            int languageIndex = (int) number(data, position, 2);
            int streamNumber = (int) number(data, position + 2, 2);
            int nameLength = (int) number(data, position + 4, 2);
            int type = (int) number(data, position + 6, 2);
            int valueLength = (int) number(data, position + 8, 4);
            String name = unicode(data, position + 12, nameLength);
            Object value = value(data, position + 12 + nameLength, valueLength, type);
            String language = library && languageIndex < languages.size() ? languages.get_Item(languageIndex) : null;
            descriptors.add(new AsfMetadataDescriptor(new AsfMetadataRecord(name, type, value, streamNumber), language));
            position += 12 + nameLength + valueLength;
        }
    }

    private void readExtendedStreamProperties(byte[] data, int offset, ItemList<String> languages,
                                              ItemList<AsfBaseStreamProperty> streams) {
        int streamNumber = (int) number(data, offset + 48, 2);
        for (AsfBaseStreamProperty stream : streams) {
            if (stream.getStreamNumber() == streamNumber) {
                stream.setStartTime(new ag<Long>(number(data, offset, 8)));
                stream.setEndTime(new ag<Long>(number(data, offset + 8, 8)));
                stream.setBitrate(new ag<Long>(number(data, offset + 16, 4)));
                stream.setAlternateBitrate(new ag<Long>(number(data, offset + 28, 4)));
                stream.setFlags(new ag<Long>(number(data, offset + 44, 4)));
                int languageIndex = (int) number(data, offset + 50, 2);
                if (languageIndex < languages.size()) {
                    stream.setLanguage(languages.get_Item(languageIndex));
                }
                stream.setAverageTimePerFrame(new ag<Long>(number(data, offset + 52, 8)));
            }
        }
    }

    /**
     * Decodes a descriptor value of an {@link AsfDescriptorType} type.
     */
    private Object value(byte[] data, int offset, int length, int type) {
        switch (type) {
            case AsfDescriptorType.Unicode:
                return unicode(data, offset, length);
            case AsfDescriptorType.Bool:
                return number(data, offset, Math.min(length, 4)) != 0;
            case AsfDescriptorType.DWord:
                return (int) number(data, offset, 4);
            case AsfDescriptorType.QWord:
                return number(data, offset, 8);
            case AsfDescriptorType.Word:
                return (int) number(data, offset, 2);
            case AsfDescriptorType.Guid:
                return guid(data, offset);
            default:
                return java.util.Arrays.copyOfRange(data, offset, offset + length);
        }
    }

    private static Guid guid(byte[] data, int offset) {
        return new Guid(java.util.Arrays.copyOfRange(data, offset, offset + 16));
    }

    /**
     * Decodes UTF-16LE text without its terminating zero.
     */
    private static String unicode(byte[] data, int offset, int length) {
        String text = new String(data, offset, Math.max(0, Math.min(length, data.length - offset)), StandardCharsets.UTF_16LE);
        int end = text.indexOf('\0');
        return end < 0 ? text : text.substring(0, end);
    }

    private static String hex(byte[] data, int offset, int length) {
        StringBuilder builder = new StringBuilder();
        for (int i = offset; i < offset + length && i < data.length; i++) {
            builder.append(String.format("%02X", data[i] & 0xFF));
        }
        return builder.toString();
    }

    private static Date fileTime(long ticks) {
        return new Date(FILE_TIME_ORIGIN_MILLISECONDS + ticks / 10000L);
    }

    private static long number(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = size - 1; i >= 0; i--) {
            value = (value << 8) | (data[offset + i] & 0xFF);
        }
        return value;
    }
}
