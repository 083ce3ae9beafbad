/*
 * Loads a DjVu document from a stream into a multi-page image that tracks an active page and its
 * neighbours. The constructor checks the header, builds a root form-chunk parser over the stream
 * and turns each image-bearing form chunk into a page. The directory and navigation chunks are
 * looked up lazily among the parser's children. Selecting an active page recomputes the previous
 * and next pages, drops the cached images of all other pages and starts a daemon thread that
 * builds thumbnails for the neighbours. Each setter fires a property-changed event carrying the
 * property name, and release joins the thread before closing every page.
 */
package com.belvovio.metadata.internal.fileformats.djvu;

import com.belvovio.metadata.internal.streams2.Bitmap;
import com.belvovio.metadata.internal.vendor.imaging.core.OffsetStream;
import com.belvovio.metadata.internal.vendor.imaging.core.LoadOptions2;
import com.belvovio.metadata.internal.streams2.ImageBase;
import com.belvovio.metadata.internal.vendor.imaging.core.Rectangle2;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.bookmarks.PageBookmarkBuilder;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.chunktypes.ChunkTypes;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collections.ChunkList;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.collectionutils.CollectionHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.delegates.functions.Predicate;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.directory.DirectoryEntry;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.DjvuChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.DirectoryChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.LayerChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.FormChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.NavigationChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvuchunks.PageInfoChunk;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.djvureader.ChunkSearch;
import com.belvovio.metadata.internal.djvu.render.DjvuPageAdapter;
import com.belvovio.metadata.internal.djvu.render.DjvuStreamReader;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.access.AccessGuard;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.ResultCallback;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.MathHelper;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.helpers.SystemArray;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.events.EventSource;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.logging.Log;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.navigation.NavigationData;
import com.belvovio.metadata.internal.vendor.imaging.core.internal.query.Query;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Disposable;
import com.belvovio.metadata.internal.vendor.imaging.core.system.Watch;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.IList;
import com.belvovio.metadata.internal.vendor.imaging.core.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class DjvuImage extends ImageBase {
    /**
     * Listeners receive the image as sender and a Watch naming the property that changed, raised
     * through propertyChangedHandler.
     */
    public final EventSource<Watch> propertyChangedEvent = new EventSource<>();
    /**
     * Captured in the constructor before loading starts, so events raised while the document loads
     * already reach this invoker.
     */
    private final ResultCallback<Watch> propertyChangedHandler;
    private int identifier;
    /**
     * Root form chunk built by createParser. Page, directory, navigation and item lookups all
     * search its children.
     */
    private FormChunk parser;
    /**
     * Lazy cache filled by getDirectoryChunk. If no directory chunk exists it stays null, so later
     * calls search again.
     */
    private DirectoryChunk directoryChunk;
    /**
     * Either the navigation chunk found in the file or, when none exists, a PageBookmarkBuilder
     * set during loading.
     */
    private NavigationData navigationChunk;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage[] pages;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage activePage;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage firstPage;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage lastPage;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage nextPage;
    private com.belvovio.metadata.internal.fileformats.djvu.DjvuPage previousPage;
    private DjvuStreamReader reader;
    private Stream2 stream;
    /**
     * Thread most recently started by startBackgroundUpdate. Release interrupts it if it is
     * running and then waits for it to finish.
     */
    private Thread backgroundThread;

    /**
     * The handler must be assigned before initialize, because initialize raises property-changed
     * events through it.
     */
    public DjvuImage(Stream2 stream, LoadOptions2 lo) {
        this.propertyChangedHandler = this.propertyChangedEvent.getInvoker();
        this.initialize(stream, lo);
        Bitmap.registerSource(this.sizeHolder, stream);
    }

    /**
     * Only a changed value fires an event. initialize passes 0, which matches the field's default,
     * so no event is raised then.
     */
    private void setIdentifier(int value) {
        if (this.identifier != value) {
            this.identifier = value;
            this.raisePropertyChanged("Identifier");
            checkAccess(DjvuImage.class, AccessGuard.getToken());
        }
    }

    @Override
    public int getPageCount() {
        return this.pages.length;
    }

    @Override
    public Bitmap[] getPages() {
        ensureAccess(AccessGuard.getToken());
        return this.pages;
    }

    public DjvuPage[] getDjvuPages() {
        this.verifyNotDisposed();
        ensureAccess(AccessGuard.getToken());
        return this.pages;
    }

    /**
     * The new array is compared by reference, and a "Pages" event fires only when a different
     * array is assigned.
     */
    private void setPages(DjvuPage[] pages) {
        if (this.getPages() != pages) {
            this.pages = pages;
            this.raisePropertyChanged("Pages");
        }
    }

    @Override
    public Bitmap getActivePage() {
        return this.activePage;
    }

    /**
     * Throws ImageFormatException when no page has been selected, for example when loading found
     * no pages.
     */
    public DjvuPage requireActivePage() {
        verifyNotDisposed();
        if (activePage == null) {
            throw new com.belvovio.metadata.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException("There is no active page selected.");
        }
        checkAccess(DjvuImage.class, AccessGuard.getToken());
        return this.activePage;
    }

    /**
     * A null page or the page that is already active is ignored. A page whose container is another
     * image is rejected, while a page with a null container is accepted. After the change the
     * neighbours are recomputed, other pages' caches are cleared and the background thread starts,
     * all before the "ActivePage" event fires.
     */
    public void setActivePage(DjvuPage activePage) {
        this.verifyNotDisposed();
        if (activePage != null && this.activePage != activePage) {
            if (activePage.getContainer() != this && activePage.getContainer() != null) {
                throw new com.belvovio.metadata.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException("The active page cannot be set as it belongs to another image.");
            } else {
                this.activePage = activePage;
                this.updateAdjacentPages();
                this.startBackgroundUpdate();
                this.raisePropertyChanged("ActivePage");
                checkAccess(DjvuImage.class, AccessGuard.getToken());
            }
        }
    }

    private void setFirstPage(DjvuPage value) {
        if (this.firstPage != value) {
            this.firstPage = value;
            this.raisePropertyChanged("FirstPage");
            checkAccess(DjvuImage.class, AccessGuard.getToken());
        }
    }

    private void setLastPage(DjvuPage value) {
        if (this.lastPage != value) {
            this.lastPage = value;
            this.raisePropertyChanged("LastPage");
            checkAccess(DjvuImage.class, AccessGuard.getToken());
        }
    }

    /**
     * Throws when no next page is known. Once an active page from the array is set this does not
     * happen, because updateAdjacentPages clamps the last page's neighbour to itself.
     */
    public DjvuPage getNextPage() {
        this.verifyNotDisposed();
        if (this.nextPage == null) {
            throw new com.belvovio.metadata.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException("The next page can not be found");
        } else {
            checkAccess(DjvuImage.class, AccessGuard.getToken());
            return this.nextPage;
        }
    }

    private void setNextPage(DjvuPage value) {
        if (this.nextPage != value) {
            this.nextPage = value;
            this.raisePropertyChanged("NextPage");
            checkAccess(DjvuImage.class, AccessGuard.getToken());
        }
    }

    /**
     * Throws when no previous page is known. For the first page, updateAdjacentPages sets the
     * previous page to that page itself.
     */
    public DjvuPage getPreviousPage() {
        this.verifyNotDisposed();
        if (this.previousPage == null) {
            throw new com.belvovio.metadata.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException("The previous page can not be found");
        } else {
            checkAccess(DjvuImage.class, AccessGuard.getToken());
            return this.previousPage;
        }
    }

    private void setPreviousPage(DjvuPage previousPage) {
        if (this.previousPage != previousPage) {
            this.previousPage = previousPage;
            this.raisePropertyChanged("PreviousPage");
            checkAccess(DjvuImage.class, AccessGuard.getToken());
        }
    }

    /**
     * Searches the parser's top-level children once for a chunk of the directory type and caches
     * the result when it is found.
     */
    public DirectoryChunk getDirectoryChunk() {
        if (this.directoryChunk == null) {
            this.directoryChunk = (DirectoryChunk) ChunkSearch.findChunk(
                    SystemArray.asList(this.parser.getChildren()),
                    ChunkTypes.DIRECTORY.intValue(),
                    new Predicate<DjvuChunk, Boolean>() {
                        @Override
                        public Boolean invoke(DjvuChunk chunk) {
                            return chunk.getTypeId() == ChunkTypes.DIRECTORY.intValue();
                        }
                    }
            );
        }

        return this.directoryChunk;
    }

    /**
     * Same lazy lookup as getDirectoryChunk, but for the navigation chunk type.
     */
    public NavigationData getNavigationChunk() {
        if (this.navigationChunk == null) {
            this.navigationChunk = (NavigationChunk) ChunkSearch.findChunk(
                            SystemArray.asList(this.parser.getChildren()),
                            ChunkTypes.NAVIGATION.intValue(),
                            new Predicate<DjvuChunk, Boolean>() {
                                @Override
                                public Boolean invoke(DjvuChunk chunk) {
                                    return chunk.getTypeId() == ChunkTypes.NAVIGATION.intValue();
                                }
                            });
        }

        return this.navigationChunk;
    }

    /**
     * The comparison calls getNavigationChunk, so a lookup in the file runs before the value is
     * replaced.
     */
    private void setNavigationChunk(NavigationData value) {
        if (this.getNavigationChunk() != value) {
            this.navigationChunk = value;
        }
    }

    @Override
    public long getFileFormat() {
        return 1024L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    @Override
    protected void updateDimensions(int newWidth, int newHeight) {
    }

    /**
     * Reads the first four bytes of the base stream from position 0 under the stream's sync root,
     * so concurrent readers cannot move the position between the seek and the read. On a mismatch
     * it returns false, or throws when throwOnError is set.
     */
    public static boolean isDjvuStream(OffsetStream stream, boolean throwOnError) {
        byte[] data = new byte[4];
        Stream2 baseStream = stream.getBaseStream();
        synchronized(stream.getSyncRoot()) {
            baseStream.setPosition(0L);
            baseStream.read(data, 0, 4);
        }

        // The file must start with the "AT&T" magic bytes.
        boolean result = (data[0] & 255) == 65 &&
                (data[1] & 255) == 84 &&
                (data[2] & 255) == 38 &&
                (data[3] & 255) == 84;

        if (!result && throwOnError) {
            throw new CssExceptionFactory("File header is invalid");
        } else {
            return result;
        }
    }

    /**
     * First finds the directory entry whose id equals navId by ordinal comparison. It then returns
     * a chunk of the requested class whose offset minus 8 equals that entry's offset, so an entry
     * at offset 100 matches a chunk at 108. Returns null when there is no directory, no matching
     * entry or no chunk of that class.
     */
    public <TItem extends DjvuChunk> TItem findItem(Class<TItem> clazz, final String navId) {
        final DirectoryChunk directory = this.getDirectoryChunk();
        if (directory == null) {
            return null;
        } else {
            final DirectoryEntry[] entryHolder = new DirectoryEntry[]{ChunkSearch.findFirst(
                SystemArray.asList(directory.getEntries()),
                new Predicate<DirectoryEntry, Boolean>() {
                    @Override
                    public Boolean invoke(DirectoryEntry entry) {
                        return StringHelper.equalsOrdinal(entry.getId(), navId);
                    }
                }
            )};
            if (entryHolder[0] == null) {
                return null;
            }
            DjvuChunk[] chunks = this.parser.getChunksOfType(clazz);
            return (TItem) (chunks.length > 0?
                ChunkSearch.findByType(
                        Query.from(DjvuChunk.class, SystemArray.asList(chunks))
                        .where(new Predicate<TItem, Boolean>() {
                            @Override
                            public Boolean invoke(TItem djvuChunk) {
                                return djvuChunk.getOffset() - 8L == entryHolder[0].getOffset();
                            }
                        })
                        .ofType(DjvuChunk.class),
                    ChunkTypes.DIRECTORY) : null);
        }
    }

    @Override
    public void resize(int width, int height, int method) {
        super.resize(width, height, method);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void crop2(Rectangle2 cropArea) {
        super.crop2(cropArea.copy());
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    /**
     * DjVu images can be loaded but not saved, so both save paths throw NotSupportedException.
     */
    @Override
    protected void saveToStream(Stream2 stream) {
        throw new NotSupportedException();
    }

    @Override
    protected void savePixels(Rectangle2 bounds, int[] pixels) {
        throw new NotSupportedException();
    }

    @Override
    protected boolean canCache(int pixelFormat) {
        // Caching is allowed for every pixel format.
        return true;
    }

    /**
     * Throws through verifyNotDisposed if the image has already been released. The background
     * thread is joined before the pages are closed, so a thumbnail build still in progress
     * finishes or stops before its page closes. The finally block runs the base release even when
     * closing a page throws.
     */
    @Override
    protected void releaseManagedResources() {
        this.verifyNotDisposed();

        try {
            if (this.backgroundThread != null) {
                try {
                    if (this.backgroundThread.getState() == Thread.State.RUNNABLE) {
                        this.backgroundThread.interrupt();
                    }

                    this.backgroundThread.join();
                } catch (InterruptedException ignored) {
                }
            }

            DjvuPage[] pageArray = this.pages;
            int count = pageArray.length;

            for(int index = 0; index < count; ++index) {
                DjvuPage p = pageArray[index];
                p.close();
            }

            this.pages = null;
            this.firstPage = null;
            this.lastPage = null;
            this.nextPage = null;
            this.previousPage = null;
            this.activePage = null;
        } finally {
            super.releaseManagedResources();
        }
    }

    /**
     * The steps run in a fixed order. The header check throws on a bad stream before any parsing,
     * pages need the parser, and the bookmark builder fallback and page selection need the loaded
     * pages. The first page becomes active, which also sets the neighbours and starts the
     * background thread.
     */
    private void loadFromChunkReader(DjvuStreamReader reader) {
        isDjvuStream(new OffsetStream(reader.getStream()), true);
        this.createParser(reader);
        this.loadPages();
        if (this.getNavigationChunk() == null) {
            this.setNavigationChunk(new PageBookmarkBuilder(this));
        }

        DjvuPage[] pages = this.getDjvuPages();
        IList list = SystemArray.asList(pages);
        this.setActivePage(Query.from(DjvuPage.class, list).firstMatch());
        this.setLastPage(pages.length > 0? Query.from(DjvuPage.class, list).lastItem() : this.requireActivePage());
        this.setFirstPage(pages.length > 0? Query.from(DjvuPage.class, list).firstItem() : this.requireActivePage());
    }

    /**
     * Page numbers start at 1 and rise by one for each page built. They also index the directory
     * headers and page-info chunks, starting from 0.
     */
    private void loadPages() {
        ChunkList headers = null;
        ChunkList chunks = new ChunkList(SystemArray.asList(this.parser.getChunksOfType(PageInfoChunk.class)));
        LayerChunk[] layers = (LayerChunk[])this.parser.getChunksOfType(LayerChunk.class);
        ObjectList pages = new ObjectList();
        int page = 1;
        DjvuChunk[] chunks2 = this.parser.getChildren();
        // A first child with form type "DJVU" is a single-page document. Only the first FormChunk
        // child is loaded and becomes page 1, with no directory entry. headers stays null, so the
        // loop below stops at the first form child that holds an image chunk.
        if (chunks2.length > 0 && "DJVU".equals(chunks2[0].getFormType())) {
            DjvuChunk[] chunkArray = chunks2;
            int count = chunks2.length;

            for(int index = 0; index < count; ++index) {
                DjvuChunk chunk2 = chunkArray[index];
                if (ObjectConverter.isInstanceOf(chunk2, FormChunk.class)) {
                    FormChunk form = (FormChunk)chunk2;
                    form.loadChildren(chunks2);
                    // Both the page-info list and the layers array are queried again after
                    // loadChildren, so they include whatever the form loaded.
                    chunks = new ChunkList(SystemArray.asList(this.parser.getChunksOfType(PageInfoChunk.class)));
                    layers = (LayerChunk[])this.parser.getChunksOfType(LayerChunk.class);
                    PageInfoChunk chunk = CollectionHelper.count(chunks) > 0? (PageInfoChunk)chunks.getFirst() : null;
                    pages.addItem(new DjvuPage(page++, this, (DirectoryEntry)null, chunk, layers, form));
                    break;
                }
            }
        } else {
            // For a multi-page document, the headers are the directory entries marked as pages, in
            // directory order.
            headers = new ChunkList(Query.from(DirectoryEntry.class, SystemArray.asList(this.getDirectoryChunk().getEntries())).where(new Predicate<DirectoryEntry, Boolean>() {
                @Override
                public Boolean invoke(DirectoryEntry entry) {
                    return entry.isPage();
                }
            }));
        }

        DjvuChunk[] chunkArray = chunks2;
        int count = chunks2.length;

        for(int index = 0; index < count; ++index) {
            DjvuChunk chunk2 = chunkArray[index];
            if (ObjectConverter.isInstanceOf(chunk2, FormChunk.class)) {
                FormChunk form = (FormChunk)chunk2;
                // A form child becomes a page only if one of its direct children has the image
                // chunk type. Other forms are skipped and use up no page number.
                if (Query.from(DjvuChunk.class, SystemArray.asList(form.getChildren())).anyMatch(new Predicate<DjvuChunk, Boolean>() {
                    @Override
                    public Boolean invoke(DjvuChunk chunk) {
                        return chunk.getTypeId() == ChunkTypes.IMAGE.intValue();
                    }
                })) {
                    if (headers == null) {
                        break;
                    }

                    // Every page built here receives the header and the page-info chunk at its
                    // own index.
                    DirectoryEntry item = headers.size() > page - 1? (DirectoryEntry)headers.get(page - 1) : null;
                    // A missing header or page-info chunk becomes null instead of an error. For
                    // example, with two page entries the third image form gets page 3 and a null
                    // header. Every page gets the same layers array.
                    PageInfoChunk chunk = chunks.size() > page - 1? (PageInfoChunk)chunks.get(page - 1) : null;
                    pages.addItem(new DjvuPage(page++, this, item, chunk, layers, form));
                }
            }
        }

        // Assigned through setPages, so listeners get a "Pages" event once all the pages are
        // built.
        this.setPages((DjvuPage[])pages.toArray(new DjvuPage[0]));
    }

    private void createParser(DjvuStreamReader reader) {
        this.parser = new FormChunk(reader, null, this);
    }

    /**
     * Called on each change of the active page, and it needs an active page to exist, because the
     * filter calls requireActivePage for every page. Every page except the active one drops its
     * cached image.
     */
    private void startBackgroundUpdate() {
        Iterator enumerator = Query.from(DjvuPage.class, SystemArray.asList(this.getDjvuPages())).where(new Predicate<DjvuPage, Boolean>() {
            @Override
            public Boolean invoke(DjvuPage page) {
                return page != DjvuImage.this.requireActivePage();
            }
        }).getGenericEnumerator();

        try {
            while(enumerator.hasNext()) {
                DjvuPage p = (DjvuPage)enumerator.next();
                p.clearCachedImage();
            }
        } finally {
            // The enumerator is disposed in finally even if clearing a cached image throws.
            if (ObjectConverter.implementsType(enumerator, Disposable.class)) {
                ((Disposable)enumerator).dispose();
            }
        }

        // Prepare the neighbouring pages on a low-priority daemon thread.
        this.backgroundThread = new Thread(new DjvuImage.BackgroundUpdater(this));
        // A new thread is created on each call. Priority 1 is the lowest Java priority, and as a
        // daemon thread it does not keep the JVM alive.
        this.backgroundThread.setPriority(1);
        this.backgroundThread.setDaemon(true);
        this.backgroundThread.start();
    }

    /**
     * Finds the active page by reference and clamps the neighbour indices to the array bounds.
     * With three pages and the active page at index 0, previous is index 0 and next is index 1; at
     * index 2, next stays index 2. A single-page document makes the page its own neighbour in both
     * directions.
     */
    private void updateAdjacentPages() {
        Bitmap[] pgs = this.getPages();
        if (pgs != null) {
            for(int i = 0; i < pgs.length; ++i) {
                if (this.pages[i] == this.requireActivePage()) {
                    int previousIdx = MathHelper.max(i - 1, 0);
                    int nextIdx = MathHelper.min(i + 1, pgs.length - 1);
                    this.setPreviousPage(this.pages[previousIdx]);
                    this.setNextPage(this.pages[nextIdx]);
                    break;
                }
            }
        }

    }

    /**
     * The handler is copied to a local before the null check and then invoked with this image as
     * the sender.
     */
    private void raisePropertyChanged(String propertyName) {
        ResultCallback handler = this.propertyChangedHandler;
        if (handler != null) {
            handler.invoke(this, new Watch(propertyName));
        }

    }

    /**
     * An empty stream is rejected before any reader is created. Load options are applied before
     * loading so that the page adapter is in place when the pages are built.
     */
    private void initialize(Stream2 stream, LoadOptions2 loadOptions) {
        if (stream.getLength() == 0L) {
            throw new com.belvovio.metadata.internal.vendor.imaging.core.coreexceptions.imageformats.ImageFormatException("Stream is empty");
        } else {
            this.setIdentifier(0);
            this.reader = new DjvuStreamReader(stream);
            this.stream = stream;
            this.applyLoadOptions(loadOptions);
            this.loadFromChunkReader(this.reader);
        }
    }

    /**
     * User data is copied only when options are given, but the DjVu page adapter is installed
     * every time.
     */
    private void applyLoadOptions(LoadOptions2 loadOptions) {
        if (loadOptions != null) {
            this.setUserData(loadOptions.getUserData());
        }

        this.setPageAdapter(new DjvuPageAdapter(this));
    }

    /**
     * Holds the image only through a weak reference, so the running thread does not keep the image
     * reachable. It does nothing once the image is collected or disposed.
     */
    private static final class BackgroundUpdater implements Runnable {
        private final WeakReference<DjvuImage> ownerRef;

        public BackgroundUpdater(DjvuImage owner) {
            this.ownerRef = new WeakReference<>(owner);
        }

        /**
         * Builds the previous and next thumbnails in that order. Any Throwable, including
         * ImageFormatException from a missing neighbour, is logged with its trace and not
         * rethrown, so the thread ends quietly.
         */
        @Override
        public void run() {
            try {
                DjvuImage owner = this.ownerRef.get();
                if (owner != null && !owner.isDisposed()) {
                    DjvuPage previousPage = owner.getPreviousPage();
                    previousPage.getThumbnail();
                    DjvuPage nextPage = owner.getNextPage();
                    nextPage.getThumbnail();
                }
            } catch (Throwable e) {
                Log.error("Error updating the background image!");
                Log.trace(e);
            }

        }
    }
}
