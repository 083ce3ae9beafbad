/*
 * Holds a URL list under resource ID 1054 as a count plus three parallel arrays. lI writes the
 * count, then for each index below count writes a long value, an id and a text through z43.m3.
 * getDataSize walks the same indices, adding 4 + 4 + z43.m2 per entry after the initial 4-byte
 * count. Both loops use count rather than the array lengths, so each array must hold at least
 * count entries or an ArrayIndexOutOfBoundsException follows.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.resources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.core.z177;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p155.z43;

public final class UrlListResource extends ResourceBlock {
    private int count;
    private int[] longs;
    private int[] ids;
    private String[] texts;

    public UrlListResource() {
        this.setID((short)1054);
    }

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public int[] getLongs() {
        return this.longs;
    }

    public void setLongs(int[] value) {
        this.longs = value;
    }

    public int[] getIds() {
        return this.ids;
    }

    public void setIds(int[] value) {
        this.ids = value;
    }

    public String[] getTexts() {
        return this.texts;
    }

    public void setTexts(String[] value) {
        this.texts = value;
    }

    @Override
    public int getDataSize() {
        //count (4 bytes)
        int size = 4;
        //internal URL structure
        //4 bytes long; 4 bytes id; unicode string
        int num = this.count;
        String[] list = this.getTexts();
        // With count 2 the result is 4 + (8 + z43.m2(texts[0])) + (8 + z43.m2(texts[1])); count 0
        // gives just 4.
        for (int i = 0; i < num; i++) {
            size += 4 + 4 + z43.m2(list[i]);
        }
        return size;
    }

    @Override
    public int getMinimalVersion() {
        return 6;
    }

    @Override
    protected void lI(final StreamContainer streamContainer) {
        int num = this.count;
        streamContainer.write(z177.m1(num));
        int[] longValues = this.getLongs();
        int[] ids = this.getIds();
        String[] texts = this.getTexts();
        for (int i = 0; i < num; i++) {
            streamContainer.write(z177.m1(longValues[i]));
            streamContainer.write(z177.m1(ids[i]));
            z43.m3(streamContainer, texts[i]);
        }
    }
}
