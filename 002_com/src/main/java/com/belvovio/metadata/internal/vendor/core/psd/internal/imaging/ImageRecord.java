/*
 * Describes one registered codec: two descriptors, name, category, path, id, key, text, two
 * byte-array tables and a count. snapshot turns the codec table from ImageCodec.getCodecInfos into
 * an array of new ImageRecord objects.
 */
package com.belvovio.metadata.internal.vendor.core.psd.internal.imaging;

import com.belvovio.metadata.internal.vendor.core.psd.internal.common.Descriptor;
import com.belvovio.metadata.internal.vendor.core.psd.internal.codecs.ImageCodec;

import java.util.Collection;
import java.util.HashMap;

public final class ImageRecord implements Cloneable {
    private Descriptor guid = new Descriptor();
    private String name;
    private String category;
    private String path;
    private int id;
    private String key;
    private Descriptor typeGuid = new Descriptor();
    private String text;
    private byte[][] firstData;
    private byte[][] secondData;
    private int count;
    /**
     * Fields are copied by reference, so each record shares the codec's Descriptor objects and
     * byte arrays; only the ImageRecord wrappers are new. The order follows the HashMap's
     * iteration and is not fixed. The map values are cast to ImageRecord, so any other value type
     * fails with a ClassCastException during the loop.
     */
    public static ImageRecord[] snapshot() {
        HashMap codecs = ImageCodec.getCodecInfos();

        ImageRecord[] records = new ImageRecord[codecs.size()];
        int counter = 0;

        for (ImageRecord codec : (Collection<ImageRecord>) codecs.values()) {
            records[counter] = new ImageRecord();
            records[counter].guid = codec.guid;
            records[counter].typeGuid = codec.typeGuid;
            records[counter].name = codec.name;
            records[counter].category = codec.category;
            records[counter].id = codec.id;
            records[counter].path = codec.path;
            records[counter].key = codec.key;
            records[counter].text = codec.text;
            records[counter].firstData = codec.firstData;
            records[counter].secondData = codec.secondData;
            records[counter++].count = codec.count;
        }

        return records;
    }

    public Descriptor getGuid() {
        return guid;
    }

    /**
     * Fills this record's guid from j in place. Records from snapshot share the guid object with
     * the codec record, so this changes both.
     */
    public void copyGuidTo(Descriptor j) {
        j.copyTo(guid);
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String value) {
        name = value;
    }

    public java.lang.String getPath() {
        return path;
    }

    public void setPath(java.lang.String value) {
        path = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int value) {
        id = value;
    }

    public void setKey(java.lang.String value) {
        key = value;
    }

    public Descriptor getTypeGuid() {
        return typeGuid;
    }

    /**
     * Works like copyGuidTo, but for typeGuid, with the same sharing effect on snapshot records.
     */
    public void copyTypeGuidTo(Descriptor j) {
        j.copyTo(typeGuid);
    }

    public java.lang.String getText() {
        return text;
    }

    public void setText(java.lang.String value) {
        text = value;
    }

    public void setFirstData(byte[][] value) {
        firstData = value;
    }

    public void setSecondData(byte[][] value) {
        secondData = value;
    }

    public void setCount(int value) {
        count = value;
    }
}
