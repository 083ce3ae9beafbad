package com.belvovio.metadata.internal.imaging.formats.psd;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.rendering.ObjectCloner;
import com.belvovio.metadata.internal.imaging.formats.psd.system.ApiMirror;
import com.belvovio.metadata.internal.imaging.formats.psd.system.collections.Generic.GenericList;

import java.util.Iterator;

/// <summary>
/// Represents a path made up of figures.
/// </summary>
@ApiMirror
public final class AxisElement extends PathBase {
    /**
     * Figures keep the order in which they were added.
     */
    private final GenericList<QrSymbol> figures = new GenericList<QrSymbol>();
    
    private int fillMode;

    public AxisElement() {
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="AxisElement"/> class with the specified fill mode.
    /// </summary>
    /// <param name="fillMode">Specifies how the interior of the path is determined.</param>
    public AxisElement(int fillMode) {
        // The no-argument constructor leaves the fill mode at 0.
        this.fillMode = fillMode;
    }

    /// <summary>
    /// Gets the fill mode that determines how the interiors of shapes in this path are filled.
    /// </summary>
    /// <returns>The fill mode of this path.</returns>
    public int getFillMode() {
        return this.fillMode;
    }

    /// <summary>
    /// Creates an array of the figures in the path.
    /// </summary>
    /// <returns>An array of the figures of the path.</returns>
    public QrSymbol[] getFigures() {
        return figures.toArray(new QrSymbol[0]);
    }

    /// <summary>
    /// Adds a figure to the path.
    /// </summary>
    public void addFigure(QrSymbol figure) {
        if (figure == null) {
            throw new ArgumentNullException("figure");
        }
        this.figures.addItem(figure);
    }

    /// <summary>
    /// Clones this instance.
    /// </summary>
    /// <returns>Cloned instance</returns>
    public AxisElement deepClone() {
        // The clone comes from ObjectCloner and is cast back to this type.
        return (AxisElement) ObjectCloner.cloneObject(this);
    }

    @Override
    public void applyTransform(TransformMatrix matrix) {
        // Each figure is transformed in place. The enumerator is disposed in the finally block if
        // it is Disposable, even when a figure throws.
        Iterator iterator = figures.getEnumerator();
        try {
            while (iterator.hasNext()) {
                ((QrSymbol) iterator.next()).applyTransform(matrix);
            }
        } finally {
            if (TypeUtils.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
