/*
 * Rectangle over a PDF array whose elements 0 to 3 hold left, bottom, right and top as numbers. It
 * either wraps an existing array of at least four elements or builds a new one of four integer
 * zeros and then sets the coordinates. Getters and setters read and write those array elements in
 * place.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pagetree;

import com.belvovio.metadata.internal.c.a.pd.internal.factory.ObjectResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfArrayBase;

public class Rectangle2 extends PdfArrayBase implements elementBuilder {
    public Rectangle2(PdfArray array) {
        super(array);
        // Arrays shorter than four are rejected; extra elements are allowed and ignored by the
        // accessors.
        if (array.size() < 4) {
            throw new ArgumentException2("Invalid array format");
        }
    }

    public Rectangle2(EngineContext engineContext) {
        super(engineContext);
        setElements(ObjectResolver.createInteger(0),
                ObjectResolver.createInteger(0),
                ObjectResolver.createInteger(0),
                ObjectResolver.createInteger(0));
    }

    public Rectangle2(EngineContext engineContext, double left, double bottom, double right, double top) {
        // Starts from four zeros so the setters have numbers to overwrite; each setter changes an
        // existing element and never adds one.
        this(engineContext);
        setLeft(left);
        setBottom(bottom);
        setRight(right);
        setTop(top);
    }

    @Override
    public double getLeft() {
        return getElement(0).asNumber().doubleValue();
    }

    @Override
    public void setLeft(double value) {
        getElement(0).asNumber().setValue(value);
    }

    @Override
    public double getBottom() {
        // If element 1 is itself an array, the bottom is read from that array's first value;
        // setBottom has no such case and expects a number.
        if (getElement(1).isArray()) {
            return ((EngineObject) getElement(1).asArray().getValues().get_Item(0)).asNumber().doubleValue();
        }
        return getElement(1).asNumber().doubleValue();
    }

    @Override
    public void setBottom(double value) {
        getElement(1).asNumber().setValue(value);
    }

    @Override
    public double getRight() {
        return getElement(2).asNumber().doubleValue();
    }

    @Override
    public void setRight(double value) {
        getElement(2).asNumber().setValue(value);
    }

    @Override
    public double getTop() {
        return getElement(3).asNumber().doubleValue();
    }

    @Override
    public void setTop(double value) {
        getElement(3).asNumber().setValue(value);
    }
}
