/*
 * Describes a typed DXF object (type code 64) as nine tag holders, each built directly from its
 * tag class and a code, and each exposed through a getter that returns the live tag object. The
 * class only holds tags and has no setters or logic, so values are read and written through the
 * returned tag objects.
 */
package com.belvovio.metadata.internal.dxf.header;

import com.belvovio.metadata.internal.cad.dxf.objects.TypedObject;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.BoolTag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.Int32Tag;
import com.belvovio.metadata.internal.core.formats.cad.internal.tags.StringTag;

public class DxfHeaderBlock extends TypedObject {
    private Int32Tag scaleX;
    private Int32Tag scaleY;
    private Int32Tag scaleZ;
    private BoolTag flagEnabled;
    private StringTag text;
    private Int32Tag countPrimary;
    private Int32Tag countSecondary;
    private BoolTag flagVisible;
    private BoolTag flagLocked;

    public final Int32Tag getScaleX() {
        return scaleX;
    }

    public final Int32Tag getScaleY() {
        return scaleY;
    }

    public final Int32Tag getScaleZ() {
        return scaleZ;
    }

    public final BoolTag getFlagEnabled() {
        return flagEnabled;
    }

    public final StringTag getText() {
        return text;
    }

    public final Int32Tag getCountPrimary() {
        return countPrimary;
    }

    public final Int32Tag getCountSecondary() {
        return countSecondary;
    }

    public final BoolTag getFlagVisible() {
        return flagVisible;
    }

    public final BoolTag getFlagLocked() {
        return flagLocked;
    }

    /**
     * Five Int32Tag fields share code 90 and three BoolTag fields share code 290, so a tag's code
     * alone does not say which field it fills.
     */
    public DxfHeaderBlock() {
        setTypeCode(64);
        scaleX = new Int32Tag(90);
        scaleY = new Int32Tag(90);
        scaleZ = new Int32Tag(90);
        flagEnabled = new BoolTag(290);
        text = new StringTag(1);
        countPrimary = new Int32Tag(90);
        countSecondary = new Int32Tag(90);
        flagVisible = new BoolTag(290);
        flagLocked = new BoolTag(290);
    }
}
