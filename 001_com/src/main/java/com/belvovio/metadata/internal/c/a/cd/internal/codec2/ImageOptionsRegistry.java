/*
 * Keeps a static map, filled by register, from a lower-case file extension without its leading
 * character to the options objects registered for it. validateOptions rejects options whose
 * runtime type is not among those registered for a path's extension. findOptions picks the first
 * registered options for an extension when the image type does not already match it. Both lookups
 * apply only to types whose namespace has a fixed prefix: otherwise validateOptions simply returns
 * and findOptions returns null.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.codec2;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.core.Disposable;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ObjectExtensions;
import com.belvovio.metadata.internal.c.a.cd.internal.core.StringExtensions;
import com.belvovio.metadata.internal.arrays.TypeInfo2;
import com.belvovio.metadata.internal.c.a.cd.internal.io.PathUtils;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class ImageOptionsRegistry {
    private static Dictionary<String, List<ImageOptionsBase2>> registry = new Dictionary<>();

    public static void validateOptions(String extension, ImageOptionsBase2 options) {
        if (StringExtensions.startsWith(ObjectExtensions.typeOf(options).getNamespace(), "Aspose.Imaging.ImageOptions.")) {
            // The extension from PathUtils is lower-cased and trimmed, then its first character is
            // dropped. A result shorter than 2 characters would leave nothing to look up, so
            // validation is skipped.
            String extension2 = StringExtensions.trim(StringExtensions.toLowerCase(PathUtils.getExtension(extension)));
            if (extension2.length() >= 2) {
                String extension3 = StringExtensions.substringFrom(extension2, 1);
                ExporterRegistry.isEmpty();
                // An extension with no registered options passes. Only a registered extension with
                // no options of exactly the same runtime type throws.
                if (registry.containsKey(extension3)) {
                    Iterator<ImageOptionsBase2> it = registry.get_Item(extension3).iterator();
                    try {
                        while (it.hasNext()) {
                            if (ObjectExtensions.typeOf(it.next()) == ObjectExtensions.typeOf(options)) {
                                return;
                            }
                        }
                        throw new ArgumentException(StringExtensions.concat(new String[]{"The file has the wrong extension : ", extension3, "!"}));
                    } finally {
                        // The iterator is disposed in finally whether the loop returns, throws or
                        // ends.
                        if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                            Disposable.class.cast(it).dispose();
                        }
                    }
                }
            }
        }
    }

    public static ImageOptionsBase2 findOptions(String extension, RasterImage2 image) {
        TypeInfo2 type = ObjectExtensions.typeOf(image);
        if (!StringExtensions.startsWith(type.getNamespace(), "Aspose.Imaging.")) {
            return null;
        }
        String extension2 = StringExtensions.trim(StringExtensions.toLowerCase(PathUtils.getExtension(extension)));
        if (extension2.length() < 2) {
            return null;
        }
        String extension3 = StringExtensions.substringFrom(extension2, 1);
        String normalize = StringExtensions.normalize(type.getTypeName());
        // Returns null when the normalized image type name starts with the extension or contains
        // it at position 1.
        if (StringExtensions.startsWith(normalize, extension3) || StringExtensions.indexOf(normalize, extension3) == 1) {
            return null;
        }
        ExporterRegistry.isEmpty();
        if (extension3.length() == 0 || !registry.containsKey(extension3)) {
            return null;
        }
        List<ImageOptionsBase2> list = registry.get_Item(extension3);
        Iterator<ImageOptionsBase2> it = list.iterator();
        try {
            // Options already matching the image's own format need no replacement.
            while (it.hasNext()) {
                if (matchesFormat(it.next(), type)) {
                    return null;
                }
            }
        } finally {
            if (TypeConverter.isIteratorOf(it, Disposable.class)) {
                Disposable.class.cast(it).dispose();
            }
        }
        // The list is never empty, because register creates each list with one item, so the first
        // registered options is returned.
        return list.get_Item(0);
    }

    private static boolean matchesFormat(ImageOptionsBase2 options, TypeInfo2 type) {
        String imageType = type.getTypeName();
        // Drops the last 5 characters of the image type name and the last 7 of the options type
        // name, so the names PngImage and PngOptions both become Png. Type names must be at least
        // that long.
        imageType = StringExtensions.substring(imageType, 0, imageType.length() - 5);
        String optionsType = ObjectExtensions.typeOf(options).getTypeName();
        optionsType = StringExtensions.substring(optionsType, 0, optionsType.length() - 7);
        return StringExtensions.sameText(imageType, optionsType);
    }

    public static void register(String extensions, ImageOptionsBase2 options) {
        String extensions2 = StringExtensions.trim(StringExtensions.toLowerCase(extensions));
        if (StringExtensions.isNullOrEmpty(extensions2)) {
            throw new ArgumentException("Must contain supported extension list!", "extensions");
        } else if (options == null) {
            throw new ArgumentNullException("options");
        } else {
            // Each item between commas or semicolons becomes a key. An extension registered again
            // appends to its list, so the same options object can appear more than once.
            for (String ext : StringExtensions.splitByChars(extensions2, ',', ';')) {
                String ext2 = StringExtensions.toLowerCase(ext);
                if (registry.containsKey(ext2)) {
                    registry.get_Item(ext2).addItem(options);
                } else {
                    List<ImageOptionsBase2> list = new List<>(1);
                    list.addItem(options);
                    registry.set_Item(ext2, list);
                }
            }
        }
    }
}
