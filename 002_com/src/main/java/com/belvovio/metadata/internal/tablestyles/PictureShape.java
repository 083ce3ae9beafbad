/*
 * Picture frame shape: an AutoShape with picture lock properties and a picture fill owned by this
 * shape. Shape types are limited to the keys of a fixed table. When resizing is locked, width and
 * height changes keep the aspect ratio outside of updates. setImageInternal links an owned image
 * to frame data. It then reuses an existing EMF picture with the same image key, or creates a new
 * image, repoints pending shapes that used the old key and removes the replaced picture.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.tablestyles.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.util.ArrayUtil;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.EnumHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary;

public class PictureShape extends AutoShape implements PictureFrame {
    /**
     * Created in each constructor with this shape as owner.
     */
    final GroupParent pictureFillFormat;
    private SvgSource frameData;

    final SvgSource getFrameData() {
        return frameData;
    }

    final void setFrameData(SvgSource value) {
        frameData = value;
    }

    PictureShape(LabelOwner parent, ShapeProperties frameData) {
        // Takes supplied frame data; unlike the one-argument constructor, this one adds no image
        // renderer.
        super(parent, frameData, new PictureLockProperties());

        pictureFillFormat = new GroupParent(this);
    }

    PictureShape(LabelOwner parent) {
        super(parent, new ShapeProperties(), new PictureLockProperties());

        pictureFillFormat = new GroupParent(this);
        addRenderer(new ImageShapeRenderer(this));
    }

    final void setImageInternal(ImageSource value) {
        // Frame data is cleared first and rebuilt only when the image has an owner.
        setFrameData((SvgSource) null);
        if (value != null && value.getOwner() != null) {
            // A shape enters the pending list only once; on that first entry it also takes value
            // as its picture if it has none.
            if (!((FontRegistry) getPresentation()).getPendingActions().containsItem(this)) {
                if (getPictureFillFormat().getPicture().getImageData() == null) {
                    getPictureFillFormat().getPicture().setImageData(value);
                }

                ((FontRegistry) getPresentation()).getPendingActions().addItem(this);
            }


            ParagraphBorders layout = (ParagraphBorders) value.getOwner();

            setFrameData(((ParagraphBorders) value.getOwner()).createSource(this));

            // Look for an existing EMF picture with the same image key
            boolean found = false;

            // Every picture is scanned with no early exit, so if several match, the last one wins.
            Iterator<ImageSource> pictureIterator = ((RelationshipLookup) getPresentation().getPictures()).getEnumerator();
            try {
                while (pictureIterator.hasNext()) {
                    ImageSource image = pictureIterator.next();
                    // A match needs an owner with an equal image key, a layout that is not none,
                    // and EMF content type; a none layout never matches.
                    if (image.getOwner() != null && ArrayUtil.arraysEqual(image.getOwner().getImageKey(), layout.getImageKey()) && !layout.isNone() && "image/x-emf".equals(image.getContentType())) {
                        value = image;
                        found = true;
                    }

                }

            } finally {
                if (TypeConverter.isIterator(pictureIterator, Disposable.class)) {
                    ((Disposable) pictureIterator).dispose();
                }

            }
            if (!found) {
                ImageSource notEmf = value;
                // The new image is built from the frame data set above and takes the same layout.
                value = ((RelationshipLookup) getPresentation().getPictures()).createImage(getFrameData());
                value.setBorders(layout);

                Iterator<PictureShape> shapeIterator = ((FontRegistry) getPresentation()).getPendingActions().getEnumerator();
                try {
                    while (shapeIterator.hasNext()) {
                        PictureShape psr = shapeIterator.next();
                        // Every pending shape whose image key equals this layout's key is
                        // repointed; each must have image data with an owner here, or a
                        // NullPointerException follows.
                        if (ArrayUtil.arraysEqual(psr.getPictureFillFormat().getPicture().getImageData().getOwner().getImageKey(), layout.getImageKey())) {
                            psr.getPictureFillFormat().getPicture().setImageData(value);
                        }

                    }

                } finally {
                    if (TypeConverter.isIterator(shapeIterator, Disposable.class)) {
                        ((Disposable) shapeIterator).dispose();
                    }

                }
                // remove the picture that was replaced
                ((RelationshipLookup) getPresentation().getPictures()).removePicture(notEmf);
            } else {
                // An existing EMF picture matched, so the shape's current image data is assigned
                // from it instead of creating a new picture.
                getPictureFillFormat().getPicture().getImageData().assign(value);
            }

        } else {
            ((FontRegistry) getPresentation()).getPendingActions().removeItem(this);
            // Repeated clear, so a null or ownerless image always leaves frame data null.
            setFrameData((SvgSource) null);
        }


        // Fallback: a shape still without image data takes value, which may be the new or matched
        // image.
        if (getPictureFillFormat().getPicture().getImageData() == null) {
            getPictureFillFormat().getPicture().setImageData(value);
        }

    }

    ShapeProperties getPictureFrameData() {
        return (ShapeProperties) super.getFrameDataInternal();
    }

    @Override
    void setWidthInternal(float value) {
        // Keeps the aspect ratio when resize is locked: 200×100 set to width 300 gives height
        // 100/200×300 = 150. The width > 0 test prevents division by zero.
        if (!isUpdating() && super.getWidth() > 0 && getFrameLockProperties().isNoResize()) {
            super.setSize(new AxisLayoutResult(value, super.getHeight() / super.getWidth() * value).copy());
        } else {
            super.setWidthInternal(value);
        }

    }

    @Override
    void setHeightInternal(float value) {
        // Same ratio rule for height: 200×100 set to height 50 gives width 200/100×50 = 100.
        if (!isUpdating() && super.getHeight() > 0 && getFrameLockProperties().isNoResize()) {
            super.setSize(new AxisLayoutResult(super.getWidth() / super.getHeight() * value, value).copy());
        } else {
            super.setHeightInternal(value);
        }

    }

    @Override
    public final LockProperties getFrameLockProperties() {
        // The data provider is the PictureLockProperties passed to the base in both constructors.
        return (LockProperties) super.getDataProvider();
    }

    // PictureFrames have lots of restrictions on allowed ShapeType's.
    @Override
    public int getShapeType() {
        return super.getShapeType();
    }

    @Override
    public void setShapeType(int value) {
        // Only keys of validShapeTypes are accepted; the message names the rejected constant.
        if (!validShapeTypes.containsKey(value)) {
            throw new InvalidParagraphOperationException(StringHelper.concat("Incorrect ShapeType value for PictureFrame specified: ", EnumHelper.nameOf(ShapeType.class, value)));
        }

        super.setShapeType(value);
    }

    @Override
    public final PictureFillHost getPictureFillFormat() {
        return pictureFillFormat;
    }

    @Override
    FrameData getFrameDataInternal() {
        return getPictureFrameData();
    }

    @Override
    ShapeIdentity getIdentity() {
        return getPictureFrameData();
    }

    /**
     * setShapeType accepts a value only if it is a key of this table.
     */
    static final Dictionary<Integer, Integer> validShapeTypes = c(true, 1, 96, 97, 98, 99, 100, 101, 102, 103, 104);
}
