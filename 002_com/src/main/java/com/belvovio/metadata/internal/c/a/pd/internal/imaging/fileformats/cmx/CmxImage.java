/*
 * Wraps a CMX stream as a vector image that is parsed lazily. The first call to getDocument,
 * getPages, getCmxPage, the size getters or cacheData reads the source stream through a loader and
 * parse task into a builder, and the builder produces a CmxDocument. Each page of that document is
 * then wrapped in a CmxImagePage that shares this image's context. The first page supplies the
 * image's width, height and CmxPage. The stream resource produced during loading is kept until
 * disposal releases it. cacheData and ensureCached both lock this instance, so concurrent first
 * access loads only once.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.Color;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.IColorPalette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageOptionsBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.ImageResizeSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.LoadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.VectorImage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.CmxDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cmx.objectmodel.CmxPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.imageoptions.CmxRasterizationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxbuilding.CmxDocumentBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxloading.CmxLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxparsing.CmxParseTask;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxsupport.CmxStreamReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxstreams.CmxStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cmxstreams.CmxStreamFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.io.Stream;

import java.io.OutputStream;

/**
 * Represents CMX document.
 */
public class CmxImage extends VectorImage implements ICmxImage {
    /**
     * Input container; its base stream is read only inside cacheData.
     */
    private final StreamContainer source;
    /**
     * Becomes true at the start of the first cacheData call, before any parsing. Nothing shown
     * resets it, so later calls skip loading.
     */
    private boolean cached = false;
    /**
     * Null until cacheData runs, then the object the builder returns.
     */
    private CmxDocument document;
    /**
     * One wrapper per document page, in the document's page order; an empty array when the
     * document has no pages.
     */
    private CmxImagePage[] pages;
    /**
     * Taken from the CMX stream after loading and released in disposeManaged.
     */
    private Disposable resource;

    /**
     * Only stores the container; no data is read until a member that needs cached data is first
     * used.
     */
    public CmxImage(StreamContainer source, LoadOptions loadOptions) {
        this.source = source;
    }

    @Override
    public long getFileFormat() {
        // CMX file format
        return 1048576L;
    }

    @Override
    public int getBitsPerPixel() {
        throw new NotSupportedException();
    }

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public float getWidthF() {
        // With no pages, the width is the default int value from TypeHelper widened to float.
        // Otherwise it is the first page's width, so a multi-page document is sized by page 0.
        CmxImagePage[] pages = getPages();
        return pages.length == 0
                ? ((Integer) TypeHelper.getDefault(int.class)).intValue()
                : pages[0].getWidthF();
    }

    @Override
    public float getHeightF() {
        // Same rule as getWidthF, using the first page's height.
        CmxImagePage[] pages = getPages();
        return pages.length == 0
                ? ((Integer) TypeHelper.getDefault(int.class)).intValue()
                : pages[0].getHeightF();
    }

    /**
     * May read and parse the whole source stream on first use.
     */
    public final CmxDocument getDocument() {
        ensureCached();
        return document;
    }

    @Override
    public final CmxPage getCmxPage() {
        // Returns null for a document with no pages, else the first page. getDocument is called
        // twice, but only the first call can trigger loading.
        return getDocument().getPages().size() == 0
                ? null
                : getDocument().getPages().get_Item(0);
    }

    public final CmxImagePage[] getPages() {
        ensureCached();
        return pages;
    }

    @Override
    public ImageOptionsBase getDefaultOptions(Object[] args) {
        // Only a three-element array is handled here: background color, page width, page height.
        // Any other count, or any element whose cast or int conversion throws a RuntimeException,
        // falls back to the base options. Example: {a Color, 800, 600} gives
        // CmxRasterizationOptions with that color and an 800 by 600 page, while {a Color, 800}
        // goes to the base class.
        if (args.length != 3) {
            return super.getDefaultOptions(args);
        }

        Color backgroundColor = new Color();
        int pageWidth;
        int pageHeight;
        try {
            TypeHelper.cast(args[0], Color.class).CloneTo(backgroundColor);
        } catch (RuntimeException exc) {
            return super.getDefaultOptions(args);
        }
        try {
            // Each conversion is guarded on its own, but all three failures take the same
            // fallback.
            pageWidth = ObjectConverter.toInt(args[1]);
        } catch (RuntimeException exc) {
            return super.getDefaultOptions(args);
        }
        try {
            pageHeight = ObjectConverter.toInt(args[2]);
        } catch (RuntimeException exc) {
            return super.getDefaultOptions(args);
        }
        CmxRasterizationOptions options = new CmxRasterizationOptions();
        options.setBackgroundColor(backgroundColor);
        options.setPageWidth(pageWidth);
        options.setPageHeight(pageHeight);
        return options;
    }

    @Override
    public synchronized void cacheData() {
        // The check and the flag share this method's lock, so the body runs once per instance.
        if (cached) {
            return;
        }

        // Set before parsing starts, so any later call returns at the check above.
        cached = true;

        // The parse task pairs this reader with the builder. The loader drives parsing of the
        // source stream, and the builder collects the result.
        CmxStreamReader streamReader = new CmxStreamReader(source.getBaseStream());
        CmxLoader cmxLoader = new CmxLoader();

        // The CMX stream is created from this image's context and handed to the builder. Its
        // resource is kept after the build so it can be disposed.
        CmxStream cmxStream = CmxStreamFactory.create(getImageContext());
        CmxDocumentBuilder builder = new CmxDocumentBuilder(cmxStream);

        cmxLoader.load(new CmxParseTask(streamReader, builder));

        // Built only after load has returned, so the builder has seen the whole parse run.
        document = builder.build();
        resource = cmxStream.getResource();

        IGenericList<CmxPage> pages = document.getPages();
        this.pages = new CmxImagePage[pages.size()];
        // Wraps each parsed page at the same index and gives each wrapper this image's context.
        for (int index = 0; index < this.pages.length; ++index) {
            this.pages[index] = new CmxImagePage(pages.get_Item(index));
            this.pages[index].setImageContext(getImageContext());
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        throw new NotImplementedException();
    }

    @Override
    public void resize(int newWidth, int newHeight, ImageResizeSettings settings) {
        throw new NotImplementedException();
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        throw new NotImplementedException();
    }

    @Override
    public void setPalette(IColorPalette colorPalette, boolean transparentColorsSetting) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveDataTo(OutputStream streamOut) {
        throw new NotImplementedException();
    }

    @Override
    protected void saveData(Stream stream) {
        throw new NotImplementedException();
    }

    @Override
    protected void disposeManaged() {
        // The null check and reset keep a second dispose from releasing the resource twice. The
        // field is also null if data was never loaded.
        if (resource != null) {
            resource.dispose();
            resource = null;
        }
        // Base disposal runs after this image's own resource is released.
        super.disposeManaged();
    }

    /**
     * Uses the same lock as cacheData, so a caller waits until a concurrent load has finished
     * before reading document or pages.
     */
    private synchronized void ensureCached() {
        if (!cached) {
            cacheData();
            cached = true;
        }
    }
}
