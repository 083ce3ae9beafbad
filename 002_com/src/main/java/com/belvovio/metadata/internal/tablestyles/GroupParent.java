/*
 * Picture fill settings that hold defaults until a real FillData object exists. Before then,
 * getters answer fixed values: version 1, DPI 96 and 0, and the default crop and offset. Setters
 * always pass the default and new value to update, but write fill data and notify only once a real
 * object exists. onInitialize builds the Picture and PictureFillFrame that createRealObject wraps,
 * and relays their change events to notifyChanged, which fans out to listeners in
 * changeHandlerHolder. Operations that must have fill data call materialize first. The
 * rotate-with-shape flag lives on this object, outside fill data.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.runtime.LazyValue;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.RectF;

public final class GroupParent extends DelegatingObject implements PictureFillHost {
    /**
     * Created in onInitialize with this as owner; getPicture calls initialize so it is non-null
     * when returned.
     */
    private Picture pictureFill;
    private PictureFillFrame pictureFillFrame;
    /**
     * Defaults to true and is read and written directly, with no change notification.
     */
    private boolean rotateWithShape = true;

    GroupParent(LabelOwner parent) {
        super(parent);
    }

    @Override
    void onInitialize() {
        pictureFill = new Picture(this);
        pictureFillFrame = new PictureFillFrame(this);
        // A change inside the picture is reported as a change of this fill format.
        pictureFill.changeHandlerHolder.addListener(new ChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
            }

            @Override
            public void onChanged() {
                GroupParent.this.notifyChanged();
            }
        });
        // Frame changes are relayed the same way, so listeners see one event stream for picture,
        // frame and fill data.
        pictureFillFrame.changeNotifier.addListener(new FillChangeHandler() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.PictureFillFormat.OnPictureFillFormatChanged()";
            }

            @Override
            public void onChanged() {
                GroupParent.this.notifyChanged();
            }
        });
    }

    @Override
    Object createRealObject() {
        // Fill data is built around the same picture and frame instances that the getters hand
        // out, so both views share state.
        return new FillData(pictureFill, pictureFillFrame);
    }

    final FillData getFillData() {
        return ((FillData) getRealObject());
    }

    @Override
    public long getVersion() {
        // Reports 1 until fill data exists; after that the version comes from fill data.
        return !hasRealObject() ? 1 : getFillData().getVersion();
    }

    @Override
    public final int getDpiX() {
        if (hasRealObject()) {
            return getFillData().getDpiX();
        }

        // 96 is the fallback when no fill data exists; getDpiY falls back to 0 instead.
        return 96;
    }

    public final void setDpiX(int value) {
        // update gets the default and the new value even when no fill data exists; only then are
        // fill data written and listeners notified.
        update(96, value);
        if (hasRealObject()) {
            getFillData().setDpiX(value);
            notifyChanged();
        }

    }

    @Override
    public final int getDpiY() {
        if (hasRealObject()) {
            return getFillData().getDpiY();
        }

        return 0;
    }

    @Override
    public final void setDpiY(int value) {
        update(0, value);
        if (hasRealObject()) {
            getFillData().setDpiY(value);
            notifyChanged();
        }

    }

    @Override
    public final LayoutBox getPicture() {
        // initialize runs first so pictureFill is populated even on a fresh object.
        initialize();
        return pictureFill;
    }

    @Override
    public final float getCropLeft() {
        return getCropData().left;
    }

    @Override
    public final float getCropTop() {
        return getCropData().top;
    }

    @Override
    public final float getCropRight() {
        return getCropData().right;
    }

    @Override
    public final float getCropBottom() {
        return getCropData().bottom;
    }

    final CropData getCropData() {
        // Without fill data this returns the shared DEFAULT instance itself, whereas getOffsetData
        // returns a copy.
        return hasRealObject() ? getFillData().getCropData() : CropData.DEFAULT;
    }

    final void setCropData(CropData value) {
        // Copies go to update and to fill data, so the caller's object is not kept; a null value
        // throws NullPointerException here.
        update(CropData.DEFAULT.copy(), value.copy());
        if (hasRealObject()) {
            getFillData().setCropData(value.copy());
            notifyChanged();
        }

    }

    // Not a part of fill data as it is attribute of picture fill
    final boolean isRotateWithShape() {
        return rotateWithShape;
    }

    final void setRotateWithShape(boolean value) {
        rotateWithShape = value;
    }

    @Override
    public final float getOffsetLeft() {
        return getOffsetData().left;
    }

    @Override
    public final float getOffsetTop() {
        return getOffsetData().top;
    }

    @Override
    public final float getOffsetRight() {
        return getOffsetData().right;
    }

    @Override
    public final float getOffsetBottom() {
        return getOffsetData().bottom;
    }

    final CropData getOffsetData() {
        return hasRealObject() ? getFillData().getOffsetData() : CropData.DEFAULT.copy();
    }

    final PictureFillFrame getPictureFillFrame() {
        initialize();
        return pictureFillFrame;
    }

    final RectF getPointAt(int x, int y) {
        // materialize runs first so getFillData is non-null even if no setter was ever called.
        materialize();
        return getFillData().getPointAt(x, y);
    }

    final void resetFillData() {
        // With no fill data there is nothing to reset, and returning early avoids creating it.
        if (!hasRealObject()) {
            return;
        }

        materialize();
        getFillData().resetFillData();
    }

    final void copyFrom(GroupParent value) {
        // Skips only when neither side has fill data; if only the source has it, this object is
        // materialized to receive the copy.
        if (!hasRealObject() && !value.hasRealObject()) {
            return;
        }

        materialize();
        getFillData().copyFrom(value);
    }

    final void setFillFormat(PictureFillSettings value) {
        materialize();
        getFillData().setFillFormat(value);
    }

    /**
     * Holds listeners of this fill format; notifyChanged fires them only once this holder has been
     * created.
     */
    final LazyValue<FillChangeHandler> changeHandlerHolder = new LazyValue<FillChangeHandler>() {
        {
            changeHandler = new FillChangeHandler() {
                @SuppressWarnings("all")
				@Override
                public void onChanged() {
                    // Null entries in the handler list are skipped.
                    for (FillChangeHandler e : handlers) {
                        if (e != null) {
                            e.onChanged();
                        }

                    }

                }
            };
        }
    };
    private FillChangeHandler changeHandler;

    final void notifyChanged() {
        // A no-op until a listener holder exists, so changes made before any subscription raise no
        // events.
        if (changeHandler != null && changeHandlerHolder.isCreated()) {
            changeHandler.onChanged();
        }

    }
}
