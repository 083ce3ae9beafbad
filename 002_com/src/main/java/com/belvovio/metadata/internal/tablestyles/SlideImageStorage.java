/*
 * Produces image references and style strings for presentation shapes. renderShape either renders
 * the shape to PNG and inlines it as a quoted base64 data URI, or resolves the shape's URL and
 * rewrites it as a forward-slash path relative to the slides folder via resolvePath.
 * renderToBitmap chooses the rendering path by shape kind. collectShapes gathers shapes of a
 * requested class from slides, then layouts, then masters. getBoundsStyle formats inline CSS
 * position text. Every method is static and keeps no state.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.s.internal.codecs.Encoder;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.Bitmap;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.IntPoint;
import com.belvovio.metadata.internal.c.a.s.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.c.a.s.internal.io.PathUtil;
import com.belvovio.metadata.internal.c.a.s.internal.runtime.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.PathBuilder;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter;
import java.util.Iterator;

class SlideImageStorage {

    public static <T> String renderShape(T shape, RenderContext5<T> context) {
        // The generic T gives no compile-time guarantee, so the runtime type is checked before any
        // option is read.
        if (!TypeConverter.isInstanceOf(shape, ShapeElement.class)) {
            throw new InvalidOperationException2("Object of Shape class expected");
        }

        String imageUrl;
        // The option value is unboxed, so it must be present as a Boolean; a missing value throws
        // on unboxing.
        if ((Boolean) context.getOptions().getOption("embedImages")) {
            ShapeElement shapeObj = (ShapeElement) TypeConverter.tryCast(shape, ShapeElement.class);
            MemoryStream2 stream = new MemoryStream2();

            // The nested finally blocks dispose the bitmap before the stream, and release both
            // even if rendering, saving or encoding throws.
            try {
                Bitmap bitmap = renderToBitmap(shapeObj);
                try {
                    bitmap.save(stream, Encoder.getPngEncoder());
                    // The surrounding single quotes and the space after the comma are part of the
                    // returned string.
                    imageUrl = StringHelper.concatAll("'data:image/png;base64, ", ValueConverter.toBase64String(stream.toArray()), "'");
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
        } else {
            // This empty value is always replaced by resolvePath below.
            imageUrl = "";
            String slidesPath = (String) context.getOptions().getOption("slidesPath");
            String fullUrl;
            try {
                fullUrl = context.getUrlResolver().resolveUrl((ShapeElement) TypeConverter.tryCast(shape, ShapeElement.class));
            } catch (ArgumentException e) {
                if (TypeConverter.isInstanceOf(shape, GroupShape3.class) && ((GroupShape3) TypeConverter.tryCast(shape, GroupShape3.class)).getPrimaryStorage() != null && ((GroupShape3) TypeConverter.tryCast(shape, GroupShape3.class)).getPrimaryStorage().getStorageData() != null) {
                    fullUrl = context.getUrlResolver().resolveUrl(((GroupShape3) TypeConverter.tryCast(shape, GroupShape3.class)).getPrimaryStorage().getStorageData().getStorageName());
                } else {
                    throw e;
                }
            }
            imageUrl = resolvePath(fullUrl, slidesPath);
        }

        return imageUrl;
    }

    public static String resolvePath(String url, String slidesPath) {
        // Unrooted inputs are given the same root on both sides so makeRelative compares paths
        // with a common base.
        if (!PathUtil.isRooted(url)) {
            url = StringHelper.concatAll("C:\\", url);
        }

        String path = url;
        if (!PathUtil.isRooted(slidesPath)) {
            slidesPath = StringHelper.concatAll("C:\\", slidesPath);
        }

        // The trailing separator makes slidesPath act as a directory, for example "out" becomes
        // "C:\out\".
        if (!StringHelper.endsWith(slidesPath, "\\")) {
            slidesPath = StringHelper.concat(slidesPath, "\\");
        }

        path = new PathBuilder(slidesPath).makeRelative(new PathBuilder(path)).toString();
        path = PathBuilder.normalizePath(path);
        // Replaces backslashes with forward slashes in the final relative path.
        path = StringHelper.replaceChar(path, ((char) 0x005c), ((char) 0x002f));
        return path;
    }

    /**
     * Scans slides, then layouts, then masters, so results keep that order. A shape appearing in
     * several owners is added once per occurrence. Every enumerated shape is cast to Rectangle2,
     * so any other element type throws ClassCastException.
     */
    public static <T> ItemList<T> collectShapes(Class<T> baseClass, Presentation presentation) {
        ItemList<T> shapes = new ItemList();
        Iterator ownerIterator = presentation.getSlides().getEnumerator();

        Iterator shapeIterator;
        MasterSlide master;
        try {
            while (ownerIterator.hasNext()) {
                Slide slide = (Slide) ownerIterator.next();
                shapeIterator = slide.getShapes().getEnumerator();

                try {
                    while (shapeIterator.hasNext()) {
                        Rectangle2 shape = (Rectangle2) shapeIterator.next();
                        // Filters by runtime class; the cast to T is unchecked and relies on this
                        // test.
                        if (TypeConverter.isInstanceOf(shape, baseClass)) {
                            shapes.addItem((T) shape);
                        }
                    }
                } finally {
                    // Each inner iterator is disposed in its own finally, before its owner
                    // iterator is disposed.
                    if (TypeConverter.isIterator(shapeIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(ownerIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) ownerIterator).dispose();
            }
        }

        // The same iterator variables are reused for the second and third passes.
        ownerIterator = presentation.getLayouts().getEnumerator();

        try {
            while (ownerIterator.hasNext()) {
                LayoutSlide layout = (LayoutSlide) ownerIterator.next();
                shapeIterator = layout.getShapes().getEnumerator();

                try {
                    while (shapeIterator.hasNext()) {
                        Rectangle2 shape = (Rectangle2) shapeIterator.next();
                        if (TypeConverter.isInstanceOf(shape, baseClass)) {
                            shapes.addItem((T) shape);
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(shapeIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(ownerIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) ownerIterator).dispose();
            }
        }

        ownerIterator = presentation.getMasters().getEnumerator();

        try {
            while (ownerIterator.hasNext()) {
                master = (MasterSlide) ownerIterator.next();
                shapeIterator = master.getShapes().getEnumerator();

                try {
                    while (shapeIterator.hasNext()) {
                        Rectangle2 shape = (Rectangle2) shapeIterator.next();
                        if (TypeConverter.isInstanceOf(shape, baseClass)) {
                            shapes.addItem((T) shape);
                        }
                    }
                } finally {
                    if (TypeConverter.isIterator(shapeIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) shapeIterator).dispose();
                    }
                }
            }
        } finally {
            if (TypeConverter.isIterator(ownerIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) ownerIterator).dispose();
            }
        }

        return shapes;
    }

    private static Bitmap renderToBitmap(Rectangle2 shape) {
        PlaceholderShape placeholder = (PlaceholderShape) TypeConverter.tryCast(shape, PlaceholderShape.class);
        Bitmap image;
        // The null check routes non-placeholder shapes to the other branches, and a placeholder
        // with empty text renders normally.
        if (placeholder != null && !StringHelper.isNullOrEmpty(placeholder.getTextFrame().getText())) {
            // Render the placeholder without its text, then put the paragraphs back
            ItemList<Paragraph3> paragraphsClone = new ItemList();
            Iterator paragraphIterator = placeholder.getTextFrame().getParagraphs().getEnumerator();

            try {
                while (paragraphIterator.hasNext()) {
                    Paragraph3 paragraph = (Paragraph3) paragraphIterator.next();
                    // Copies are taken first because the frame's paragraphs are cleared before
                    // rendering.
                    paragraphsClone.addItem(new Paragraph3(paragraph));
                }
            } finally {
                if (TypeConverter.isIterator(paragraphIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                    ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) paragraphIterator).dispose();
                }
            }

            try {
                // Clearing before toBitmap keeps the text out of the image.
                placeholder.getTextFrame().getParagraphs().clear();
                image = placeholder.toBitmap();
            } finally {
                // Restoration runs in finally, so the frame gets its paragraphs back even if
                // toBitmap throws; the copies are re-added, not the original objects.
                paragraphIterator = paragraphsClone.iterateItems();

                try {
                    while (paragraphIterator.hasNext()) {
                        Paragraph3 paragraph = (Paragraph3) paragraphIterator.next();
                        placeholder.getTextFrame().getParagraphs().add(paragraph);
                    }
                } finally {
                    if (TypeConverter.isIterator(paragraphIterator, com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable.class)) {
                        ((com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable) paragraphIterator).dispose();
                    }
                }
            }
        } else if (TypeConverter.isInstanceOf(shape, ShapeRotatedNode.class)) {
            ConnectorShape connector = (ConnectorShape) shape;
            image = connector.createMatrix(2, 1.0F, 1.0F);
        } else {
            // Every other shape must be a ShapeElement for this cast to succeed.
            ShapeElement shapeElement = (ShapeElement) shape;
            image = shapeElement.toBitmap();
        }

        return image;
    }

    public static String getBoundsStyle(ShapeElement shape, IntPoint rawPoint) {
        int x = TypeConverter.toInt32(shape.getX(), 13);
        int y = TypeConverter.toInt32(shape.getY(), 13);
        int width = TypeConverter.toInt32(shape.getWidth(), 13);
        int height = TypeConverter.toInt32(shape.getHeight(), 13);
        // A connector with zero height borrows its owner's width as the height.
        if (TypeConverter.isInstanceOf(shape, ConnectorShape.class) && height == 0) {
            height = TypeConverter.toInt32(((ConnectorShape) TypeConverter.tryCast(shape, ConnectorShape.class)).getOwner().getWidth(), 14);
        }

        // For example, x 10, y 20, width 100, height 0 on a connector whose owner width converts
        // to 50 gives "left: 10px; top: 20px; width: 100px; height: 50px;".
        return StringHelper.format("left: {0}px; top: {1}px; width: {2}px; height: {3}px;", x, y, width, height);
    }
}
