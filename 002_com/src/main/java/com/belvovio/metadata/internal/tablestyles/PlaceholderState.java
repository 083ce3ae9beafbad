/*
 * Holds one shape's placeholder settings and writes them into the owner's placeholder list. The
 * constructor takes the layout index from the owner's layout and then registers the object in the
 * slide's shape collection. Setters adjust the type and indexes before apply runs. apply writes
 * the shape record once, then creates or updates a title or body atom according to the container
 * type.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.records.BodyPlaceholderInfo;
import com.belvovio.metadata.internal.tablestyles.internal.records.PlaceholderAtom;
import com.belvovio.metadata.internal.tablestyles.internal.records.PlaceholderMarker;

class PlaceholderState {

    /**
     * Shape context that supplies the slide, the layout holder and the placeholder list used by
     * apply.
     */
    private ShapeWriteContext owner;
    private int containerType;
    private int placeholderType;
    private int insertIndex;
    private int layoutIndex;
    private FloatWrapLayout layout;
    private boolean custom;
    private ShapeWriteContext parent;
    /**
     * Set by the first apply, so that every later call does nothing.
     */
    private boolean applied = false;

    /**
     * The defaults are container type 0 and insert index -1, and the placeholder type stays 0.
     * Registration runs last, so the collection receives a fully set-up object. The owner's layout
     * value must be a FloatWrapLayout, or the cast fails.
     */
    PlaceholderState(ShapeWriteContext owner) {
        this.owner = owner;

        setCustom(false);
        setParent(null);

        this.layout = (FloatWrapLayout) owner.getLayoutHolder().getLayoutValue();
        setContainerType(0);
        setInsertIndex(-1);
        setLayoutIndex(layout.getIndex());

        registerWithCollection();
    }

    private void registerWithCollection() {
        owner.getSlide().getShapes().addItem(this);
    }

    /**
     * The flag is set before any work. A second call therefore returns at once even if the first
     * threw for container type 2. Container types other than 0 to 2 write only the shape record.
     */
    final void apply() {
        if (applied)
            return;

        applied = true;

        ShapeRecordWriter.write(this);

        switch (getContainerType()) {
            case 0:
                // An existing title atom is reused; a new one is created and added only when the
                // list has none.
                PlaceholderAtom phAtom =
                        getOwner().getPlaceholderList().getTitleAtom();

                if (phAtom == null) {
                    phAtom = new PlaceholderAtom();
                    getOwner().getPlaceholderList().add(phAtom);
                }

                phAtom.setType(getPlaceholderType());
                phAtom.setIndex(getInsertIndex());
                phAtom.setLayoutIndex(getLayoutIndex());

                // On slide type 4, placeholder type 26 is stored on the atom as 19, and a separate
                // marker of type 26 is added to the list.
                if (owner.getSlide().getSlideType() == 4) {
                    switch (getPlaceholderType()) {
                        case 26:

                            phAtom.setType(19);

                            PlaceholderMarker maker = new PlaceholderMarker();
                            maker.setType(26);
                            getOwner().getPlaceholderList().add(maker);
                            break;
                    }
                }
                break;

            case 1:
                BodyPlaceholderInfo bodyAtom =
                        getOwner().getPlaceholderList().getBodyAtom();

                if (bodyAtom == null) {
                    bodyAtom = new BodyPlaceholderInfo();
                    getOwner().getPlaceholderList().add(bodyAtom);
                }

                bodyAtom.setType(getPlaceholderType());
                break;

            case 2:
                throw new NotSupportedException("No case for NewPlaceholder container type!");
        }
    }

    final ShapeWriteContext getOwner() {
        return owner;
    }

    final FloatWrapLayout getLayout() {
        return layout;
    }

    final int getContainerType() {
        return containerType;
    }

    final void setContainerType(int value) {
        this.containerType = value;
    }

    final int getPlaceholderType() {
        return placeholderType;
    }

    final void setPlaceholderType(int value) {
        this.placeholderType = value;
    }

    final int getInsertIndex() {
        return insertIndex;
    }

    final void setInsertIndex(int value) {
        this.insertIndex = value;
    }

    final int getLayoutIndex() {
        return layoutIndex;
    }

    final void setLayoutIndex(int value) {
        this.layoutIndex = value;
    }

    final boolean isCustom() {
        return custom;
    }

    final void setCustom(boolean value) {
        this.custom = value;
    }

    final ShapeWriteContext getParent() {
        return parent;
    }

    final void setParent(ShapeWriteContext value) {
        this.parent = value;
    }

}
