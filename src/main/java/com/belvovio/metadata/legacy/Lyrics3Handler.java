/*
 * Reads, writes and removes a Lyrics3 block stored just before a 128-byte ID3v1 tag at the end of
 * the stream. The block consists of LYRICSBEGIN, then fields, each made of a three-character name,
 * a five-digit size and its text, then a six-digit size and the LYRICS200 marker. read and remove
 * find the block by reading that size backwards from the end. write removes any existing block
 * first, then appends a new one ahead of the ID3v1 tag, creating an empty ID3v1 tag when none
 * exists.
 */
package com.belvovio.metadata.legacy;

import com.belvovio.metadata.core.BaseTiffReader;
import com.belvovio.metadata.core.BinaryStreamHelper;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.GenericList;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException;
import com.belvovio.metadata.internal.c.a.ms.e.StringHelper;

import java.util.Iterator;
import java.util.regex.Pattern;

final class Lyrics3Handler extends BaseTiffReader implements MetadataSource<Lyrics3Tag> {
    private final int lyricsFooterOffset;
    private final int trailerLength;
    /**
     * Offsets below come from string lengths, which equal byte counts only because ISO-8859-1 uses
     * one byte per character.
     */
    static final r latin1 = r.ru("ISO-8859-1");

    public Lyrics3Handler(p stream) {
        super(stream, latin1, ByteOrder.BigEndian);
        // 128 + 9 = 137 bytes back from the end: the ID3v1 tag plus the LYRICS200 marker.
        this.lyricsFooterOffset = 128 + "LYRICS200".length();
        // 137 + 6 = 143 reaches the start of the six-digit size field.
        this.trailerLength = lyricsFooterOffset + 6;
    }

    public final int getMetadataType() {
        return MetadataType.Lyrics3;
    }

    public final boolean hasLyricsFooter() {
        // The footer offsets assume the last 128 bytes are an ID3v1 tag, so without one there is
        // nothing to look for.
        if (!Id3v1Loader.hasTag(getStream())) {
            return false;
        }

        // origin 2: relative to the end of the stream
        getStream().seek(-lyricsFooterOffset, 2);
        if (!"LYRICS200".equals(getStreamHelper().readString(getStream(), "LYRICS200".length()))) {
            return false;
        }

        return true;
    }

    @Override
    public final Lyrics3Tag read() {
        if (!hasLyricsFooter()) {
            return null;
        }

        int tagSize = readTagSize();
        int footerLength = getTagLength(tagSize);
        // The size counts from LYRICSBEGIN up to the size field; with size 50 in a 10000-byte
        // stream this seeks to 10000 - 193 = 9807.
        getStream().seek(-footerLength, 2);

        if (!"LYRICSBEGIN".equals(getStreamHelper().readString(getStream(), "LYRICSBEGIN".length()))) {
            throw new NotSupportedException("Invalid Lyrics3 begin tag");
        }

        // Continuing the example, 9818 + 50 - 11 = 9857, which is where the size digits begin, so
        // the loop stops at the last field.
        long end = getStream().getPosition() + tagSize - "LYRICSBEGIN".length();
        GenericList<Lyrics3Field> fields = new GenericList<Lyrics3Field>();
        while (getStream().getPosition() < end) {
            fields.addItem(readField(getStream(), getStreamHelper()));
        }

        return new Lyrics3Tag(fields.toArray(new Lyrics3Field[0]));
    }

    @Override
    public final void write(Lyrics3Tag lyricsTag) {
        // Removing first means that writing twice replaces the block instead of stacking a second
        // one.
        this.remove();
        if (Id3v1Loader.hasTag(getStream())) {
            getStream().seek(-128L, 2);
            byte[] trailer = new byte[128];
            getStream().read(trailer, 0, trailer.length);

            // Cutting off the ID3v1 tag lets the new block be appended where the tag stood, so the
            // block ends up just before the tag again.
            getStream().setLength(getStream().getLength() - trailer.length);
            writeTagBody(lyricsTag);

            // append the trailer
            getStream().seek(0L, 2);
            getStream().write(trailer, 0, trailer.length);
        } else {
            writeTagBody(lyricsTag);
            // An ID3v1 tag is added after the body because hasLyricsFooter finds the block only
            // behind such a tag.
            Id3v1Loader id3v1Writer = new Id3v1Loader(getStream());
            id3v1Writer.write(new Id3v1Tag());
        }
    }

    @Override
    public final boolean remove() {
        if (!hasLyricsFooter()) {
            return false;
        }

        int tagSize = readTagSize();
        long start = getStream().getLength() - getTagLength(tagSize);
        // Continuing the example, 65 bytes are removed from 9807, so the 128-byte ID3v1 tag after
        // them stays in place.
        getStreamHelper().removeBytes(getStream(), start, tagSize + 6 + "LYRICS200".length());
        return true;
    }

    final Lyrics3Field readField(p stream, BinaryStreamHelper helper) {
        String name = helper.readString(stream, 3);
        // Integer.parseInt throws NumberFormatException if the five characters are not digits.
        int size = Integer.parseInt(helper.readString(stream, 5));

        // A zero size reads nothing more and leaves the position at the next field.
        String data = size > 0 ? helper.readString(stream, size) : StringHelper.Empty;
        return new Lyrics3Field(name, data);
    }

    private void writeTagBody(Lyrics3Tag lyricsTag) {
        getStream().seek(0L, 2);
        int tagLength = "LYRICSBEGIN".length();

        // begin tag
        getStreamHelper().writeString(getStream(), "LYRICSBEGIN");

        // The IND field is derived from the lyrics and always written first.
        Lyrics3Field indicator = new Lyrics3Field("IND", getIndicator(lyricsTag.getLyrics()));
        this.writeField(indicator);
        tagLength += indicator.getByteCount();

        Iterator iterator = java.util.Arrays.asList(lyricsTag.getFields()).iterator();
        while (iterator.hasNext()) {
            Lyrics3Field field = (Lyrics3Field) iterator.next();
            // A caller-supplied IND field is skipped, matched without regard to case, so the block
            // holds exactly one IND field.
            if (!"IND".equalsIgnoreCase(field.getName())) {
                this.writeField(field);
                tagLength += field.getByteCount();
            }
        }

        // The size field holds six digits, so no larger count can be recorded.
        if (tagLength > 999999) {
            throw new BelvoVioMetadataException(StringHelper.format("The total size of the Lyrics3 tag is too large. It must not exceed {0} characters", 999999));
        }

        // Zero-padded to six digits, so 1234 is written as 001234.
        getStreamHelper().writeString(getStream(), String.format("%06d", tagLength));
        // end tag
        getStreamHelper().writeString(getStream(), "LYRICS200");
    }

    private int readTagSize() {
        getStream().seek(-trailerLength, 2);
        // Integer.parseInt throws NumberFormatException if these six characters are not digits.
        return Integer.parseInt(getStreamHelper().readString(getStream(), 6));
    }

    private int getTagLength(int tagSize) {
        return trailerLength + tagSize;
    }

    private void writeField(Lyrics3Field field) {
        getStreamHelper().writeString(getStream(), field.getName());
        getStreamHelper().writeString(getStream(), field.getSize());
        // An empty value writes nothing after the size, matching readField, which reads no text
        // for size 0.
        if (field.getValue().length() > 0) {
            getStreamHelper().writeString(getStream(), field.getValue());
        }
    }

    // value of the IND field
    private String getIndicator(String lyrics) {
        // Lyrics containing a timestamp such as [01:23] give 110, other text including an empty
        // string gives 100, and null gives 000.
        if (lyrics != null) {
            return Pattern.compile("\\[[0-5][0-9]:[0-5][0-9]\\]").matcher(lyrics).find()
                    ? "110"
                    : "100";
        }
        return "000";
    }
}
