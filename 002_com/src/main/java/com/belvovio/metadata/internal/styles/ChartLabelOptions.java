/*
 * Keeps chart data-label settings as numbered slots in a property store whose parent is either a
 * given options object or one of three shared default sets, so getValue can fall back to inherited
 * values while getOwnValue sees only local ones. Slot 19 holds an annotation set, and one keyed
 * annotation in it carries a nested options object whose store serves as the override store;
 * setValue links it when such a set is stored, and ensureOverride creates it on demand.
 * buildLabelText writes the label field template from the boolean slots, matchesTemplate checks a
 * label against that same template, and hasChanges combines store comparisons, that check and the
 * annotation keys into one answer.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.AnnotationSet;
import com.belvovio.metadata.internal.arabic.internal.BitFlagSet;
import com.belvovio.metadata.internal.arabic.internal.CollectionUtil;
import com.belvovio.metadata.internal.arabic.internal.FlagChecker;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.NumberFormatter;
import com.belvovio.metadata.internal.arabic.internal.StringExt;
import com.belvovio.metadata.internal.arabic.internal.StringMatcher;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

import java.util.ArrayList;

final class ChartLabelOptions implements Cloneable {
   /**
    * Local slot store; its parent holder supplies inherited values and it may also point at an
    * override store.
    */
   private PropertyStore values = new PropertyStoreImpl();
   /**
    * Shared by every instance built without an explicit parent, so changing one changes what all
    * those instances inherit.
    */
   private static ChartLabelOptions percentDefaults;
   private static ChartLabelOptions valueDefaults;
   private static ChartLabelOptions baseDefaults;
   /**
    * Slot ids handed to the override-store comparison in hasChanges.
    */
   private static int[] excludedIds = {20};

   static {
      // Each default set is built through the private constructor, which itself calls defaultFor
      // while these fields may still be null; baseDefaults, built first, therefore gets a parent
      // holder with no owner.
      baseDefaults = createBaseDefaults();
      percentDefaults = createPercentDefaults();
      valueDefaults = createValueDefaults();
   }

   private ChartLabelOptions() {
      this(null);
   }

   ChartLabelOptions(Node3 node) {
      this(null, node);
   }

   /**
    * A null node gives no chart type and valueOnly false; valueOnly is true only for a node whose
    * type is 16.
    */
   ChartLabelOptions(ChartLabelOptions parent, Node3 node) {
      this(parent, node == null ? null : node.getChartType(), node != null && node.getType() == 16);
   }

   ChartLabelOptions(ChartLabelOptions parent, ChartType chartType, boolean valueOnly) {
      // An explicit parent wins; otherwise the defaults are picked by defaultFor, e.g. parent null
      // and valueOnly true gives valueDefaults, where slot 12 is TRUE.
      ChartLabelOptions source = parent == null ? defaultFor(chartType, valueOnly) : parent;
      this.values.setParent(new OptionsHolder(source));
   }

   /**
    * Clones the object, copies the store, then replaces the locally held objects in slots 4, 5 and
    * 15 to 19 with their own copies so the result shares none of them; inherited values are
    * reached through the parent as before. Storing the copied slot-19 set goes through setValue,
    * which relinks the copy's override store to the nested options in that set when the keyed
    * annotation is present.
    */
   final ChartLabelOptions copy() {
      ChartLabelOptions result;
      (result = (ChartLabelOptions) this.memberwiseClone()).values = this.values.copy();
      FillStyle fill;
      if ((fill = (FillStyle) this.getOwnValue(4)) != null) {
         result.setValue(4, fill.copy());
      }

      LabelNumberFormat numberFormat;
      if ((numberFormat = (LabelNumberFormat) this.getOwnValue(5)) != null) {
         result.setValue(5, numberFormat.copy());
      }

      LabelMetrics metrics;
      if ((metrics = (LabelMetrics) this.getOwnValue(15)) != null) {
         result.setValue(15, metrics.copy());
      }

      SeriesLabelInfo labelInfo;
      if ((labelInfo = (SeriesLabelInfo) this.getOwnValue(16)) != null) {
         result.setValue(16, labelInfo.copy());
      }

      LabelLeaderLines leaderLines;
      if ((leaderLines = (LabelLeaderLines) this.getOwnValue(17)) != null) {
         result.setValue(17, leaderLines.copy());
      }

      LabelMetrics otherMetrics;
      if ((otherMetrics = (LabelMetrics) this.getOwnValue(18)) != null) {
         result.setValue(18, otherMetrics.copy());
      }

      AnnotationSet annotations;
      if ((annotations = (AnnotationSet) this.getOwnValue(19)) != null) {
         result.setValue(19, AbstractElementCollection.copy(annotations));
      }

      return result;
   }

   /**
    * Drops every local slot and the override link; the parent stays, so reads fall back to
    * inherited values.
    */
   final void reset() {
      this.values.clear();
      this.values.setOverrideStore(null);
   }

   /**
    * Returns slot 6 unless useDefault is set, the percentage-only combination holds and slot 6 is
    * found neither locally nor in the parent's store; only then is BreakType.DEFAULT_SEPARATOR
    * returned.
    */
   final String getSeparator(boolean useDefault) {
      return !useDefault || !this.isPercentageOnly() || this.hasValue(6) || this.hasInheritedValue(6)
              ? (String) this.getValue(6)
              : BreakType.DEFAULT_SEPARATOR;
   }

   /**
    * Storing a slot-19 set that contains the keyed annotation with options makes that nested store
    * the override store; a set without it leaves any earlier override link unchanged.
    */
   final void setValue(int id, Object value) {
      this.values.put(id, value);
      Annotation2 annotation;
      if (id == 19
              && value != null
              && (annotation = (Annotation2) ((AnnotationSet) value).get("{CE6537A1-D6FC-4f65-9D91-7224C49458BB}")) != null
              && annotation.getOptions() != null) {
         this.values.setOverrideStore(annotation.getOptions().values);
      }
   }

   final Object getValue(int id) {
      return this.values.get(id);
   }

   final Object getOwnValue(int id) {
      return this.values.getOwn(id);
   }

   /**
    * Returns null when no override store exists instead of creating one.
    */
   final Object getOverrideValue(int id) {
      return this.values.getOverrideStore() != null ? this.values.getOverrideStore().getOwn(id) : null;
   }

   /**
    * Creates the override store on first use, which also adds slot 19 locally if absent.
    */
   final void setOverrideValue(int id, Object value) {
      this.ensureOverride();
      this.values.getOverrideStore().put(id, value);
   }

   // Always clears slot 5, whatever id is passed.
   final void clearSlot(int id) {
      this.values.remove(5);
   }

   /**
    * No effect when there is no override store.
    */
   final void removeOverride(int id) {
      if (this.values.getOverrideStore() != null) {
         this.values.getOverrideStore().remove(id);
      }
   }

   /**
    * Works on the keyed annotation from the local slot-19 set; only when its flags carry
    * TARGET_FLAG is a number format written, built from 52731 plus the slot-3 offset, e.g. offset
    * 2 gives format(52733).
    */
   final void applyNumberFormat() {
      Annotation2 annotation;
      if (FlagChecker.hasFlag((annotation = Annotation2.getOrCreate(this.getOrCreateStore(),
              "{C3380CC4-5D6E-409C-BE32-E72D297353CC}")).getFlags(), FlagChecker.TARGET_FLAG)) {
         Object offset;
         // An unset offset counts as 0; a set one must be an Integer for the cast below.
         if ((offset = this.getValue(3)) == null) {
            offset = 0;
         }

         annotation.setNumberFormat(NumberFormatter.format(52731 + (Integer) offset));
      }
   }

   final boolean hasValue(int id) {
      return this.values.contains(id);
   }

   private boolean hasInheritedValue(int id) {
      // With no parent holder nothing can be inherited.
      if (this.values.getParent() == null) {
         return false;
      } else {
         return this.hasValue(6) ? true : this.values.getParent().getProperties().contains(6);
      }
   }

   /**
    * For each id with no local value, stores the resolved value locally, so the slot no longer
    * follows later changes in the parent; a resolved null is stored as null.
    */
   final void fillDefaults(int[] ids) {
      int length = ids.length;

      for (int i = 0; i < length; ++i) {
         int id;
         if (this.getOwnValue(id = ids[i]) == null) {
            this.setValue(id, this.getValue(id));
         }
      }

   }

   // Only the first id of the array is handled.
   final void fillOverrideDefaults(int[] ids) {
      for (int i = 0; i <= 0; ++i) {
         int id;
         Object value;
         if (this.getOverrideValue(id = ids[0]) == null && (value = this.getValue(id)) != null) {
            this.setOverrideValue(id, value);
         }
      }

   }

   /**
    * Removes a local value when the parent's store holds an equal one, so the slot falls back to
    * inheritance; assumes a parent holder with a store.
    */
   final void removeRedundant(int[] ids) {
      int length = ids.length;

      for (int i = 0; i < length; ++i) {
         int id;
         Object ownValue;
         Object parentValue;
         if ((ownValue = this.getOwnValue(id = ids[i])) != null
                 && (parentValue = this.values.getParent().getProperties().get(id)) != null
                 && parentValue.equals(ownValue)) {
            this.values.remove(id);
         }
      }

   }

   /**
    * Leaves an existing local slot 16 alone; otherwise builds one paragraph of fields in fixed
    * order: cell range (14), series name (11), category name or x value (8), value (12), bubble
    * size (7), percentage (10). With 11 and 12 on and separator "," the runs are SERIESNAME, ", ",
    * VALUE. Each flag slot must resolve to a Boolean, which the defaults provide.
    */
   final void buildLabelText(boolean useCategoryName) {
      if (this.getOwnValue(16) != null) {
         return;
      }

      SeriesLabelInfo labelInfo = new SeriesLabelInfo();
      this.setValue(16, labelInfo);
      LabelTextContent content = new LabelTextContent();
      labelInfo.setTextContent(content);
      TextParagraph paragraph = new TextParagraph();
      CollectionUtil.addAll(content.getParagraphs(), paragraph);
      // The slot-6 text plus a space separates consecutive fields.
      String separator = (String) this.getValue(6) + " ";
      if ((Boolean) this.getValue(14)) {
         appendField(paragraph, "CELLRANGE", "[CELLRANGE]", separator);
      }

      if ((Boolean) this.getValue(11)) {
         appendField(paragraph, "SERIESNAME", "[SERIES NAME]", separator);
      }

      if ((Boolean) this.getValue(8)) {
         if (useCategoryName) {
            appendField(paragraph, "CATEGORYNAME", "[CATEGORY NAME]", separator);
         } else {
            appendField(paragraph, "XVALUE", "[X VALUE]", separator);
         }
      }

      if ((Boolean) this.getValue(12)) {
         appendField(paragraph, "VALUE", "[VALUE]", separator);
      }

      if ((Boolean) this.getValue(7)) {
         appendField(paragraph, "BUBBLESIZE", "[BUBBLESIZE]", separator);
      }

      if ((Boolean) this.getValue(10)) {
         appendField(paragraph, "PERCENTAGE", "[PERCENTAGE]", separator);
      }

   }

   /**
    * A separator run goes before every field but the first, and the field index is the run count
    * after adding it, so fields get 1, 3, 5 and so on.
    */
   private static void appendField(TextParagraph paragraph, String fieldType, String placeholder, String separator) {
      TextField field;
      if (paragraph.getRuns().size() > 0) {
         TextSeparator separatorRun;
         (separatorRun = new TextSeparator()).setParent(paragraph);
         paragraph.getRuns().add(separatorRun);
         separatorRun.setText(separator);
      }

      (field = new TextField()).setParent(paragraph);
      paragraph.getRuns().add(field);
      field.setFieldType(fieldType);
      field.setPlaceholder(placeholder);
      field.setIndex(NumberFormatter.format(paragraph.getRuns().size()));
   }

   // Creates an annotation holding a separate options store and uses it as the override store.
   private void ensureOverride() {
      if (this.values.getOverrideStore() == null) {
         AnnotationSet store = this.getOrCreateStore();
         // Stored under the fixed key, replacing any entry already held under it.
         Annotation2 annotation = new Annotation2("{CE6537A1-D6FC-4f65-9D91-7224C49458BB}", null);
         store.put("{CE6537A1-D6FC-4f65-9D91-7224C49458BB}", annotation);
         // The nested options are built with the private constructor, so they take their parent
         // from defaultFor with no chart type.
         annotation.setOptions(new ChartLabelOptions());
         this.values.setOverrideStore(annotation.getOptions().values);
      }

   }

   /**
    * Uses the store's put directly, so creating the set does not run the override linking in
    * setValue.
    */
   private AnnotationSet<Annotation2> getOrCreateStore() {
      AnnotationSet store;
      if ((store = (AnnotationSet) this.getOwnValue(19)) == null) {
         store = new AnnotationSet<>();
         this.values.put(19, store);
      }

      return store;
   }

   /**
    * Accepts only a label shaped as buildLabelText makes it: one series, no category or value
    * reference, text wrapping, valid layout and a single paragraph. index marks the next expected
    * run: the first field sits at 0, each later one follows a separator, so index moves by 1 after
    * the first match and by 2 after later ones. With 11 and 12 on, SERIESNAME matches at 0, index
    * becomes 1, VALUE matches at runs 1 and 2, index becomes 3, and three runs give true.
    */
   private boolean matchesTemplate(SeriesLabelInfo labelInfo) {
      LabelTextContent content = labelInfo.getTextContent();
      if (labelInfo.getSeriesCount() == 1 && labelInfo.getCategoryRef() == null
              && labelInfo.getValueRef() == null
              && content.getBodyProperties().isWrapText()
              && content.getLayoutProperties().isValid()
              && content.getParagraphs().size() == 1) {
         String separator = (String) this.getValue(6) + " ";
         TextParagraph paragraph = (TextParagraph) content.getParagraphs().get(0);
         int index = 0;
         if ((Boolean) this.getValue(14)) {
            if (!matchField(paragraph.getRuns(), 0, "CELLRANGE", "[CELLRANGE]", separator)) {
               return false;
            }

            index = 1;
         }

         if ((Boolean) this.getValue(11)) {
            if (!matchField(paragraph.getRuns(), index, "SERIESNAME", "[SERIES NAME]", separator)) {
               return false;
            }

            index += index == 0 ? 1 : 2;
         }

         if ((Boolean) this.getValue(8)) {
            // Either field type is accepted for slot 8, since buildLabelText can write either.
            if (!matchField(paragraph.getRuns(), index, "XVALUE", "[X VALUE]", separator) &&
                    !matchField(paragraph.getRuns(), index, "CATEGORYNAME", "[CATEGORY NAME]", separator)) {
               return false;
            }

            index += index == 0 ? 1 : 2;
         }

         if ((Boolean) this.getValue(12)) {
            if (!matchField(paragraph.getRuns(), index, "VALUE", "[VALUE]", separator)) {
               return false;
            }

            index += index == 0 ? 1 : 2;
         }

         if ((Boolean) this.getValue(7)) {
            if (!matchField(paragraph.getRuns(), index, "BUBBLESIZE", "[BUBBLESIZE]", separator)) {
               return false;
            }

            index += index == 0 ? 1 : 2;
         }

         if ((Boolean) this.getValue(10)) {
            if (!matchField(paragraph.getRuns(), index, "PERCENTAGE", "[PERCENTAGE]", separator)) {
               return false;
            }

            index += index == 0 ? 1 : 2;
         }

         // Extra runs after the last expected field make the label differ from the template.
         if (paragraph.getRuns().size() == index) {
            return true;
         }
      }

      return false;
   }

   /**
    * For index above 0 the run at index must be a plain separator with matching text and the field
    * is read from the next run; formatting on either run fails the match.
    */
   private static boolean matchField(ArrayList<TextElement> runs, int index, String fieldType, String placeholder, String separator) {
      if (runs.size() <= index) {
         return false;
      } else {
         TextField field;
         if (index > 0) {
            TextSeparator separatorRun;
            if ((separatorRun = TypeCaster.asType(runs.get(index), TextSeparator.class)) == null ||
                    hasComplexContent(separatorRun) || !StringMatcher.matches(separatorRun.getText(), separator)) {
               return false;
            }

            // Moves index from the separator to the field after it.
            if (runs.size() <= (index += 2 - 1)) {
               return false;
            }
         }

         if ((
                 (field = TypeCaster.asType(runs.get(index), TextField.class)) == null ||
                         !StringMatcher.matches(field.getFieldType(), fieldType) ||
                         !StringMatcher.matches(field.getFieldCode(), placeholder)
         ) ||
                 hasComplexContent(field)) {
            return false;
         }

         return true;
      }
   }

   /**
    * True when the run has underline entries, effect entries, either flag 2 or 10, or spacing not
    * near zero.
    */
   private static boolean hasComplexContent(TextElement element) {
      TextRunProperties properties;
      if ((
              (properties = element.getRunProperties()).getUnderline() != null &&
                      properties.getUnderline().getCount() > 0 ||
                      properties.getEffect() != null &&
                              properties.getEffect().getCount() > 0 ||
                      properties.hasAnyFlag(new int[]{2, 10}) ||
                      !MathUtil.approxEquals(properties.getSpacing(), 0.0)
      )) {
         return true;
      } else {
         return false;
      }
   }

   private static ChartLabelOptions defaultFor(ChartType chartType, boolean valueOnly) {
      // valueOnly takes priority over the chart type.
      if (valueOnly) {
         return valueDefaults;
      } else {
         return ChartTypeChecks.isBaseType(chartType) ? baseDefaults : percentDefaults;
      }
   }

   /**
    * True for category-or-x-value plus percentage with bubble size, series name and value all off;
    * slot 14 is not considered.
    */
   private boolean isPercentageOnly() {
      return (Boolean) this.getValue(8) &&
              (Boolean) this.getValue(10) &&
              !(Boolean) this.getValue(7) &&
              !(Boolean) this.getValue(11) &&
              !(Boolean) this.getValue(12);
   }

   final int getCount() {
      return this.values.getCount();
   }

   /**
    * First compares the store using a bit set of slots 3, 16 and 19, plus 15 and 18 when their
    * metrics are enabled and 17 when leader lines are shown. A local slot 16 then counts as a
    * change when cell range (14) is off, when it differs from the parent's own slot 16, or when it
    * fails the template check. Last come the override store against the parent's, with
    * excludedIds, and any slot-19 key other than the two fixed ones.
    */
   final boolean hasChanges() {
      BitFlagSet ids;
      (ids = new BitFlagSet()).set(3);
      ids.set(16);
      ids.set(19);
      LabelMetrics metrics;
      if ((metrics = (LabelMetrics) this.getOwnValue(18)) != null && metrics.isEnabled()) {
         ids.set(18);
      }

      if ((metrics = (LabelMetrics) this.getOwnValue(15)) != null && metrics.isEnabled()) {
         ids.set(15);
      }

      LabelLeaderLines leaderLines;
      if ((leaderLines = (LabelLeaderLines) this.getOwnValue(17)) != null && leaderLines.isShown()) {
         ids.set(17);
      }

      if (this.values.differsIn(ids.getBits(), null)) {
         return true;
      } else {
         SeriesLabelInfo labelInfo;
         if ((labelInfo = (SeriesLabelInfo) this.getOwnValue(16)) != null) {
            if (!(Boolean) this.getValue(14)) {
               return true;
            }

            Object parentInfo;
            if ((parentInfo = this.values.getParent().getProperties().getOwn(16)) != null &&
                    !labelInfo.equals(parentInfo)) {
               return true;
            }

            if (!this.matchesTemplate(labelInfo)) {
               return true;
            }
         }

         PropertyStore override = this.values.getOverrideStore();
         PropertyStore parentOverride = this.values.getParent().getProperties().getOverrideStore();
         if (override != null && override.differsIn(excludedIds, parentOverride)) {
            return true;
         } else {
            AnnotationSet annotations;
            if ((annotations = (AnnotationSet) this.getOwnValue(19)) != null) {
               for (String key : (Iterable<String>) annotations.keys()) {
                  if (!StringExt.equals(key, "{CE6537A1-D6FC-4f65-9D91-7224C49458BB}")
                          && !StringExt.equals(key, "{C3380CC4-5D6E-409C-BE32-E72D297353CC}")) {
                     return true;
                  }
               }
            }

            return false;
         }
      }
   }

   /**
    * Starts from a fresh base set, not from baseDefaults, so the default sets share no store;
    * slots 7 to 12 become TRUE.
    */
   private static ChartLabelOptions createPercentDefaults() {
      ChartLabelOptions options;
      (options = createBaseDefaults()).setValue(7, Boolean.TRUE);
      options.setValue(8, Boolean.TRUE);
      options.setValue(9, Boolean.TRUE);
      options.setValue(10, Boolean.TRUE);
      options.setValue(11, Boolean.TRUE);
      options.setValue(12, Boolean.TRUE);
      return options;
   }

   private static ChartLabelOptions createValueDefaults() {
      ChartLabelOptions options;
      (options = createBaseDefaults()).setValue(12, Boolean.TRUE);
      return options;
   }

   /**
    * Sets every slot from 1 to 20 explicitly, so each boolean slot resolves to a Boolean in
    * objects inheriting from these defaults and unboxing in buildLabelText, matchesTemplate and
    * isPercentageOnly does not meet a missing flag.
    */
   private static ChartLabelOptions createBaseDefaults() {
      ChartLabelOptions options;
      (options = new ChartLabelOptions()).setValue(1, Boolean.FALSE);
      options.setValue(2, 0);
      options.setValue(3, 0);
      options.setValue(4, null);
      options.setValue(5, null);
      options.setValue(6, ",");
      options.setValue(7, Boolean.FALSE);
      options.setValue(8, Boolean.FALSE);
      options.setValue(9, Boolean.FALSE);
      options.setValue(10, Boolean.FALSE);
      options.setValue(11, Boolean.FALSE);
      options.setValue(12, Boolean.FALSE);
      options.setValue(13, Boolean.FALSE);
      options.setValue(14, Boolean.FALSE);
      options.setValue(15, null);
      options.setValue(16, null);
      options.setValue(17, null);
      options.setValue(18, null);
      options.setValue(20, Boolean.FALSE);
      options.setValue(19, null);
      return options;
   }

   /**
    * Field-by-field clone; the class is Cloneable, so the wrapped exception is not expected here.
    */
   private Object memberwiseClone() {
      try {
         return this.clone();
      } catch (CloneNotSupportedException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Exposes an options object as the parent holder of a store; an absent owner yields null
    * properties.
    */
   final static class OptionsHolder implements PropertyStoreHolder, Cloneable {
      private ChartLabelOptions owner;

      OptionsHolder(ChartLabelOptions owner) {
         this.owner = owner;
      }

      @Override
      public final PropertyStore getProperties() {
         return this.owner != null ? this.owner.values : null;
      }

      @Override
      public final PropertyStoreHolder copy() {
         OptionsHolder holder;
         if ((holder = (OptionsHolder) this.memberwiseClone()).owner != null) {
            holder.owner = this.owner.copy();
         }

         return holder;
      }

      private Object memberwiseClone() {
         try {
            return this.clone();
         } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
         }
      }
   }
}
