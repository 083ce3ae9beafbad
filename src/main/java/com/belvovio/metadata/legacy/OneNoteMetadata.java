/*
 * Holds a list of OneNote page records and flattens it into named properties. setPages replaces
 * the whole list, and getPages builds a new array on each call. toPropertyArray walks that array
 * and emits one group of properties for each page.
 */
package com.belvovio.metadata.legacy;

/// <summary>
/// Contains OneNote specific metadata.
/// </summary>
@Deprecated
public final class OneNoteMetadata extends MetadataContainer {
    private final ItemList<OneNotePageInfo> pages = new ItemList<OneNotePageInfo>();

    /// <summary>
    /// Initializes a new instance of the <see cref="OneNoteMetadata"/> class.
    /// </summary>
    public OneNoteMetadata() {
        super(10);
    }

    /// <summary>
    /// Gets an array of OneNote pages info.
    /// </summary>
    public final OneNotePageInfo[] getPages() {
        return pages.toArrayOf(new OneNotePageInfo[0]);
    }

    /// <summary>
    /// Gets pages count.
    /// </summary>
    public final int getPagesCount() {
        return pages.getCount();
    }

    /**
     * The list is cleared before the new entries are added, so repeated calls replace the pages
     * rather than append to them.
     */
    final void setPages(OneNotePageInfo[] data) {
        iK.g(data, "data");
        pages.clear();
        pages.addRange(data);
    }

    @Override
    IMetadataProperty[] toPropertyArray() {
        ItemList<IMetadataProperty> list = new ItemList<IMetadataProperty>();
        // Each page adds three properties in the fixed order Author, CreationTime, Title, so two
        // pages give six entries with names that repeat.
        for (OneNotePageInfo page : getPages()) {
            MetadataProperty author = new MetadataProperty();
            author.setName("Author");
            author.setValue(PropertyValue.fromObject(page.getAuthor()));
            list.add(author);
            MetadataProperty creationTime = new MetadataProperty();
            creationTime.setName("CreationTime");
            // A copy of the creation time is stored, not the page's own instance.
            creationTime.setValue(PropertyValue.fromObject(page.getCreationTimeValue().copy()));
            list.add(creationTime);
            MetadataProperty title = new MetadataProperty();
            title.setName("Title");
            title.setValue(PropertyValue.fromObject(page.getTitle()));
            list.add(title);
        }
        return list.toArrayOf(new IMetadataProperty[0]);
    }
}
