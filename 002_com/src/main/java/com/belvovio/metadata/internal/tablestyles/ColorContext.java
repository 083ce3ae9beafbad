/*
 * Assigns relative package paths to pictures, audio, video, embedded OLE objects and their
 * replacement images, and remembers each assignment so the same item maps back to the same path.
 * Each kind has its own dictionary and numbering. The exception is that OLE object ids and
 * replacement ids both come from objectCounter: getObjectPathForData advances it, and
 * getImageReplacementPath files images under its current value. insertImageFromPath reads the
 * document's style tables, so setDocument must be called before it.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Arrays;
import java.util.Iterator;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary3;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.OrderedDictionary;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.internal.common.ContextBase;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.ChartRendererBase;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.delegates.DelegateCall;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.DocumentModel;
import com.belvovio.metadata.internal.tablestyles.internal.styleprops.ImageFillFormat;
import com.belvovio.metadata.internal.tablestyles.internal.hashing.Hashing;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.ObjectUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class ColorContext extends ContextBase {
    /**
     * Keyed by the image hash passed to addImage; each stored entry's index is its 1-based
     * insertion position and becomes the picture file number.
     */
    private final Dictionary3<Long, ImageEntry> imageEntries = new Dictionary2<Long, ImageEntry>();
    private final Dictionary3<Integer, ImageSource> imageReplacements = new OrderedDictionary<Integer, ImageSource>();
    /**
     * Lets an OLE data array that was already seen reuse its object id instead of taking a new
     * one.
     */
    private final Dictionary3<byte[], Integer> objectIdsByData = new Dictionary2<byte[], Integer>();
    private Dictionary3<Layout, String> audioNames;
    private Dictionary3<AudioItem, String> videoNames;
    private final CancelToken context;
    private final Presentation2 owner;

    private DocumentModel document;
    private DocumentPart rootElement;
    /**
     * Starts at 0 and only grows through nextObjectId, so it equals the highest object id handed
     * out so far.
     */
    private int objectCounter;
    private boolean hasChanges;

    public ColorContext(Presentation presentation, CancelToken cancelToken) {
        this.owner = (Presentation2) presentation;
        this.context = cancelToken;
        setAudioNames(new Dictionary2<Layout, String>());
        setVideoNames(new Dictionary2<AudioItem, String>());
    }

    final Presentation2 getOwner() {
        return owner;
    }

    public final DocumentModel getDocument() {
        return document;
    }

    public final void setDocument(DocumentModel value) {
        document = value;
    }

    public final Enumerable<ImageEntry> getImageEntries() {
        return imageEntries.getValues();
    }

    public final Dictionary3<Integer, ImageSource> getImageReplacements() {
        return imageReplacements;
    }

    public final Dictionary3<byte[], Integer> getObjectIdsByData() {
        return objectIdsByData;
    }

    public final Dictionary3<Layout, String> getAudioNames() {
        return audioNames;
    }

    private void setAudioNames(Dictionary3<Layout, String> value) {
        audioNames = value;
    }

    public final Dictionary3<AudioItem, String> getVideoNames() {
        return videoNames;
    }

    private void setVideoNames(Dictionary3<AudioItem, String> value) {
        videoNames = value;
    }

    public final DocumentPart getRootElement() {
        return rootElement;
    }

    public final void setRootElement(DocumentPart value) {
        rootElement = value;
    }

    public final CancelToken getContext() {
        return context;
    }

    /**
     * Example: the first new array gets id 1 and yields "./Object 1"; passing the same array again
     * gives the same path without advancing the counter.
     */
    public final String getObjectPathForData(byte[] oleObjectData) {
        if (oleObjectData == null) {
            throw new ArgumentNullException("oleObjectData");
        }

        int objectId = getObjectId(oleObjectData);
        return StringHelper.concatAll("./", getObjectPath(objectId));
    }

    public final String getImageReplacementPath(ImageSource image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        int replacementId = 0;
        // Scans every pair without stopping, so if the image is stored under several ids the last
        // one in iteration order wins; 0 means no match.
        Iterator iterator_tempVar = imageReplacements.iterator();
        try {
            while (iterator_tempVar.hasNext()) {
                KeyValuePair2<Integer, ImageSource> existingImage = (KeyValuePair2<Integer, ImageSource>) iterator_tempVar
                        .next();
                if (existingImage.getValue().equals(image)) {
                    replacementId = existingImage.getKey();
                }
            }
        } finally {
            // Releases the iterator when it is disposable, even if the loop throws.
            if (TypeConverter.isIterator(iterator_tempVar, Disposable.class))
                ((Disposable) iterator_tempVar).dispose();
        }
        // An image not yet stored is filed under the current object count, provided that key is
        // free. Example: with 3 objects and no match, 0 < 3 and key 3 is free, so the image is
        // stored under 3 and "ObjectReplacements/Object 3" is returned; a second call finds 3, 3 <
        // 3 fails and the same path comes back. With no objects yet, nothing is stored and
        // "ObjectReplacements/Object 0" is returned.
        if ((replacementId < getObjectCount()) && !imageReplacements.containsKey(getObjectCount())) {
            replacementId = getObjectCount();
            imageReplacements.addItem(replacementId, image);
        }
        return getObjectReplacementPath(replacementId);
    }

    /**
     * The audio item must be a BitStream, since its file info and extension are read through that
     * cast.
     */
    public final String getAudioPath(Layout audio) {
        if (audio == null) {
            throw new ArgumentNullException("audio");
        }
        String[] audioNameRef = {null};
        boolean isNewAudio = !getAudioNames().tryGetValue(audio, audioNameRef);
        String audioName = audioNameRef[0];
        if (isNewAudio) {
            String audioBaseName = ((BitStream) audio).getFileInfo().getName();
            // Example: with two names already stored, an empty name or one starting with "media"
            // becomes "media3", and "song.mp3" becomes "song3"; a name with no dot, or whose only
            // dot is at position 0, is kept whole.
            if (StringHelper.isNullOrEmpty(audioBaseName) || StringHelper.startsWith(audioBaseName, "media")) {
                audioBaseName = StringHelper.concatAll("media",
                        IntegerFormatter.format(getAudioNames().size() + 1));
            } else {
                int dotIndex = StringHelper.lastIndexOfChar(audioBaseName, '.');
                if (dotIndex > 0) {
                    audioBaseName = StringHelper.concatAll(StringHelper.substringRange(audioBaseName, 0, dotIndex),
                            IntegerFormatter.format(getAudioNames().size() + 1));
                }
            }
            // The extension comes from the BitStream rather than from the file name, so "song.mp3"
            // maps to "Media/song3." followed by that extension.
            audioName = StringHelper.format("Media/{0}.{1}", audioBaseName, ((BitStream) audio).getExtension());
            getAudioNames().addItem(audio, audioName);
        }
        return audioName;
    }

    /**
     * The first video gets "Media/media1." plus its extension, the next "media2" and so on; the
     * item must be a VideoItem for the extension lookup.
     */
    public final String getVideoPath(AudioItem video) {
        if (video == null) {
            throw new ArgumentNullException("video");
        }

        String[] videoNameRef = {null};
        boolean isNewVideo = !getVideoNames().tryGetValue(video, videoNameRef);
        String videoName = videoNameRef[0];
        if (isNewVideo) {
            videoName = StringHelper.format("Media/{0}{1}.{2}", "media", getVideoNames().size() + 1,
                    ((VideoItem) video).getExtension());
            getVideoNames().addItem(video, videoName);
        }
        return videoName;
    }

    /**
     * Either bytes or streamGetter must be given; the exception names "bytes" whichever is
     * missing. The first call for a hash fixes the index and content type, so later calls with the
     * same hash return the first path and ignore their own format and data.
     */
    public final String addImage(long hashValue, String format, byte[] bytes, DelegateCall<byte[]> streamGetter) {
        if (bytes == null && streamGetter == null) {
            throw new ArgumentNullException("bytes");
        }

        ImageEntry imageEntry = new ImageEntry();
        ImageEntry[] imageEntryRef = {imageEntry};

        boolean isNewEntry = !imageEntries.tryGetValue(hashValue, imageEntryRef);
        // On a hit this copies the stored entry into the local one, so the path below uses the
        // stored index and content type.
        imageEntryRef[0].copyInto(imageEntry);
        if (isNewEntry) {
            imageEntry = new ImageEntry();
            // 1-based: with two entries already stored the new one gets 3, giving
            // "Pictures/image3" plus the extension.
            imageEntry.index = imageEntries.size() + 1;
            imageEntry.contentType = format;
            imageEntry.data = bytes;
            imageEntry.stream = streamGetter;
            // Stores a copy so the dictionary entry is a separate object from the local one; the
            // data array and delegate are still shared.
            imageEntries.addItem(hashValue, imageEntry.copy());
        }

        String picturePath = getPicturePath(imageEntry.index, imageEntry.contentType);
        return picturePath;
    }

    public final String getPictureImagePath(final PresentationImage picture) {
        if (picture == null) {
            throw new ArgumentNullException("image");
        }
        // No bytes are passed; the delegate reads the picture's binary data only when it is
        // invoked.
        return addImage(picture.getHashValue(), picture.getContentType(), null,
                new DelegateCall<byte[]>() {
                    public byte[] readBinaryData() {
                        return picture.getBinaryData();
                    }

                    @Override
                    public Object invoke() {
                        return readBinaryData();
                    }
                });
    }

    public final void insertPicture(FillFormatOwnerSetter obj, PresentationImage image) {
        insertImageFromPath(obj, getPictureImagePath(image));
    }

    public final void insertImageFromPath(FillFormatOwnerSetter obj, String fullFileName) {
        // The name counts the fill images already present, e.g. "Img2" when two exist.
        String imageName = StringHelper.format("Img{0}", getDocument().getStyles().getFillImages().size());
        obj.setFillTitle(imageName);
        // The cast requires the "fill-image" style's fill to be an ImageFillFormat.
        ImageFillFormat ff = (ImageFillFormat) getDocument().getStyles().getStyleProperties("fill-image").getFill();
        ff.setName(imageName);
        ff.setHref(fullFileName);
    }

    /**
     * Example: index 3 with a format that RelationshipLookup maps to "png" gives
     * "Pictures/image3.png".
     */
    public static String getPicturePath(int pictureIndex, String formatName) {
        return StringHelper.format("Pictures/image{0}.{1}", pictureIndex,
                RelationshipLookup.getExtension(formatName));
    }

    public static String getObjectReplacementPath(int objectId) {
        return StringHelper.format("ObjectReplacements/Object {0}", objectId);
    }

    public static String getObjectPath(int objectId) {
        return StringHelper.format("Object {0}", objectId);
    }

    public final int nextObjectId() {
        // Pre-increment, so the first id is 1 and 0 is never handed out.
        return ++objectCounter;
    }

    public final int getObjectCount() {
        return objectCounter;
    }

    public final boolean getHasChanges() {
        return hasChanges;
    }

    public final void setHasChanges(boolean value) {
        hasChanges = value;
    }

    private int getObjectId(byte[] oleObjectData) {
        if (oleObjectData == null) {
            throw new ArgumentNullException("oleObjectData");
        }
        int objectId;
        if (objectIdsByData.containsKey(oleObjectData)) {
            objectId = objectIdsByData.get_Item(oleObjectData);
        } else {
            objectId = nextObjectId();
            objectIdsByData.addItem(oleObjectData, objectId);
        }
        return objectId;
    }

    /**
     * Value holder for one stored picture: its number, content type, and the bytes and/or a
     * delegate that supplies them.
     */
    public static class ImageEntry extends ChartRendererBase {
        public int index;
        public String contentType;
        public byte[] data;
        public DelegateCall<byte[]> stream;

        /**
         * Shallow copy: the target shares the same data array and delegate.
         */
        public void copyInto(ImageEntry target) {
            target.index = index;
            target.contentType = contentType;
            target.data = data;
            target.stream = stream;
        }

        public ImageEntry copy() {
            ImageEntry destination = new ImageEntry();
            copyInto(destination);
            return destination;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean valuesEqual(ImageEntry other) {
            return (other.index == index)
                    && ObjectUtil.areEqual(other.contentType, contentType)
                    && ObjectUtil.areEqual(other.data, data)
                    && ObjectUtil.areEqual(other.stream, stream);
        }

        @Override
        public int hashCode() {
            // The stream delegate is left out of the hash; data contributes by content through
            // Arrays.hashCode.
            int hashCode = Hashing.combine(index, contentType);
            hashCode = (31 * hashCode) + Arrays.hashCode(data);
            return hashCode;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtil.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtil.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof ImageEntry)) {
                return false;
            }
            return valuesEqual((ImageEntry) obj);
        }

        /**
         * Both clone spellings return a shallow copy made by copy().
         */
        @Override
        public Object Clone() {
            return this.copy();
        }
    }
}
