/*
 * Loads a multi-page image from a stream and keeps its pages, its block directory and a current
 * page with its two neighbours. Construction rejects an empty stream, applies the load options,
 * installs a page data loader and checks the four-byte header. It then parses the block directory,
 * builds one page per qualifying directory block and makes the first page active. Changing the
 * active page recomputes the previous and next pages, unloads every other page and starts a
 * background thread that refreshes the two neighbours. Each setter raises a property-changed
 * notification through propertyChangedHandler only when the stored reference actually changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.multicast;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.filters.FilterOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.image.BaseMultiPageImage;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.image.LoadOptions2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.image.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.SystemArray;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.BlockList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.DirectoryBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks3.ImageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.InfoBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.PageBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.blocks.PageDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.diagnostics.Trace;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entries.DefaultInfoEntries;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.delegates.Functions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.info.InfoEntries;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.linq.Enumerable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.lists.ItemList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.PageDataLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.ParallelFor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering.StreamReader2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tags.Tag;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.BlockType;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Delegate;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EventArgs;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EventBase;
import com.belvovio.metadata.internal.imaging.threading.ManagedThread;
import com.belvovio.metadata.internal.imaging.threading.ThreadAbortException;
import com.belvovio.metadata.internal.imaging.threading.ThreadStartCallback;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Iterator;

public final class MultiPageImage extends BaseMultiPageImage {
    private int identifier;
    private DirectoryBlock directory;
    private BlockList tags;
    private InfoEntries infoEntries;
    private Page2[] pages;
    /**
     * The page that navigation centres on; it changes only through setActivePage, which also moves
     * previousPage and nextPage.
     */
    private Page2 activePage;
    private Page2 firstPage;
    private Page2 lastPage;
    /**
     * Neighbours of activePage, clamped at the array ends, so the first page is its own previous
     * page and the last page is its own next page.
     */
    private Page2 nextPage;
    private Page2 previousPage;
    private StreamReader2 imageSource;
    private DataStream stream;
    /**
     * Thread started on each active-page change to refresh the neighbours; it is aborted and
     * joined when the image is released.
     */
    private ManagedThread backgroundUpdater;
    /**
     * Called by raisePropertyChanged. The MulticastDelegate2 constructor assigns it while
     * propertyChangedEvent is initialised, which happens before any constructor body runs, so
     * notifications raised during loading already reach it.
     */
    Delegate propertyChangedHandler;
    public final EventBase<Delegate> propertyChangedEvent = new MulticastDelegate2(this);

    public MultiPageImage(InputStream stream) {
        this(DataStream.fromJava(stream));
    }

    MultiPageImage(DataStream dataStream) {
        this(dataStream, null);

    }
    public MultiPageImage(InputStream stream, LoadOptions2 loadOptions) {
        this(DataStream.fromJava(stream), loadOptions);
    }

    public MultiPageImage(DataStream dataStream, LoadOptions2 loadOptions) {
        this.initialize(dataStream, loadOptions);
        // loadOffset travels in a one-element array, and whatever notifyLoadHook leaves in that
        // array is written back into the field afterwards.
        long[] args = { this.loadOffset };
        Image2.notifyLoadHook(args, dataStream);
        this.loadOffset = args[0];
    }

    public int getIdentifier() {
        return this.identifier;
    }

    /**
     * Raises Identifier only on a real change; the field starts at 0, so the call from initialize
     * raises nothing.
     */
    private void setIdentifier(int value) {
        if (this.identifier != value) {
            this.identifier = value;
            this.raisePropertyChanged("Identifier");
        }

    }

    @Override
    public int getPageCount() {
        return this.pages.length;
    }

    @Override
    public Image2[] getPages() {
        return this.pages;
    }

    /**
     * Returns the same array as getPages, but calls verifyNotDisposed first.
     */
    public final Page2[] getPageArray() {
        this.verifyNotDisposed();
        return this.pages;
    }

    /**
     * Compares by reference, so a new array with the same pages still raises Pages.
     */
    private void setPages(Page2[] value) {
        if (this.getPages() != value) {
            this.pages = value;
            this.raisePropertyChanged("Pages");
        }

    }

    @Override
    @Deprecated
    public Image2 getDefaultPage() {
        return this.activePage;
    }

    public Page2 getActivePage() {
        this.verifyNotDisposed();
        if (this.activePage == null) {
            throw new ImageException("There is no active page selected.");
        } else {
            return this.activePage;
        }
    }

    /**
     * A null value, or the page that is already active, is ignored without error. A page is
     * accepted only when its container is this image or null; otherwise this throws. The
     * neighbours are recomputed before the updater starts because the background thread reads them
     * through getPreviousPage and getNextPage.
     */
    public void setActivePage(Page2 value) {
        this.verifyNotDisposed();
        if (value != null && this.activePage != value) {
            if (value.getContainer() == this || value.getContainer() == null) {
                this.activePage = value;
                this.updateNeighborPages();
                this.startBackgroundUpdater();
                this.raisePropertyChanged("ActivePage");
                return;
            }

            throw new ImageException("The active page cannot be set as it belongs to another image.");
        }

    }

    public Page2 getFirstPage() {
        this.verifyNotDisposed();
        if (this.firstPage == null) {
            throw new ImageException("The first page can not be found");
        } else {
            return this.firstPage;
        }
    }

    private void setFirstPage(Page2 value) {
        if (this.firstPage != value) {
            this.firstPage = value;
            this.raisePropertyChanged("FirstPage");
        }

    }

    public Page2 getLastPage() {
        this.verifyNotDisposed();
        if (this.lastPage == null) {
            throw new ImageException("The last page can not be found");
        } else {
            return this.lastPage;
        }
    }

    private void setLastPage(Page2 value) {
        if (this.lastPage != value) {
            this.lastPage = value;
            this.raisePropertyChanged("LastPage");
        }

    }

    /**
     * Like the other navigation getters, this throws when the field is unset instead of returning
     * null.
     */
    public Page2 getNextPage() {
        this.verifyNotDisposed();
        if (this.nextPage == null) {
            throw new ImageException("The next page can not be found");
        } else {
            return this.nextPage;
        }
    }

    private void setNextPage(Page2 value) {
        if (this.nextPage != value) {
            this.nextPage = value;
            this.raisePropertyChanged("NextPage");
        }

    }

    public Page2 getPreviousPage() {
        this.verifyNotDisposed();
        if (this.previousPage == null) {
            throw new ImageException("The previous page can not be found");
        } else {
            return this.previousPage;
        }
    }

    private void setPreviousPage(Page2 value) {
        if (this.previousPage != value) {
            this.previousPage = value;
            this.raisePropertyChanged("PreviousPage");
        }

    }

    public DirectoryBlock getDirectory() {
        return this.directory;
    }

    /**
     * Searches the directory's top-level blocks for a TYPE_ENTRY block and caches the result; a
     * null result is not cached, so the search runs again on the next call.
     */
    public BlockList getTags() {
        if (this.tags == null) {
            this.tags = (BlockList) ParallelFor.findBlock(SystemArray.wrap(this.directory.getBlocks()), BlockType.TYPE_ENTRY.intValue(), new Functions.Func1Result() {
                public Boolean matches(ImageBlock b) {
                    return b.getBlockType() == BlockType.TYPE_ENTRY.intValue();
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
        }

        return this.tags;
    }

    /**
     * The same lazy search as getTags, here for the TYPE_INFO block; loadPages installs
     * DefaultInfoEntries when the search finds nothing.
     */
    public InfoEntries getInfoEntries() {
        if (this.infoEntries == null) {
            this.infoEntries = (InfoBlock) ParallelFor.findBlock(SystemArray.wrap(this.directory.getBlocks()), BlockType.TYPE_INFO.intValue(), new Functions.Func1Result() {
                public Boolean matches(ImageBlock b) {
                    return b.getBlockType() == BlockType.TYPE_INFO.intValue();
                }

                @Override
                public Object invoke(Object o) {
                    return matches((ImageBlock) o);
                }
            });
        }

        return this.infoEntries;
    }

    /**
     * Reading through getInfoEntries runs the lazy search first, so a value that is the same block
     * the search found is not stored again.
     */
    private void setInfoEntries(InfoEntries value) {
        if (this.getInfoEntries() != value) {
            this.infoEntries = value;
        }

    }

    public DataStream getStream() {
        return this.stream;
    }

    @Override
    public long getFileFormat() {
        return 1024L;
    }

    @Override
    public boolean hasAlpha() {
        return super.hasAlpha();
    }

    public static MultiPageImage open(InputStream stream) {
        return open(DataStream.fromJava(stream));
    }

    public static MultiPageImage open(DataStream dataStream) {
        return new MultiPageImage(dataStream, null);
    }

    public static MultiPageImage open(InputStream stream, LoadOptions2 loadOptions) {
        return open(DataStream.fromJava(stream), loadOptions);
    }

    public static MultiPageImage open(DataStream dataStream, LoadOptions2 loadOptions) {
        return new MultiPageImage(dataStream, loadOptions);
    }

    @Override
    protected void updateDimensions(int width, int height) {
    }

    /**
     * Reads the first four bytes from position 0 and leaves the stream at position 4. The seek and
     * the read share the container's sync root, so another reader cannot move the position between
     * them.
     */
    public static boolean isDjvuHeader(StreamContainer container, boolean throwException) {
        byte[] header = new byte[4];
        DataStream source = container.getSource();
        synchronized (container.getSyncRoot()) {
            source.setPosition(0L);
            source.read(header, 0, 4);
        }

        // The file must start with the "AT&T" signature
        boolean isHeader = (header[0] & 255) == 65 && (header[1] & 255) == 84 && (header[2] & 255) == 38 && (header[3] & 255) == 84;
        // The bytes are masked with 255 above so they are compared as unsigned values; on a
        // mismatch this throws only when throwException is true and otherwise returns false.
        if (!isHeader && throwException) {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Exception("File header is invalid");
        } else {
            return isHeader;
        }
    }

    /**
     * Returns null when there are no tags or no tag carries the given name.
     */
    public final <TItem extends ImageBlock> TItem findEntry(Class<TItem> entryClass, final String name) {
        // The tag is looked up by name first; the result is then the child block of entryClass
        // that sits 8 bytes past that tag's offset.
        BlockList tagsList = this.getTags();
        if (tagsList == null) {
            return null;
        } else {
            // found keeps the matched tag in a final array so the offset matcher below can read
            // it.
            final Tag[] found = { ParallelFor.findBlock(SystemArray.wrap(tagsList.getItems()), new Functions.Func1Result() {
                public Boolean matches(Tag t) {
                    return StringHelper.equalsNullSafe(t.getName(), name);
                }

                @Override
                public Object invoke(Object o) {
                    return matches((Tag) o);
                }
            }) };
            if (found[0] == null) {
                return null;
            }
            // Example: a tag at offset 100 matches a child block at offset 108. When the directory
            // has no children of entryClass, the result stays null.
            ImageBlock[] blocks = this.directory.getChildren(entryClass);
            ImageBlock result = null;
            if (blocks.length > 0) {
                // The offset-filtered blocks are passed to findBlock together with TYPE_ENTRY, and
                // its result is cast to the caller's type.
                result = ParallelFor.findBlock(Enumerable.castTo(ImageBlock.class, SystemArray.wrap(blocks)).where(new Functions.Func1Result() {
                    public Boolean matches(TItem b) {
                        return b.getOffset() - 8L == found[0].getOffset();
                    }

                    @Override
                    public Object invoke(Object o) {
                        return matches((TItem) (ImageBlock) o);
                    }
                }).ofType(ImageBlock.class), BlockType.TYPE_ENTRY);
            }

            return (TItem) result;
        }
    }

    @Override
    public void rotate(float angle, boolean resizeImage, Color2 color) {
        super.rotate(angle, resizeImage, color.Clone());
    }

    @Override
    public void resize(int width, int height, int method) {
        super.resize(width, height, method);
    }

    @Override
    public void resizeWidthProportionally(int width, int height) {
        super.resizeWidthProportionally(width, height);
    }

    @Override
    public void resizeHeightProportionally(int width, int height) {
        super.resizeHeightProportionally(width, height);
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        super.rotateFlip(rotateFlipType);
    }

    @Override
    public void dither(int bpp, int method, Palette fixedPalette) {
        super.dither(bpp, method, fixedPalette);
    }

    @Override
    public void crop(Rectangle2 rect) {
        super.crop(rect.Clone());
    }

    @Override
    public void crop(int left, int top, int right, int bottom) {
        super.crop(left, top, right, bottom);
    }

    @Override
    public void binarizeFixed(byte threshold) {
        super.binarizeFixed(threshold);
    }

    @Override
    public void binarizeOtsu() {
        super.binarizeOtsu();
    }

    @Override
    public void binarizeBradley(double brightness, int window) {
        super.binarizeBradley(brightness, window);
    }

    @Override
    public void grayscale() {
        super.grayscale();
    }

    @Override
    public void adjustGamma(float gamma) {
        super.adjustGamma(gamma);
    }

    @Override
    public void adjustGamma(float gammaRed, float gammaGreen, float gammaBlue) {
        super.adjustGamma(gammaRed, gammaGreen, gammaBlue);
    }

    @Override
    public void adjustBrightness(int brightness) {
        super.adjustBrightness(brightness);
    }

    @Override
    public void adjustContrast(float contrast) {
        super.adjustContrast(contrast);
    }

    @Override
    public void filter(Rectangle2 rect, FilterOptions options) {
        super.filter(rect.Clone(), options);
    }

    @Override
    public void resize(int width, int height, ResizeSettings settings) {
        super.resize(width, height, settings);
    }

    @Override
    public void cacheData() {
        super.cacheData();
    }

    @Override
    protected void saveData(DataStream dataStream) {
        throw new NotImplementedException();
    }

    @Override
    protected void savePixelsInternal(Rectangle2 rect, int[] pixels) {
        throw new NotImplementedException();
    }

    @Override
    protected boolean doUseRecursion(int pageNumber) {
        return true;
    }

    @Override
    protected void releaseManagedResources() {
        this.verifyNotDisposed();

        try {
            // The updater is aborted only when getThreadState returns 0, but it is joined in every
            // case, so its refresh finishes before the pages are disposed; a ThreadAbortException
            // raised meanwhile is swallowed.
            if (this.backgroundUpdater != null) {
                try {
                    if (this.backgroundUpdater.getThreadState() == 0) {
                        this.backgroundUpdater.abort();
                    }

                    this.backgroundUpdater.join();
                } catch (ThreadAbortException ignored) {
                }
            }

            // Every page is disposed before the references are cleared; the base release still
            // runs in finally if any of these steps throws.
            Page2[] pages = this.pages;
            int count = pages.length;

            for(int index = 0; index < count; ++index) {
                Page2 page = pages[index];
                page.dispose();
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

    private void loadPages(StreamReader2 reader) {
        // The header check runs with throwException set, so a stream with the wrong signature
        // fails here before any directory is parsed.
        isDjvuHeader(new StreamContainer(reader.getStream()), true);
        this.createDirectory(reader);
        this.buildPages();
        // This runs after buildPages, and when the directory holds no info block it falls back to
        // DefaultInfoEntries.
        if (this.getInfoEntries() == null) {
            this.setInfoEntries(new DefaultInfoEntries(this));
        }

        Page2[] pages = this.getPageArray();
        ElementList<Page2> elements = SystemArray.wrap(pages);
        // Setting the active page also computes the neighbours and starts the background updater.
        // With an empty array, the last and first pages fall back to getActivePage, which throws
        // unless an active page was set.
        this.setActivePage((Page2) Enumerable.castTo(Page2.class, elements).firstOrDefault());
        this.setLastPage(pages.length > 0 ? (Page2) Enumerable.castTo(Page2.class, elements).lastOrDefault() : this.getActivePage());
        this.setFirstPage(pages.length > 0 ? (Page2) Enumerable.castTo(Page2.class, elements).firstOrNull() : this.getActivePage());
    }

    private void buildPages() {
        ItemList<Tag> headers = null;
        // data and pageBlocks start as the directory's children; the first branch reads them again
        // after handing a sub-directory the full block list.
        ItemList<PageDataBlock> data = new ItemList(SystemArray.wrap(this.directory.getChildren(PageDataBlock.class)));
        PageBlock[] pageBlocks = (PageBlock[]) this.directory.getChildren(PageBlock.class);
        ObjectList<Page2> pageList = new ObjectList();
        int pageNum = 1;
        ImageBlock[] blocks = this.directory.getBlocks();
        PageDataBlock firstPageData;
        ImageBlock[] blockArray;
        int blockCount;
        int index;
        ImageBlock anyBlock;
        DirectoryBlock dirBlock;
        // A first block named "DJVU" means a single page. The first sub-directory found is given
        // every top-level block, and page 1 is built from it with no tag and the first data block,
        // or null when there is none.
        if (blocks.length > 0 && "DJVU".equals(blocks[0].getName())) {
            blockArray = blocks;
            blockCount = blocks.length;

            for(index = 0; index < blockCount; ++index) {
                anyBlock = blockArray[index];
                if (ValueConverter.isInstanceOf(anyBlock, DirectoryBlock.class)) {
                    dirBlock = (DirectoryBlock) anyBlock;
                    dirBlock.setBlocks(blocks);
                    data = new ItemList(SystemArray.wrap(this.directory.getChildren(PageDataBlock.class)));
                    pageBlocks = (PageBlock[]) this.directory.getChildren(PageBlock.class);
                    firstPageData = CollectionHelper.count(data) > 0 ? (PageDataBlock) data.first() : null;
                    pageList.addItem(new Page2(pageNum++, this, null, firstPageData, pageBlocks, dirBlock));
                    break;
                }
            }
        } else {
            // Otherwise each compound tag heads one page, in tag order.
            headers = new ItemList(Enumerable.castTo(Tag.class, SystemArray.wrap(this.getTags().getItems())).where(new Functions.Func1Result() {
                public Boolean matches(Tag t) {
                    return t.isCompound();
                }

                @Override
                public Object invoke(Object o) {
                    return matches((Tag) o);
                }
            }));
        }

        blockArray = blocks;
        blockCount = blocks.length;

        // A page is built for each directory block whose own children include a TYPE_PAGE block,
        // numbered from 1 in block order.
        for(index = 0; index < blockCount; ++index) {
            anyBlock = blockArray[index];
            if (ValueConverter.isInstanceOf(anyBlock, DirectoryBlock.class)) {
                dirBlock = (DirectoryBlock) anyBlock;
                if (Enumerable.castTo(ImageBlock.class, SystemArray.wrap(dirBlock.getBlocks())).any(new Functions.Func1Result() {
                    public Boolean matches(ImageBlock b) {
                        return b.getBlockType() == BlockType.TYPE_PAGE.intValue();
                    }

                    @Override
                    public Object invoke(Object o) {
                        return matches((ImageBlock) o);
                    }
                })) {
                    // headers is only null in the "DJVU" branch, whose single page is already
                    // built, so the loop stops here.
                    if (headers == null) {
                        break;
                    }

                    // Every page gets the header and the data block at its own index.
                    Tag firstTag = headers.size() > pageNum - 1 ? (Tag) headers.get(pageNum - 1) : null;
                    // An index past the end of either list gives null: with 2 compound tags, the
                    // third qualifying directory becomes page 3 with a null tag.
                    firstPageData = data.size() > pageNum - 1 ? (PageDataBlock) data.get(pageNum - 1) : null;
                    pageList.addItem(new Page2(pageNum++, this, firstTag, firstPageData, pageBlocks, dirBlock));
                }
            }
        }

        this.setPages((Page2[]) pageList.toArray(new Page2[0]));
    }

    private void createDirectory(StreamReader2 reader) {
        // The directory is built from the same reader used for the header check, with this image
        // as its owner; every later lookup goes through this.directory.
        this.directory = new DirectoryBlock(reader, null, this);
    }

    // Unloads every inactive page, then refreshes the neighbours of the active page on a background thread.
    private void startBackgroundUpdater() {
        // The thread holds only a weak reference, so a pending refresh does not keep an otherwise
        // unreachable image alive, and it checks for disposal again before touching any page.
        final WeakReference<MultiPageImage> weakSelf = new WeakReference(this);

        // Every page except the active one is unloaded on the calling thread before the updater
        // starts; afterwards the iterator is disposed if it is Disposable.
        Iterator iterator = Enumerable.castTo(Page2.class, SystemArray.wrap(this.getPageArray())).where(new Functions.Func1Result() {
            public Boolean matches(Page2 p) {
                return p != MultiPageImage.this.getActivePage();
            }

            @Override
            public Object invoke(Object o) {
                return matches((Page2) o);
            }
        }).iterator();
        try {
            while (iterator.hasNext()) {
                ((Page2) iterator.next()).unloadPage();
            }
        } finally {
            if (ValueConverter.canCast(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.backgroundUpdater = new ManagedThread(new ThreadStartCallback() {
            @Override
            public void invoke() {
                try {
                    MultiPageImage image = (MultiPageImage)weakSelf.get();
                    if (image != null && !image.getDisposed()) {
                        // If either neighbour is unset, its getter throws and the catch below only
                        // logs the error, so a missing previous page also skips the refresh of the
                        // next page.
                        Page2 previousPage = image.getPreviousPage();
                        previousPage.refreshPage();
                        Page2 nextPage = image.getNextPage();
                        nextPage.refreshPage();
                    }

                    // The thread aborts itself once both refreshes are done; the resulting
                    // exception is caught and logged below.
                    ManagedThread.getCurrent().abort();
                } catch (Throwable e) {
                    Trace.writeLine("Error updating the background image!");
                    Trace.writeException(e);
                }

            }
        });
        this.backgroundUpdater.setPriority(0);
        this.backgroundUpdater.setBackground(true);
        this.backgroundUpdater.launch();
    }

    /**
     * Finds the active page's index and clamps its neighbours to the array. With 3 pages, index 0
     * gives previous 0 and next 1, and index 2 gives previous 1 and next 2; a single page is its
     * own neighbour both ways. If the active page is not in the array, the neighbours keep their
     * old values.
     */
    private void updateNeighborPages() {
        Image2[] pages = this.getPages();
        if (pages != null) {
            for(int i = 0; i < pages.length; ++i) {
                if (this.pages[i] == this.getActivePage()) {
                    int prevIndex = MathUtils.max(i - 1, 0);
                    int nextIndex = MathUtils.min(i + 1, pages.length - 1);
                    this.setPreviousPage(this.pages[prevIndex]);
                    this.setNextPage(this.pages[nextIndex]);
                    break;
                }
            }

        }
    }

    /**
     * Reads the handler once into a local variable and does nothing when no handler is set.
     */
    private void raisePropertyChanged(String propertyName) {
        Delegate handler = this.propertyChangedHandler;
        if (handler != null) {
            handler.invoke(this, new EventArgs(propertyName));
        }

    }

    private void initialize(DataStream dataStream, LoadOptions2 loadOptions) {
        // An empty stream is rejected before any field is set.
        if (dataStream.getLength() == 0L) {
            throw new ImageException("Stream is empty");
        } else {
            this.setIdentifier(0);
            this.imageSource = new StreamReader2(dataStream);
            this.stream = dataStream;
            // Options are applied and the page data loader installed before loadPages parses the
            // stream.
            this.initializeLoader(loadOptions);
            this.loadPages(this.imageSource);
        }
    }

    private void initializeLoader(LoadOptions2 loadOptions) {
        if (loadOptions != null) {
            // Only the settings are taken from loadOptions, and nothing is applied when
            // loadOptions is null; a PageDataLoader is installed in both cases.
            this.applyLoadOptions(loadOptions.getSettings());
        }

        this.setDataLoader(new PageDataLoader(this));
    }
}
