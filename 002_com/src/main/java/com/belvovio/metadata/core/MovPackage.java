/*
 * Builds a read-only view of MOV movie metadata from an already parsed atom tree and the
 * underlying dataStream. The constructor stores the atoms and then runs two independent readers.
 * readMovieHeader follows moov to mvhd to get the creation time, modification time and duration.
 * readMetadataTags follows moov to meta, pairs the keys list with the ilst values and passes them
 * to applyMetadataTags, which routes each known key name to a private setter. Both readers seek
 * dataStream themselves and return quietly when an atom is absent or a size fails its check;
 * results live in the inherited property store that the getters and getPropertyDescriptors read.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.k;
import com.belvovio.metadata.internal.c.a.ms.e.j;
import com.belvovio.metadata.internal.c.a.ms.e.n;
import com.belvovio.metadata.internal.c.a.ms.e.v;
import com.belvovio.metadata.internal.c.a.ms.e.R;
import com.belvovio.metadata.internal.c.a.ms.e.aw;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.g.p;
import com.belvovio.metadata.internal.c.a.ms.e.m.r;
import com.belvovio.metadata.internal.c.a.ms.e.m.w;
import com.belvovio.metadata.internal.c.a.ms.c.c;
import com.belvovio.metadata.tagging.Tags;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MovPackage extends CustomPackage {

    /**
     * Kept for the lifetime of the package. It may be null; then both readers stop before touching
     * it and only the Atoms property is filled.
     */
    p dataStream;

    /**
     * atoms must not be null, but dataStream may be. The field is assigned before the readers run
     * because each of them reads it. They run header first, then tags; neither uses the other's
     * results, and each sets the stream position itself before reading.
     */
    MovPackage(MovAtom[] atoms, p dataStream) {
        super(MetadataType.Mov);
        Throw.ifNull(atoms, "atoms");
        setProperty("Atoms", atoms);
        this.dataStream = dataStream;

        readMovieHeader(atoms);
        readMetadataTags(atoms);
    }

    private void readMovieHeader(MovAtom[] atoms)
    {
        // Only the first moov atom and, inside it, the first mvhd child are used. A missing atom,
        // a moov without children or a null stream leaves the header properties unset, so
        // getMovieDuration then returns 0.
        MovAtom atom = Arrays.stream(atoms).filter(q -> q.getType().equals("moov")).findFirst().orElse(null);
        if (atom != null && atom.getAtoms() != null)
        {
            MovAtom atom2 = Arrays.stream(atom.getAtoms()).filter(q -> q.getType().equals("mvhd")).findFirst().orElse(null);
            if (atom2 == null) return;
            if (this.dataStream == null) return;
            BinaryStreamHelper streamHelper = new BinaryStreamHelper(new w(), true);
            // MOV header times count seconds from the start of 1904, so each nonzero raw time is
            // offset from this base value.
            v creationDate = new v(1904, 1, 1);
            // One timeSpan is reused as the copyTo target for both the creation and the
            // modification time.
            aw timeSpan = new aw();
            // Skips size (4), type (4), version (1) and flags (3) to reach the time fields; version
            // 1 stores the times and duration as 64-bit values.
            this.dataStream.setPosition(atom2.getOffset());
            // The position set above is the atom's start from getOffset, not getDataOffset, so the
            // header fields are passed over by reading them here.
            streamHelper.readUnsigned(this.dataStream, 4);
            streamHelper.readUnsigned(this.dataStream, 4);
            // The top byte of the version-and-flags word is the version. For example 0x01000000
            // shifts down to 1 and selects 64-bit fields, while 0x00000000 gives 0 and 32-bit
            // fields; any version other than 1 is read as 32-bit.
            boolean wide = ((streamHelper.readUnsigned(this.dataStream, 4) >>> 24) & 0xFF) == 1;
            // mask keeps all 64 bits for version 1 and only the low 32 bits otherwise, so a 32-bit
            // time is always handled as unsigned.
            long mask = wide ? -1L : 0xFFFFFFFFL;
            long raw_creation_time = readTimeField(streamHelper, wide);
            // A raw time of zero is stored as new v() instead of being added to the 1904 base.
            if ((raw_creation_time & mask) == 0)
            {
                this.setMovieCreationTime(new v());
            }
            else
            {
                raw_creation_time &= mask;
                // Example: read as a count of seconds, a raw value of 3,000,000,000 is about 95
                // years, which from the 1904 base falls in 1999.
                aw.fromSeconds(raw_creation_time).copyTo(timeSpan);
                this.setMovieCreationTime(v.add(creationDate, timeSpan));
            }
            // The modification time follows the creation time directly and is handled the same
            // way, including the zero case.
            long raw_modification_time = readTimeField(streamHelper, wide);
            if ((raw_modification_time & mask) == 0)
            {
                this.setMovieModificationTime(new v());
            }
            else
            {
                raw_modification_time &= mask;
                aw.fromSeconds(raw_modification_time).copyTo(timeSpan);
                this.setMovieModificationTime(v.add(creationDate, timeSpan));
            }
            // The timescale stays a 4-byte field even for version 1, so it is read directly and
            // not through readTimeField.
            long rawtimescale = streamHelper.readUnsigned(this.dataStream, 4);
            long rawduration = readTimeField(streamHelper, wide);
            // Duration in seconds is the raw duration divided by the timescale, truncated and kept
            // to 32 bits. Example: a raw duration of 90,000 at a timescale of 600 gives 150. A
            // timescale of zero makes the long division throw ArithmeticException, which this
            // method does not catch.
            setMovieDuration(((rawduration & mask) / (rawtimescale & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            // Reading ends by moving dataStream to its end; the early returns above happen before
            // any seek and leave the position unchanged.
            this.dataStream.setPosition(this.dataStream.getLength());
        }
    }

    /**
     * Reads the next time field. For a wide field the first 4 bytes become the high half and the
     * next 4 the low half, each masked as unsigned, so 0x00000001 followed by 0x00000002 gives
     * 0x100000002. Otherwise only 4 bytes are read and the high half is 0.
     */
    private long readTimeField(BinaryStreamHelper helper, boolean wide)
    {
        long high = wide ? helper.readUnsigned(this.dataStream, 4) & 0xFFFFFFFFL : 0L;
        return (high << 32) | (helper.readUnsigned(this.dataStream, 4) & 0xFFFFFFFFL);
    }
    /**
     * Pairs the key names in moov/meta/keys with the values in moov/meta/ilst and applies them. A
     * failed size check, or an ilst entry whose nested type is not data, abandons the whole read,
     * so no tag is set even for entries already parsed; a missing ilst likewise sets nothing.
     */
    private void readMetadataTags(MovAtom[] atoms)
    {
        MovAtom atom = Arrays.stream(atoms).filter(q -> q.getType().equals("moov")).findFirst().orElse(null);
        if (atom != null && atom.getAtoms() != null)
        {
            // Only the first meta child of moov, and below it the first keys and first ilst
            // children, are used.
            MovAtom atom2 = Arrays.stream(atom.getAtoms()).filter(q -> q.getType().equals("meta")).findFirst().orElse(null);
            if (atom2 == null || atom2.getAtoms() == null) return;
            MovAtom atom3 = Arrays.stream(atom2.getAtoms()).filter(q -> q.getType().equals("keys")).findFirst().orElse(null);
            if (atom3 == null) return;
            if (this.dataStream == null) return;
            BinaryStreamHelper helper = new BinaryStreamHelper(new w(), true);
            // The keys data starts with 4 bytes of version and flags, skipped by the + 4, followed
            // by the 4-byte entry count. The first entry then begins 8 bytes into the data, which
            // is where keyPosition starts.
            this.dataStream.setPosition(atom3.getDataOffset() + 4);
            long atomsCount = helper.readUnsigned(this.dataStream, 4);
            long streamLength = this.dataStream.getLength();
            // keyPosition tracks where each entry should end and is used only for the bound check;
            // the stream itself advances through the reads in the loop.
            long keyPosition = atom3.getDataOffset() + 8;

            b<Integer, Map<String, String>> metaKeys = new b<Integer, Map<String, String>>();
            // Keys are numbered from 1, the same numbering the ilst item types carry; the count is
            // compared as an unsigned 32-bit value.
            for (int i = 1; i <= (atomsCount & 0xFFFFFFFFL); i++)
            {
                long keySize = helper.readUnsigned(this.dataStream, 4) & 0xFFFFFFFFL; //Size  4 bytes
                // A key entry holds a 4-byte size, a 4-byte namespace and a name of size minus 8
                // bytes, so a size below 8 is invalid, as is one running past the stream end.
                // Example: at keyPosition 1,000 in a 1,030-byte stream, a size of 40 exceeds the
                // 30 bytes left and the method returns.
                if (keySize < 8 || keySize > streamLength - keyPosition)
                {
                    return;
                }
                keyPosition += keySize;
                String atomType = helper.readString(this.dataStream, 4); //Atom Type  4 bytes
                // Example: an entry of size 33 with namespace mdta holds the 25-character name
                // com.apple.quicktime.title.
                String atomName = helper.readString(this.dataStream, (int)keySize - 8); //Atom Name  n bytes
                // Each index maps to a one-entry map from namespace to name; applyMetadataTags
                // reads only the name.
                metaKeys.addItem(i,
                        new HashMap<String, String>(){{ put(atomType, atomName); }}
                );
            }
            MovAtom atom4 = Arrays.stream(atom2.getAtoms()).filter(q -> q.getType().equals("ilst")).findFirst().orElse(null);
            if (atom4 == null) return;
            b<Integer, String> metaValues = new b<Integer, String>();
            // Each ilst child is one item whose data begins with a nested data atom. Its 16 header
            // bytes are size 4, type 4 and the eight skipped below, so entries with less data are
            // rejected, as are entries that would end past the stream.
            for (MovAtom entry : atom4.getAtoms())
            {
                int entryDataSize = entry.getDataSize();
                if (entryDataSize < 16 || entry.getDataOffset() + entryDataSize > this.dataStream.getLength())
                {
                    return;
                }
                // The + 4 passes over the nested atom's size to reach its type.
                this.dataStream.setPosition(entry.getDataOffset() + 4);
                String b = helper.readString(this.dataStream, 4);
                if (!"data".equals(b))
                {
                    return;
                }
                // These eight skipped bytes sit between the data type and the value.
                helper.readBytes(this.dataStream, 1);
                helper.readBytes(this.dataStream, 3);
                helper.readBytes(this.dataStream, 2);
                helper.readBytes(this.dataStream, 2);
                // Example: an entry with 21 data bytes leaves a 5-byte value string.
                String str = helper.readString(this.dataStream, entryDataSize - 16);
                // the item's type holds the index of its key
                byte[] typeToBytes = r.cIF().getBytes(entry.getType());
                // The type's four bytes go through j.reverse and then n.toInt32, and the resulting
                // integer is the number matched against the 1-based key numbers in metaKeys.
                j.reverse(j.wrap(typeToBytes));
                metaValues.addItem(n.toInt32(typeToBytes, 0), str);
            }
            // Tags are applied only after every key and every item has passed its checks.
            applyMetadataTags(metaKeys, metaValues);
            this.dataStream.setPosition(this.dataStream.getLength());
        }
    }

    /**
     * Walks the key entries in iterator order, looks up the value stored under the same index and
     * passes it to the setter chosen by the key name. Names outside the switch are ignored. Any
     * exception ends the walk quietly while keeping the properties already set, and the finally
     * block disposes the iterator when it is an R.
     */
    private void applyMetadataTags(b<Integer, Map<String, String>> names, b<Integer, String> values)
    {
        if (names == null || values == null) { return; }
        Iterator iterator = names.iterator();
        try
        {
            while (iterator.hasNext())
            {
                k<Integer, Map<String, String>> entry = (k<Integer, Map<String, String>>) iterator.next();
                String value = values.get_Item(entry.getKey());
                // each key entry maps its namespace to the key name
                switch (entry.getValue().values().iterator().next())
                {
                    case "com.apple.quicktime.album":
                        setAlbum(value);
                        break;

                    case "com.apple.quicktime.artist":
                        setArtist(value);
                        break;

                    case "com.apple.quicktime.artwork":
                        setArtwork(value);
                        break;

                    case "com.apple.quicktime.author":
                        setAuthor(value);
                        break;

                    case "com.apple.quicktime.comment":
                        setComment(value);
                        break;

                    case "com.apple.quicktime.copyright":
                        setCopyright(value);
                        break;

                    case "com.apple.quicktime.creationdate":
                        setCreationDate(value);
                        break;

                    case "com.apple.quicktime.description":
                        setDescription(value);
                        break;

                    case "com.apple.quicktime.director":
                        setDirector(value);
                        break;

                    case "com.apple.quicktime.title":
                        setTitle(value);
                        break;

                    case "com.apple.quicktime.genre":
                        setGenre(value);
                        break;

                    case "com.apple.quicktime.information":
                        setInformation(value);
                        break;

                    case "com.apple.quicktime.keywords":
                        setKeywords(value);
                        break;

                    case "com.apple.quicktime.producer":
                        setProducer(value);
                        break;

                    case "com.apple.quicktime.publisher":
                        setPublisher(value);
                        break;

                    case "com.apple.quicktime.software":
                        setSoftware(value);
                        break;

                    case "com.apple.quicktime.year":
                        setYear(value);
                        break;

                    case "com.apple.quicktime.collection.user":
                        setUsers(value);
                        break;

                    case "com.apple.quicktime.rating.user":
                        setUserRatings(value);
                        break;

                    case "com.apple.quicktime.location.name":
                        setLocationName(value);
                        break;

                    case "com.apple.quicktime.location.body":
                        setLocationBody(value);
                        break;

                    case "com.apple.quicktime.location.note":
                        setLocationNote(value);
                        break;

                    case "com.apple.quicktime.location.role":
                        setLocationRole(value);
                        break;

                    case "com.apple.quicktime.location.date":
                        setLocationDate(value);
                        break;

                    case "com.apple.quicktime.location.facing":
                        setLocationFacing(value);
                        break;

                    case "com.apple.quicktime.location.motion":
                        setLocationMotion(value);
                        break;
                }
            }

        }
        catch (Exception ex)
        {
            // Returning from the catch still runs the finally block below.
            return;
        }
        finally
        {
            if (c.isInstance(iterator, R.class))
            {
                ((R) iterator).dispose();
            }
        }
    }

    /**
     * Gets the director.
     *
     * @return The director.
     */
    public final String getDirector() {

        // Each string getter reads the property its private setter stored during construction;
        // when the key or its value was absent, that property was never set.
        return on(PropertyNames.DIRECTOR).toClass(String.class);
    }

    /**
     * Sets the director.
     *
     */
    private void setDirector(String value) {
        // The tag setters are private and are called only from applyMetadataTags, so these values
        // change only while the constructor runs, matching the Read access given in
        // getPropertyDescriptors.
        setProperty(PropertyNames.DIRECTOR, value);
    }

    /**
     * Gets the description.
     *
     * @return The description.
     */
    public final String getDescription() {

        return on(PropertyNames.DESCRIPTION).toClass(String.class);
    }

    /**
     * Sets the description.
     *
     */
    private void setDescription(String value) {
        setProperty(PropertyNames.DESCRIPTION, value);
    }

    /**
     * Gets the location motion.
     *
     * @return The location motion.
     */
    public final String getLocationMotion() {

        return on(PropertyNames.LOCATION_MOTION).toClass(String.class);
    }

    /**
     * Sets the location motion.
     *
     */
    private void setLocationMotion(String value) {
        setProperty(PropertyNames.LOCATION_MOTION, value);
    }

    /**
     * Gets the location facing.
     *
     * @return The location facing.
     */
    public final String getLocationFacing() {
        return  on(PropertyNames.LOCATION_FACING).toClass(String.class);
    }

    /**
     * Sets the location facing.
     *
     */
    private void setLocationFacing(String value) {
        setProperty(PropertyNames.LOCATION_FACING, value);
    }

    /**
     * Gets the location date.
     *
     * @return The location date.
     */
    public final String getLocationDate() {
        return on(PropertyNames.LOCATION_DATE).toClass(String.class);
    }

    /**
     * Sets the location date.
     *
     */
    private void setLocationDate(String value) {
        setProperty(PropertyNames.LOCATION_DATE, value);
    }

    /**
     * Gets the location role.
     *
     * @return The location role.
     */
    public final String getLocationRole() {
        return on(PropertyNames.LOCATION_ROLE).toClass(String.class);
    }

    /**
     * Sets the location role.
     *
     */
    private void setLocationRole(String value) {
        setProperty(PropertyNames.LOCATION_ROLE, value);
    }

    /**
     * Gets the location note.
     *
     * @return The location note.
     */
    public final String getLocationNote() {
        return on(PropertyNames.LOCATION_NOTE).toClass(String.class);
    }

    /**
     * Sets the location note.
     *
     */
    private void setLocationNote(String value) {
        setProperty(PropertyNames.LOCATION_NOTE, value);
    }

    /**
     * Gets the location body.
     *
     * @return The location body.
     */
    public final String getLocationBody() {
        return on(PropertyNames.LOCATION_BODY).toClass(String.class);
    }

    /**
     * Sets the location body.
     *
     */
    private void setLocationBody(String value) {
        setProperty(PropertyNames.LOCATION_BODY, value);
    }

    /**
     * Gets the location name.
     *
     * @return The location name.
     */
    public final String getLocationName() {
        return on(PropertyNames.LOCATION_NAME).toClass(String.class);
    }

    /**
     * Sets the location name.
     *
     */
    private void setLocationName(String value) {
        setProperty(PropertyNames.LOCATION_NAME, value);
    }

    /**
     * Gets the user ratings.
     *
     * @return The user ratings.
     */
    public final String getUserRatings() {
        return on(PropertyNames.USER_RATINGS).toClass(String.class);
    }

    /**
     * Sets the user ratings.
     *
     */
    private void setUserRatings(String value) {
        setProperty(PropertyNames.USER_RATINGS, value);
    }

    /**
     * Gets the users.
     *
     * @return The users.
     */
    public final String getUsers() {
        return on(PropertyNames.USERS).toClass(String.class);
    }

    /**
     * Sets the users.
     *
     */
    private void setUsers(String value) {
        setProperty(PropertyNames.USERS, value);
    }

    /**
     * Gets the year.
     *
     * @return The year.
     */
    public final String getYear() {
        return on(PropertyNames.YEAR).toClass(String.class);
    }

    /**
     * Sets the year.
     *
     */
    private void setYear(String value) {
        setProperty(PropertyNames.YEAR, value);
    }

    /**
     * Gets the software.
     *
     * @return The software.
     */
    public final String getSoftware() {
        return on(PropertyNames.SOFTWARE).toClass(String.class);
    }

    /**
     * Sets the software.
     *
     */
    private void setSoftware(String value) {
        setProperty(PropertyNames.SOFTWARE, value);
    }

    /**
     * Gets the producer.
     *
     * @return The producer.
     */
    public final String getProducer() {
        return on(PropertyNames.PRODUCER).toClass(String.class);
    }

    /**
     * Sets the producer.
     *
     */
    private void setProducer(String value) {
        setProperty(PropertyNames.PRODUCER, value);
    }

    /**
     * Gets the album.
     *
     * @return The album.
     */
    public final String getAlbum() {
        return on(PropertyNames.ALBUM).toClass(String.class);
    }

    /**
     * Sets the album.
     *
     */
    private void setAlbum(String value) {
        setProperty(PropertyNames.ALBUM, value);
    }

    /**
     * Gets the keywords.
     *
     * @return The keywords.
     */
    public final String getKeywords() {
        return on(PropertyNames.KEYWORDS).toClass(String.class);
    }

    /**
     * Sets the keywords.
     *
     */
    private void setKeywords(String value) {
        setProperty(PropertyNames.KEYWORDS, value);
    }

    /**
     * Gets the information.
     *
     * @return The information.
     */
    public final String getInformation() {
        return on(PropertyNames.INFORMATION).toClass(String.class);
    }

    /**
     * Sets the information.
     *
     */
    private void setInformation(String value) {
        setProperty(PropertyNames.INFORMATION, value);
    }

    /**
     * Gets the genre.
     *
     * @return The genre.
     */
    public final String getGenre() {
        return on(PropertyNames.GENRE).toClass(String.class);
    }

    /**
     * Sets the genre.
     *
     */
    private void setGenre(String value) {
        setProperty(PropertyNames.GENRE, value);
    }

    /**
     * Gets the title.
     *
     * @return The title.
     */
    public final String getTitle() {
        return on(PropertyNames.TITLE).toClass(String.class);
    }

    /**
     * Sets the title.
     *
     */
    private void setTitle(String value) {
        setProperty(PropertyNames.TITLE, value);
    }

    /**
     * Gets the creation date.
     *
     * @return The creation date.
     */
    public final String getCreationDate() {
        return on(PropertyNames.CREATION_DATE).toClass(String.class);
    }

    /**
     * Sets the creation date.
     *
     */
    private void setCreationDate(String value) {
        setProperty(PropertyNames.CREATION_DATE, value);
    }

    /**
     * Gets the copyright.
     *
     * @return The copyright.
     */
    public final String getCopyright() {
        return on(PropertyNames.COPYRIGHT).toClass(String.class);
    }

    /**
     * Sets the copyright.
     *
     */
    private void setCopyright(String value) {
        setProperty(PropertyNames.COPYRIGHT, value);
    }

    /**
     * Gets the comment.
     *
     * @return The comment.
     */
    public final String getComment() {
        return on(PropertyNames.COMMENT).toClass(String.class);
    }

    /**
     * Sets the comment.
     *
     */
    private void setComment(String value) {
        setProperty(PropertyNames.COMMENT, value);
    }

    /**
     * Gets the author.
     *
     * @return The author.
     */
    public final String getAuthor() {
        return on(PropertyNames.AUTHOR).toClass(String.class);
    }

    /**
     * Sets the author.
     *
     */
    private void setAuthor(String value) {
        setProperty(PropertyNames.AUTHOR, value);
    }

    /**
     * Gets the artwork.
     *
     * @return The artwork.
     */
    public final String getArtwork() {
        return on(PropertyNames.ARTWORK).toClass(String.class);
    }

    /**
     * Sets the artwork.
     *
     */
    private void setArtwork(String value) {
        setProperty(PropertyNames.ARTWORK, value);
    }

    /**
     * Gets the artist.
     *
     * @return The artist.
     */
    public final String getArtist() {
        return on(PropertyNames.ARTIST).toClass(String.class);
    }

    /**
     * Sets the artist.
     *
     */
    private void setArtist(String value) {
        setProperty(PropertyNames.ARTIST, value);
    }

    /**
     * Gets the publisher.
     *
     * @return The publisher.
     */
    public final String getPublisher() {
        return on(PropertyNames.PUBLISHER).toClass(String.class);
    }

    /**
     * Sets the publisher.
     *
     */
    private void setPublisher(String value) {
        setProperty(PropertyNames.PUBLISHER, value);
    }

    /**
     * Gets the movie creation time.
     *
     * @return The movie creation time.
     */
    public final v getMovieCreationTime(){
        return on("CreationTime").toStruct(v.class);
    }

    /**
     * Sets the movie creation time.
     *
     */
    public final void setMovieCreationTime(v value) {
        // Unlike the tag setters this one is public; a null value fails at value.copy() with
        // NullPointerException.
        setProperty("CreationTime", value.copy());
    }

    /**
     * Gets the movie modification time.
     *
     * @return The movie modification time.
     */
    public final v getMovieModificationTime(){
        return on("ModificationTime").toStruct(v.class);
    }

    /**
     * Sets the movie modification time.
     *
     */
    public final void setMovieModificationTime(v value) {
        setProperty("ModificationTime", value.copy());
    }

    /**
     * Gets the movie duration.
     *
     * @return The movie duration.
     */
    public final long getMovieDuration()
    {
        // Returns 0 when no duration was read; the mask keeps the result in the unsigned 32-bit
        // range, the same range setMovieDuration is given.
        return on("Duration").getOrDefault(0L) & 0xFFFFFFFFL;
    }

    /**
     * Sets the movie duration.
     *
     */
    private void setMovieDuration(long value)
    {
        // Called only from readMovieHeader.
        setProperty("Duration", value);
    }

    /**
     * Gets the atoms info.
     *
     * @return The atoms.
     */
    public final MovAtom[] getAtoms() {
        // Returns the top-level atoms passed to the constructor.
        return on("Atoms").toArray(MovAtom.class);
    }

    /**
     * Lists one read-only descriptor for each of the 26 names handled in applyMetadataTags; the
     * movie times, duration and Atoms have none here. Users, album and information carry no tag,
     * and some tags are shared, such as the person creator tag for director, producer and author
     * and the location tag for all seven location names.
     */
    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new l<PropertyDescriptor>() {{
            add(new PropertyDescriptor(PropertyNames.DIRECTOR, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPerson().getCreator()));
            add(new PropertyDescriptor(PropertyNames.DESCRIPTION, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getDescription()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_MOTION, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_FACING, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_DATE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_ROLE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_NOTE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_BODY, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.LOCATION_NAME, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPropertyType().getLocation()));
            add(new PropertyDescriptor(PropertyNames.USER_RATINGS, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getRating()));
            add(new PropertyDescriptor(PropertyNames.USERS, MetadataPropertyType.String, PropertyAccessLevels.Read));
            add(new PropertyDescriptor(PropertyNames.YEAR, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getTime().getCreated()));
            add(new PropertyDescriptor(PropertyNames.SOFTWARE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getTool().getSoftware()));
            add(new PropertyDescriptor(PropertyNames.PRODUCER, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPerson().getCreator()));
            add(new PropertyDescriptor(PropertyNames.ALBUM, MetadataPropertyType.String, PropertyAccessLevels.Read));
            add(new PropertyDescriptor(PropertyNames.KEYWORDS, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getKeywords()));
            add(new PropertyDescriptor(PropertyNames.INFORMATION, MetadataPropertyType.String, PropertyAccessLevels.Read));
            add(new PropertyDescriptor(PropertyNames.GENRE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getType()));
            add(new PropertyDescriptor(PropertyNames.TITLE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getTitle()));
            add(new PropertyDescriptor(PropertyNames.CREATION_DATE, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getTime().getCreated()));
            add(new PropertyDescriptor(PropertyNames.COPYRIGHT, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getLegal().getCopyright()));
            add(new PropertyDescriptor(PropertyNames.COMMENT, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getComment()));
            add(new PropertyDescriptor(PropertyNames.AUTHOR, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPerson().getCreator()));
            add(new PropertyDescriptor(PropertyNames.ARTWORK, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getContent().getBody()));
            add(new PropertyDescriptor(PropertyNames.ARTIST, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPerson().getArtist()));
            add(new PropertyDescriptor(PropertyNames.PUBLISHER, MetadataPropertyType.String, PropertyAccessLevels.Read, Tags.getPerson().getPublisher()));
        }};
    }
}
