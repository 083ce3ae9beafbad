/*
 * Flattens number trees and name trees read from a dictionary entry into keyed maps, then rebuilds
 * them as a fresh NamedDestination (integer keys) or NamedAction (text keys) node stored back into
 * that entry. getDestination and getNamedAction first test whether the stored tree can be kept as
 * is. If it cannot, the build...Into helpers walk it recursively and record its top-level indirect
 * reference. The getters then re-add each pair into the new root, importing values into the
 * registry target, and finally drop the recorded references from the registry. The number-side and
 * name-side helpers mirror each other and differ only in key form and in reading Nums versus
 * Names.
 */
package com.belvovio.metadata.internal.core.api.pd.internal.support;

import com.belvovio.metadata.internal.core.api.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfArray;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfInteger;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfNumber;
import com.belvovio.metadata.internal.core.api.pd.internal.streams.PdfStrings;
import com.belvovio.metadata.internal.core.api.pd.internal.trees.NameTreeNode;
import com.belvovio.metadata.internal.core.api.pd.internal.trees.NamedAction;
import com.belvovio.metadata.internal.core.api.pd.internal.trees.NamedDestination;
import com.belvovio.metadata.internal.core.api.pd.internal.trees.TreeLeafEntry;
import com.belvovio.metadata.internal.core.api.pd.internal.collections.KeyedDictionary;
import com.belvovio.metadata.internal.core.api.pd.internal.importing.ObjectResolver;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.List;
import com.belvovio.metadata.internal.core.api.pd.internal.ms.System.Collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Resolves Named Actions and Named Destinations
 */
public class NameTreeResolver {

    /**
     * Returns a usable number tree for propertyName, creating an empty one when the key is absent.
     * If the entry is an indirect reference whose tree has exactly one kid holding contents, that
     * wrapper is returned unchanged; any other shape is flattened and replaced.
     */
    public static NamedDestination getDestination(PdfDictionary pdfDictionary, String propertyName, EngineContext engineContext) {
        NamedDestination result = null;
        Iterable<KeyValuePair<Integer, EngineObject>> list = null;
        List<PdfIndirectObject> refs = null;
        if (pdfDictionary.containsKey(propertyName)) {
            PdfIndirectObject ref = pdfDictionary.get(propertyName).asIndirectObject();
            if (ref != null) {
                result = new NamedDestination(ref);
            }
            // An existing tree is reused only when it has a single kid with contents
            if (result == null || result.getKids() == null || result.getKids().length != 1 || result.getKids()[0].getContents() == null) {
                result = null;
                refs = new List<PdfIndirectObject>();
                // The flatten records the top-level indirect reference in refs so it can be
                // removed from the registry after copying; refs is non-null only on this path.
                list = NameTreeResolver.buildNumberTreeInto(pdfDictionary.get(propertyName), refs);
            }
        }
        if (result == null) {
            // Reached both when the key was missing (list stays null, so an empty tree is stored)
            // and when the existing tree was rejected above.
            result = new NamedDestination(engineContext);
            pdfDictionary.set(propertyName, result);
            NameTreeNode tree = result.getRoot();

            if (list != null) {
                for (KeyValuePair<Integer, EngineObject> item : list) {
                    EngineObject value = item.getValue();
                    // Null values and values flagged by skipsNumberTreeCopy or skipsCopy are added
                    // unchanged; all others are imported into the registry's target before
                    // insertion.
                    if ((value != null) && !value.skipsNumberTreeCopy() && !value.skipsCopy()) {
                        value = ObjectResolver.importObject(engineContext, engineContext.getRegistry().getTarget(), 0, value);
                    }

                    // Keys are re-wrapped as PdfInteger because the flattened map holds plain
                    // ints.
                    tree.add(new PdfInteger(item.getKey()), value);
                }
            }
        }

        // Removal runs last, after every value has been read and imported from the old tree, so
        // the old top-level object leaves the registry only once the replacement already holds its
        // entries.
        if (refs != null) {
            Iterator<PdfIndirectObject> iterator = refs.iterator();
            while (iterator.hasNext()) {
                PdfIndirectObject ref = iterator.next();
                engineContext.getRegistry().remove(ref);
            }
        }
        return result;
    }

    /**
     * Same flow as getDestination, applied to a name tree: text keys from the flattened map are
     * written back as HexTextOperand keys, and the import is skipped for values flagged by
     * skipsNameTreeCopy or skipsCopy.
     */
    public static NamedAction getNamedAction(PdfDictionary pdfDictionary, String propertyName, EngineContext engineContext) {
        NamedAction result = null;
        Iterable<KeyValuePair<String, EngineObject>> list = null;
        List<PdfIndirectObject> refs = null;
        if (pdfDictionary.containsKey(propertyName)) {
            PdfIndirectObject ref = pdfDictionary.get(propertyName).asIndirectObject();
            if (ref != null) {
                result = new NamedAction(ref);
            }
            // An existing tree is reused only when it has a single kid with contents
            if (result == null || result.getKids() == null || result.getKids().length != 1 || result.getKids()[0].getContents() == null) {
                result = null;
                refs = new List<PdfIndirectObject>();
                list = NameTreeResolver.buildNameTreeInto(pdfDictionary.get(propertyName), refs);
            }
        }
        if (result == null) {
            result = new NamedAction(engineContext);
            pdfDictionary.set(propertyName, result);
            NameTreeNode tree = result.getRoot();

            if (list != null) {
                for (KeyValuePair<String, EngineObject> item : list) {
                    EngineObject value = item.getValue();
                    if ((value != null) && !value.skipsNameTreeCopy() && !value.skipsCopy()) {
                        value = ObjectResolver.importObject(engineContext, engineContext.getRegistry().getTarget(), 0, value);
                    }

                    tree.add(new HexTextOperand(engineContext, item.getKey()), value);
                }
            }
        }

        if (refs != null) {
            Iterator<PdfIndirectObject> iterator = refs.iterator();
            while (iterator.hasNext()) {
                PdfIndirectObject ref = iterator.next();
                engineContext.getRegistry().remove(ref);
            }
        }
        return result;
    }

    /**
     * Public entry point that flattens a number tree without tracking references.
     */
    public static KeyedDictionary<Integer, EngineObject> buildNumberTree(EngineObject scope) {
        return NameTreeResolver.buildNumberTreeInto(scope, null);
    }

    /**
     * Dispatch order matters: an indirect reference is walked through the NamedDestination
     * wrapper; otherwise a direct dictionary's Kids array wins over its Nums array, so a
     * dictionary with both contributes only its kids. Any other scope yields an empty map. Only
     * the scope's own reference is added to refs, not references met deeper in the tree.
     */
    static KeyedDictionary<Integer, EngineObject> buildNumberTreeInto(EngineObject scope, List<PdfIndirectObject> refs) {
        KeyedDictionary<Integer, EngineObject> registry = new KeyedDictionary<Integer, EngineObject>();
        PdfIndirectObject ref = scope.asIndirectObject();
        PdfDictionary dictionary = scope.asDictionary();
        if (ref != null) {
            if (refs != null) {
                refs.addItem(ref);
            }
            NamedDestination node = new NamedDestination(ref);
            NameTreeResolver.addNumberNode(registry, node);
        } else if ((dictionary != null) && (dictionary.get("Kids") != null)) {
            PdfArray kids = dictionary.get("Kids").asArray();
            NameTreeResolver.addNumberKids(registry, kids);
        } else if ((dictionary != null) && (dictionary.get("Nums") != null)) {
            PdfArray nums = dictionary.get("Nums").asArray();
            NameTreeResolver.addNumberPairs(registry, nums);
        }

        return registry;
    }

    /**
     * Recurses over wrapped kids first. A leaf's entries are copied with addItem, and a node with
     * neither falls back to the raw dictionary's Kids array, which addNumberKids handles.
     */
    private static void addNumberNode(KeyedDictionary<Integer, EngineObject> registry, NameTreeNode node) {
        if (node == null) {
            return;
        }
        NameTreeNode[] kids = node.getKids();
        if (kids != null) {
            for (NameTreeNode randomNodeKid : kids) {
                NameTreeResolver.addNumberNode(registry, randomNodeKid);
            }
        } else {
            TreeLeafEntry[] pairs = node.getEntries();
            if (pairs != null) {
                for (TreeLeafEntry randomPair : pairs) {
                    // Keys are read as numbers and converted to int via getIntValue.
                    registry.addItem(randomPair.getKey().asNumber().getIntValue(), randomPair.getValue());
                }
            } else {
                PdfDictionary dictionary = node.asDictionary();
                PdfArray kids2 = (PdfArray) ((((dictionary != null) && (dictionary.get("Kids") != null)) ?
                        dictionary.get("Kids").asArray() : null));
                if (kids2 != null) {
                    NameTreeResolver.addNumberKids(registry, kids2);
                }
            }
        }
    }

    /**
     * Walks raw kid dictionaries. Here Nums is checked before Kids, the reverse of
     * buildNumberTreeInto, and kids that are not dictionaries are skipped.
     */
    private static void addNumberKids(KeyedDictionary<Integer, EngineObject> registry, PdfArray kids) {
        if (kids == null) {
            return;
        }
        for (EngineObject kid : kids) {
            PdfDictionary dictionary = kid.asDictionary();
            if (dictionary != null) {
                if (dictionary.get("Nums") != null) {
                    PdfArray nums
                            = dictionary.get("Nums").asArray();
                    NameTreeResolver.addNumberPairs(registry, nums);

                } else if (dictionary.get("Kids") != null) {
                    PdfArray kids2 = dictionary.get("Kids").asArray();
                    NameTreeResolver.addNumberKids(registry, kids2);

                }
            }
        }
    }

    private static void addNumberPairs(KeyedDictionary<Integer, EngineObject> registry, PdfArray pairs) {
        // A Nums array with an odd count is malformed, so the whole array is ignored rather than
        // read partially.
        if ((pairs == null) || ((pairs.getCount() % 2) == 1)) {
            return;
        }

        // Steps through key/value pairs and skips any pair whose key is not a number or whose
        // value is null. A repeated key overwrites the earlier value, so [1 a 2 b 1 c] yields {1:
        // c, 2: b}.
        for (int i = 0; i < (pairs.getCount() - 1); i += 2) {
            PdfNumber key = pairs.get(i).asNumber();
            EngineObject value = pairs.get(i + 1);
            if ((key != null) && (value != null)) {

                int hashCode = key.getIntValue();
                if (registry.containsKey(hashCode)) {
                    registry.set(hashCode, value);
                    continue;
                } else {
                    registry.addItem(hashCode, value);
                }

            }
        }
    }

    /**
     * Flattens a name tree without tracking references.
     */
    static KeyedDictionary<String, EngineObject> buildNameTree(EngineObject scope) {
        return NameTreeResolver.buildNameTreeInto(scope, null);
    }

    /**
     * Mirrors buildNumberTreeInto with Names in place of Nums: an indirect reference is walked as
     * a NamedAction, and otherwise Kids is preferred over Names.
     */
    static KeyedDictionary<String, EngineObject> buildNameTreeInto(EngineObject scope, List<PdfIndirectObject> refs) {
        KeyedDictionary<String, EngineObject> registry = new KeyedDictionary<String, EngineObject>();
        PdfIndirectObject ref = scope.asIndirectObject();
        PdfDictionary dictionary = scope.asDictionary();
        if (ref != null) {
            if (refs != null) {
                refs.addItem(ref);
            }
            NamedAction node = new NamedAction(ref);
            NameTreeResolver.addNameNode(registry, node);
        } else if ((dictionary != null) && (dictionary.get("Kids") != null)) {
            PdfArray kids
                    = dictionary.get("Kids").asArray();
            NameTreeResolver.addNameKids(registry, kids);
        } else if ((dictionary != null) && (dictionary.get("Names") != null)) {
            PdfArray names = dictionary.get("Names").asArray();
            NameTreeResolver.addNamePairs(registry, names);
        }

        return registry;
    }

    /**
     * Same walk as addNumberNode, except that leaf keys are turned into text by PdfStrings.toText.
     */
    private static void addNameNode(KeyedDictionary<String, EngineObject> registry, NameTreeNode node) {
        if (node == null) {
            return;
        }
        if (node.getKids() != null) {
            NameTreeNode[] kids = node.getKids();
            for (NameTreeNode randomNodeKid : kids) {
                NameTreeResolver.addNameNode(registry, randomNodeKid);
            }
        } else if (node.getEntries() != null) {
            TreeLeafEntry[] pairs = node.getEntries();
            for (TreeLeafEntry randomPair : pairs) {
                registry.addItem(PdfStrings.toText(randomPair.getKey()), randomPair.getValue());
            }
        } else {
            PdfDictionary dictionary = node.asDictionary();
            PdfArray kids2 = (PdfArray) ((((dictionary != null) && (dictionary.get("Kids") != null)) ?
                    dictionary.get("Kids").asArray() : null));
            if (kids2 != null) {
                NameTreeResolver.addNameKids(registry, kids2);
            }
        }
    }

    /**
     * For each raw kid dictionary, Names is checked before Kids; non-dictionary kids are ignored.
     */
    private static void addNameKids(KeyedDictionary<String, EngineObject> registry, PdfArray kids) {
        if (kids == null) {
            return;
        }
        for (EngineObject kid : kids) {
            PdfDictionary dictionary = kid.asDictionary();
            if (dictionary != null) {
                if (dictionary.get("Names") != null) {
                    PdfArray names
                            = dictionary.get("Names").asArray();
                    NameTreeResolver.addNamePairs(registry, names);

                } else if (dictionary.get("Kids") != null) {
                    PdfArray kids2 = dictionary.get("Kids").asArray();
                    NameTreeResolver.addNameKids(registry, kids2);

                }
            }
        }
    }

    private static void addNamePairs(KeyedDictionary<String, EngineObject> registry, PdfArray pairs) {
        // An odd-length Names array is ignored whole. Otherwise pairs are read two at a time,
        // pairs with a null key or value are skipped, and a duplicate name keeps the last value.
        if ((pairs == null) || ((pairs.getCount() % 2) == 1)) {
            return;
        }

        for (int i = 0; i < (pairs.getCount() - 1); i += 2) {
            String key = PdfStrings.toText(pairs.get(i));
            EngineObject value = pairs.get(i + 1);
            if ((key != null) && (value != null)) {

                if (registry.containsKey(key)) {
                    registry.set(key, value);
                    continue;
                } else {
                    registry.addItem(key, value);
                }

            }
        }
    }
}
