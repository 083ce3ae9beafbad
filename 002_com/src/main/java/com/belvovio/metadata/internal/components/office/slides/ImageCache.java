/*
 * Loads and caches the pictures, audio and video that a presentation's parts point to, keyed by
 * ImagePart, so that a part that loaded successfully is not decoded again. getImage screens out
 * some file extensions, returns a cached ImageSource or loads one through the presentation's
 * picture factory, and logs failures through the load options' logger. loadPart opens a part's
 * stream and reads a header to choose between video and audio. createVideo and createMedia then
 * build the object, store it in its own dictionary and mark the part loaded. findImage and
 * findImagePart look parts up by the end of their name.
 */
package com.belvovio.metadata.internal.components.office.slides;

import java.util.Iterator;
import com.belvovio.metadata.internal.components.office.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.components.office.slides.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.components.office.slides.internal.resources.ImagePart;
import com.belvovio.metadata.internal.components.office.slides.internal.resources.ResourceBase;
import com.belvovio.metadata.internal.components.office.slides.internal.css.LogEntry;
import com.belvovio.metadata.internal.components.office.slides.internal.storage.StreamLimits;
import com.belvovio.metadata.internal.components.office.slides.internal.storage.StreamSource;
import com.belvovio.metadata.internal.components.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.components.office.slides.internal.imaging.CorruptedDataException;
import com.belvovio.metadata.internal.components.office.slides.internal.imaging.LoadException;
import com.belvovio.metadata.internal.components.office.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.components.office.slides.exceptions.ImageException;
import com.belvovio.metadata.internal.components.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.components.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.convert.TypeConverter;

class ImageCache extends ResourceBase {
    private final Presentation2 presentation;

    final Presentation2 getPresentation() {
        return presentation;
    }

    /**
     * Holds only images that loaded without error; a failed or skipped part is never added, so
     * each later getImage call for it tries again.
     */
    private final Dictionary2<ImagePart, ImageSource> imageCache;

    private ItemList<ImagePart> imagePartList;

    private ItemList<ShapeHyperlinkNode> hyperlinkList;

    /**
     * Audio and video are kept apart, and loadPart checks the video dictionary first.
     */
    private Dictionary2<ImagePart, MediaObject> mediaCache;

    private Dictionary2<ImagePart, VideoObject> videoCache;

    private LoadContext primaryContext;

    public final LoadContext getPrimaryContext() {
        return primaryContext;
    }
    public final void setPrimaryContext(LoadContext value) {
        primaryContext = value;
    }

    private LoadContext secondaryContext;

    public final LoadContext getSecondaryContext() {
        return secondaryContext;
    }

    public final void setSecondaryContext(LoadContext value) {
        secondaryContext = value;
    }

    private final CancelToken cancelToken;

    public final CancelToken getCancelToken() {
        return cancelToken;
    }

    /**
     * Throws ClassCastException unless pres is a Presentation2, because later calls rely on
     * PictureFactory, LayoutFactory and MasterFactory through it.
     */
    public ImageCache(Presentation pres, CancelToken cancelToken) {
        presentation = (Presentation2) pres;
        this.cancelToken = cancelToken;
        imageCache = new Dictionary2<ImagePart, ImageSource>();
        setMediaCache(new Dictionary2<ImagePart, MediaObject>());
        setVideoCache(new Dictionary2<ImagePart, VideoObject>());
        setImagePartList(new ItemList<ImagePart>());
        setHyperlinkList(new ItemList<ShapeHyperlinkNode>());
    }

    /**
     * Does nothing when the presentation has no load options or no logger, so logging never stops
     * a load. Every caller in this class passes severity 1.
     */
    final void logMessage(String message, int severity) {
        if ((getPresentation().getLoadOptions() != null) &&
                (getPresentation().getLoadOptions().getLogger() != null)) {
            LogEntry entry = new LogEntry(message, severity);
            entry.log(getPresentation().getLoadOptions().getLogger());
        }
    }

    final ImageSource getImage(ImagePart imageResource) {
        // Check for invalid entry
        if (imageResource == null) {
            // A null part gives the shared default image instead of null, and nothing is cached
            // for it.
            logMessage("Empty image part.", 1);
            return ((PictureFactory)presentation.getPictures()).getDefaultImage();
        }

        // These formats are not loaded; they are recorded as missing
        if (StringHelper.equalsIgnoreCase(StringHelper.getExtension(imageResource.getName()), ".pdf") ||
                StringHelper.equalsIgnoreCase(StringHelper.getExtension(imageResource.getName()), ".pict") ||
                StringHelper.equalsIgnoreCase(StringHelper.getExtension(imageResource.getName()), ".svm") ||
                StringHelper.equalsIgnoreCase(StringHelper.getExtension(imageResource.getName()), ".webp")) {
            ((PictureFactory)getPresentation().getPictures()).recordMissing(imageResource.getName());
            return null;
        }

        // Only a missing key triggers a load; a cached entry is returned as it is.
        if (!imageCache.containsKey(imageResource)) {
            return loadImage(imageResource);
        }

        return imageCache.get_Item(imageResource);
    }

    /**
     * Inner handlers catch picture-decoding failures and outer handlers catch corrupt or
     * unreadable data. Every failure returns null without adding to the cache.
     */
    private ImageSource loadImage(ImagePart imageResource) {
        ImageSource image;
        try {
            try {
                if  (StringHelper.equalsIgnoreCase(StringHelper.getExtension(imageResource.getName()), ".svg")){
                    ShapeKeyName blip = new ShapeKeyName(imageResource.getSource());
                    image = ((PictureFactory)getPresentation().getPictures()).loadSvg(blip);
                }
                else {
                    // A part without a link is read from its embedded source, and a linked part
                    // goes through the factory's link loader.
                    image = imageResource.getLink() == null
                            ? getPresentation().getPictures().loadFromSource(imageResource.getSource())
                            : ((PictureFactory)getPresentation().getPictures()).loadFromLink(imageResource.getLink());
                }
            } catch (ImageException ex) {
                // ImageException and ArgumentException both log the same message and leave the
                // part's loaded flag unchanged.
                reportGdiError(imageResource.getName());
                return null;
            }
            catch (ArgumentException argEx) {
                reportGdiError(imageResource.getName());
                return null;
            }

            // The cache entry is added before the part is flagged, and only on success.
            imageCache.addItem(imageResource, image);
            imageResource.setLoaded(true);
            return image;
        }
        catch (CorruptedDataException corruptEx) {
            // the image is corrupted, log it and use an empty reference
            imageResource.setLoaded(true);
            // Corrupt data still marks the part as loaded, but no image is stored for it.
            logMessage(StringHelper.format("Embedded image is corrupted: {0}", imageResource.getName()), 1);
            return null;
        } catch (LoadException loadEx) {
            // Unlike the corrupt case, a LoadException leaves the part's loaded flag unset.
            logMessage(StringHelper.format("Error occured loading image: {0}", loadEx.getMessage()), 1);
            return null;
        }
    }

    /**
     * Results come back through single-element arrays, and at most one of video[0] and audio[0] is
     * set. On a video-cache hit audio[0] is cleared. On an audio hit, or after a fresh load, the
     * slot that was not filled keeps whatever the caller put there.
     */
    final void loadPart(ImagePart part, VideoObject[] video, MediaObject[] audio) {
        if (videoCache.tryGetValue(part, video)) {
            audio[0] = null;
            return;
        }

        if (mediaCache.tryGetValue(part, audio)) {
            return;
        }

        StreamSource stream = null;
        String str;
        if (part.getLink() != null) {
            // Linked parts are opened as external only when the image render mode is 1.
            boolean external = (getPresentation().getLoadOptions().getImageOptions().getRenderMode() == 1);

            stream = getPresentation().getLoader().open(part.getLink(), external);
        } else {
            stream = getPresentation().getLoader().openFromKey(part.getSource());
        }

        // read the header to detect the media type
        SeekableStream headerStream = stream.getStream();
        try {
            // A buffer of StreamLimits.BUFFER_SIZE bytes is read from the header and decoded into
            // a string that decides the media type. The header stream is disposed in the finally
            // block even when reading fails.
            byte[] injSegment = new byte[(int) StreamLimits.BUFFER_SIZE];
            headerStream.read(injSegment, 0, injSegment.length);
            str = XorDecoder.decodeXor(injSegment);
        } finally {
            if (headerStream != null) {
                headerStream.dispose();
            }
        }

        // Any decoded header starting with "video" becomes a VideoObject, and everything else is
        // treated as audio.
        if (StringHelper.startsWith(str, "video")) {
            video[0] = createVideo(part, stream);
        } else {
            audio[0] = createMedia(part, stream);
        }
    }

    /**
     * With a stream the factory builds from it directly. Otherwise it falls back to the part's
     * embedded source or its link, the same choice loadImage makes.
     */
    final VideoObject createVideo(ImagePart part, StreamSource stream) {
        LayoutFactory videoFactory = (LayoutFactory) getPresentation().getLayouts();
        VideoFrame video;
        if (stream != null) {
            video = videoFactory.create(stream, null, null);
        } else {
            video = part.getLink() == null
                    ? videoFactory.createFromSource(part.getSource(), null, null)
                    : videoFactory.create(part.getLink(), null, null);
        }

        videoCache.addItem(part, video);
        part.setLoaded(true);
        return video;
    }

    final MediaObject createMedia(ImagePart part, StreamSource stream) {
        MasterFactory mediaFactory = (MasterFactory) getPresentation().getMasterSlides();
        MediaObject audio;
        if (stream != null) {
            audio = mediaFactory.create(stream);
        } else {
            audio = part.getLink() == null
                    ? mediaFactory.createFromSource(part.getSource())
                    : mediaFactory.create(part.getLink());
        }

        // For a part named "/Media/my clip.wav" the extension becomes "wav" and the name becomes
        // "my_clip.wav". A name with no dot gets a null extension.
        int lastDotIndex = StringHelper.lastIndexOf(part.getName(), '.');
        ((BitStream) audio).setExtension(lastDotIndex >= 0 ? StringHelper.substring(part.getName(), lastDotIndex + 1) : null);
        ((BitStream) audio).getNameInfo().setName(StringHelper.replace(StringHelper.replace(part.getName(), "/Media/", ""), ' ', '_'));
        mediaCache.addItem(part, audio);
        part.setLoaded(true);

        return audio;
    }

    private void reportGdiError(String name) {
        logMessage(StringHelper.format("GDI+ error occured loading image: {0}", name), 1);
    }

    final Dictionary2<ImagePart, ImageSource> getImageCache() {
        return imageCache;
    }

    /**
     * Searches only images already in the cache and returns the first match in key order. A match
     * is a full name or last path segment ending with partialName, so "image1.png" matches
     * "/ppt/media/image1.png".
     */
    public final ImageSource findImage(String partialName) {
        Iterator<ImagePart> dicIt = imageCache.getKeys().iterator();
        try {
            while (dicIt.hasNext()) {
                ImagePart resource = dicIt.next();
                String resourceName = resource.getName();
                if (StringHelper.endsWith(resourceName, partialName) || StringHelper.endsWith(StringHelper.getLastSegment(resourceName, '/'), partialName)) {
                    return imageCache.get_Item(resource);
                }
            }
        }
        finally {
            // The iterator is disposed only when it implements Disposable.
            if (TypeConverter.isIterator(dicIt, Disposable.class)) {
                ((Disposable)dicIt).dispose();
            }
        }
        return null;
    }

    /**
     * Uses the same suffix test as findImage, but searches imagePartList, so a part is found even
     * when its image was never loaded.
     */
    public final ImagePart findImagePart(String partialName) {
        Iterator<ImagePart> dicIt = getImagePartList().iterator();
        try {
            while (dicIt.hasNext()) {
                ImagePart resource = dicIt.next();
                String resourceName = resource.getName();
                if (StringHelper.endsWith(resourceName, partialName) || StringHelper.endsWith(StringHelper.getLastSegment(resourceName, '/'), partialName)) {
                    return resource;
                }
            }
        }
        finally {
            if (TypeConverter.isIterator(dicIt, Disposable.class)) {
                ((Disposable)dicIt).dispose();
            }
        }
        return null;
    }

    final ItemList<ImagePart> getImagePartList() {
        return imagePartList;
    }

    private void setImagePartList(ItemList<ImagePart> value) {
        imagePartList = value;
    }

    final ItemList<ShapeHyperlinkNode> getHyperlinkList() {
        return hyperlinkList;
    }

    private void setHyperlinkList(ItemList<ShapeHyperlinkNode> value) {
        hyperlinkList = value;
    }

    final Dictionary2<ImagePart, MediaObject> getMediaCache() {
        return mediaCache;
    }

    private void setMediaCache(Dictionary2<ImagePart, MediaObject> value) {
        mediaCache = value;
    }

    final Dictionary2<ImagePart, VideoObject> getVideoCache() {
        return videoCache;
    }

    private void setVideoCache(Dictionary2<ImagePart, VideoObject> value) {
        videoCache = value;
    }
}
