/*
 * Models an ICO image as a list of Bitmap pages. The pages are either supplied up front or decoded
 * later from raw IcoEntry records. Each page is attached to this image through setContainer. For
 * an image built from raw entries, the first call that needs pages decodes them under syncRoot
 * through IcoCodec, fills the list and drops the raw array. Saving builds an entry map with
 * IcoCodec and passes it to writeIco, which writes a header, then the directory entries, then each
 * entry's data.
 */
package com.belvovio.metadata.internal.imaging.fileformats.ico;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.core.api.imaging.FormatSettings;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.core.api.imaging.ParagraphFormat;
import com.belvovio.metadata.internal.core.api.imaging.Vector3;
import com.belvovio.metadata.internal.core.api.imaging.coreexceptions.OperationInterruptedException;
import com.belvovio.metadata.internal.core.api.imaging.fileformats.bmp.BmpFrame;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.api.imaging.internal.access.AccessGuard;
import com.belvovio.metadata.internal.core.api.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.AnnotationFilter;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.ItemHandler;
import com.belvovio.metadata.internal.core.api.imaging.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.core.api.imaging.internal.icoadapters.IcoFrameAdapter;
import com.belvovio.metadata.internal.core.api.imaging.internal.icocodec.IcoCodec;
import com.belvovio.metadata.internal.core.api.imaging.internal.icodata.IcoEntry;
import com.belvovio.metadata.internal.core.api.imaging.internal.icodata.IcoHeader;
import com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationToken;
import com.belvovio.metadata.internal.core.api.imaging.multithreading.CancellationTokenProvider;
import com.belvovio.metadata.internal.core.api.imaging.system.Disposable;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.api.imaging.system.io.ByteStream;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.util.Iterator;

public class IcoImage extends ImageBase implements Vector3 {
    /**
     * Stays empty until pages are supplied or decoded. getImages treats an empty list together
     * with a non-null rawImages as a sign that decoding is still pending.
     */
    private final ObjectList<Bitmap> images = new ObjectList();
    /**
     * Non-null only until the first decode. getImages clears it afterwards, so getRawImages
     * returns null once the pages exist.
     */
    private IcoEntry[] rawImages;

    IcoImage(Bitmap[] images) {
        // Runs the private constructor first, so the ICO frame adapter is installed before any
        // pages are added.
        this();
        if (images == null) {
            throw new ArgumentNullException("images");
        } else {
            this.images.addCollection(SystemArray.asList(images));
            this.images.forEach(new ItemHandler() {
                public void attach(Bitmap image) {
                    image.setContainer(IcoImage.this);
                }

                @Override
                public void invoke(Object obj) {
                    this.attach((Bitmap)obj);
                }
            });
        }
    }

    public static IcoImage create(Bitmap[] images) {
        return new IcoImage(images);
    }

    /**
     * Keeps the raw entries as they are. Decoding waits until pages are first requested.
     */
    IcoImage(IcoEntry[] rawImages) {
        this();
        this.rawImages = rawImages;
    }

    public static IcoImage create(IcoEntry[] rawImages) {
        return new IcoImage(rawImages);
    }

    private IcoImage() {
        super.setFrameAdapter(new IcoFrameAdapter(this));
    }

    @Override
    public long getFileFormat() {
        return 256L;
    }

    @Override
    public int getPageCount() {
        this.verifyAccess(AccessGuard.current());
        // A non-empty list answers without taking the lock. Otherwise getImages may decode the raw
        // entries first.
        int count = this.images.size();
        if (count > 0) {
            return count;
        } else {
            Bitmap[] images = this.getImages();
            return images.length;
        }
    }

    @Override
    public Bitmap[] getPages() {
        this.verifyAccess(AccessGuard.current());
        return this.getImages();
    }

    @Override
    public Bitmap getActivePage() {
        this.verifyAccess(AccessGuard.current());
        Bitmap[] images = this.getPages();
        // Returns the first page, or null when the image has no pages.
        return images.length > 0 ? images[0] : null;
    }

    @Override
    public boolean hasAlpha() {
        AnnotationFilter filter = new AnnotationFilter() {
            public boolean matches(Bitmap x) {
                // A page counts as having alpha when any of three tests holds: it has 32 bits per
                // pixel, its FormatSettings cast reports alpha, or it is a BmpFrame with a
                // non-null alpha mask.
                return x.getBitsPerPixel() == 32 || ObjectConverter.castTo(x, FormatSettings.class).hasAlpha() || ObjectConverter.isInstanceOf(x, BmpFrame.class) && ObjectConverter.castTo(x, BmpFrame.class).getAlphaMask() != null;
            }

            @Override
            public boolean test(Object x) {
                return this.matches((Bitmap)x);
            }
        };
        this.verifyAccess(AccessGuard.current());
        Bitmap[] images = this.getPages();
        return SystemArray.exists(images, filter);
    }

    public final IcoEntry[] getRawImages() {
        return this.rawImages;
    }

    @Override
    public boolean hasChangedPages() {
        AnnotationFilter filter = new AnnotationFilter() {
            public boolean matches(Bitmap x) {
                return x.hasChangedPages();
            }

            @Override
            public boolean test(Object x) {
                return this.matches((Bitmap)x);
            }
        };
        Bitmap[] images = this.getPages();
        return SystemArray.exists(images, filter);
    }

    @Override
    protected void saveData(Stream2 stream) {
        super.verifyNotDisposed();
        // The entry map is rebuilt from this image on each save and then written starting at
        // offset 0.
        writeIco(stream, IcoCodec.buildEntries(this));
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    public static boolean isIcoStream(ParagraphFormat reader) {
        // Reads the header and then the first directory entry from the reader's current position.
        // The stream is accepted only if the header is valid and that entry's reserved byte is 0.
        IcoHeader header = IcoHeader.read(reader);
        IcoEntry entry = IcoEntry.read(reader);
        return IcoHeader.isValid(header) && (entry.getReserved() & 255) == 0;
    }

    public static void writeIco(Stream2 stream, ItemMap<IcoEntry, ByteStream> entries) {
        CancellationToken token = CancellationTokenProvider.getCurrentToken();
        // Cancellation is checked once, before anything is written, so an interrupted save leaves
        // the target stream untouched.
        if (ObjectConverter.isInstanceOf(token, CancellationToken.class) && token.isInterrupted()) {
            throw new OperationInterruptedException("The operation has been interrupted.");
        } else if (entries.size() == 0) {
            // An empty map is rejected before the header is written, since the message requires at
            // least one image entry.
            throw new ArgumentException("ICO image must contain at least a single image entry.", "entries");
        } else {
            // Writing always restarts at offset 0, whatever the stream's current position.
            stream.setPosition(0L);
            // The header takes the entry count and is written as 6 bytes.
            stream.write((new IcoHeader(entries.size())).toBytes(), 0, 6);
            // Must run before the directory loop below, because that loop writes each entry's
            // current state exactly once.
            IcoCodec.layoutEntries(entries);
            Iterator enumerator = entries.getKeys().keyIterator();

            try {
                while(enumerator.hasNext()) {
                    IcoEntry entry = (IcoEntry)enumerator.next();
                    // Each directory entry is written as 16 bytes in the map's key order, directly
                    // after the header. The image data below follows in the map's value order.
                    stream.write(entry.toBytes(), 0, 16);
                }
            } finally {
                if (ObjectConverter.isIteratorOf(enumerator, Disposable.class)) {
                    ((Disposable)enumerator).dispose();
                }

            }

            Iterator streamEnumerator = entries.getValues().valueIterator();
            while(streamEnumerator.hasNext()) {
                ByteStream entryStream = (ByteStream)streamEnumerator.next();

                try {
                    // Each entry's data stream is disposed right after it is copied, even if the
                    // copy throws. The map's streams therefore cannot be reused after writeIco.
                    entryStream.copyTo(stream);
                } finally {
                    if (entryStream != null) {
                        entryStream.dispose();
                    }

                }
            }

        }
    }

    private Bitmap[] getImages() {
        // Locking syncRoot keeps concurrent callers from decoding the raw entries twice or reading
        // a half-filled list.
        synchronized(this.syncRoot) {
            ObjectList<Bitmap> images = this.images;
            if (images == null) {
                return new Bitmap[0];
            } else {
                // Decode the raw entries on first access.
                if (images.size() == 0 && this.getRawImages() != null) {
                    images.addCollection(IcoCodec.decodeImages(this));
                    images.forEach(new ItemHandler() {
                        public void attach(Bitmap obj) {
                            obj.setContainer(IcoImage.this);
                        }

                        @Override
                        public void invoke(Object obj) {
                            this.attach((Bitmap)obj);
                        }
                    });
                    // Clearing the raw entries marks decoding as done, so a later call that finds
                    // the list empty will not decode again.
                    this.rawImages = null;
                }

                return (Bitmap[])images.toArray(new Bitmap[0]);
            }
        }
    }
}
