/*
 * Adapts a TagAccessor to the generic package handler, so the base class's read, write, create and
 * filter steps work on LyricsTag. Each package override casts or forwards to its LyricsTag-typed
 * counterpart, and reads, writes and removal are delegated to the tag handler.
 */
package com.belvovio.metadata.core;

class Lyrics3PackageAdapter extends MetadataHandlerBase {
    private final TagAccessor tagHandler;

    public Lyrics3PackageAdapter(MetadataType metadataType, TagAccessor tagHandler) {
        super(metadataType, tagHandler);
        this.tagHandler = tagHandler;
    }

    @Override
    protected void removeTag() {
        tagHandler.remove();
    }

    protected LyricsTag readTag() {
        return tagHandler.readTag();
    }

    protected void writeTag(LyricsTag tag) {
        tagHandler.writeTag(tag);
    }

    protected LyricsTag createTag() {
        return new LyricsTag();
    }

    protected LyricsTag filterTag(LyricsTag tempTag) {
        // Runs the tag's field list through the base class's property filter with its filter
        // specification, then builds a new LyricsTag from the fields that are returned.
        LyricsField[] fields = this.getPropertyFilter().filter(tempTag.toList(), this.getFilterSpecification()).toArray(new LyricsField[0]);
        return new LyricsTag(fields);
    }

    @Override
    protected MetadataPackage filterPackage(MetadataPackage tempPackage) {
        // The cast throws ClassCastException for any package that is not a LyricsTag.
        return filterTag((LyricsTag) tempPackage);
    }

    @Override
    protected MetadataPackage createPackage() {
        return createTag();
    }

    @Override
    protected void writePackage(MetadataPackage metadataPackage) {
        writeTag((LyricsTag) metadataPackage);
    }

    @Override
    protected MetadataPackage readPackage() {
        return readTag();
    }
}
