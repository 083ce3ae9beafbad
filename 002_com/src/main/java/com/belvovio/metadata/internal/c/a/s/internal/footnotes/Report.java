/*
 * Holds a growing list of pages that starts at the measurer's first page, and creates missing
 * pages on demand through the measurer. It maps a running item index onto pages by walking each
 * page's metrics length, starting from a start offset inside the base page that reset chose. Every
 * span query reaches pages through getPage with relativeTo 1, so reset must run before the queries
 * give meaningful pages. A page is rebuilt, with every later page dropped, when it is requested
 * with a different primary setting or when the highlighted state changes.
 */
package com.belvovio.metadata.internal.c.a.s.internal.footnotes;

import com.belvovio.metadata.internal.compat.api.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.compat.api.shared.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.compat.api.shared.internal.context.DocumentContext;
import com.belvovio.metadata.internal.layout.regions.LineSlot;
import com.belvovio.metadata.internal.layout.regions.TextMeasurer2;
import com.belvovio.metadata.internal.compat.api.shared.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.compat.api.shared.ms.System.StringHelper;

public class Report {
   private DocumentContext pageContext;
   private TextMeasurer2 measurer;
   private int firstPage;
   /**
    * -1 means no page is highlighted; currentIndex likewise stays -1 until a highlighted page has
    * been built.
    */
   private int highlightedPage = -1;
   private final ItemList<LayoutPage> pages = new ItemList();
   private int pageOffset;
   private int currentIndex = -1;
   private int startOffset;
   private boolean isContinuation;
   /**
    * A single-entry cache for findIndexOffset, cleared by reset.
    */
   private int cachedIndex = -1;
   private int cachedResult = -1;

   public Report(DocumentContext context, TextMeasurer2 measurer) {
      this.pageContext = context;
      this.measurer = measurer;
      this.firstPage = this.measurer.getFirstPage();
   }

   public final void reset(int page, int offset, boolean continuation) {
      // Chosen so that relative index 0 resolves to the page given here: with firstPage 3,
      // reset(5, …) gives pageOffset 3, and getPage(…, 0, 1) resolves 0 + 3 + 2 = 5.
      this.pageOffset = page - this.firstPage + 1;
      this.startOffset = offset;
      this.isContinuation = continuation;
      this.cachedIndex = -1;
      this.cachedResult = -1;
   }

   public final void setHighlightedPage(int page) {
      this.highlightedPage = page;
   }

   /**
    * Steps the position forward index times from the start offset, moving to the next page
    * whenever the position reaches the current page's length, and returns that page's bounds
    * index. With start offset 2, page lengths 4 and 3, and index 3, the positions go 3, then 0 on
    * page 1, then 1, so page 1 is used.
    */
   public final int findIndexOffset(int index) {
      if (this.cachedIndex == index) {
         return this.cachedResult;
      } else {
         int pageIndex = 0;
         int position = this.startOffset;
         LayoutPage page = this.getPage(false, pageIndex, 1);

         for(int remaining = index; remaining > 0; --remaining) {
            ++position;
            if (position >= page.getLayout().getMetrics().getLength()) {
               position = 0;
               page = this.getPage(false, ++pageIndex, 1);
            }
         }

         this.cachedIndex = index;
         this.cachedResult = page.getLayout().getBounds().getIndex();
         return this.cachedResult;
      }
   }

   /**
    * Returns the position within its page and that page's length. With start offset 1, page
    * lengths 3 and 5, and index 4, the walk gives 5, which is past 3, so it becomes 2 on the
    * second page and the method returns {2, 5}.
    */
   private int[] locateSpan(int index) {
      index += this.startOffset;
      int length = 0;
      int pageIndex = -1;

      do {
         index -= length;
         length = this.getPage(false, ++pageIndex, 1).getLayout().getMetrics().getLength();
      } while(index >= length);

      return new int[]{index, length};
   }

   /**
    * Walks the pages the same way as locateSpan. It returns 0 unless the index is the last
    * position on its page; in that case it returns this page's bounds offset minus the next page's
    * bounds offset.
    */
   public final int getSpanLength(int index) {
      index += this.startOffset;
      int length = 0;
      int pageIndex = -1;
      LayoutPage page;

      do {
         index -= length;
         ++pageIndex;
         page = this.getPage(false, pageIndex, 1);
         length = page.getLayout().getMetrics().getLength();
      } while(index >= length);

      if (index + 1 < length) {
         return 0;
      } else {
         LayoutPage nextPage = this.getPage(false, pageIndex + 1, 1);
         return page.getLayout().getBounds().getOffset() - nextPage.getLayout().getBounds().getOffset();
      }
   }

   public final boolean isLastOfSpan(int index) {
      int[] span = this.locateSpan(index);
      return span[0] == span[1] - 1;
   }

   /**
    * Returns the index at which the page holding index begins, or 0 on the base page. With start
    * offset 2 and a first page of length 4, index 2 finds the position at 4, moves to the next
    * page and returns 2.
    */
   public final int findSpanStart(int index) {
      int spanStart = 0;
      int pageIndex = 0;
      int position = this.startOffset;
      LayoutPage page = this.getPage(false, pageIndex, 1);

      for(int i = 0; i <= index; ++i) {
         if (position >= page.getLayout().getMetrics().getLength()) {
            position = 0;
            ++pageIndex;
            page = this.getPage(false, pageIndex, 1);
            spanStart = i;
         }

         ++position;
      }

      return spanStart;
   }

   // relativeTo: 0 means an absolute page number, 1 means relative to the current page offset
   public final LayoutPage getPage(boolean primary, int index, int relativeTo) {
      if (relativeTo == 0) {
         return this.resolvePage(primary, index);
      } else if (relativeTo == 1) {
         return this.resolvePage(primary, index + this.pageOffset + (this.firstPage - 1));
      } else {
         throw new InvalidOperationException2(StringHelper.concat("Illegal value for relativeTo: ", IntegerFormatter.format(relativeTo)));
      }
   }

   /**
    * highlighted holds only for the page set through setHighlightedPage. Gap pages before the
    * requested one are created unhighlighted.
    */
   public final LayoutPage resolvePage(boolean primary, int page) {
      boolean highlighted = this.highlightedPage >= 0 && page == this.highlightedPage;
      int index = page - this.firstPage;

      while(index >= this.pages.size()) {
         int gapPage = this.firstPage + this.pages.size();
         this.createPage(gapPage, primary, highlighted && gapPage == page, this.isContinuation);
      }

      LayoutPage result = this.pages.get_Item(index);
      boolean rebuild = false;
      if (result.getLayout().isPrimary() != primary) {
         rebuild = true;
      }

      // Rebuilds when this page should be highlighted but is not the recorded highlighted index,
      // or when it should not be but some index is recorded. A page that was only just created
      // highlighted is therefore built again once.
      if (highlighted && this.currentIndex != index || !highlighted && this.currentIndex >= 0) {
         rebuild = true;
         this.currentIndex = highlighted ? index : -1;
      }

      if (rebuild) {
         // Trimming down to index makes the recreated page land at position index, because
         // createPage appends. Earlier pages are kept.
         this.trimPages(index);
         result = this.createPage(page, primary, highlighted, this.isContinuation);
      }

      return result;
   }

   private void trimPages(int index) {
      while(index < this.pages.size()) {
         this.pages.removeAt(this.pages.size() - 1);
         if (!this.measurer.canTrim()) {
         }
      }

   }

   /**
    * Appends without an index, so callers must first bring the list size to page - firstPage. The
    * gap loop and trimPages both ensure this.
    */
   private LayoutPage createPage(int page, boolean primary, boolean highlighted, boolean continuation) {
      String label = this.measurer.getPageLabel(page);
      boolean isFirst = this.firstPage == page;
      LineSlot slot = this.measurer.createSlot(page, isFirst, highlighted, primary);
      LayoutPage result = new LayoutPage(slot, page, label, primary, continuation);
      result.getLayout().setContext(this.pageContext.getDefaults());
      result.getLayout().setKey(slot.getKey());
      result.getLayout().attach(this.measurer);
      this.pages.addItem(result);
      return result;
   }
}
