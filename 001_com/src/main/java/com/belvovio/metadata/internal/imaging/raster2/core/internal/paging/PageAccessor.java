/*
 * Base for strategies that save and load buffer pages in a PageCache. The cache is wrapped in a
 * SyncGuard so subclasses reach it through that guard, and createHandle gives them a positioned
 * file view.
 */
package com.belvovio.metadata.internal.imaging.raster2.core.internal.paging;

import com.belvovio.metadata.internal.imaging.raster2.core.internal.buffers.BufferPage;
import com.belvovio.metadata.internal.imaging.raster2.core.internal.util.SyncGuard;

public abstract class PageAccessor {
    protected final SyncGuard<PageCache> pageCache;

    protected PageAccessor(PageCache cache) {
        this.pageCache = new SyncGuard<>(cache);
    }

    public abstract void savePage(int pageIndex, BufferPage page);
    public abstract void loadPage(int pageIndex, BufferPage page);
    public abstract void resize(long storageSize);

    PageHandle createHandle(PageCache cache, long position) {
        return cache.createHandle(position);
    }
}
