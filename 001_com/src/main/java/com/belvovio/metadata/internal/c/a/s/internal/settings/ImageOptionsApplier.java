/*
 * Replays a sequence of numeric record types onto an ImageBuilder, calling one handler for each
 * recognised type. The record types come from a SettingsSource in the order its collection
 * iterates them, and each one is converted to an int before dispatch. When skipping is on, the
 * ImageOptions passed to applyOptions can veto single types. Types with no case are ignored.
 * Afterwards the iterator is disposed if it is Disposable, whether the loop finishes or a handler
 * throws.
 */
package com.belvovio.metadata.internal.c.a.s.internal.settings;

import com.belvovio.metadata.internal.c.a.s.exceptions.NullArgumentException;
import com.belvovio.metadata.internal.c.a.s.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.s.internal.imaging.ImageOptions;
import com.belvovio.metadata.internal.c.a.s.internal.builders.ImageBuilder;
import com.belvovio.metadata.internal.c.a.s.internal.sources.DefaultSettings;
import com.belvovio.metadata.internal.c.a.s.internal.sources.SettingsSource;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;

import java.util.Iterator;

/**
 * Keeps its builder and source for its whole life; each applyOptions call asks the source for a
 * new iterator and dispatches everything that iterator yields.
 */
public class ImageOptionsApplier {
    /**
     * Receives every dispatched callback; the constructor rejects null, so applyOptions calls it
     * without a check.
     */
    private ImageBuilder builder;
    /**
     * Never null, because a null argument is replaced by a DefaultSettings instance.
     */
    private SettingsSource settingsSource;
    /**
     * The true initializer has no effect, since the only constructor always overwrites it.
     */
    private boolean skipUnsupported = true;

    public ImageOptionsApplier(ImageBuilder builder, SettingsSource settingsSource, boolean skipUnsupported) {
        // Only builder is mandatory: settingsSource may be null and skipUnsupported may be either
        // value.
        if (builder == null) {
            throw new NullArgumentException("builder");
        }

        this.skipUnsupported = skipUnsupported;
        this.builder = builder;
        this.settingsSource = (settingsSource != null) ? settingsSource : new DefaultSettings();
    }

    /**
     * imageOptions is checked for null even when skipUnsupported is false and it would never be
     * consulted.
     */
    public final void applyOptions(ImageOptions imageOptions) {
        if (imageOptions == null) {
            throw new NullArgumentException("imageOptions");
        }

        // The iterator is taken outside the try, so if getting it throws there is nothing to
        // dispose; it is a raw Iterator, so elements arrive as Object.
        Iterator iterator = settingsSource.getRecordTypes().iterator();
        try {
            while (iterator.hasNext()) {
                // Elements may be of any type that ByteConverter can turn into an int, and the
                // converted int is what both isSkipped and the switch see, so two differently
                // typed elements with equal values dispatch the same handler.
                int recordType = ByteConverter.convert(iterator.next(), int.class).intValue();
                // The && short-circuits, so with skipUnsupported false isSkipped is never called
                // and every recognised type is dispatched; a skipped type is dropped silently,
                // with no count or report.
                if (skipUnsupported && imageOptions.isSkipped(recordType)) {
                    continue;
                }

                // Each case calls the handler whose suffix equals the record type, for example 273
                // calls onRecord273; cases appear in ascending order, and the values missing
                // between them reach default.
                switch (recordType) {
                    case 254:
                        // A handler that throws ends the loop at once: later record types are not
                        // dispatched, but the finally block still disposes the iterator.
                        builder.onRecord254();
                        break;
                    case 255:
                        builder.onRecord255();
                        break;
                    case 256:
                        builder.onRecord256();
                        break;
                    case 257:
                        builder.onRecord257();
                        break;
                    case 258:
                        builder.onRecord258();
                        break;
                    case 259:
                        builder.onRecord259();
                        break;
                    // No case exists for 260 or 261, so those values are ignored.
                    case 262:
                        builder.onRecord262();
                        break;

                    case 263:
                        builder.onRecord263();
                        break;
                    case 264:
                        builder.onRecord264();
                        break;
                    case 265:
                        builder.onRecord265();
                        break;
                    case 266:
                        builder.onRecord266();
                        break;

                    // 267 and 268 have no case and fall to default.
                    case 269:
                        builder.onRecord269();
                        break;
                    case 270:
                        builder.onRecord270();
                        break;
                    case 271:
                        builder.onRecord271();
                        break;
                    case 272:
                        builder.onRecord272();
                        break;
                    case 273:
                        builder.onRecord273();
                        break;
                    case 274:
                        builder.onRecord274();
                        break;

                    // 275 and 276 are not handled.
                    case 277:
                        builder.onRecord277();
                        break;
                    case 278:
                        builder.onRecord278();
                        break;
                    case 279:
                        builder.onRecord279();
                        break;
                    case 280:
                        builder.onRecord280();
                        break;
                    case 281:
                        builder.onRecord281();
                        break;
                    case 282:
                        builder.onRecord282();
                        break;
                    case 283:
                        builder.onRecord283();
                        break;
                    case 284:
                        builder.onRecord284();
                        break;
                    case 285:
                        builder.onRecord285();
                        break;
                    case 286:
                        builder.onRecord286();
                        break;
                    case 287:
                        builder.onRecord287();
                        break;
                    case 288:
                        builder.onRecord288();
                        break;
                    case 289:
                        builder.onRecord289();
                        break;
                    case 290:
                        builder.onRecord290();
                        break;
                    case 291:
                        builder.onRecord291();
                        break;
                    case 292:
                        builder.onRecord292();
                        break;
                    case 293:
                        builder.onRecord293();
                        break;

                    // 294 and 295 have no case.
                    case 296:
                        builder.onRecord296();
                        break;
                    case 297:
                        builder.onRecord297();
                        break;
                    // 298 and 299 have no case.
                    case 300:
                        builder.onRecord300();
                        break;
                    case 301:
                        builder.onRecord301();
                        break;
                    // 302 to 304 fall to default.
                    case 305:
                        builder.onRecord305();
                        break;
                    case 306:
                        builder.onRecord306();
                        break;
                    // 307 through 314 fall to default; 315 to 328 then run without gaps.
                    case 315:
                        builder.onRecord315();
                        break;
                    case 316:
                        builder.onRecord316();
                        break;
                    case 317:
                        builder.onRecord317();
                        break;
                    case 318:
                        builder.onRecord318();
                        break;
                    case 319:
                        builder.onRecord319();
                        break;
                    case 320:
                        builder.onRecord320();
                        break;
                    case 321:
                        builder.onRecord321();
                        break;
                    case 322:
                        builder.onRecord322();
                        break;
                    case 323:
                        builder.onRecord323();
                        break;
                    case 324:
                        builder.onRecord324();
                        break;
                    case 325:
                        builder.onRecord325();
                        break;
                    case 326:
                        builder.onRecord326();
                        break;
                    case 327:
                        builder.onRecord327();
                        break;
                    case 328:
                        builder.onRecord328();
                        break;

                    // 329 has no case, and neither does 331 below.
                    case 330:
                        builder.onRecord330();
                        break;
                    case 332:
                        builder.onRecord332();
                        break;
                    case 333:
                        builder.onRecord333();
                        break;
                    case 334:
                        builder.onRecord334();
                        break;
                    // 335 has no case; 336 to 347 run without gaps.
                    case 336:
                        builder.onRecord336();
                        break;
                    case 337:
                        builder.onRecord337();
                        break;
                    case 338:
                        builder.onRecord338();
                        break;
                    case 339:
                        builder.onRecord339();
                        break;
                    case 340:
                        builder.onRecord340();
                        break;
                    case 341:
                        builder.onRecord341();
                        break;
                    case 342:
                        builder.onRecord342();
                        break;
                    case 343:
                        builder.onRecord343();
                        break;
                    case 344:
                        builder.onRecord344();
                        break;
                    case 345:
                        builder.onRecord345();
                        break;
                    case 346:
                        builder.onRecord346();
                        break;
                    case 347:
                        builder.onRecord347();
                        break;

                    // 348 to 350 have no case, and after 351 no value below 512 is handled.
                    case 351:
                        builder.onRecord351();
                        break;

                    // 512 to 515 run in sequence; 516 has no case.
                    case 512:
                        builder.onRecord512();
                        break;
                    case 513:
                        builder.onRecord513();
                        break;
                    case 514:
                        builder.onRecord514();
                        break;
                    case 515:
                        builder.onRecord515();
                        break;

                    case 517:
                        builder.onRecord517();
                        break;
                    case 518:
                        builder.onRecord518();
                        break;
                    case 519:
                        builder.onRecord519();
                        break;
                    case 520:
                        builder.onRecord520();
                        break;
                    case 521:
                        builder.onRecord521();
                        break;

                    // Values 522 to 528 fall to default.
                    case 529:
                        builder.onRecord529();
                        break;
                    case 530:
                        builder.onRecord530();
                        break;
                    case 531:
                        builder.onRecord531();
                        break;
                    case 532:
                        builder.onRecord532();
                        break;
                    // 700 is the only handled value between 533 and 32780.
                    case 700:
                        builder.onRecord700();
                        break;

                    // The last five values are matched one by one, and any value between them
                    // reaches default.
                    case 32781:
                        builder.onRecord32781();
                        break;
                    case 32953:
                        builder.onRecord32953();
                        break;
                    case 33432:
                        builder.onRecord33432();
                        break;
                    case 34665:
                        builder.onRecord34665();
                        break;
                    case 34675:
                        builder.onRecord34675();
                        break;
                    // Unlisted types are dropped without error, so a source may yield values that
                    // have no handler and applyOptions still completes normally.
                    default:
                        break;
                }
            }
        } finally {
            // Release the iterator if it holds resources.
            if (ByteConverter.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
