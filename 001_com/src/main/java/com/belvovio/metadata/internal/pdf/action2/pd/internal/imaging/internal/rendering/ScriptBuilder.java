/*
 * Assembles the final script from an image cache and a render function. Without images, it emits
 * only the function and a window load listener that calls Render. With images, it first declares
 * an images array of the paths and a loader function. The loader turns each entry into an Image,
 * counts finished loads and calls Render after the last one; in this case the listener starts the
 * loader instead of Render.
 */
package com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.rendering;

import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.expressions.FunctionExpression;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.text.TextBuilder;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.collections.DxfHeaderKey;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.lifecycle.Disposable;
import com.belvovio.metadata.internal.pdf.action2.pd.internal.imaging.internal.conversion.ValueConverter;

import java.util.Iterator;

public final class ScriptBuilder {
    public static String generate(ImageCache imageCache, FunctionExpression renderFunction) {
        if (imageCache == null)
            throw new ArgumentNullException("imageCache");
        if (renderFunction == null)
            throw new ArgumentNullException("renderFunction");

        TextBuilder builder = new TextBuilder();
        // The order matters: the images array and the loader are declared before the listener that
        // uses them. The listener names, LoadImagesAndRender and Render, must match the declared
        // functions.
        if (imageCache.getImagePaths().size() > 0) {
            builder.append(buildImageArray(imageCache.getImagePaths()));
            builder.append(buildLoadFunction());
            builder.append(renderFunction);
            builder.append("window.addEventListener('load',LoadImagesAndRender);");
        } else {
            builder.append(renderFunction);
            builder.append("window.addEventListener('load',Render);");
        }

        return builder.toString();
    }

    private static String buildImageArray(DxfHeaderKey<String> imagePaths) {
        TextBuilder builder = new TextBuilder();
        builder.append("var images=[");
        int index = 0;
        Iterator iterator = imagePaths.iterator();
        try {
            while (iterator.hasNext()) {
                String path = (String) iterator.next();
                // Commas go only between entries; for paths p1 and p2 the result is var
                // images=['p1','p2'];.
                boolean notLast = index < imagePaths.size() - 1;
                builder.append(StringHelper.format("'{0}'{1}", new Object[]{path, notLast ? "," : StringHelper.empty}));
                index++;
            }
        } finally {
            if (ValueConverter.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        builder.append("];");
        return builder.toString();
    }

    private static String buildLoadFunction() {
        TextBuilder builder = new TextBuilder();
        // Each entry's path is read into source before images[i] is replaced by an Image object.
        // The array therefore ends up holding images in the same slots that ArrayItemExpression
        // indices point at.
        builder.append(StringHelper.concatAll(new String[]{
                "function LoadImagesAndRender(){",
                "var loadedImages=0;",
                "for(var i=0;i<images.length;i++)",
                "{",
                "var source=images[i];",
                "images[i]=new Image();",
                "images[i].src=source;",
                "images[i].onload=function(){",
                "loadedImages++;",
                "if (loadedImages==images.length)",
                "{",
                "Render();",
                "}",
                "};",
                "}",
                "}"}));

        return builder.toString();
    }

    /**
     * Not instantiable; every member is static.
     */
    private ScriptBuilder() {
    }
}
