/*
 * Holds six name slots, each a PropertyValue2 tied to a fixed slot number from 4 to 9, and moves
 * them between a CardEntryList, an export context and single strings. A set is built from an
 * export context, from a parsed card list, from one plain string, or empty, and appendTo writes
 * the slots back out as card entries. Every path that supplies exportOptions binds the slots to it
 * with those same numbers: the export constructor, attach, and each setter when exportOptions is
 * already present. initializeRecords needs exportOptions set, and it runs after the slots are
 * bound in both the export constructor and attach.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.c.a.e.internal.convert.StringHelper;
import com.belvovio.metadata.internal.formats.email.mime.internal.util.KindResolver;
import com.belvovio.metadata.internal.formats.email.mime.system.TableReader;
import com.belvovio.metadata.internal.formats.email.mime.system.collections.generic.GenericList;
import com.belvovio.metadata.internal.formats.email.mime.system.collections.generic.IGenericCollection;
import com.belvovio.metadata.internal.formats.email.mime.system.exceptions.ArgumentException;

public final class PropertySet extends PropertyContainer {
   /**
    * Starts true and is only read here; getPrimary needs it, together with ready and an empty set,
    * before it falls back to defaultEntry.
    */
   private boolean enabled = true;
   /**
    * Fallback that getPrimary returns in place of the primary field when every slot is empty and
    * the set is both enabled and ready.
    */
   private PropertyValue2 defaultEntry = new PropertyValue2(StringDecoder.decode(new byte[]{}));
   /**
    * primary, secondary and tertiary carry family names and are bound as slots 4, 5 and 6;
    * quaternary, quinary and senary carry suffix text and are bound as slots 7, 8 and 9.
    */
   private PropertyValue2 primary;
   private PropertyValue2 secondary;
   private PropertyValue2 tertiary;
   private PropertyValue2 quaternary;
   private PropertyValue2 quinary;
   private PropertyValue2 senary;
   /**
    * Defaults to false, and while it stays false getPrimary returns the primary field unchanged.
    */
   private boolean ready;
   /**
    * Resolves upper-cased card type names to cases 0 to 3 in the CardEntryList constructor; an
    * item that resolves to any other result is skipped.
    */
   private static final KindResolver keyTable = new KindResolver(StringDecoder.decode(new byte[]{}),
         StringDecoder.decode(new byte[]{}),
         StringDecoder.decode(new byte[]{}),
         StringDecoder.decode(new byte[]{})
   );

   PropertySet(ExportOptions exportOptions) {
      ArgumentGuard.check(exportOptions, StringDecoder.decode(new byte[]{}));
      this.exportOptions = exportOptions;
      // Fields are assigned directly because each value is created already bound to its slot
      // number, so nothing is bound a second time.
      this.primary = new PropertyValue2(exportOptions, 4);
      this.secondary = new PropertyValue2(exportOptions, 5);
      this.tertiary = new PropertyValue2(exportOptions, 6);
      this.quaternary = new PropertyValue2(exportOptions, 7);
      this.quinary = new PropertyValue2(exportOptions, 8);
      this.senary = new PropertyValue2(exportOptions, 9);
      // Runs last, after exportOptions is assigned, because it checks that field and writes
      // through it.
      this.initializeRecords();
   }

   /**
    * Each slot gets a fresh value; the setters bind a value only when exportOptions is already
    * set, and otherwise the binding waits for attach.
    */
   public PropertySet() {
      this.setPrimary(new PropertyValue2());
      this.setSecondary(new PropertyValue2());
      this.setTertiary(new PropertyValue2());
      this.setQuaternary(new PropertyValue2());
      this.setQuinary(new PropertyValue2());
      this.setSenary(new PropertyValue2());
   }

   PropertySet(CardEntryList photoshopPage) {
      // The first entry list fills up to three family-name slots in order, and the nested checks
      // create a slot only when the list is long enough: two entries set primary and secondary and
      // leave tertiary null, and a fourth entry is ignored.
      CardEntry[] valueEntries = photoshopPage.getEntries(StringDecoder.decode(new byte[]{}));
      if (valueEntries.length > 0) {
         this.setPrimary(new PropertyValue2());
         this.getPrimary().setFamilyName(valueEntries[0].getValue());

         if (valueEntries.length > 1) {
            this.setSecondary(new PropertyValue2());
            this.getSecondary().setFamilyName(valueEntries[1].getValue());

            if (valueEntries.length > 2) {
               this.setTertiary(new PropertyValue2());
               this.tertiary.setFamilyName(valueEntries[2].getValue());
            }
         }
      }

      CardEntry[] typedEntries = photoshopPage.getEntries(StringDecoder.decode(new byte[]{}));
      // A null typed list ends construction here and leaves quaternary, quinary and senary null.
      if (typedEntries == null) {
         return;
      }

      for (CardEntry entry : typedEntries) {
         GenericList items = CardEntryHelper.getTypes(entry);

         // Only entries whose type list contains the marker item are used, and each type item of
         // such an entry then picks a slot.
         if (items.containsItem(StringDecoder.decode(new byte[]{}))) {
            for (String item : (GenericList<String>) items) {
               // A new value is made for each item, so two slots never share one instance; the
               // entry's value goes into its suffix.
               PropertyValue2 value = new PropertyValue2();
               value.setSuffix(entry.getValue());

               // Cases 2 and 3 both fill quaternary. A later matching entry replaces an earlier
               // one in the same slot. continue moves on to the next item of the same entry.
               switch (keyTable.resolve(StringHelper.toUpper(item))) {
                  case 0:
                     this.setQuinary(value);
                     continue;

                  case 1:
                     this.setSenary(value);
                     continue;

                  case 2:
                  case 3:
                     this.setQuaternary(value);
                     continue;
               }
            }
         }
      }
   }

   PropertySet(String source) {
      // A null or empty source raises ArgumentException; otherwise only primary is set, the other
      // slots stay null, and no exportOptions is bound.
      if (StringHelper.isNullOrEmpty(source)) {
         throw new ArgumentException(StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));
      }
      this.primary = new PropertyValue2();
      this.primary.setFamilyName(source);
   }

   public final boolean isEmpty() {
      // A null slot counts as empty, so a set whose six slots are all null is empty, and a single
      // non-empty slot makes the whole set non-empty.
      return (this.primary == null || this.primary.isEmpty())
            && (this.secondary == null || this.secondary.isEmpty())
            && (this.tertiary == null || this.tertiary.isEmpty())
            && (this.quaternary == null || this.quaternary.isEmpty())
            && (this.quinary == null || this.quinary.isEmpty())
            && (this.senary == null || this.senary.isEmpty());
   }

   public final PropertyValue2 getDefaultEntry() {
      return this.defaultEntry;
   }

   public final boolean isEnabled() {
      return this.enabled;
   }

   final boolean isReady() {
      return this.ready;
   }

   public final PropertyValue2 getPrimary() {
      // Returns defaultEntry only when all three conditions hold; otherwise it returns the stored
      // primary, which may be null.
      return this.isEmpty() && this.isEnabled() && this.isReady() ? this.getDefaultEntry() : this.primary;
   }

   public final void setPrimary(PropertyValue2 value) {
      // The value must be non-null whenever exportOptions is set, because bind is called on it.
      // Binding with the same slot number means a replacement writes under the same codes as the
      // value it replaces; the other five setters work the same way.
      this.primary = value;

      if (this.exportOptions != null) {
         this.primary.bind(this.exportOptions, 4);
      }
   }

   public final PropertyValue2 getSecondary() {
      return this.secondary;
   }

   public final void setSecondary(PropertyValue2 value) {
      this.secondary = value;

      if (this.exportOptions != null) {
         this.secondary.bind(this.exportOptions, 5);
      }
   }

   public final PropertyValue2 getTertiary() {
      return this.tertiary;
   }

   public final void setTertiary(PropertyValue2 value) {
      this.tertiary = value;

      if (this.exportOptions != null) {
         this.tertiary.bind(this.exportOptions, 6);
      }
   }

   public final PropertyValue2 getQuaternary() {
      return this.quaternary;
   }

   public final void setQuaternary(PropertyValue2 value) {
      this.quaternary = value;

      if (this.exportOptions != null) {
         this.quaternary.bind(this.exportOptions, 7);
      }
   }

   public final PropertyValue2 getQuinary() {
      return this.quinary;
   }

   public final void setQuinary(PropertyValue2 value) {
      this.quinary = value;

      if (this.exportOptions != null) {
         this.quinary.bind(this.exportOptions, 8);
      }
   }

   public final PropertyValue2 getSenary() {
      return this.senary;
   }

   public final void setSenary(PropertyValue2 value) {
      this.senary = value;

      if (this.exportOptions != null) {
         this.senary.bind(this.exportOptions, 9);
      }
   }

   /**
    * Adds card entries in a fixed order: quinary, senary and quaternary from their suffix, then
    * primary, secondary and tertiary from their family name. A slot is skipped when it is null or
    * its text is null or empty, so an empty set adds nothing. The fields are read directly, not
    * through getPrimary, so defaultEntry is never written.
    */
   final void appendTo(CardEntryList photoshopPage) {
      CardEntry entry;

      if (this.quinary != null && !StringHelper.isNullOrEmpty(this.quinary.getSuffix())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.quinary.getSuffix());
         photoshopPage.addItem(entry);
      }

      if (this.senary != null && !StringHelper.isNullOrEmpty(this.senary.getSuffix())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.senary.getSuffix());
         photoshopPage.addItem(entry);
      }

      if (this.quaternary != null && !StringHelper.isNullOrEmpty(this.quaternary.getSuffix())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.quaternary.getSuffix());
         photoshopPage.addItem(entry);
      }

      if (this.primary != null && !StringHelper.isNullOrEmpty(this.primary.getFamilyName())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.primary.getFamilyName());
         photoshopPage.addItem(entry);
      }

      if (this.secondary != null && !StringHelper.isNullOrEmpty(this.secondary.getFamilyName())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.secondary.getFamilyName());
         photoshopPage.addItem(entry);
      }

      if (this.tertiary != null && !StringHelper.isNullOrEmpty(this.tertiary.getFamilyName())) {
         entry = new CardEntry();
         entry.setName(StringDecoder.decode(new byte[]{}));
         entry.setGroup(StringDecoder.decode(new byte[]{}));
         entry.setValue(this.tertiary.getFamilyName());
         photoshopPage.addItem(entry);
      }
   }

   @Override
   void attach(ExportOptions exportOptions) {
      // Rebinds each non-null slot with the same numbers that the export constructor uses, then
      // writes the records; the binding must come first because initializeRecords writes through
      // the new context.
      this.exportOptions = exportOptions;

      if (this.primary != null) {
         this.primary.bind(this.exportOptions, 4);
      }

      if (this.secondary != null) {
         this.secondary.bind(this.exportOptions, 5);
      }

      if (this.tertiary != null) {
         this.tertiary.bind(this.exportOptions, 6);
      }

      if (this.quaternary != null) {
         this.quaternary.bind(this.exportOptions, 7);
      }

      if (this.quinary != null) {
         this.quinary.bind(this.exportOptions, 8);
      }

      if (this.senary != null) {
         this.senary.bind(this.exportOptions, 9);
      }
      this.initializeRecords();
   }

   // Writes the fixed multi-valued and single-valued records of the set.
   final void initializeRecords() {
      // Checked before anything is built, so no record is written without an export context.
      ArgumentGuard.check(this.exportOptions, StringDecoder.decode(new byte[]{}));

      // The three values match the case-0 codes that PropertyValue2 returns for slots 4, 5 and 6
      // (32896, 32912, 32928). They are written in that order as one multi-valued record under
      // 32807.
      IGenericCollection<Long> keys = new GenericList<Long>();
      keys.addItem(32896L);
      keys.addItem(32912L);
      keys.addItem(32928L);
      this.writeLongs(keys, 32807);

      // A one-item list holding 0 is written under 32808, and then the single value 1 is written
      // under 32809 through writeLong.
      IGenericCollection<Long> zeroLongs = new GenericList<Long>();
      zeroLongs.addItem((long) 0);
      this.writeLongs(zeroLongs, 32808);
      this.writeLong((long) 1, 32809);
   }

   private void writeLongs(IGenericCollection<Long> input, final int key) {
      // output starts null and each value's bytes are appended in iteration order, so an empty
      // input leaves it null and writes nothing.
      byte[] output = null;

      for (Long value : input) {
         output = BinaryHelper.concatBytes(output, TableReader.getBytes(value.longValue()));
      }

      if (output != null) {
         // Multi-valued lists are written with record type 4099, while writeLong uses type 3.
         this.exportOptions.write(4099, output, key, RecordsMarks.defaultMark.copy());
      }
   }

   private void writeLong(long input, final int key) {
      this.exportOptions.write(3, TableReader.getValueBytes(input), key, RecordsMarks.defaultMark.copy());
   }
}
