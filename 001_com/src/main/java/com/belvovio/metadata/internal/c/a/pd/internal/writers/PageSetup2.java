/*
 * Tracks the current page size, media state and rotation, and streams one page command per
 * updatePage call carrying only the settings that changed. The constructor starts from A4
 * portrait, but needsSetup forces the first call to write media size and orientation even for an
 * A4 page.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.writers;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.page.Pcl6PageModel;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PaperSizes;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PatternFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclOrientation;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPageState;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclPattern;
import com.belvovio.metadata.internal.c.a.pd.internal.pageops.PageCommand;

public class PageSetup2 extends ContentWriter {
    public static final float defaultSpacing = 9.8F;
    private SizeF2 pageSize;
    private PclPageState pageInfo;
    private int rotation;
    private boolean needsSetup = true;

    public PageSetup2(RenderContext2 context) {
        super(context);
        Pcl6PageModel defaultPageSize = PaperSizes.findPaperSizeByName("A4", PclOrientation.PORTRAIT.ordinal());
        float width = defaultPageSize.getWidth();
        float height = defaultPageSize.getHeight();
        this.pageSize = new SizeF2(width, height);
        this.createPageInfo((int) defaultPageSize.getWidth(), (int) defaultPageSize.getHeight());
    }

    public void updatePage(Page2 page) throws InterruptedException {
        PageCommand op = new PageCommand();
        // Sizes are compared with equals; a change rebuilds pageInfo from the size truncated to
        // int, and orientation 1 is written only when the derived media reports landscape.
        if (!this.pageSize.equals(page.getSize()) || this.needsSetup) {
            this.createPageInfo((int) page.getSize().getWidth(), (int) page.getSize().getHeight());
            op.setMediaSize(this.pageInfo.getMedia().getCode());
            if (this.pageInfo.getMedia().isLandscape()) {
                op.setOrientation(1);
            } else {
                op.setOrientation(0);
            }

            this.pageSize = page.getSize();
            if (this.needsSetup) {
                this.needsSetup = false;
            }
        }

        // rotation starts at 0, so a first page with rotation 0 writes no rotation.
        if (this.rotation != page.getRotation()) {
            op.setRotation(page.getRotation());
            this.rotation = page.getRotation();
        }

        // The command is put even when neither block set anything, carrying only the zero offset.
        op.setOffset(0.0F);
        op.isStreamed = true;
        this.externalStream.put(op);
    }

    private void createPageInfo(int width, int height) {
        PclPattern pattern = PatternFactory.create(width, height);
        this.pageInfo = new PclPageState(pattern);
    }

    public SizeF2 getPageSize() {
        return this.pageSize;
    }

    public PclPageState getPageInfo() {
        return this.pageInfo;
    }
}
