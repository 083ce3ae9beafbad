package com.belvovio.metadata.internal.c.a.s.internal.pagelayout;

/**
 Base class for layout items.
 */
public abstract class LayoutItem extends LayoutElement {
    /**
     * Set only by the constructor.
     */
    private int width;

    /**
     * Fixed at construction and reported by getStretchable.
     */
    private final boolean stretchable;

    /// <summary>
    /// Возвращает <b>true</b>, если к элементу  можно применить растягивание
    /// или сжатие пробелами.
    /// </summary>
    public final boolean getStretchable() {
        return stretchable;
    }

    /// <summary>
    /// Gets the width of the item.
    /// </summary>
    public final int getWidth() {
        return width;
    }

    /// <summary>
    /// Creates new layout element.
    /// </summary>
    /// <param name="width">The width of the item.</param>
    /// <param name="definition">The definition.</param>
    /// <param name="stretchable">
    /// Индикатор возможности применения для
    /// элемента растягивания или сжатия пробелами.
    /// </param>
    protected LayoutItem(int width, ElementFunction definition, boolean stretchable) {
        // The base is built from the definition before width and stretchable are stored.
        super(definition);
        this.width = width;
        this.stretchable = stretchable;
    }

    /// <summary>
    /// Gets the penalty value.
    /// </summary>
    public int getPenalty() {
        // This throws unless a subclass overrides it, so call it only on an item known to be a
        // penalty.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidStateException("Element is not a penalty");
    }

    /// <summary>
    /// Values indicates the maximum amount of how this counter can grow.
    /// </summary>
    public int getGlueStretch() {
        // This throws unless a subclass overrides it, so call it only on an item known to be glue.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidStateException("Element is not a glue");
    }

    /// <summary>
    /// Values indicates the maximum amount of how this counter can shrink.
    /// </summary>
    public int getGlueShrink() {
        // This throws unless a subclass overrides it, so call it only on an item known to be glue.
        throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidStateException("Element is not a glue");
    }

    /**
     Указывает на то, что данный контейнер не принадлежит документу и его нельзя закрепить в текущем обрабатываемом
     листе документа.

     @return <b>true</b>, если контейнер не принадлежит документу; <b>false </b>в противном случае.
     */
    @Override
    public boolean isVirtual() {
        // Layout items are never virtual unless a subclass overrides this.
        return false;
    }
}
