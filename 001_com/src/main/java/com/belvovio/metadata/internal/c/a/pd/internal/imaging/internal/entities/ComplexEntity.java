/*
 * Entity container whose readSequence takes its text from an object with code 2. It then collects
 * the objects that follow as children and hands those with code 102 to its tables, until it meets
 * code 0 or another code 2.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgObject;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DwgReader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

public class ComplexEntity extends EntityContainer {
    private String text;
    private ObjectList<DwgObject> children = new ObjectList<DwgObject>();

    /**
     * Gets a text of the entity.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * A text of the entity.
     */
    public final void setText(String value) {
        this.text = value;
    }

    public final ObjectList<DwgObject> getChildren() {
        return this.children;
    }

    public final void setChildren(ObjectList<DwgObject> value) {
        this.children = value;
    }

    /**
     * Returns the first object it did not consume, so the caller can continue from it. If obj's
     * code is not 2, obj is returned untouched and nothing is read.
     */
    public final DwgObject readSequence(DwgReader reader, DwgObject obj, String handle) {
        if (obj.getCode() == 2) {
            this.setText(obj.getValue());
            obj = reader.readNext();
            while (obj.getCode() != 0 && obj.getCode() != 2) {
                if (obj.getCode() == 102) {
                    obj = this.getTables().readSequence(reader, obj, handle);
                } else
                {
                    this.getChildren().addItem(obj);
                    obj = reader.readNext();
                }
            }
        }

        return obj;
    }

}
