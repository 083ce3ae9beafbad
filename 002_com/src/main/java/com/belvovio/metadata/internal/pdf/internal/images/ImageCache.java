/*
 * Turns PDF images into PNG files in one folder and returns the link to write for each one,
 * reusing an earlier file where it can. getImageLink drives the flow. It first looks up the
 * image's source object id in entriesByIndex. Only on a miss does it render the image to PNG bytes
 * and compare them byte by byte with stored files of the same size, found through entriesBySize. A
 * file is written only when both lookups miss, and addEntry then registers it in both dictionaries
 * so later calls can hit either path. In HTML mode the image's natural size replaces the requested
 * size throughout.
 */
package com.belvovio.metadata.internal.pdf.internal.images;

import com.belvovio.metadata.internal.pdf.ImageFormat;
import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.PdfImage;
import com.belvovio.metadata.internal.pdf.internal.drawing.RasterImage;
import com.belvovio.metadata.internal.pdf.internal.imaging.RasterFormats;
import com.belvovio.metadata.internal.pdf.internal.runtime.CastHelper;
import com.belvovio.metadata.internal.pdf.internal.runtime.StructBase;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericDictionary;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.ResourceStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.FileStream;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.PathChars;
import com.belvovio.metadata.internal.pdf.internal.ms.System.IO.PathUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.StringUtils;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ValueStruct;
import com.belvovio.metadata.internal.pdf.internal.ms.System.Convert;
import com.belvovio.metadata.internal.pdf.internal.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.pdf.markdownoptions.MarkdownOptions;

import java.util.Iterator;

public class ImageCache {
    private final String folder;
    private final String pathPrefix;
    private final MarkdownOptions options;
    /**
     * Number of files written so far. It is raised just before a new name is built, so the first
     * file is image_1.png and the second image_2.png.
     */
    private int imageCounter;
    /**
     * Groups entries by rendered pixel size, so content comparison only reads files whose size
     * already matches. Size overrides equals and hashCode so it can serve as the key.
     */
    private final GenericDictionary<Size, GenericList<CacheEntry>> entriesBySize =
            new GenericDictionary<Size, GenericList<CacheEntry>>();
    /**
     * Maps a source object id to its entry. The key is -1 when the image has no backing object.
     */
    private final GenericDictionary<Integer, CacheEntry> entriesByIndex =
            new GenericDictionary<Integer, CacheEntry>();

    public ImageCache(String folder, String pathPrefix, MarkdownOptions options) {
        this.folder = folder;
        this.pathPrefix = pathPrefix;
        this.options = options;
        // Creates the target folder up front, so later writes in saveStream have a directory to
        // land in.
        if (!PathUtils.exists(folder)) {
            PathUtils.createDirectory(folder);
        }
    }

    // Reuses a link by source object id first, then by identical image content; otherwise saves a new file.
    public final String getImageLink(PdfImage currentItem, int width, int height) {
        // Single-element arrays act as out parameters, carrying the object id and the link back
        // from the helper.
        int[] imageIndexHolder = {0};
        String[] linkHolder = {null};
        boolean foundByIndex = tryGetCachedLink(currentItem, width, height, imageIndexHolder, linkHolder);
        int imageIndex = imageIndexHolder[0];
        String cachedLink = linkHolder[0];
        // A hit on the same object at a matching size returns before any rendering is done.
        if (foundByIndex) {
            return cachedLink;
        }
        // In HTML mode the rendered size and the size key come from the image itself rather than
        // from the width and height arguments, so one file serves every requested size.
        final Size imageSize = new Size(options.isHtmlMode() ? currentItem.getWidth() : width,
                options.isHtmlMode() ? currentItem.getHeight() : height);
        final ResourceStream imageContent = renderToStream(currentItem, imageSize.width, imageSize.height);
        try {
            linkHolder[0] = cachedLink;
            final boolean foundBySize = tryFindCachedLink(imageSize.copy(), imageContent, linkHolder);
            cachedLink = linkHolder[0];
            if (foundBySize) {
                return cachedLink;
            }
            // Reached only when no stored file has identical bytes. The new entry is keyed by
            // imageIndex even when that is -1.
            imageCounter++;
            String[] fileNameHolder = {null};
            String[] filePathHolder = {null};
            nextFileName(fileNameHolder, filePathHolder);
            String fileName = fileNameHolder[0];
            String imageFilepath = filePathHolder[0];
            saveStream(imageFilepath, imageContent);
            return addEntry(imageFilepath, width, height, fileName, imageIndex, imageSize.copy());
        } finally {
            if (imageContent != null) {
                imageContent.dispose();
            }
        }
    }

    /**
     * Reports a hit only when the object id is known and, outside HTML mode, the stored requested
     * size equals this request. For example, id 42 stored at 100x50 is reused for a 100x50
     * request, but a 200x50 request misses and falls through to the content check.
     */
    private boolean tryGetCachedLink(PdfImage currentItem, int width, int height, int[] id, String[] link) {
        link[0] = "";
        // A null backing object yields -1, so images without an object id always miss here.
        id[0] = ObjectHelper.referenceEquals((Object) null, (Object) ObjectBridge.getObject(currentItem)) ? -1 : ObjectBridge.getObject(currentItem).getObjectId();
        CacheEntry[] prevEntry = new CacheEntry[1];
        // The id check excludes -1, so an entry stored under -1 is never reused by id, only by
        // content.
        final boolean success = entriesByIndex.tryGetValue(Integer.valueOf(id[0]), prevEntry) && id[0] != -1;
        CacheEntry prevImage = prevEntry[0];
        if (success && (options.isHtmlMode() || (prevImage.width == width) && (prevImage.height == height))) {
            link[0] = prevImage.fileName;
            return true;
        }
        return false;
    }

    /**
     * Returns the public link of the first entry of the same size whose file bytes equal the
     * rendered stream. If the size has no list, or no file matches, it returns false with an empty
     * link.
     */
    private boolean tryFindCachedLink(Size imageSize, ResourceStream imageContent, String[] link) {
        link[0] = "";
        GenericList<CacheEntry>[] values = new GenericList[1];
        final boolean found = entriesBySize.tryGetValue(imageSize, values);
        GenericList<CacheEntry> cachedEntries = values[0];
        if (found) {
            Iterator<CacheEntry> iterator = cachedEntries.iterator();
            try {
                while (iterator.hasNext()) {
                    CacheEntry cachedImage = iterator.next();
                    if (streamEquals(cachedImage.sourceKey, imageContent)) {
                        link[0] = cachedImage.fileName;
                        return true;
                    }
                }
            } finally {
                // The iterator is disposed only if it implements Disposable.
                if (CastHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return false;
    }

    private void nextFileName(String[] fileName, String[] fullName) {
        // With imageCounter at 3 this gives image_3.png, joined onto folder for the path on disk.
        fileName[0] = StringUtils.concat(new String[]{"image", "_", Convert.intToString(imageCounter), ".png"});
        fullName[0] = PathChars.combine(folder, fileName[0]);
    }

    /**
     * sourceKey keeps the path on disk, which streamEquals reads back later. fileName keeps the
     * public link that is returned to the caller.
     */
    private String addEntry(String source, int width, int height, String fileName, int id, Size imageSize) {
        final String publicFilename = toPublicPath(fileName);
        final CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.fileName = publicFilename;
        cacheEntry.sourceKey = source;
        // Outside HTML mode the requested size is stored, which is what tryGetCachedLink compares
        // against on the next call.
        cacheEntry.width = options.isHtmlMode() ? imageSize.width : width;
        cacheEntry.height = options.isHtmlMode() ? imageSize.height : height;
        entriesByIndex.set_Item(id, cacheEntry);
        // The list for a size is created on that size's first entry, then the entry is appended.
        if (!entriesBySize.containsKey(new Size(imageSize.width, imageSize.height))) {
            entriesBySize.set_Item(new Size(imageSize.width, imageSize.height), new GenericList<CacheEntry>());
        }
        entriesBySize.get_Item(new Size(imageSize.width, imageSize.height)).addItem(cacheEntry);
        return publicFilename;
    }

    private String toPublicPath(String imageFilename) {
        // A pathPrefix of "img" gives "img/image_1.png". A null or empty prefix leaves the bare
        // file name.
        return StringUtils.isNullOrEmpty(pathPrefix) ? imageFilename : StringUtils.concat(new String[]{pathPrefix, "/", imageFilename});
    }

    private void saveStream(String imageFilepath, ResourceStream imageContent) {
        // Rewinds first, because streamEquals may have read the stream to its end.
        imageContent.setPosition(0);
        final FileStream file = new FileStream(imageFilepath, 2, 2);
        try {
            imageContent.copyTo(file);
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    // Compares the stored file byte by byte with the rendered image.
    private boolean streamEquals(String cachedImagePath, ResourceStream imageContent) {
        // Unequal lengths return false before any byte is read.
        final FileStream file = new FileStream(cachedImagePath, 3, 1);
        try {
            // Rewinds for each comparison, since one rendered stream may be checked against
            // several files in turn.
            imageContent.setPosition(0);
            if (file.getLength() != imageContent.getLength()) {
                return false;
            }
            int readFile;
            // Both streams end together because their lengths match. For two equal 3-byte streams,
            // three bytes compare equal, then -1 meets -1 and the loop exits with true.
            do {
                readFile = file.readByte();
                int readReferenceFile = imageContent.readByte();
                if (readFile != readReferenceFile) {
                    return false;
                }
            } while (readFile != -1);
            return true;
        } finally {
            if (file != null) {
                file.dispose();
            }
        }
    }

    /**
     * Writes the PDF image to memory in the default format and decodes it as a raster image. It
     * keeps the image at natural size in HTML mode, otherwise resizes it to width by height, then
     * encodes it as PNG into a new stream. The caller owns the returned stream.
     */
    private ResourceStream renderToStream(PdfImage currentItem, int width, int height) {
        final ResourceStream ms = new ResourceStream();
        final RasterImage image;
        try {
            currentItem.save(ms, ImageFormat.getDefault());
            final RasterImage baseImage = (RasterImage) RasterImage.load(ms);
            image = options.isHtmlMode() ? baseImage : new RasterImage(baseImage, width, height);
        } finally {
            if (ms != null) {
                ms.dispose();
            }
        }
        final ResourceStream targetStream = new ResourceStream();
        image.save(targetStream, RasterFormats.getPng());
        return targetStream;
    }

    /**
     * Value-style width and height pair used as the dictionary key. copy produces an independent
     * instance, so keys passed around are not shared.
     */
    private static class Size extends StructBase implements ValueStruct<Size> {
        public int width = 0;
        public int height = 0;

        public Size() {
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public final boolean sameAs(final Size size) {
            return width == size.width && height == size.height;
        }

        @Override
        public boolean equals(Object obj) {
            if (CastHelper.isInstanceOf(obj, Size.class)) {
                return sameAs(CastHelper.unbox(obj, Size.class).copy());
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Combines both dimensions, seed 17 with multiplier 23, so sizes that are equal under
            // sameAs hash the same.
            int hash = 17;
            hash = hash * 23 + Convert.intHashCode(width);
            hash = hash * 23 + Convert.intHashCode(height);
            return hash;
        }

        public void copyTo(final Size target) {
            target.width = this.width;
            target.height = this.height;
        }

        public Size copy() {
            Size target = new Size();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        public static boolean areEqual(final Size first, final Size second) {
            return first.sameAs(second);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Size) target);
        }
    }

    /**
     * One stored file. The width and height follow the same HTML-mode rule as the lookup that
     * reads them.
     */
    private static class CacheEntry {
        public int width;
        public int height;
        public String fileName;
        public String sourceKey;
    }

}
