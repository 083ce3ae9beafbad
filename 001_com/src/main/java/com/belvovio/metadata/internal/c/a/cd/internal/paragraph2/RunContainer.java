/*
 * Holds a collection of TextRun entries backed by the "Children" list of its dictionary. The
 * dictionary constructor wraps the existing list as TextRun objects. The rectangle constructor
 * builds a single run whose adjustment bounds are [0, 0, width, height] and stores it. A
 * ChangeForwarder on the collection marks this container changed when the collection reports an
 * edit.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph2;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.primitives.DoubleList;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.DictionaryObject;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ObjectCollection;
import com.belvovio.metadata.internal.embedded.vendor.imaging.internal.serialization.ChangeForwarder;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.ported.imaging.psd.system.collections.Generic.List;

/**
 * Wraps a list of TextRun objects read from "Children" and forwards changes to the list.
 */
public class RunContainer extends DictionaryObject {
    /**
     * Set to 0 explicitly by the rectangle constructor and left at Java's default 0 by the
     * dictionary constructor, so every instance reports 0.
     */
    private int kind;

    private final ObjectCollection<TextRun> runs;

    public RunContainer(Dictionary<String, Object> dict) {
        super(dict);
        runs = new ObjectCollection<TextRun>(TextRun.class, getValue(List.class, "Children"));
        attachListener();
    }

    public RunContainer(Rectangle rect) {
        kind = 0;
        runs = new ObjectCollection<TextRun>();
        TextRun run = new TextRun();
        DoubleList bounds = new DoubleList();
        bounds.append(0.0d);
        bounds.append(0.0d);
        // Only the rectangle's size is used: a rectangle at (10, 20) sized 300 by 40 yields bounds
        // [0, 0, 300, 40].
        bounds.append((double) rect.getWidth());
        bounds.append((double) rect.getHeight());
        // The bounds are set on the run's adjustments before the run joins the collection and
        // before the collection is serialized under "Children", so the stored entries include
        // them.
        run.getSettings().getAdjustments().setBoxBounds(bounds);
        runs.addItem2(run);
        // Writes the runs under "Children", where the dictionary constructor reads them.
        setValue("Children", runs.toDictionaries());
        attachListener();
    }

    public final int getKind() {
        return kind;
    }


    public final ObjectCollection<TextRun> getRuns() {
        return runs;
    }

    private void attachListener() {
        runs.changeEvents.add(new ChangeForwarder(this));
    }
}
