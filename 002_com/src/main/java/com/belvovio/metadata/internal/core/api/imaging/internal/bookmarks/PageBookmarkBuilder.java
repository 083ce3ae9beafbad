/*
 * Builds a flat list of bookmarks for a DjVu document, one per page in page order, each titled
 * "Page N" with URL "#N", no parent and no children, and keeps them in an array.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.bookmarks;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.navigation.BookmarkProvider;
import com.belvovio.metadata.internal.core.api.imaging.system.collections.Generic.ObjectList;

public class PageBookmarkBuilder implements BookmarkProvider {
   private Bookmark[] bookmarks;

   public PageBookmarkBuilder(com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuDocument document) {
      this.buildBookmarks(document);
   }

   private void buildBookmarks(com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuDocument document) {
      final ObjectList<Bookmark> listOfBookmarks = new ObjectList<Bookmark>();
      com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuPage[] listOfPages = document.getPages();
      for (int i = 0; i < listOfPages.length; i++) {
         // One-based so that Bookmark parses the "#N" URL back to page index N-1, which lies
         // within the page range.
         int pageNumber = i + 1;
         listOfBookmarks.addItem(new Bookmark(document,
                                              null,
                                              StringHelper.format("Page {0}", new Object[]{pageNumber}),
                                              StringHelper.format("#{0}", new Object[]{pageNumber}),
                                              new Bookmark[0]));
      }

      // A document without pages yields an empty array.
      this.bookmarks = listOfBookmarks.toArray(new Bookmark[0]);
   }
}
