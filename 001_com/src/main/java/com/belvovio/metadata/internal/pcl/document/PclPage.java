/*
 * Represents one page: its size and position inherited from PclElement, an offset, a background
 * stroke style, frame settings, and two lists of drawn content, segments and text runs. clone and
 * copyContent both build a new page and duplicate each listed item through that item's own clone,
 * so the copy and the original share no list objects.
 */
package com.belvovio.metadata.internal.pcl.document;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PclPage extends PclElement implements PclItem {
    float offsetX;
    float offsetY;
    /**
     * Both lists start empty and are replaced wholesale by their setters.
     */
    List<PclSegment> objects = new ArrayList();
    List<PclTextRun> textRuns = new ArrayList();
    StrokeStyle background;
    /**
     * No constructor sets this field, so it stays null until setFrameSettings is called.
     */
    private GraphicsPathBase frameSettings;

    public PclPage() {
        this.background = new StrokeStyle();
    }

    /**
     * Width and height are the fields inherited from PclElement; x and y keep their -1 defaults.
     */
    public PclPage(float width, float height) {
        this.background = new StrokeStyle();
        this.width = width;
        this.height = height;
    }

    @Override
    public Object clone() {
        return this.copyContent();
    }

    @Override
    public Object copyContent() {
        // The new page takes the width and height through the constructor, then gets a fresh
        // background that a non-null source background replaces with its clone. Text runs are
        // cloned through PclTextRun.clone, which also copies each run's font.
        PclPage page = new PclPage(this.width, this.height);
        if(this.getBackground() != null) {
            page.setBackground((StrokeStyle)this.getBackground().clone());
        }

        if(this.getTextRuns() != null) {
            Iterator<PclTextRun> runIterator = this.textRuns.iterator();

            while(runIterator.hasNext()) {
                PclTextRun run = runIterator.next();
                page.getTextRuns().add((PclTextRun)run.clone());
            }
        }

        page.x = this.x;
        page.y = this.y;
        page.offsetX = this.offsetX;
        page.offsetY = this.offsetY;
        // frameSettings is cloned without a null check, so it must be set before a page is copied.
        page.frameSettings = (GraphicsPathBase)this.frameSettings.clone();
        if(this.getObjects() != null) {
            Iterator<PclSegment> objectIterator = this.objects.iterator();

            while(objectIterator.hasNext()) {
                PclSegment obj = objectIterator.next();
                // Each segment's clone is cast to PaintedElement, so every clone must be of that
                // type or the copy throws ClassCastException.
                page.getObjects().add((PaintedElement)obj.clone());
            }
        }

        return page;
    }

    public float getOffsetX() {
        return this.offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return this.offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public List<PclSegment> getObjects() {
        return this.objects;
    }

    public void setObjects(List<PclSegment> objects) {
        this.objects = objects;
    }

    public List<PclTextRun> getTextRuns() {
        return this.textRuns;
    }

    public void setTextRuns(List<PclTextRun> textRuns) {
        this.textRuns = textRuns;
    }

    public StrokeStyle getBackground() {
        return this.background;
    }

    public void setBackground(StrokeStyle background) {
        this.background = background;
    }

    public GraphicsPathBase getFrameSettings() {
        return this.frameSettings;
    }

    public void setFrameSettings(GraphicsPathBase frameSettings) {
        this.frameSettings = frameSettings;
    }
}
