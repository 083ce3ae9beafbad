package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.f_2;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Represents ID3v2 tag of MPEG file.
 */
public final class ID3V2Tag extends ID3Tag {

    /**
     * Header is kept so the frames can be written back with the same version and size layout;
     * Version and TagSize below are snapshots taken at construction.
     */
    private final ID3V2Header header;

    /**
     * Initializes a new empty instance of the ID3V2Tag.
     */
    public ID3V2Tag() {
        // A default header with no frames gives a tag whose getters all return null until frames
        // are added.
        this(ID3V2HeaderFactory.createDefault(), new ID3V2TagFrame[0]);
    }

    ID3V2Tag(ID3V2Header header, ID3V2TagFrame[] frames) {
        super(MetadataType.ID3V2);
        this.header = header;
        // Version and TagSize are copied into properties once, so later frame edits do not update
        // TagSize.
        setProperty("Version", header.getVersion());
        setProperty("TagSize", header.getTagSize());
        for (ID3V2TagFrame frame : frames) {
            // Non-strict insertion, so frames read from a file are always kept, even duplicates
            // with the same id that add() would reject.
            this.insertFrame(frame, false);
        }
    }

    /**
     * Gets ID3V2 tag version.
     *
     * @return Tag version.
     */
    @Override
    public String getVersion() {
        // Reads the property set in the constructor rather than the header, so both always agree
        // for this instance.
        return getPropertyValue("Version").toClass(String.class);
    }

    /**
     * Gets tag size in bytes.
     *
     * @return Tag size.
     */
    public final int getTagSize() {
        // Falls back to 0 when the property is missing or not convertible.
        return getPropertyValue("TagSize").toInteger(0).intValue();
    }

    /**
     * Gets album name.
     *
     * @return Album name.
     */
    public final String getAlbum() {
        // Like every text getter below, this returns only the first frame with this id, or null
        // when there is none.
        return this.readTextFrame("TALB");
    }

    /**
     * Sets album name.
     *
     * @param value Album name.
     */
    public final void setAlbum(String value) {
        // Like every text setter below, a non-null value replaces every frame with this id by a
        // single ISO-8859-1 text frame, and null removes them all.
        this.setTextFrame("TALB", value);
    }

    /**
     * Gets artist name.
     *
     * @return Artist name.
     */
    public final String getArtist() {
        return this.readTextFrame("TPE1");
    }

    /**
     * Sets artist name.
     *
     * @param value Artist name.
     */
    public final void setArtist(String value) {
        this.setTextFrame("TPE1", value);
    }

    /**
     * Gets band name.
     *
     * @return Band name.
     */
    public final String getBand() {
        return this.readTextFrame("TPE2");
    }

    /**
     * Sets band name.
     *
     * @param value Band name.
     */
    public final void setBand(String value) {
        this.setTextFrame("TPE2", value);
    }

    /**
     * Gets BPM.
     *
     * @return BPM value.
     */
    public final String getBitsPerMinute() {
        // The value is the text of the TBPM frame, returned unparsed.
        return this.readTextFrame("TBPM");
    }

    /**
     * Sets BPM.
     *
     * @param value BPM value.
     */
    public final void setBitsPerMinute(String value) {
        this.setTextFrame("TBPM", value);
    }

    /**
     * Gets composer(s).
     *
     * @return Composer.
     */
    public final String getComposers() {
        return this.readTextFrame("TCOM");
    }

    /**
     * Sets composer(s).
     *
     * @param value Composer.
     */
    public final void setComposers(String value) {
        this.setTextFrame("TCOM", value);
    }

    /**
     * Gets content type.
     *
     * @return Content type.
     */
    public final String getContentType() {
        return this.readTextFrame("TCON");
    }

    /**
     * Sets content type.
     *
     * @param value Content type.
     */
    public final void setContentType(String value) {
        this.setTextFrame("TCON", value);
    }

    /**
     * Copyright message.
     *
     * @return Copyright message.
     */
    public final String getCopyright() {
        return this.readTextFrame("TCOP");
    }

    /**
     * Sets copyright message.
     *
     * @param value Copyright message.
     */
    public final void setCopyright(String value) {
        this.setTextFrame("TCOP", value);
    }

    /**
     * Gets record date.
     *
     * @return Record date.
     */
    public final String getDate() {
        return this.readTextFrame("TDAT");
    }

    /**
     * Sets record date.
     *
     * @param value Record date.
     */
    public final void setDate(String value) {
        this.setTextFrame("TDAT", value);
    }

    /**
     * Gets encoder.
     *
     * @return Encoder.
     */
    public final String getEncodedBy() {
        return this.readTextFrame("TENC");
    }

    /**
     * Sets encoder.
     *
     * @param value Encoder.
     */
    public final void setEncodedBy(String value) {
        this.setTextFrame("TENC", value);
    }

    /**
     * Gets label/publisher.
     *
     * @return Publisher.
     */
    public final String getPublisher() {
        return this.readTextFrame("TPUB");
    }

    /**
     * Sets label/publisher.
     *
     * @param value Publisher.
     */
    public final void setPublisher(String value) {
        this.setTextFrame("TPUB", value);
    }

    /**
     * Gets record time.
     *
     * @return Record time.
     */
    public final String getTime() {
        return this.readTextFrame("TIME");
    }

    /**
     * Sets record time.
     *
     * @param value Record time.
     */
    public final void setTime(String value) {
        this.setTextFrame("TIME", value);
    }

    /**
     * Gets title/Song name/Content description.
     *
     * @return Song name.
     */
    public final String getTitle() {
        return this.readTextFrame("TIT2");
    }

    /**
     * Sets title/Song name/Content description.
     *
     * @param value Song name.
     */
    public final void setTitle(String value) {
        this.setTextFrame("TIT2", value);
    }

    /**
     * Gets subtitle/Description refinement.
     *
     * @return Subtitle.
     */
    public final String getSubtitle() {
        return this.readTextFrame("TIT3");
    }

    /**
     * Sets subtitle/Description refinement.
     *
     * @param value Subtitle.
     */
    public final void setSubtitle(String value) {
        this.setTextFrame("TIT3", value);
    }

    /**
     * Gets musical key.
     *
     * @return Musical key.
     */
    public final String getMusicalKey() {
        return this.readTextFrame("TKEY");
    }

    /**
     * Sets musical key.
     *
     * @param value Musical key.
     */
    public final void setMusicalKey(String value) {
        this.setTextFrame("TKEY", value);
    }

    /**
     * Gets length in milliseconds.
     *
     * @return Length in milliseconds.
     */
    public final String getLengthInMilliseconds() {
        // The frame text is returned as stored; no number parsing is done.
        return this.readTextFrame("TLEN");
    }

    /**
     * Sets length in milliseconds.
     *
     * @param value Length in milliseconds.
     */
    public final void setLengthInMilliseconds(String value) {
        this.setTextFrame("TLEN", value);
    }

    /**
     * Gets original album/movie/show title.
     *
     * @return Original album.
     */
    public final String getOriginalAlbum() {
        return this.readTextFrame("TOAL");
    }

    /**
     * Sets original album/movie/show title.
     *
     * @param value Original album.
     */
    public final void setOriginalAlbum(String value) {
        this.setTextFrame("TOAL", value);
    }

    /**
     * Gets track number/Position in set.
     *
     * @return Track number.
     */
    public final String getTrackNumber() {
        return this.readTextFrame("TRCK");
    }

    /**
     * Sets track number/Position in set.
     *
     * @param value Track number.
     */
    public final void setTrackNumber(String value) {
        this.setTextFrame("TRCK", value);
    }

    /**
     * Gets size in bytes.
     *
     * @return Size in bytes.
     */
    public final String getSizeInBytes() {
        return this.readTextFrame("TSIZ");
    }

    /**
     * Sets size in bytes.
     *
     * @param value Size in bytes.
     */
    public final void setSizeInBytes(String value) {
        this.setTextFrame("TSIZ", value);
    }

    /**
     * Gets ISRC (international standard recording code).
     *
     * @return ISRC.
     */
    public final String getIsrc() {
        return this.readTextFrame("TSRC");
    }

    /**
     * Sets ISRC (international standard recording code).
     *
     * @param value ISRC.
     */
    public final void setIsrc(String value) {
        this.setTextFrame("TSRC", value);
    }

    /**
     * Gets software/Hardware and settings used for encoding.
     *
     * @return Software/Hardware and settings used for encoding.
     */
    public final String getSoftwareHardware() {
        return this.readTextFrame("TSSE");
    }

    /**
     * Sets software/Hardware and settings used for encoding.
     *
     * @param value Software/Hardware and settings used for encoding.
     */
    public final void setSoftwareHardware(String value) {
        this.setTextFrame("TSSE", value);
    }

    /**
     * Gets year.
     *
     * @return Year.
     */
    public final String getYear() {
        return this.readTextFrame("TYER");
    }

    /**
     * Sets year.
     *
     * @param value Year.
     */
    public final void setYear(String value) {
        this.setTextFrame("TYER", value);
    }

    /**
     * Gets all comments.
     *
     * @return Array of comments.
     */
    public final ID3V2CommentFrame[] getComments() {
        // Returns null, not an empty array, when the tag has no COMM frame.
        return this.getFramesOfType("COMM", ID3V2CommentFrame.class);
    }

    /**
     * Sets comments.
     *
     * @param value Array of comments.
     */
    public final void setComments(ID3V2CommentFrame[] value) {
        // Existing COMM frames are removed first; each new frame then goes through add(), so an
        // incompatible element throws after the earlier ones have already been stored.
        this.replaceFrames("COMM", value);
    }

    /**
     * Gets all attached pictures.
     *
     * @return Array of attached pictures.
     */
    public final ID3V2AttachedPictureFrame[] getAttachedPictures() {
        // Returns null, not an empty array, when the tag has no APIC frame.
        return this.getFramesOfType("APIC", ID3V2AttachedPictureFrame.class);
    }

    /**
     * Sets attached pictures.
     *
     * @param value Array of attached pictures.
     */
    public final void setAttachedPictures(ID3V2AttachedPictureFrame[] value) {
        // Same replace-then-add order as setComments; a null array just removes all APIC frames.
        this.replaceFrames("APIC", value);
    }

    /**
     * Gets the play counter.
     *
     * @return Play counter; otherwise, null.
     */
    public final Long getTrackPlayCounter() {
        // The cast assumes the first PCNT frame is an ID3V2PlayCounterFrame; any other frame type
        // stored under PCNT throws ClassCastException.
        ID3V2PlayCounterFrame frame = (ID3V2PlayCounterFrame) this.getFrame("PCNT");
        return frame != null
                ? frame.getValue()
                : null;
    }

    /**
     * Returns a read-only list of the tag frames.
     *
     * @return tag frames
     */
    public final IReadOnlyList<ID3V2TagFrame> toList() {
        // Builds a new list on every call, so later changes to the tag are not reflected in it.
        ReadOnlyList<ID3V2TagFrame> result = new ReadOnlyList<ID3V2TagFrame>();
        Iterator<MetadataPackage> it = this.getNestedPackages().createIterator();
        try {
            while (it.hasNext()) {
                // Nested packages that are not ID3V2TagFrame come back as null from the cast and
                // are skipped.
                ID3V2TagFrame value = c.cast(it.next(), ID3V2TagFrame.class);
                if (value != null) {
                    result.addElement(value);
                }
            }
        } finally {
            // The iterator is released even if the loop throws.
            if (c.isInstance(it, R.class)) {
                ((R) it).dispose();
            }
        }
        return result;
    }

    final ID3V2Header getHeader() {
        return this.header;
    }

    /**
     * Removes all attached pictures.
     */
    public final void removeAttachedPictures() {
        this.clear("APIC");
    }

    /**
     * Gets all instances of the specified frame in the tag.
     *
     * @param frameId Id of frame.
     * @return Array of matching frame instances.
     */
    public final ID3V2TagFrame[] get(String frameId) {
        // Returns null when no frame with this id exists.
        return this.getFrames(frameId);
    }

    /**
     * Adds or replaces the specified tag frame.
     *
     * @param frame Id3v2 frame.
     */
    public final void set(ID3V2TagFrame frame) {
        Throw.ifNull(frame, "frame");
        // Clearing both storage keys first ensures the id ends up with exactly one frame, stored
        // under the single-frame key.
        this.clear(frame.getId());
        super.setProperty(frame.getId(), frame);
    }

    /**
     * Clears all tag frames with a specified identifier.
     *
     * @param frameId Id of frame.
     */
    public final void clear(String frameId) {
        // Both keys are removed because an id is held either as one frame under its id or as an
        // array under its array key.
        super.removeProperty(this.toFrameKey(frameId));
        super.removeProperty(frameId);
    }

    /**
     * Adds a frame to the tag.
     * Throws an exception if the provided frame is incompatible with the previously included frames with the same ID.
     *
     * @param frame The frame being included.
     */
    public final void add(ID3V2TagFrame frame) {
        // Strict insertion checks the frame against every stored frame with the same id; on
        // failure nothing is stored.
        if (!this.insertFrame(frame, true)) {
            throw new f_2("The provided frame is incompatible with the existing frames of the same kind");
        }
    }

    /**
     * Removes certain ID3V2 frame.
     *
     * @param frame Frame to remove.
     */
    public final void remove(ID3V2TagFrame frame) {
        Throw.ifNull(frame, "frame");
        // Removal looks at the array key first and uses the single-frame key only when no array is
        // stored.
        String key = this.toFrameKey(frame.getId());
        PropertyValue innerValue = super.getPropertyValue(key);
        if (!innerValue.isEmpty()) {
            l<ID3V2TagFrame> frames = new l<ID3V2TagFrame>(j.asGenericList(innerValue.toArray(ID3V2TagFrame.class)));
            // Removal matches by the list's equality test; when nothing matches, the stored array
            // is left untouched.
            if (frames.removeItem(frame)) {
                if (frames.size() > 0) {
                    // The array key is kept even when one frame remains, so the id stays in array
                    // form.
                    setProperty(key, frames.toArray(new ID3V2TagFrame[0]));
                } else {
                    // Dropping the key once the last frame goes means getFrames then returns null
                    // for this id.
                    this.removeProperty(key);
                }
            }
        } else {
            // The single frame is removed only if it is the very same instance, not merely an
            // equal one.
            if (this.getPropertyValue(frame.getId()).toClass(ID3V2TagFrame.class) == frame) {
                this.removeProperty(frame.getId());
            }
        }
    }

    @Override
    MetadataProperty createProperty(String name, PropertyValue value) {
        // Frame ids that have no known descriptor, whether one frame or an array, get a removable
        // descriptor on first use, so any frame id can be stored.
        if ((value.toArray(ID3V2TagFrame.class) != null || value.toClass(ID3V2TagFrame.class) != null)
                && !this.getDescriptorMap().containsKey(name)) {
            this.getDescriptorMap().addItem(name, new PropertyDescriptor(name, value.getType(), PropertyAccessLevels.Remove));
        }

        return super.createProperty(name, value);
    }

    @Override
    Iterable<PropertyDescriptor> createKnownDescriptors() {
        // Each known id has two descriptors: one for the single-frame key and one for the array
        // key from toFrameKey.
        return new l<PropertyDescriptor>() {{
            add(new PropertyDescriptor("TALB", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getContent().getAlbum()));
            add(new PropertyDescriptor(toFrameKey("TALB"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getContent().getAlbum()));
            add(new PropertyDescriptor("TCOP", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getLegal().getCopyright()));
            add(new PropertyDescriptor(toFrameKey("TCOP"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getLegal().getCopyright()));
            // TDAT, TIME and TYER all map to the same creation-time tag.
            add(new PropertyDescriptor("TDAT", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor(toFrameKey("TDAT"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor("TIME", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor(toFrameKey("TIME"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor("TPUB", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getPerson().getPublisher()));
            add(new PropertyDescriptor(toFrameKey("TPUB"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getPerson().getPublisher()));
            add(new PropertyDescriptor("TIT2", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getContent().getTitle()));
            add(new PropertyDescriptor(toFrameKey("TIT2"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getContent().getTitle()));
            add(new PropertyDescriptor("TOAL", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getOrigin().getSource()));
            add(new PropertyDescriptor(toFrameKey("TOAL"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getOrigin().getSource()));
            add(new PropertyDescriptor("TSIZ", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor(toFrameKey("TSIZ"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getPropertyType().getMeasure()));
            add(new PropertyDescriptor("TSRC", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getPropertyType().getIdentifier()));
            add(new PropertyDescriptor(toFrameKey("TSRC"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getPropertyType().getIdentifier()));
            add(new PropertyDescriptor("TSSE", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getTool().getSoftware(), Tags.getTool().getHardware()));
            add(new PropertyDescriptor(toFrameKey("TSSE"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getTool().getSoftware(), Tags.getTool().getHardware()));
            add(new PropertyDescriptor("TYER", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor(toFrameKey("TYER"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getTime().getIntellectualContentCreated()));
            add(new PropertyDescriptor("COMM", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getContent().getComment()));
            add(new PropertyDescriptor(toFrameKey("COMM"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getContent().getComment()));
            add(new PropertyDescriptor("APIC", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getContent().getThumbnail()));
            add(new PropertyDescriptor(toFrameKey("APIC"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getContent().getThumbnail()));
            // TPE1 and TPE2 both map to the artist tag.
            add(new PropertyDescriptor("TPE1", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getPerson().getArtist()));
            add(new PropertyDescriptor(toFrameKey("TPE1"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getPerson().getArtist()));
            add(new PropertyDescriptor("TPE2", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove, Tags.getPerson().getArtist()));
            add(new PropertyDescriptor(toFrameKey("TPE2"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove, Tags.getPerson().getArtist()));
            // The ids from here on have no tag category.
            add(new PropertyDescriptor("TBPM", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TBPM"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TCOM", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TCOM"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TCON", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TCON"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TENC", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TENC"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TIT3", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TIT3"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TKEY", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TKEY"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TLEN", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TLEN"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor("TRCK", MetadataPropertyType.Metadata, PropertyAccessLevels.Remove));
            add(new PropertyDescriptor(toFrameKey("TRCK"), MetadataPropertyType.MetadataArray, PropertyAccessLevels.Remove));
        }};
    }

    private void replaceFrames(String frameId, ID3V2TagFrame[] frames) {
        this.clear(frameId);
        // A null array only clears the id.
        if (frames != null) {
            for (ID3V2TagFrame frame : frames) {
                this.add(frame);
            }
        }
    }

    private void setTextFrame(String frameId, String value) {
        if (value != null) {
            // New text frames always use ISO-8859-1, whatever encoding the replaced frame had.
            this.set(new ID3V2TextFrame(frameId, ID3V2EncodingType.Iso88591, value));
        } else {
            this.clear(frameId);
        }
    }

    private String readTextFrame(String frameId) {
        // Throws ClassCastException if the first frame with this id is not an ID3V2TextFrame.
        ID3V2TextFrame frame = (ID3V2TextFrame) this.getFrame(frameId);
        return frame != null
                ? frame.getText()
                : null;
    }

    private <TFrame extends ID3V2TagFrame> TFrame getFrame(String frameId) {
        // Unchecked cast; the caller's target type decides whether it fails, at the assignment
        // site.
        return (TFrame) this.getFirstFrame(frameId);
    }

    private ID3V2TagFrame getFirstFrame(String frameId) {
        ID3V2TagFrame[] frames = this.getFrames(frameId);
        return frames != null && frames.length > 0
                ? frames[0]
                : null;
    }

    /**
     * Returns null when the id is absent; throws ArrayStoreException if a stored frame is not of
     * type.
     */
    private <TFrame extends ID3V2TagFrame> TFrame[] getFramesOfType(String frameId, Class<TFrame> type) {
        ID3V2TagFrame[] result = this.getFrames(frameId);
        if (result != null) {
            // Array.newInstance gives a runtime array of the requested element type, so callers
            // get, for example, a real ID3V2CommentFrame[].
            TFrame[] typedResult = (TFrame[]) Array.newInstance(type, result.length);
            j.copy(j.wrap(result), j.wrap(typedResult), result.length);
            return typedResult;
        }

        return null;
    }

    private ID3V2TagFrame[] getFrames(String frameId) {
        // The array key is checked before the single-frame key, so an array always wins if both
        // exist.
        PropertyValue frames = super.getPropertyValue(this.toFrameKey(frameId));
        if (!frames.isEmpty()) {
            return frames.toArray(ID3V2TagFrame.class);
        }

        PropertyValue singleFrame = super.getPropertyValue(frameId);
        if (!singleFrame.isEmpty()) {
            return new ID3V2TagFrame[] {
                    singleFrame.toClass(ID3V2TagFrame.class)
            };
        }

        // Null, not an empty array, signals that the id is absent.
        return null;
    }

    private boolean insertFrame(ID3V2TagFrame frame, boolean strict) {
        Throw.ifNull(frame, "frame");
        ID3V2TagFrame[] existingFrames = this.getFrames(frame.getId());
        // The first frame of an id goes under the plain id; a second one moves the id to the array
        // key.
        if (existingFrames != null) {
            String key = this.toFrameKey(frame.getId());
            if (this.appendFrame(key, existingFrames, frame, strict)) {
                // After the array is written, the single-frame entry is dropped so that the id is
                // not held twice. For example, adding a second TALB writes TALBs with two frames
                // and removes TALB.
                this.removeProperty(frame.getId());
                return true;
            }

            return false;
        }

        // The first frame for an id is stored alone, without an array.
        this.setProperty(frame.getId(), frame);
        return true;
    }

    private boolean appendFrame(String key, ID3V2TagFrame[] existingFrames, ID3V2TagFrame frame, boolean strict) {
        // In non-strict mode every frame is appended without any check.
        if (strict) {
            for (ID3V2TagFrame existingFrame : existingFrames) {
                if (!(frame.isCompatibleWith(existingFrame))) {
                    return false;
                }
            }
        }

        // Copies into an array one longer than before. For example, 2 existing frames give a
        // length of 3, with the new frame at index 2.
        ID3V2TagFrame[] result = new ID3V2TagFrame[existingFrames.length + 1];
        j.copy(j.wrap(existingFrames), j.wrap(result), existingFrames.length);
        result[result.length - 1] = frame;
        setProperty(key, result);
        return true;
    }

    // Key under which several frames with the same id are stored together as an array.
    private String toFrameKey(String frameId) {
        return au.concat(frameId, "s");
    }
}
