/*
 * Keeps the settings of one track, built from an optional set of properties in a RawRecord and
 * written back into a new RawRecord. The constructor copies only the properties that are present.
 * toRaw always writes the level and skips a zero offset and empty strings. The level is an index
 * from 0 to 4 that maps both ways to LevelKind through kindIndex positions, and an index outside
 * that range throws in either direction.
 */
package com.belvovio.metadata.internal.mime;

import java.util.Iterator;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.mime.system.exceptions.ArgumentException;
import com.belvovio.metadata.internal.mime.system.exceptions.InvalidOperationException;

// Settings that are read from and written back to a RawRecord.
public class TrackSettings {
    private int offset;
    private final CueList cues = new CueList();
    private final ItemCollection items = new ItemCollection();
    private int index;
    private HeaderBlock header;
    private String language;
    private String encoding;
    private FooterBlock footer;
    /**
     * The positions of these five names, 0 to 4, are the indexes that toIndex returns.
     */
    private static final KindResolver kindIndex = new KindResolver(
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    public TrackSettings() {
    }

    /**
     * Each property is optional and a missing one leaves its default. The footer is kept only when
     * its target is non-null, and the offset goes through setOffset, so a negative value throws
     * here.
     */
    TrackSettings(RawRecord track) {
        this();

        ArgumentGuard.checkNotNull(track, StringDecoder.decode(new byte[]{}));

        if (track.getItemProperty() != null) {
            items.addItem(new ItemEntry(track.getItemProperty()));
        }
        if (track.getLevel() != null) {
            setIndex(toIndex(track.getLevel()));
        }
        if (track.getHeaderProperty() != null) {
            setHeader(new HeaderBlock(track.getHeaderProperty()));
        }

        if (track.getLanguageProperty() != null) {
            setLanguage(track.getLanguageProperty().getValue());
        }

        if (track.getEncodingProperty() != null) {
            setEncoding(track.getEncodingProperty().getValue());
        }

        if (track.getFooterProperty() != null && track.getFooterProperty().getTarget() != null) {
            setFooter(new FooterBlock(track.getFooterProperty().getTarget()));
        }

        if (track.getOffsetProperty() != null) {
            setOffset(track.getOffsetProperty().getIntValue());
        }
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int value) {
        index = value;
    }

    public final HeaderBlock getHeader() {
        return header;
    }

    public final void setHeader(HeaderBlock value) {
        header = value;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String value) {
        language = value;
    }

    public final String getEncoding() {
        return encoding;
    }

    public final void setEncoding(String value) {
        encoding = value;
    }

    public final FooterBlock getFooter() {
        return footer;
    }

    public final void setFooter(FooterBlock value) {
        footer = value;
    }

    /**
     * Rejects negative values; zero is allowed but is not written by toRaw.
     */
    public final void setOffset(int value) {
        if (value < 0) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[]{}));
        }
        offset = value;
    }

    /**
     * Properties are added in a fixed order: level, offset, footer, language, encoding, header,
     * then each cue and each item.
     */
    final RawRecord toRaw() {
        RawBuilder builder = new RawBuilder();
        // The level is always written, so an index outside 0 to 4 makes toRaw throw.
        builder.add(toLevelKind(getIndex()));

        // Only a positive offset is written, so an offset of 0 does not appear in the record.
        if (offset > 0) {
            builder.add(new OffsetValue(offset));
        }

        if (getFooter() != null) {
            builder.add(new ReferenceValue(getFooter().getTargetValue()));
        }

        if (!StringHelper.isNullOrEmpty(getLanguage())) {
            builder.add(new TitleValue(getLanguage()));
        }

        if (!StringHelper.isNullOrEmpty(getEncoding())) {
            builder.add(new EncodingValue(getEncoding()));
        }

        if (getHeader() != null) {
            builder.add(getHeader().toHeaderProperty());
        }

        Iterator cueIterator = cues.iterator();
        while (cueIterator.hasNext()) {
            builder.add(((CueEntry) cueIterator.next()).toCueProperty());
        }

        Iterator itemIterator = items.iterator();
        while (itemIterator.hasNext()) {
            builder.add(((ItemEntry) itemIterator.next()).toItemProperty());
        }

        return new RawRecord(builder);
    }

    private LevelKind toLevelKind(int index) {

        switch (index) {
            case 0:
                return LevelKind.NONE;
            case 1:
                return LevelKind.LOW;
            case 2:
                return LevelKind.MEDIUM;
            case 3:
                return LevelKind.HIGH;
            case 4:
                return LevelKind.HIGHEST;

            default:
                throw new ArgumentException(StringHelper.concatStrings(new String[]{}));
        }

    }

    /**
     * Looks up the kind's value in kindIndex; positions 0 to 4 come back unchanged as the index,
     * and any other position throws.
     */
    private int toIndex(LevelKind levelKind) {

        switch (kindIndex.indexOf(levelKind.getValue())) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new ArgumentException(StringHelper.concatStrings(new String[]{}));
        }

    }
}
