/*
 * Holds one navigation entry of a DjVu document (title, URL, optional parent and children) and,
 * while it is being constructed, resolves its URL to one of the document's pages. Construction
 * throws when the URL is neither a plain number nor a number after '#', or when that number falls
 * outside the page list.
 */
package com.belvovio.metadata.internal.core.api.imaging.internal.bookmarks;

import com.belvovio.metadata.internal.core.api.imaging.internal.Exceptions.CssExceptionFactory;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.numerics.TableReader;

public class Bookmark {
   private final Bookmark parent;
   private final com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuDocument document;
   private String title;
   private String url;
   private Bookmark[] children;
   private com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuPage page;

   public Bookmark(com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuDocument document,
                   Bookmark parent,
                   String title,
                   String url,
                   Bookmark[] children) {
      this.document = document;
      this.parent = parent;
      this.title = title;
      this.url = url;
      this.children = children;
      // Runs last, so title and URL are already set; the document must be non-null whenever the
      // URL parses, since its pages are read then.
      this.resolvePage();
   }

   private void setPage(com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuPage page) {
      if (this.page != page) {
         this.page = page;
      }
   }

   @Override
   public String toString() {
      return StringHelper.format("{0} : {1}", new Object[]{this.title, this.url});
   }

   // Accepts "N" or "#N" as a one-based page number
   private void resolvePage() {
      // One-element array serves as the out-parameter that tryParseIndex fills.
      final int[] pageNumber = new int[]{0};
      boolean resolved = TableReader.tryParseIndex(this.url, pageNumber);
      if (!resolved) {
         // The second attempt drops the first character, so "#3" is parsed as "3".
         if (StringHelper.startsWith(this.url, "#")) {
            resolved = TableReader.tryParseIndex(StringHelper.substringFrom(this.url, 1),
                                                 pageNumber);
         }
      }

      int number = pageNumber[0];
      if (resolved) {
         // Converts to a zero-based index: "#3" gives index 2, while "0" gives -1 and is rejected
         // below as out of range.
         number--;
         final com.belvovio.metadata.internal.core.api.imaging.fileformats.djvu.DjvuPage[] listOfPages = this.document.getPages();
         if (number < 0 || number >= listOfPages.length) {
            throw new CssExceptionFactory(StringHelper.concatAll(new String[]{"Navigation URL is out of range: ",
                                                                                this.url}));
         }

         this.setPage(listOfPages[number]);
      } else {
         throw new CssExceptionFactory(StringHelper.concatAll(new String[]{
            "Navigation URL is unknown format: ",
            this.url
         }));
      }
   }
}
