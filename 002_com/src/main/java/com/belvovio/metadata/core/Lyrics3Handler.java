package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.m.a.f;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.W;
import com.belvovio.metadata.internal.c.a.ms.e.aa;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.c.c;

import java.util.Iterator;

final class Lyrics3Handler extends BaseTiffReader implements TagAccessor {
    private final int lyricsFooterOffset;
    private final int trailerLength;
    private final Id3TagScanner tagDetector;
    static final r latin1 = r.ru("ISO-8859-1");

    public Lyrics3Handler(p stream) {
        super(stream, latin1, ByteOrder.BigEndian);
        this.tagDetector = new Id3TagScanner(getStreamHelper());
        // 128 + 9 = 137: the LYRICS200 end marker sits directly before the 128-byte ID3v1 tag.
        this.lyricsFooterOffset = 128 + "LYRICS200".length();
        // 137 + 6 = 143: the six-digit size field precedes the end marker.
        this.trailerLength = lyricsFooterOffset + 6;
    }

    @Override
    public final MetadataType getMetadataType() {
        return MetadataType.Lyrics3;
    }

    public final boolean hasLyricsFooter() {
        // A Lyrics3 tag is only looked for when an ID3v1 tag is present. This moves the stream
        // position.
        if (!tagDetector.hasId3v1Tag(getStream())) {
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
    public final LyricsTag readTag() {
        if (!hasLyricsFooter()) {
            return null;
        }

        int tagSize = readTagSize();
        int footerLength = getTagLength(tagSize);
        // Seeks back tagSize + 143 bytes to the start of LYRICSBEGIN.
        getStream().seek(-footerLength, 2);

        if (!"LYRICSBEGIN".equals(getStreamHelper().readString(getStream(), "LYRICSBEGIN".length()))) {
            throw new aa("Invalid Lyrics3 begin tag");
        }

        // The size counts the begin marker, so e.g. tagSize 40 leaves 29 bytes of fields after the
        // 11-byte marker.
        long end = getStream().getPosition() + tagSize - "LYRICSBEGIN".length();
        l<LyricsField> fields = new l<LyricsField>();
        while (getStream().getPosition() < end) {
            fields.addItem(readField(getStream(), getStreamHelper()));
        }

        return new LyricsTag((LyricsField[]) fields.toArray(new LyricsField[0]));
    }

    @Override
    public final void writeTag(LyricsTag lyricsTag) {
        // Any existing tag is removed first, so repeated writes do not stack tags.
        this.remove();
        // The ID3v1 tag is held in memory, the stream truncated, the body appended and the tag
        // re-appended, keeping ID3v1 last.
        if (tagDetector.hasId3v1Tag(getStream())) {
            getStream().seek(-128L, 2);
            byte[] trailer = new byte[128];
            getStream().read(trailer, 0, trailer.length);

            getStream().setLength(getStream().getLength() - trailer.length);
            writeTagBody(lyricsTag);

            // append the trailer
            getStream().seek(0L, 2);
            getStream().write(trailer, 0, trailer.length);
        } else {
            writeTagBody(lyricsTag);
            // An empty ID3v1 tag is appended because hasLyricsFooter needs one to find the Lyrics3
            // tag again.
            Id3v1TagWriter id3v1Writer = new Id3v1TagWriter(getStream());
            id3v1Writer.write(new ID3V1Tag());
        }
    }

    @Override
    public final void remove() {
        if (!hasLyricsFooter()) {
            return;
        }

        int tagSize = readTagSize();
        long start = getStream().getLength() - getTagLength(tagSize);
        // Removes tagSize + 6 + 9 bytes, from LYRICSBEGIN through LYRICS200, leaving the ID3v1 tag
        // in place.
        getStreamHelper().removeBytes(getStream(), start, tagSize + 6 + "LYRICS200".length());
    }

    final LyricsField readField(p stream, BinaryStreamHelper helper) {
        String name = helper.readString(stream, 3);
        // Each field is a three-character name and a five-digit decimal size; size 0 gives empty
        // data.
        int size = W.q(helper.readString(stream, 5), b.cHa());

        String data = size > 0 ? helper.readString(stream, size) : au.sFH;
        return new LyricsField(name, data);
    }

    private void writeTagBody(LyricsTag lyricsTag) {
        getStream().seek(0L, 2);
        // The length counts the begin marker and the fields but not the size field or end marker,
        // matching what readTag expects.
        int tagLength = "LYRICSBEGIN".length();

        // begin tag
        getStreamHelper().writeString(getStream(), "LYRICSBEGIN");

        // IND is always written first, so any IND field in the tag's own list is skipped below.
        LyricsField indicator = new LyricsField("IND", getIndicator(lyricsTag.getLyrics()));
        this.writeField(indicator);
        tagLength += indicator.getTotalLength();

        Iterator iterator = lyricsTag.toList().iterator();
        try {
            while (iterator.hasNext()) {
                LyricsField field = (LyricsField) iterator.next();
                if (au.n(field.getName(), "IND", (short) 4) != 0) {
                    this.writeField(field);
                    tagLength += field.getTotalLength();
                }
            }
        } finally {
            if (c.n(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }

        // The size is stored as six decimal digits, so 999999 is the largest value it can hold.
        if (tagLength > 999999) {
            throw new BelvoVioMetadataException(au.o("The total size of the Lyrics3 tag is too large. It must not exceed {0} characters", 999999));
        }

        // D6 pads to six digits, e.g. 45 becomes "000045".
        getStreamHelper().writeString(getStream(), W.aC(tagLength, "D6"));
        // end tag
        getStreamHelper().writeString(getStream(), "LYRICS200");
    }

    private int readTagSize() {
        getStream().seek(-trailerLength, 2);
        return W.q(getStreamHelper().readString(getStream(), 6), b.cHa());
    }

    private int getTagLength(int tagSize) {
        return trailerLength + tagSize;
    }

    private void writeField(LyricsField field) {
        getStreamHelper().writeString(getStream(), field.getName());
        getStreamHelper().writeString(getStream(), field.getSize());
        if (field.getData().length() > 0) {
            getStreamHelper().writeString(getStream(), field.getData());
        }
    }

    // value of the IND field
    private String getIndicator(String lyrics) {
        if (lyrics != null) {
            // Lyrics with [mm:ss] timestamps give "110", other lyrics "100", and null gives "000".
            return f.dp(lyrics, "\\[[0-5][0-9]:[0-5][0-9]\\]")
                    ? "110"
                    : "100";
        }
        return "000";
    }
}
