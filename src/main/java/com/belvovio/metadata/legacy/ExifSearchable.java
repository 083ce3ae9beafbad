package com.belvovio.metadata.legacy;

/**
 * The EXIF tags of a format, searched by their formatted values. A replace sets the matched text
 * tags, hands the EXIF back to the format and saves through the format's own save.
 */
final class ExifSearchable {
    private final FormatBase format;

    ExifSearchable(FormatBase format) {
        this.format = format;
    }

    ExifSearchResult search(ExifSearchRequest request) {
        return new ExifSearchResult(find(((IExif) format).getExifValues(), request));
    }

    ExifReplaceResult replace(ExifReplaceRequest request) {
        IExif exif = (IExif) format;
        ExifInfo info = exif.getExifValues();
        int count = 0;
        for (TiffTag tag : find(info, request)) {
            // Only a text tag can take the replacement text.
            if (com.belvovio.metadata.internal.c.a.ms.c.c.is(tag, TiffAsciiTag.class)) {
                info.set(tag.getTagId(), request.getReplaceWith());
                count++;
            }
        }
        if (count > 0) {
            exif.updateExifInfo(info);
        }
        FormatHelper.save(format, request.getOutputPath());
        return new ExifReplaceResult(count);
    }

    private static ItemList<TiffTag> find(ExifInfo info, ExifSearchRequest request) {
        ItemList<TiffTag> found = new ItemList<TiffTag>();
        for (TiffTag tag : info == null ? new TiffTag[0] : info.getTags()) {
            if ((request.getLimit() == 0 || found.size() < request.getLimit())
                    && FormatHelper.matches(request.getPattern(), tag.getFormattedValue())) {
                found.add(tag);
            }
        }
        return found;
    }
}
