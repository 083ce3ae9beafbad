/*
 * Picks a catalog entry for a text context by comparing the character map encoded in the context's
 * font bytes with each candidate face's cmap data. selectFont runs matchFace twice: first over the
 * system provider with no priority table and no fallback, then over Arrays2 with the fontIds
 * priority table, passing the first result in as the fallback. Within matchFace, a priority-listed
 * face beats everything, then comes the fallback supplied by the caller, then the first compatible
 * face, and last the provider's default font for the requested style. The style mask comes from
 * FontResolver.getStyleFlags.
 */
package com.belvovio.metadata.internal.common.engine.core.internal.fontsubstitution;

import com.belvovio.metadata.internal.common.engine.core.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.common.engine.core.internal.charmap.CharmapInfo;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.Arrays2;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FaceInfo;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FontCatalog;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.FontProvider;
import com.belvovio.metadata.internal.common.engine.core.internal.fontresolve.TagEntry;
import com.belvovio.metadata.internal.c.a.s.internal.fontresolve.TextMetrics;
import com.belvovio.metadata.internal.common.engine.core.internal.graphics.text.AngleRange;

public class FontSelector {
    /**
     * Maps lookup name to priority and is filled once in the static initializer; a lower number is
     * preferred.
     */
    private static Dictionary<String, Integer> fontIds;

    public static TextMetrics selectFont(FontCatalog fontCatalog, AngleRange fontInfo) {
        // Select font by default system provider and font data
        TextMetrics font_metrics = matchFace(TagEntry.getSystemProvider(), fontInfo, null, null);
        return matchFace(Arrays2.getInstance(), fontInfo, font_metrics, FontSelector.fontIds);
    }

    /**
     * Scans every face of cat and returns the first entry produced in the preference order; a null
     * prioritizedIds disables the priority step.
     */
    private static TextMetrics matchFace(FontProvider cat, AngleRange info, TextMetrics fontMetrics, Dictionary<String, Integer> prioritizedIds) {
        int encodingId = -1;
        int expectedStyle = FontResolver.getStyleFlags(info);
        CharmapInfo charmap = new CharmapInfo(info.fontBytes);
        encodingId = charmap.getEncodingId();
        FaceInfo candidate = null;
        FaceInfo ManagedFace = null;
        FaceInfo[] system_faces = cat.getFaces();
        BestMatch bestMatch = new BestMatch();
        int faceIndex = 0;
        int faceCount = system_faces.length;
        for (; faceIndex < faceCount; faceIndex++) {
            FaceInfo managedface = system_faces[faceIndex];
            {
                // The candidate is not cleared between faces; a face that does not match keeps the previous one
                byte[] value = managedface.getCmapData();
                // Each face's cmap bytes give its platform at byte 3 and its encoding at byte 1,
                // while the requested platform and encoding come from CharmapInfo over
                // info.fontBytes.
                int face_platform_id = (value[3]) & 0xff;
                int face_encoding_id = (value[1]) & 0xff;
                // Faces on platform 9 count as uicode; encodings 11 to 13 form the
                // unicode_microsoft group, and unicode_apple covers any other encoding except 1.
                boolean uicode = face_platform_id == 9;
                boolean unicode_microsoft = face_encoding_id == 11 || face_encoding_id == 12 ||
                        face_encoding_id == 13;
                boolean unicode_apple = !unicode_microsoft && face_encoding_id != 1;
                // Each branch applies the same encoding rule behind a platform gate: encoding 0
                // accepts the face, 1 accepts only uicode faces, 2 accepts only non-uicode ones,
                // and other encodings accept none. Platform 0 is ungated, 1 requires
                // unicode_apple, 2 requires unicode_microsoft, and 4 and 5 require byte 0 to be 3
                // or 4. Platform 3 accepts any uicode face whatever the encoding, and other
                // platforms accept nothing.
                switch (charmap.getPlatformId()) {
                    case 0: {
                        switch (encodingId) {
                            case 0:
                                candidate = managedface;
                                break;
                            case 1:
                                if (uicode) {
                                    candidate = managedface;
                                }
                                break;
                            case 2:

                                if (!uicode) {
                                    candidate = managedface;
                                }

                                break;
                        }

                        break;
                    }
                    case 1: {
                        if (unicode_apple) {
                            switch (encodingId) {
                                case 0:
                                    candidate = managedface;
                                    break;
                                case 1:
                                    if (uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                                case 2:

                                    if (!uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                            }
                        }

                        break;
                    }
                    case 2: {
                        if (unicode_microsoft) {
                            switch (encodingId) {
                                case 1:
                                    if (uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                                case 2:

                                    if (!uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                                case 0:

                                    candidate = managedface;
                                    break;
                            }
                        }

                        break;
                    }
                    case 3: {
                        if (uicode) {
                            candidate = managedface;
                        }

                        break;
                    }
                    case 4: {
                        if (((value[0]) & 0xff) == 3) {
                            switch (encodingId) {
                                case 0:
                                    candidate = managedface;
                                    break;
                                case 1:
                                    if (uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                                case 2:

                                    if (!uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                            }
                        }

                        break;
                    }
                    case 5: {
                        if (((value[0]) & 0xff) == 4) {
                            switch (encodingId) {
                                case 0:
                                    candidate = managedface;
                                    break;
                                case 1:
                                    if (uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                                case 2:

                                    if (!uicode) {
                                        candidate = managedface;
                                    }

                                    break;
                            }
                        }

                        break;
                    }
                }

                // Only faces before the first match are skipped here; after one matches, the
                // carried-over candidate is re-checked for every later face.
                if (candidate == null) {
                    continue;
                }

                // The candidate replaces bestMatch only if its lookup name is in fontIds with a
                // strictly lower number, e.g. a name ranked 20 seen after one ranked 10 leaves 10
                // in place; a replacing candidate skips the ManagedFace step.
                if (prioritizedIds != null) {
                    Integer[] priorityHolder = new Integer[]{0};
                    boolean prioritizedFace = fontIds.tryGetValue(candidate.getLookupName(), priorityHolder) && priorityHolder[0].intValue() < bestMatch.getPriority();
                    int priority = priorityHolder[0];

                    if (prioritizedFace) {
                        bestMatch.setCandidate(candidate);
                        bestMatch.setPriority(priority);
                        continue;
                    }
                }
                // ManagedFace keeps the first candidate that did not become a new best priority
                // match, and it is used only if neither a priority match nor the caller's fallback
                // yields an entry.
                if (ManagedFace == null) {
                    ManagedFace = candidate;
                }
            }
        }

        // A priority match still needs cat.findFont to return an entry for the expected style; if
        // it returns null, the later fallbacks apply.
        if (bestMatch.getCandidate() != null) {
            TextMetrics choosen = cat.findFont(bestMatch.getCandidate().getLookupName(), expectedStyle);

            if (choosen != null) {
                return choosen;
            }
        }

        // The caller's fallback outranks the first compatible face, so whenever selectFont's first
        // pass returned an entry, Arrays2 contributes only priority-listed faces.
        if (fontMetrics != null) {
            return fontMetrics;
        }

        if (ManagedFace != null) {
            TextMetrics fallbackFont = cat.findFont(ManagedFace.getLookupName(), expectedStyle);

            if (fallbackFont != null) {
                return fallbackFont;
            }
        }

        // Reached when no step above produced an entry, including when the provider has no faces.
        return cat.getDefaultFont(expectedStyle);
    }

    static {
        // Priorities rise in steps of 10 in insertion order; names absent from this table never
        // take the priority path.
        FontSelector.fontIds = new Dictionary<String, Integer>();
        FontSelector.fontIds.addItem("Arial", 10);
        FontSelector.fontIds.addItem("Times New Roman", 20);
        FontSelector.fontIds.addItem("Cambria Math", 30);
        FontSelector.fontIds.addItem("MS Gothic", 40);
        FontSelector.fontIds.addItem("Gulim", 50);
        FontSelector.fontIds.addItem("Arial Unicode", 60);
        FontSelector.fontIds.addItem("SimSun", 70);
        FontSelector.fontIds.addItem("Segoe UI Symbol", 80);
        FontSelector.fontIds.addItem("DejaVu Sans", 90);
        FontSelector.fontIds.addItem("Liberation Serif", 100);
        FontSelector.fontIds.addItem("FreeSans", 110);
        FontSelector.fontIds.addItem("Arial Unicode MS", 120);
        FontSelector.fontIds.addItem("Apple SD Gothic Neo", 130);
        FontSelector.fontIds.addItem("Rockwell", 140);
    }

    /**
     * Tracks the listed candidate with the lowest priority number seen so far; starting at
     * 2147483647, the largest int, lets any listed priority beat the initial state.
     */
    private static class BestMatch {
        private FaceInfo candidate;
        private int priority;

        public BestMatch() {
            this.setCandidate(null);
            this.setPriority(2147483647);
        }

        public final FaceInfo getCandidate() {
            return this.candidate;
        }

        public final void setCandidate(FaceInfo value) {
            this.candidate = value;
        }

        public final int getPriority() {
            return this.priority;
        }

        public final void setPriority(int value) {
            this.priority = value;
        }
    }

}
