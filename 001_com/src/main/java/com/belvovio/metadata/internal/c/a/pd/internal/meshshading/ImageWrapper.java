/*
 * Holds a bitmap with its image options and an ownership flag, so the bitmap can be passed as a
 * value, copied and disposed. Ownership decides whether dispose also disposes the bitmap, and
 * copies carry the same bitmap and the same flag.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.meshshading;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.Copyable;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ImageOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ImageSource;
import com.belvovio.metadata.internal.c.a.pd.internal.shading.ValueHolder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

public class ImageWrapper implements ValueHolder, Copyable, Disposable {

    /**
     * Starts at -1 until a caller sets it; nothing in this class reads it, it is only stored and
     * returned for the interface.
     */
    private byte state = -1;

    private BitmapImage2 image;
    private ImageOptions options;
    private boolean owned;

    /**
     * The bitmap-taking constructors are private; copy uses the three-argument one to share the
     * bitmap without going through an ImageSource.
     */
    private ImageWrapper(BitmapImage2 image, ImageOptions options) {
        this(image, options, false);
    }

    private ImageWrapper(BitmapImage2 image, ImageOptions options, boolean isOwned) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }

        this.image = image;
        this.options = options;
        this.owned = isOwned;
    }

    public ImageWrapper(ImageSource image, ImageOptions options) {
        this(image, options, false);
    }

    public ImageWrapper(ImageSource image, ImageOptions options, boolean isOwned) {
        if (image == null) {
            throw new ArgumentNullException3("image");
        }

        // Only the source is checked for null; the bitmap it returns is stored as is, and options
        // may be null.
        this.image = image.getImage();
        this.options = options;
        this.owned = isOwned;
    }

    public final boolean isOwned() {
        return owned;
    }

    public BitmapImage2 getImage() {
        return image;
    }

    @Override
    public byte getState() {
        return state;
    }

    @Override
    public void setState(byte value) {
        state = value;
    }

    public ImageOptions getOptions() {
        return options;
    }

    /**
     * The copy shares the same bitmap and ownership flag, so disposing either owned instance
     * disposes the bitmap both use.
     */
    @Override
    public Copyable copy() {
        return new ImageWrapper(image, options, owned);
    }

    /**
     * The image is disposed only when owned; afterwards getImage returns null and a
     * second dispose call of an owned wrapper fails.
     */
    @Override
    public void dispose() {
        if (owned) {
            image.dispose();
        }
        // The reference is dropped even when the bitmap is not owned, leaving that bitmap
        // undisposed.
        image = null;
    }

    @Override
    public Object getValue() {
        return getImage();
    }
}
