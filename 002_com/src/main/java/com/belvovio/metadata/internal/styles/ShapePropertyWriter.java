/*
 * Turns a shape's property bag into records on two output lists, a primary one and a secondary
 * one. writeProperties stores the shape and both lists in fields and clears twenty flag
 * accumulators. It then walks the bag in index order and hands each id to a writeGroup method
 * chosen by the id's 64-id block. Those methods copy values as ints or strings, convert colors,
 * wrap arrays in record objects, derive some records from shape state, and fold boolean ids into
 * the flag accumulators. After the loop, each accumulator that had any bit assigned is written as
 * one int record, and a shape may get a default empty vertex array.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.internal.UnicodeUtils;

/**
 * Holds per-call state in fields, so one instance serves one writeProperties call at a time; the
 * logger is the only field kept across calls.
 */
final class ShapePropertyWriter {
   /**
    * Receives warnings for ids that are not handled, and is passed on to
    * BorderSprmWriter.encodeBytes.
    */
   private Logger log;
   /**
    * Shape being written, set at the start of each writeProperties call; the handlers read its
    * title, href, size, geometry and image data.
    */
   private ShapeNode shape;
   /**
    * Receives most copied values, and the flag words that writeProperties writes with primary.
    */
   private PropertyList primaryRecords;
   /**
    * Receives the remaining values, the four flag words from fields ending in B, and flagWord1343.
    */
   private PropertyList secondaryRecords;
   /**
    * Each flagWord field gathers the boolean ids of one block: the low 16 bits hold what
    * TypeCaster.setBit produced and the high 16 bits mark which masks were assigned at all, as
    * built by combineFlag. Example: assigning mask 4 adds 0x40000 whether the value is true or
    * false, so the word is still written.
    */
   private int flagWord127;
   private int flagWord191;
   private int flagWord255;
   private int flagWord383;
   private int flagWord319;
   /**
    * Shares output id 319 with flagWord319 but is written to the secondary list; only id 313 feeds
    * it.
    */
   private int flagWord319B;
   private int flagWord447;
   /**
    * Fed only by ids 441 and 442; written to the secondary list as 447.
    */
   private int flagWord447B;
   private int flagWord511;
   /**
    * Fed only by ids 503 and 504; written to the secondary list as 511.
    */
   private int flagWord511B;
   private int flagWord575;
   private int flagWord639;
   private int flagWord703;
   private int flagWord767;
   /**
    * Can be seeded by the enableFlag831 argument before any property is read; ids 826, 827, 828
    * and 830 are merged into it afterwards.
    */
   private int flagWord831;
   private int flagWord895;
   private int flagWord959;
   /**
    * Fed by ids 944 to 948 and 950 to 952; written to the secondary list as 959.
    */
   private int flagWord959B;
   /**
    * Fed by ids 1340 to 1342 and by id 4097 with mask 1; written to the secondary list.
    */
   private int flagWord1343;
   private int flagWord1983;

   ShapePropertyWriter(Logger log) {
      this.log = log;
   }

   /**
    * Fills both lists from the shape. enableFlag831 pre-marks the 831 flag word no matter what the
    * bag holds. An exception from a handler propagates out of this method, and records already
    * added stay in the lists.
    */
   final void writeProperties(ShapeNode shape, PropertyList primary, PropertyList secondary, boolean enableFlag831) throws Exception {
      this.shape = shape;
      this.primaryRecords = primary;
      this.secondaryRecords = secondary;
      // Clearing every accumulator is what allows the instance to be reused; a high half left over
      // from an earlier shape would otherwise force out a flag word for a shape that set none of
      // its flags.
      this.flagWord127 = 0;
      this.flagWord191 = 0;
      this.flagWord255 = 0;
      this.flagWord383 = 0;
      this.flagWord319 = 0;
      this.flagWord319B = 0;
      this.flagWord447 = 0;
      this.flagWord447B = 0;
      this.flagWord511 = 0;
      this.flagWord511B = 0;
      this.flagWord575 = 0;
      this.flagWord639 = 0;
      this.flagWord703 = 0;
      this.flagWord767 = 0;
      this.flagWord831 = 0;
      this.flagWord895 = 0;
      this.flagWord959 = 0;
      this.flagWord959B = 0;
      this.flagWord1343 = 0;
      this.flagWord1983 = 0;
      // Applied before the loop. Ids 826 to 830 from the bag are combined into the same word
      // later, and the mark set here alone guarantees that the 831 word is written.
      if (enableFlag831) {
         this.flagWord831 = combineFlag(this.flagWord831, BorderSprmWriter.getFlagBit(831), true);
      }

      PropertyBag properties = shape.getProperties();

      // Ids are handled in the bag's own index order. Where two ids write the same target, such as
      // 4103 and 4104 both writing 261, the one at the later index is applied last.
      for(int index = 0; index < properties.getCount(); ++index) {
         int propertyId = properties.getIdAt(index);
         Object value = properties.getValueAt(index);
         // properties are dispatched by their group of 64 ids
         int group = propertyId & -64;
         // Masking with -64 clears the low six bits: 325 gives 320, 1791 gives 1728 and 1983 gives
         // 1920. Blocks with no case, such as 960 to 1023, go straight to reportUnknownProperty.
         switch(group) {
         case 0:
            this.writeGroup0(propertyId, value);
            break;
         case 64:
            this.writeGroup64(propertyId, value);
            break;
         case 128:
            this.writeGroup128(propertyId, value);
            break;
         case 192:
            this.writeGroup192(propertyId, value);
            break;
         case 256:
            this.writeGroup256(propertyId, value);
            break;
         case 320:
            this.writeGroup320(propertyId, value);
            break;
         case 384:
            this.writeGroup384(propertyId, value);
            break;
         case 448:
            this.writeGroup448(propertyId, value);
            break;
         case 512:
            this.writeGroup512(propertyId, value);
            break;
         case 576:
            this.writeGroup576(propertyId, value);
            break;
         case 640:
            this.writeGroup640(propertyId, value);
            break;
         case 704:
            this.writeGroup704(propertyId, value);
            break;
         case 768:
            this.writeGroup768(propertyId, value);
            break;
         case 832:
            this.writeGroup832(propertyId, value);
            break;
         case 896:
            this.writeGroup896(propertyId, value);
            break;
         case 1024:
            this.writeGroup1024(propertyId, value);
            break;
         case 1280:
            this.writeGroup1280(propertyId, value);
            break;
         case 1728:
            this.writeGroup1728(propertyId, value);
            break;
         case 1792:
            this.writeGroup1792(propertyId, value);
            break;
         case 1920:
            this.writeGroup1920(propertyId, value);
            break;
         case 1984:
            this.writeGroup1984(propertyId, value);
            break;
         case 4096:
            this.writeGroup4096(propertyId, value);
            break;
         // Ids whose block has no handler end up here, for example 1100 (block 1088) or 4160
         // (block 4160); 4160 is silenced in reportUnknownProperty.
         default:
            this.reportUnknownProperty(propertyId);
         }
      }

      // Flag words go out only after the whole bag has been seen, so all boolean ids of a block
      // merge into one record. The ids 319, 447, 511 and 959 each appear in both lists, and each
      // list takes its word from a separate field.
      writeFlagWord(primary, 127, this.flagWord127);
      writeFlagWord(primary, 191, this.flagWord191);
      writeFlagWord(primary, 255, this.flagWord255);
      writeFlagWord(primary, 383, this.flagWord383);
      writeFlagWord(primary, 319, this.flagWord319);
      writeFlagWord(secondary, 319, this.flagWord319B);
      writeFlagWord(primary, 447, this.flagWord447);
      writeFlagWord(secondary, 447, this.flagWord447B);
      writeFlagWord(primary, 511, this.flagWord511);
      writeFlagWord(secondary, 511, this.flagWord511B);
      writeFlagWord(primary, 575, this.flagWord575);
      writeFlagWord(primary, 639, this.flagWord639);
      writeFlagWord(primary, 703, this.flagWord703);
      writeFlagWord(primary, 767, this.flagWord767);
      writeFlagWord(primary, 831, this.flagWord831);
      writeFlagWord(primary, 895, this.flagWord895);
      writeFlagWord(primary, 959, this.flagWord959);
      writeFlagWord(secondary, 959, this.flagWord959B);
      // flagWord1343 goes to the secondary list even though its field has no B suffix.
      writeFlagWord(secondary, 1343, this.flagWord1343);
      writeFlagWord(primary, 1983, this.flagWord1983);
      // Runs last and checks the bag, not the lists, to decide whether an empty vertex array is
      // needed.
      addDefaultVertices(shape, primary);
   }

   /**
    * Only id 4 is copied; every other id below 64 is reported.
    */
   private void writeGroup0(int propertyId, Object value) {
      switch(propertyId) {
      case 4:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }
   }

   /**
    * Ids 119 to 127 are booleans merged into the 127 word. A non-Boolean value fails the cast with
    * ClassCastException, and a null value throws NullPointerException when it is unboxed for
    * combineFlag.
    */
   private void writeGroup64(int propertyId, Object value) {
      switch(propertyId) {
      case 119:
      case 120:
      case 121:
      case 122:
      case 123:
      case 124:
      case 125:
      case 126:
      case 127:
         this.flagWord127 = combineFlag(this.flagWord127, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Every int id from 128 to 141 is copied unchanged to the primary list, even though the ids are
    * split over several case labels. Id 142 is dropped, and 187 to 191 feed flagWord191.
    */
   private void writeGroup128(int propertyId, Object value) {
      switch(propertyId) {
      case 128:
      case 129:
      case 137:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 130:
      case 132:
      case 138:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 131:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 133:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 134:
      case 141:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 135:
      case 139:
      case 140:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 136:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      // Id 142 is consumed without output, so it draws no warning.
      case 142:
         break;
      case 187:
      case 188:
      case 189:
      case 190:
      case 191:
         this.flagWord191 = combineFlag(this.flagWord191, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Ids 192, 193 and 197 are copied as strings and 194 to 196 as ints; each cast needs exactly
    * that value type.
    */
   private void writeGroup192(int propertyId, Object value) {
      switch(propertyId) {
      case 192:
      case 193:
         this.primaryRecords.setString(propertyId, (String)value);
         break;
      case 194:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 195:
      case 196:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 197:
         this.primaryRecords.setString(propertyId, (String)value);
         break;
      // All sixteen ids from 240 to 255 are booleans folded into flagWord255.
      case 240:
      case 241:
      case 242:
      case 243:
      case 244:
      case 245:
      case 246:
      case 247:
      case 248:
      case 249:
      case 250:
      case 251:
      case 252:
      case 253:
      case 254:
      case 255:
         this.flagWord255 = combineFlag(this.flagWord255, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Produces three kinds of output: plain ints, colors converted by ColorConverter.toRgb, and ids
    * 260 and 261, which go to the shape through storeAttribute rather than to a list.
    */
   private void writeGroup256(int propertyId, Object value) {
      switch(propertyId) {
      case 256:
      case 257:
      case 258:
      case 259:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 260 and 261 are handed to the shape here. The picture ids 4102, 4103 and 4104 in
      // writeGroup4096 write 260 and 261 into the primary list themselves.
      case 260:
      case 261:
         this.shape.storeAttribute(propertyId, value);
         break;
      // Values for 263 and for 268 to 270 must be ColorValue objects; each is stored as the int
      // returned by toRgb.
      case 263:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 264:
      case 265:
      case 266:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 267:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 268:
      case 269:
      case 270:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      // 282, 283 and 285 belong to the secondary list; 284 is not handled and is reported.
      case 282:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 283:
      case 285:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 313 is the only id of flagWord319B. It is kept apart from 316 to 319 because its word is
      // written to the other list.
      case 313:
         this.flagWord319B = combineFlag(this.flagWord319B, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      case 316:
      case 317:
      case 318:
      case 319:
         this.flagWord319 = combineFlag(this.flagWord319, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Array values become ComplexProperty records and scalar ids are copied. The method is declared
    * to throw, and any exception propagates out of writeProperties.
    */
   private void writeGroup320(int propertyId, Object value) throws Exception {
      switch(propertyId) {
      // Writing 325 always records 324 as 4 first, so a vertex array written through this path
      // carries that companion value; the empty array added by addDefaultVertices sets no 324.
      case 325:
         this.primaryRecords.setInt(324, 4);
         this.primaryRecords.add(new ComplexProperty(propertyId, (PathPoint[])value));
         break;
      case 326:
         this.primaryRecords.add(new ComplexProperty(propertyId, (PathCommand[])value));
         break;
      case 327:
      case 328:
      case 329:
      case 330:
      case 331:
      case 332:
      case 333:
      case 334:
      case 335:
      case 336:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 337:
         this.primaryRecords.add(new ComplexProperty(propertyId, (PathPoint[])value));
         break;
      // 338 carries a plain int array, unlike the typed arrays for 325, 326, 337, 341, 342 and
      // 343.
      case 338:
         this.primaryRecords.add(new ComplexProperty(propertyId, (int[])value));
         break;
      case 339:
      case 340:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 341:
         this.primaryRecords.add(new ComplexProperty(propertyId, (HandleDef[])value));
         break;
      case 342:
         this.primaryRecords.add(new ComplexProperty(propertyId, (GuideFormula[])value));
         break;
      case 343:
         this.primaryRecords.add(new ComplexProperty(propertyId, (Adjustment[])value));
         break;
      case 344:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 378 to 383 feed flagWord383; 345 to 377 are reported.
      case 378:
      case 379:
      case 380:
      case 381:
      case 382:
      case 383:
         this.flagWord383 = combineFlag(this.flagWord383, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Mixes plain ints, colors through toRgb, one string at 391, a gradient-stop array at 407,
    * converted numbers at 416 and 420, and ints for the secondary list; 390, 406 and 413 are
    * reported.
    */
   private void writeGroup384(int propertyId, Object value) throws Exception {
      switch(propertyId) {
      case 384:
      case 386:
      case 388:
      case 389:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 385:
      case 387:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 392:
      case 393:
      case 394:
      case 395:
      case 396:
      case 397:
      case 398:
      case 399:
      case 400:
      case 401:
      case 402:
      case 403:
      case 404:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 391:
         this.primaryRecords.setString(propertyId, (String)value);
         break;
      case 405:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 407:
         this.primaryRecords.add(new ComplexProperty(propertyId, (GradientStop[])value));
         break;
      case 408:
      case 409:
      case 410:
      case 411:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 412:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 414 and 418 take ColorValue objects, while the neighbouring 415 and 419 take ints and go
      // to the secondary list.
      case 414:
      case 418:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 415:
      case 419:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 416 and 420 arrive as Integer and are stored as ColorConverter.toFixedValue of that
      // number, not as the raw value.
      case 416:
      case 420:
         this.primaryRecords.setInt(propertyId, ColorConverter.toFixedValue((Integer)value));
         break;
      // 417 is consumed with neither a record nor a warning.
      case 417:
         break;
      case 421:
      case 422:
      case 423:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 441 and 442 go to flagWord447B and 443 to 447 go to flagWord447; the two words land in
      // different lists under the same id 447.
      case 441:
      case 442:
         this.flagWord447B = combineFlag(this.flagWord447B, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      case 443:
      case 444:
      case 445:
      case 446:
      case 447:
         this.flagWord447 = combineFlag(this.flagWord447, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Same layout as writeGroup384: colors at 448, 450, 473 and 477; converted numbers at 475 and
    * 479; secondary ints at 474, 476, 478, 481 and 482; and flag ids 503 to 511 split between two
    * words.
    */
   private void writeGroup448(int propertyId, Object value) {
      switch(propertyId) {
      case 448:
      case 450:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 449:
      case 451:
      case 452:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 454 is the only string id in this block; 453 is not handled here and is written only by
      // the 4111 case.
      case 454:
         this.primaryRecords.setString(propertyId, (String)value);
         break;
      case 455:
      case 456:
      case 457:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 458:
      case 459:
      case 460:
      case 461:
      case 462:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 464:
      case 465:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 466:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 467:
      case 469:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 468:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 470:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 471:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 473:
      case 477:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 474:
      case 476:
      case 478:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 475:
      case 479:
         this.primaryRecords.setInt(propertyId, ColorConverter.toFixedValue((Integer)value));
         break;
      case 481:
      case 482:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 503:
      case 504:
         this.flagWord511B = combineFlag(this.flagWord511B, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      case 505:
      case 506:
      case 507:
      case 508:
      case 509:
      case 510:
      case 511:
         this.flagWord511 = combineFlag(this.flagWord511, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Only 513 and 514 are colors. The secondary ids skip 533 and 537, which therefore fall to
    * reportUnknownProperty.
    */
   private void writeGroup512(int propertyId, Object value) {
      switch(propertyId) {
      case 512:
      case 527:
      case 529:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 513:
      case 514:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 515:
      case 516:
      case 517:
      case 518:
      case 519:
      case 520:
      case 521:
      case 522:
      case 523:
      case 524:
      case 525:
      case 526:
      case 528:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 530:
      case 531:
      case 532:
      case 534:
      case 535:
      case 536:
      case 538:
      case 539:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 574 and 575 feed flagWord575.
      case 574:
      case 575:
         this.flagWord575 = combineFlag(this.flagWord575, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * 576 to 587 are copied as ints and 639 is the only flag id; 588 to 638 are reported.
    */
   private void writeGroup576(int propertyId, Object value) {
      switch(propertyId) {
      case 576:
      case 577:
      case 578:
      case 579:
      case 580:
      case 581:
      case 582:
      case 583:
      case 584:
      case 585:
      case 586:
      case 587:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 639:
         this.flagWord639 = combineFlag(this.flagWord639, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * 647 is the only color. 649 to 651 and 653 go to the secondary list, skipping 652.
    */
   private void writeGroup640(int propertyId, Object value) {
      switch(propertyId) {
      case 640:
      case 641:
      case 642:
      case 643:
      case 644:
      case 645:
      case 646:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 647:
         this.primaryRecords.setInt(propertyId, ColorConverter.toRgb((ColorValue)value));
         break;
      case 648:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 649:
      case 650:
      case 651:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 653:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 700:
      case 701:
      case 702:
      case 703:
         this.flagWord703 = combineFlag(this.flagWord703, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * All ints from 704 to 730 go unchanged to the primary list; 763 to 767 feed flagWord767.
    */
   private void writeGroup704(int propertyId, Object value) {
      switch(propertyId) {
      case 704:
      case 705:
      case 706:
      case 707:
      case 708:
      case 709:
      case 710:
      case 711:
      case 712:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 713:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 714:
      case 715:
      case 716:
      case 717:
      case 718:
      case 719:
      case 720:
      case 721:
      case 722:
      case 723:
      case 724:
      case 725:
      case 726:
      case 727:
      case 728:
      case 729:
      case 730:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 763:
      case 764:
      case 765:
      case 766:
      case 767:
         this.flagWord767 = combineFlag(this.flagWord767, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * 780 is copied as a raw byte array in a BinaryProperty, and 781 is consumed silently. 826 to
    * 828 and 830 feed flagWord831, which may already carry the mark seeded by writeProperties; 829
    * is not among them and is reported.
    */
   private void writeGroup768(int propertyId, Object value) {
      switch(propertyId) {
      case 771:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 772:
      case 773:
      case 774:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 777:
      case 778:
      case 779:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 780:
         this.primaryRecords.add(new BinaryProperty(propertyId, (byte[])value));
         break;
      case 781:
         break;
      case 826:
      case 827:
      case 828:
      case 830:
         this.flagWord831 = combineFlag(this.flagWord831, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * 832 to 837 are copied as ints; 889 to 895 feed flagWord895.
    */
   private void writeGroup832(int propertyId, Object value) {
      switch(propertyId) {
      case 832:
      case 833:
      case 836:
      case 837:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 834:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 835:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 889:
      case 890:
      case 891:
      case 892:
      case 893:
      case 894:
      case 895:
         this.flagWord895 = combineFlag(this.flagWord895, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * String ids are written only when StringUtils.hasText accepts them, so empty text leaves no
    * record. Several ids here draw on shape state rather than on the value alone.
    */
   private void writeGroup896(int propertyId, Object value) throws Exception {
      switch(propertyId) {
      case 896:
      case 909:
         String text;
         if (StringUtils.hasText(text = (String)value)) {
            this.primaryRecords.setString(propertyId, text);
         }
         break;
      // 897 joins the shape's title with the value through ShapeNode.combineTitleDescription. When
      // 897 is in the bag, this case writes it and the 4157 case skips it.
      case 897:
         if (StringUtils.hasText(text = ShapeNode.combineTitleDescription(this.shape.getTitle(), (String)value))) {
            this.primaryRecords.setString(propertyId, text);
         }
         break;
      // The value of 898 is not read. The record is built from the shape's href, split by
      // UnicodeUtils into address and sub-address, plus the shape's target. It is skipped when the
      // hyperlink is suppressed or the href has no text.
      case 898:
         if (!this.shape.isHyperlinkSuppressed() && StringUtils.hasText(this.shape.getHRef())) {
            this.primaryRecords.add(new LinkProperty(propertyId, UnicodeUtils.getAddress(this.shape.getHRef()), UnicodeUtils.getSubAddress(this.shape.getHRef()), this.shape.getTarget()));
         }
         break;
      // 899 adds its point array and then falls through into the break for 904, so 904 itself
      // produces nothing.
      case 899:
         this.primaryRecords.add(new ComplexProperty(propertyId, (PathPoint[])value));
      case 904:
         break;
      case 900:
      case 901:
      case 902:
      case 903:
         this.primaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 910:
      case 919:
      case 922:
         String secondaryText;
         if (StringUtils.hasText(secondaryText = (String)value)) {
            this.secondaryRecords.setString(propertyId, secondaryText);
         }
         break;
      case 911:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 912:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 913:
         int number;
         // A value of -1 for 913 is stored as 1; every other value passes through unchanged, so 3
         // stays 3.
         if ((number = (Integer)value) == -1) {
            number = 1;
         }

         this.secondaryRecords.setInt(propertyId, number);
         break;
      case 914:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 915:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 916:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 920:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 923 to 926 in the bag are ignored. The secondary records with those ids come only from the
      // border descriptors of 4106 to 4109 in writeGroup4096.
      case 923:
      case 924:
      case 925:
      case 926:
         break;
      case 944:
      case 945:
      case 946:
      case 947:
      case 950:
      case 951:
      case 952:
         this.flagWord959B = combineFlag(this.flagWord959B, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      // 948 is both a flag and a trigger. When true, the shape's height goes to 917 and its width
      // to 918, each narrowed by TypeCaster.toInt; when false, only the flag bit is merged.
      case 948:
         boolean enabled = (Boolean)value;
         this.flagWord959B = combineFlag(this.flagWord959B, BorderSprmWriter.getFlagBit(propertyId), enabled);
         if (enabled) {
            this.secondaryRecords.setInt(917, TypeCaster.toInt(this.shape.getHeight()));
            this.secondaryRecords.setInt(918, TypeCaster.toInt(this.shape.getWidth()));
         }
         break;
      case 953:
      case 955:
      case 956:
      case 957:
      case 958:
      case 959:
         this.flagWord959 = combineFlag(this.flagWord959, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      // 954 is merged only for shapes that are not inline. For inline shapes its mask is neither
      // set nor marked, so on its own it cannot cause the 959 word to be written.
      case 954:
         if (!this.shape.isInline()) {
            this.flagWord959 = combineFlag(this.flagWord959, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         }
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Only 1087 is handled in this block; it goes unchanged to the secondary list.
    */
   private void writeGroup1024(int propertyId, Object value) {
      switch(propertyId) {
      case 1087:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Every record this method writes goes to the secondary list; 1282, 1283 and 1290 to 1339 are
    * reported.
    */
   private void writeGroup1280(int propertyId, Object value) throws Exception {
      switch(propertyId) {
      case 1280:
         int number;
         // A value of -1 for 1280 writes nothing, unlike 913, which maps -1 to 1.
         if ((number = (Integer)value) != -1) {
            this.secondaryRecords.setInt(propertyId, number);
         }
         break;
      case 1281:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 1284:
         this.secondaryRecords.add(new ComplexProperty(propertyId, (ConnectionSite[])value));
         break;
      case 1285:
      case 1286:
      case 1287:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      case 1288:
         this.secondaryRecords.add(new ComplexProperty(propertyId, (int[])value));
         break;
      case 1289:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      // 1340 to 1342 feed flagWord1343; the id 1343 itself is silenced in reportUnknownProperty.
      case 1340:
      case 1341:
      case 1342:
         this.flagWord1343 = combineFlag(this.flagWord1343, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Only 1791 is handled, and it goes to the secondary list.
    */
   private void writeGroup1728(int propertyId, Object value) {
      switch(propertyId) {
      case 1791:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * 1984 to 1989 are copied to the secondary list; the rest of the block is reported.
    */
   private void writeGroup1984(int propertyId, Object value) {
      switch(propertyId) {
      case 1984:
      case 1985:
      case 1986:
      case 1987:
      case 1988:
      case 1989:
         this.secondaryRecords.setInt(propertyId, (Integer)value);
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * No id here is written under its own number. Each either produces nothing or becomes a record
    * under another id, often combined with shape state or with another bag entry.
    */
   private void writeGroup4096(int propertyId, Object value) throws Exception {
      switch(propertyId) {
      case 1984:
      case 1985:
      case 1986:
      case 1987:
      case 1988:
      case 1989:
      case 4112:
      case 4113:
      case 4114:
      case 4115:
      case 4116:
      case 4118:
      case 4119:
      case 4120:
      case 4124:
      case 4129:
      case 4130:
      case 4131:
      case 4132:
         break;
      // 4096, 4098 and 4099 are consumed without output.
      case 4096:
         break;
      case 4097:
         // When the shape reports the extended flag, the mask 1 goes to combineFlag, which adds
         // 0x10000 to the high half of flagWord1343. Otherwise 4097 leaves the word untouched.
         if (this.shape.hasExtendedFlag()) {
            this.flagWord1343 = combineFlag(this.flagWord1343, 1, true);
         }
         break;
      case 4098:
      case 4099:
         break;
      case 4102:
         // The bytes are encoded by BorderSprmWriter.encodeBytes with 255 as its third argument,
         // where 4110 and 4111 pass a value read from the bag; the result goes to 260 in the
         // primary list.
         int pictureValue = BorderSprmWriter.encodeBytes((byte[])value, this.shape.isInline(), 255, this.log);
         this.primaryRecords.setInt(260, pictureValue);
         break;
      case 4103:
         // 4103 writes its string to 261 only when the shape's image data is not linked. The cast
         // to ClippableShape throws ClassCastException for any other shape class, and is reached
         // only when the text is non-empty.
         if (StringUtils.hasText((String)value)) {
            if (!((ClippableShape)this.shape).getImageData().isLinked()) {
               this.primaryRecords.setString(261, (String)value);
            }
         }
         break;
      case 4104:
         String fileName;
         if (StringUtils.hasText(fileName = (String)value)) {
            this.primaryRecords.setString(261, fileName);
            // pictureFlags starts at 2, becomes 10 when the image data is linked and gains 4 when
            // it is external. Linked and external give 14, external only gives 6, neither gives 2.
            int pictureFlags = 2;
            if (((ClippableShape)this.shape).getImageData().isLinked()) {
               pictureFlags = 10;
            }

            if (((ClippableShape)this.shape).getImageData().isExternal()) {
               pictureFlags |= 4;
            }

            this.primaryRecords.setInt(262, pictureFlags);
         }
         break;
      // 4106 to 4109 map in order to 923 to 926 in the secondary list through writeBorderColor.
      case 4106:
         writeBorderColor(this.secondaryRecords, 923, (BorderDescriptor)value);
         break;
      case 4107:
         writeBorderColor(this.secondaryRecords, 924, (BorderDescriptor)value);
         break;
      case 4108:
         writeBorderColor(this.secondaryRecords, 925, (BorderDescriptor)value);
         break;
      case 4109:
         writeBorderColor(this.secondaryRecords, 926, (BorderDescriptor)value);
         break;
      case 4110:
         // 4110 reads the value stored under 4122 in the same bag and passes it to encodeBytes.
         // The bag must hold an Integer there, because a null fails the unboxing and another type
         // fails the cast.
         int fillValue = (Integer)this.shape.getProperties().get(4122);
         fillValue = BorderSprmWriter.encodeBytes((byte[])value, this.shape.isInline(), fillValue, this.log);
         this.primaryRecords.setInt(390, fillValue);
         break;
      case 4111:
         // Same steps as 4110, using the bag value under 4121 and writing the result to 453.
         int lineValue = (Integer)this.shape.getProperties().get(4121);
         lineValue = BorderSprmWriter.encodeBytes((byte[])value, this.shape.isInline(), lineValue, this.log);
         this.primaryRecords.setInt(453, lineValue);
         break;
      case 4117:
         break;
      // 4121 and 4122 produce nothing on their own, because the 4111 and 4110 cases read them from
      // the bag.
      case 4121:
      case 4122:
         break;
      case 4125:
         // 4125 to 4128 become 320 to 323 only when the shape has no preset geometry. 4127 and
         // 4128 add the coordinate origin, so an origin x of 100 with a value of 50 stores 150
         // under 322.
         if (!this.shape.hasPresetGeometry()) {
            this.primaryRecords.setInt(320, (Integer)value);
         }
         break;
      case 4126:
         if (!this.shape.hasPresetGeometry()) {
            this.primaryRecords.setInt(321, (Integer)value);
         }
         break;
      case 4127:
         if (!this.shape.hasPresetGeometry()) {
            this.primaryRecords.setInt(322, this.shape.getCoordOrigin().getX() + (Integer)value);
         }
         break;
      case 4128:
         if (!this.shape.hasPresetGeometry()) {
            this.primaryRecords.setInt(323, this.shape.getCoordOrigin().getY() + (Integer)value);
         }
         break;
      case 4140:
      case 4141:
      case 4142:
      case 4143:
      case 4144:
      case 4145:
      case 4146:
         break;
      case 4154:
      case 4155:
      case 4156:
         break;
      case 4157:
         // 4157 writes 897 from its value and the shape's link text only when 897 is absent from
         // the bag. The explicit 897 case therefore wins, whichever of the two comes first in the
         // bag.
         if (!this.shape.getProperties().isSet(897)) {
            String text;
            if (StringUtils.hasText(text = ShapeNode.combineTitleDescription((String)value, this.shape.getLinkText()))) {
               this.primaryRecords.setString(897, text);
            }
         }
         break;
      default:
         this.reportUnknownProperty(propertyId);
      }

   }

   /**
    * Records the descriptor's color, converted by toRgb, only when isSame says the descriptor
    * differs from BorderDescriptor.defaultLine; a default border leaves no record.
    */
   private static void writeBorderColor(PropertyList records, int propertyId, BorderDescriptor border) {
      if (!border.isSame(BorderDescriptor.defaultLine)) {
         records.setInt(propertyId, ColorConverter.toRgb(border.getColorAttr()));
      }

   }

   private void writeGroup1792(int propertyId, Object value) {
      switch(propertyId) {
      case 1792:
         // 1792 stores its bytes in an OpaqueProperty, writes 1855 as one of two constants chosen
         // by isAlternateFormat, and then falls through to the break for 1855. A bag entry for
         // 1855 is itself ignored.
         this.primaryRecords.add(new OpaqueProperty(propertyId, (byte[])value));
         int formatValue = 589825;
         if (this.shape.isAlternateFormat()) {
            formatValue = 589833;
         }

         this.primaryRecords.setInt(1855, formatValue);
      case 1855:
         break;
      default:
         // This default logs its own message directly rather than calling reportUnknownProperty.
         this.log.warn(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", propertyId));
      }

   }

   /**
    * 1921 to 1928 are strings for the primary list and 1980 to 1983 feed flagWord1983. Other ids
    * get the unsupported-property warning directly.
    */
   private void writeGroup1920(int propertyId, Object value) {
      switch(propertyId) {
      case 1921:
      case 1922:
      case 1923:
      case 1924:
      case 1925:
      case 1926:
      case 1927:
      case 1928:
         this.primaryRecords.setString(propertyId, (String)value);
         break;
      case 1980:
      case 1981:
      case 1982:
      case 1983:
         this.flagWord1983 = combineFlag(this.flagWord1983, BorderSprmWriter.getFlagBit(propertyId), (Boolean)value);
         break;
      default:
         this.log.warn(StringUtils2.format("Unsupported OfficeArt property 0x{0:x4}, ignored.", propertyId));
      }

   }

   /**
    * Only a shape whose type is 100 and whose bag lacks 325 receives an empty PathPoint array
    * under 325. Because the check is on the bag, a 325 already written by writeGroup320 is never
    * duplicated.
    */
   private static void addDefaultVertices(ShapeNode shape, PropertyList records) throws Exception {
      if (shape.getShapeType() == 100) {
         PropertyBag properties = shape.getProperties();
         if (!properties.containsKey(325)) {
            records.add(new ComplexProperty(325, new PathPoint[0]));
         }
      }

   }

   /**
    * The int is widened to long before masking, and -65536L keeps bits 16 to 31. For example,
    * 0x40004 is written, while 0x0004 alone is not.
    */
   private static void writeFlagWord(PropertyList records, int propertyId, int flags) {
      // only written when at least one flag in the upper half was touched
      if ((flags & -65536L) != 0L) {
         records.setInt(propertyId, flags);
      }

   }

   /**
    * Returns TypeCaster.setBit's result ORed with the same mask shifted into the upper half, so
    * the mark survives even when value is false; mask 4 adds 0x40000. The scheme relies on masks
    * within the low 16 bits, because the shift by 16 drops any higher bit from an int.
    */
   private static int combineFlag(int flags, int bit, boolean value) {
      return TypeCaster.setBit(flags, bit, value) | bit << 16;
   }

   /**
    * Ids 1343, 4147 to 4149, 4160 and 4161 are passed over silently. Every other id produces one
    * warning through logWarning, and processing of the bag continues.
    */
   private void reportUnknownProperty(int propertyId) {
      switch(propertyId) {
      case 1343:
      case 4160:
      case 4161:
      case 4147:
      case 4148:
      case 4149:
         break;
      default:
         this.logWarning("Unknown OfficeArt property found 0x{0:x4}, ignored.", propertyId);
         StringUtils2.format("Unknown shape property id:{0}.", propertyId);
      }

   }

   /**
    * Formats the message with StringUtils2.format before handing it to the logger, so the logger
    * receives finished text.
    */
   private void logWarning(String format, Object... args) {
      this.log.warn(StringUtils2.format(format, args));
   }
}
