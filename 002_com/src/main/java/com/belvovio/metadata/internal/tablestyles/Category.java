/*
 * Holds one chart category value, read from worksheet cells through lazily created levels or from
 * a stored raw value, depending on the owning collection's use-cells flag. Cell-backed reads go
 * through the chart model's formula holder, whose mode decides whether display reads use stored
 * level data or live cells.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2;

public class Category implements LabelOwner, ICategory {
   private Object cachedValue;
   /**
    * Created on the first getLevels call with cells enabled, then reused.
    */
   private CategoryLevels levels;
   private CategoryCollection owner;
   private LevelStack levelStack;
   private Object rawValue;

   /// <summary>
   /// Indicates whether cells exist and should be used.
   /// </summary>

   public final boolean usesCells() {
      return owner.isUseCells();
   }

   @Override
   public final ICell getCell() {
      // Level 0 is the category's own cell; with cells disabled this throws rather than returning
      // null.
      if (usesCells()) {
         return getLevels().getCell(0);
      }
      throw new InvalidOperationException2("See ChartCategory.UseCell property summary.");
   }

   @Override
   public final void setCell(ICell cell) {
      if (usesCells()) {
         // The cell is registered with the formula holder before it is stored at level 0, and it
         // must be a Cell2 or the cast fails.
         WorksheetResolver.resolve(ChartModel2.class, owner).getFormulaHolder().register((Cell2) cell);
         getLevels().setCell(0, cell);
         return;
      }
      throw new InvalidOperationException2("See ChartCategory.UseCell property summary.");
   }

   /// <summary>
   /// Gets category value when cells are not used.
   /// </summary>

   public final Object getRawValue() {
      if (usesCells()) {
         throw new InvalidOperationException2("See ChartCategory.UseCell property summary.");
      }
      return rawValue;
   }

   /// <summary>
   /// Sets category value when cells are not used.
   /// </summary>

   public final void setRawValue(Object value) {
      if (usesCells()) {
         throw new InvalidOperationException2("See ChartCategory.UseCell property summary.");
      }
      rawValue = value;
   }

   /// <summary>
   /// Gets category value.
   /// </summary>

   @Override
   public final Object getValue() {
      // Branches on the same flag as the accessors, so neither branch throws.
      if (usesCells()) {
         return getCell().getValue();
      }
      return getRawValue();
   }

   /// <summary>
   /// Levels of the category; null when cells are not used.
   /// </summary>
   @Override
   public final ICategoryLevels getLevels() {
      if (!usesCells()) {
         return null;
      }
      if (owner.isUseCells()) {
         WorksheetResolver.resolve(ChartModel2.class, owner).getFormulaHolder().refresh();
      }
      if (levels == null) {
         levels = new CategoryLevels(this);
      }
      return levels;
   }

   final Object getCachedValue() {
      return cachedValue;
   }

   final void setCachedValue(Object value) {
      cachedValue = value;
   }

   final LevelStack getLevelStack() {
      return levelStack;
   }

   final Object getDisplayValue() {
      // Outside formula-holder mode 2 a cell-backed category shows stored data: the first
      // level-stack entry if any, else the cached value; otherwise it shows the live value.
      if ((WorksheetResolver.resolve(ChartModel2.class, owner).getFormulaHolder().getMode() != 2) && owner.isUseCells()) {
         if (getLevelStack().getCount() > 0) {
            return getLevelStack().getLevel(0);
         }
         return getCachedValue();
      }
      return getValue();
   }

   final Object getLevelValue(int index) {
      // Outside mode 2 the level stack answers even when cells are unused; in mode 2 missing
      // levels or an empty cell at index yield null.
      if ((WorksheetResolver.resolve(ChartModel2.class, owner).getFormulaHolder().getMode() != 2)) {
         return getLevelStack().getLevel(index);
      }
      if (getLevels() == null || getLevels().getCell(index) == null) {
         return null;
      }

      return getLevels().getCell(index).getValue();
   }


   /// <summary>
   /// Remove category.
   /// </summary>

   @Override
   public final void remove() {
      // A null owner marks a category already removed, so a second call throws.
      if (owner == null) {
         throw new InvalidParagraphOperationException("Category is already removed from chart.");
      }
      synchronized (owner.getSyncRoot()) {
         WorksheetResolver.resolve(ChartModel2.class, owner).getCellStyle();
         owner.removeCategory(this);
         owner = null;
      }
   }

   Category(CategoryCollection list) {

      this.owner = list;
      levelStack = new LevelStack();
   }

   /// <summary>Gets owner of the category.</summary>

   @Override
   public final LabelOwner getOwner() {
      return owner;
   }
}
