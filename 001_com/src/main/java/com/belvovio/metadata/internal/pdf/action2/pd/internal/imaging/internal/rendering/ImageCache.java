/*
 * Collects image data as string paths for the generated script and stores each distinct path once.
 * It returns an expression that refers to the path's slot in the script's images array. Indices
 * are positions in imagePaths, which only grows, so an index that has been returned stays valid.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.images.ImageBytesHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions.ArrayItemExpression;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions.ScriptExpression;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.DxfHeaderKey;
import com.belvovio.metadata.internal.collections.ObjectList;

public class ImageCache {
    private final ObjectList<String> imagePaths = new ObjectList<>();

    public final DxfHeaderKey<String> getImagePaths() {
        return imagePaths;
    }

    public final ScriptExpression addImage(byte[] bytes) {
        if (bytes == null)
            throw new ArgumentNullException("bytes");

        // Adding the same bytes twice returns index 0 both times; different data added after that
        // gets index 1.
        int index = indexOfOrAdd(ImageBytesHelper.toBmpDataUri(bytes));
        // This name must match the images array that ScriptBuilder declares.
        return new ArrayItemExpression("images", index);
    }

    private int indexOfOrAdd(String path) {
        int index = imagePaths.indexOf(path);
        if (index != -1)
            return index;

        imagePaths.addItem(path);
        return imagePaths.size() - 1;
    }
}
