package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.arrays2.ColorPalette2;
import com.belvovio.metadata.internal.c.a.n.internal.common.Matrix;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

/**
 * Holds list object properties.
 */
public class ListState extends StateHolder<Guid> {
    /**
     * Backing field for Items property.
     */
    private final List<StructureTree> items = new List<StructureTree>();
    /**
     * Backing field for Format property.
     */
    private ColorPalette2 format = new ColorPalette2();
    /**
     * Backing field for Position property.
     */
    private Matrix position = new Matrix();

    /**
     * Initializes new instance of the ListState class.
     *
     * @param id Item Id.
     */
    public ListState(Guid id) {
        // Every ListState is created with kind 15.
        super(15, id);
    }

    /**
     * Gets or sets the format.
     */
    public ColorPalette2 getFormat() {
        return format.copy();
    }

    public void setFormat(ColorPalette2 value) {
        format = value.copy();
    }

    /**
     * Gets child elements.
     */
    public IGenericList<StructureTree> getItems() {
        return items;
    }

    /**
     * Gets or sets the position.
     */
    public Matrix getPosition() {
        return position.copy();
    }

    public void setPosition(Matrix value) {
        position = value.copy();
    }
}
