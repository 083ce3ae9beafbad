/*
 * Keeps one process-wide, ordered list of format openers and uses it to pick the opener for an
 * input stream, then to load a ResourceBlock with that opener. Detection walks the list from its
 * last entry to its first and takes the first opener whose canLoad accepts the stream. Entries
 * appended later, by registerOpener or updateRestrictedOpener, are therefore asked before the
 * built-in ones. When none accepts, a fixed ResourceHeaderReader is returned instead. The list is
 * static and shared by every caller, so registering, unregistering and the license-driven removal
 * or re-adding of the Lfx2ResourceReader entry change detection for all later calls.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener1;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener10;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener11;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener13;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources.ImageFormatOpener14;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources.ImageFormatOpener15;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener16;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener17;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener18;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener20;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener21;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener22;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener24;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener25;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener26;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener27;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener28;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener29;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener3;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener30;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener31;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener32;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener33;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener34;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener35;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener36;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener37;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener38;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener39;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener4;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener40;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener41;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener44;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener45;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener46;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener47;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener48;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener5;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener6;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener7;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener8;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.openers.ImageFormatOpener9;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources.Lfx2ResourceReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.embeddedresources.ResourceHeaderReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.io.DataStream;

import java.io.InputStream;

public final class ImageOpenerRegistry {
    /**
     * Shared opener list in registration order. The index sets detection priority, and a higher
     * index is tried first.
     */
    private static final ObjectList<ImageOpener> openers = new ObjectList<ImageOpener>(35);
    /**
     * Fallback returned by detection when no listed opener accepts the stream. It is not in the
     * list, so unregisterOpener cannot remove it.
     */
    private static final ResourceHeaderReader defaultOpener = new ResourceHeaderReader();

    static {
        openers.addItem(new ImageFormatOpener18());
        openers.addItem(new ImageFormatOpener17());
        openers.addItem(new ImageFormatOpener22());
        openers.addItem(new ImageFormatOpener20());
        openers.addItem(new ImageFormatOpener13());
        openers.addItem(new ImageFormatOpener34());
        openers.addItem(new ImageFormatOpener30());
        openers.addItem(new ImageFormatOpener31());
        openers.addItem(new ImageFormatOpener41());
        openers.addItem(new ImageFormatOpener5());
        openers.addItem(new ImageFormatOpener7());
        openers.addItem(new ImageFormatOpener45());
        openers.addItem(new ImageFormatOpener44());
        openers.addItem(new ImageFormatOpener46());
        openers.addItem(new ImageFormatOpener8());
        openers.addItem(new ImageFormatOpener35());
        openers.addItem(new ImageFormatOpener24());
        openers.addItem(new ImageFormatOpener27());
        openers.addItem(new ImageFormatOpener32());
        openers.addItem(new ImageFormatOpener26());
        openers.addItem(new ImageFormatOpener10());
        openers.addItem(new ImageFormatOpener33());
        openers.addItem(new ImageFormatOpener11());
        openers.addItem(new ImageFormatOpener36());
        openers.addItem(new ImageFormatOpener28());
        openers.addItem(new ImageFormatOpener2());
        openers.addItem(new ImageFormatOpener40());
        openers.addItem(new ImageFormatOpener38());
        openers.addItem(new ImageFormatOpener4());
        openers.addItem(new ImageFormatOpener47());
        openers.addItem(new ImageFormatOpener31());
        openers.addItem(new ImageFormatOpener29());
        openers.addItem(new ImageFormatOpener3());
        openers.addItem(new ImageFormatOpener37());
        openers.addItem(new ImageFormatOpener16());
        openers.addItem(new ImageFormatOpener39());
        openers.addItem(new Lfx2ResourceReader());
        openers.addItem(new ImageFormatOpener6());
        openers.addItem(new ImageFormatOpener25());
        openers.addItem(new ImageFormatOpener21());
        openers.addItem(new ImageFormatOpener9());
        openers.addItem(new ImageFormatOpener14());
        openers.addItem(new ImageFormatOpener15());
        openers.addItem(new ImageFormatOpener1());
        openers.addItem(new ImageFormatOpener48());
    }

    /**
     * Gets the supported opener descriptors.
     *
     * @return The openers.
     */
    public static ImageOpener[] getOpeners() {
        return openers.toArray(new ImageOpener[0]);
    }

    /**
     * Walks the list backwards and overwrites result on every name match. When several openers
     * share a name, the one with the lowest index, the earliest added, is returned. Null is
     * returned when nothing matches.
     */
    public static ImageOpener findOpenerByName(String openerName) {
        ImageOpener result = null;
        for (int i = openers.size() - 1; i >= 0; i--) {
            ImageOpener opener = openers.get_Item(i);
            if (StringHelper.equalsNullSafe(ObjectUtils.requireNonNull(opener).getName(), openerName))
                result = opener;
        }
        return result;
    }

    /**
     * Wraps the Java stream and hands it to detectOpenerFromData, so both entry points behave
     * alike.
     */
    public static ImageOpener detectOpener(InputStream stream, int loadOptions) {
        return detectOpenerFromData(DataStream.fromJava(stream), loadOptions);
    }

    public static ImageOpener detectOpenerFromData(DataStream stream, int loadOptions) {
        ImageOpener opener = null;

        // Every opener probes this same wrapper.
        StreamContainer mStream = new StreamContainer(stream);
        try {
            // Runs from the last index down and stops as soon as opener is set. For example, if
            // indexes 3 and 40 both accept a stream, index 40 gets it and index 3 is never asked.
            for (int i = openers.size() - 1; i >= 0 && opener == null; i--) {
                ImageOpener currentOpener = openers.get_Item(i);

                // Rewinding before each canLoad hides how far the previous opener read. Without
                // it, later probes would start mid-stream.
                mStream.seekBegin();
                if (currentOpener.canLoad(mStream, loadOptions))
                    opener = currentOpener;
            }
            // Rewinds once more so the last probe's reads are undone before the wrapper is closed.
            mStream.seekBegin();
        } finally {
            // The wrapper is closed even when canLoad throws. The exception then propagates and
            // the fallback is not returned.
            mStream.close();
        }

        // Falls back to the shared ResourceHeaderReader, so this method does not return null.
        if (opener == null)
            opener = defaultOpener;
        return opener;
    }

    public static ResourceBlock loadImage(InputStream stream, int loadOptions) {
        return loadImageFromData(DataStream.fromJava(stream), loadOptions);
    }

    /**
     * Detects first, then loads through a fresh StreamContainer over the same DataStream, because
     * the wrapper used for detection has been closed by then. The result is whatever load returns.
     * Exceptions from detection or loading propagate to the caller.
     */
    public static ResourceBlock loadImageFromData(DataStream stream, int loadOptions) {
        ResourceBlock result = null;

        ImageOpener detectedOpener = detectOpenerFromData(stream, loadOptions);
        if (detectedOpener != null) {
            StreamContainer mStream = new StreamContainer(stream);
            try {
                result = detectedOpener.load(mStream, loadOptions);
            } finally {
                // The second wrapper is closed whether load returns or throws.
                mStream.close();
            }
        }
        return result;
    }

    /**
     * Appends to the end, so the new opener is probed before all existing ones. Null is rejected,
     * and duplicates are not checked.
     */
    public static void registerOpener(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.addItem(openerDescriptor);
    }

    /**
     * Null is rejected before the list is touched.
     */
    public static void unregisterOpener(ImageOpener openerDescriptor) {
        if (openerDescriptor == null) {
            throw new ArgumentNullException("openerDescriptor");
        }

        openers.removeItem(openerDescriptor);
    }

    /**
     * Removes the restricted opener when no license is present.
     */
    public static void unregisterRestrictedOpener() {
        // Takes the license state from a fresh LicenseState, not from the caller.
        LicenseState license = new LicenseState();

        // Removes only the first Lfx2ResourceReader found, and only when isLicensed is false. The
        // loop breaks right after removeAt, so the shifted indexes and the stale size are never
        // used.
        for (int i = 0, size = openers.size(); i < size; ++i) {
            ImageOpener opener = openers.get_Item(i);
            if (TypeCast.isInstanceOf(opener, Lfx2ResourceReader.class) && !license.isLicensed()) {
                openers.removeAt(i);
                break;
            }
        }
    }

    /**
     * Removes the first Lfx2ResourceReader in the list. When state is licensed, it appends a new
     * one configured with the state's direct-parse flag. Appending gives the new reader the
     * highest index, so detection tries it before every other opener. A null state throws at
     * isLicensed only after the removal has already happened.
     */
    public static void updateRestrictedOpener(LicenseState state) {

        for (int i = 0, size = openers.size(); i < size; ++i) {
            ImageOpener opener = openers.get_Item(i);
            if (TypeCast.isInstanceOf(opener, Lfx2ResourceReader.class)) {
                // Breaking right after removeAt keeps the loop from reading indexes that have
                // shifted down.
                openers.removeAt(i);
                break;
            }
        }
        if (state.isLicensed()) {
            Lfx2ResourceReader locker = new Lfx2ResourceReader();
            locker.setDirectParse(state.isDirectParseAllowed());
            openers.addItem(locker);
        }
    }

    /**
     * Private constructor, since the class is used only through its static members.
     */
    private ImageOpenerRegistry() {
    }
}
