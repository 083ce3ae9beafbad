/*
 * Reads and extends a name tree of JavaScript actions found under a dictionary's Names entry.
 * Adding a key walks the kids by their Limits ranges to choose the node that receives it.
 * Collecting gathers key names by a depth-first walk, and set_Item stores a new JavaScript action
 * under a key as an indirect object. The tree root is loaded in the constructor when Names yields
 * a dictionary; otherwise it is created on the first set_Item.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.nametree.fontManager;
import com.belvovio.metadata.internal.c.a.pd.internal.nametree.inEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.nametree.mathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfIndirectObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class JavaScriptNames {
    /**
     * Null until a Names dictionary gives a root or ensureNameTree builds one.
     */
    private fontManager nameTree;
    private PdfDictionary dictionary;

    JavaScriptNames(PdfDictionary dict) {
        this.dictionary = dict;
        // When this yields null, nameTree stays null and getNames returns an empty list.
        final PdfDictionary namesDict = dict.getItem("Names").asNumber();
        if (namesDict != null) {
            nameTree = new inEnvironment(namesDict).getRoot();
        }
    }

    /**
     * Descends into the first kid whose Limits range contains the name under current-culture
     * comparison and returns the deepest such node. If no kid matches, it returns the node itself.
     * With kids limited to a–f and g–m, "h" goes into the second; kids without Limits are skipped.
     */
    private fontManager findNameNode(fontManager node, String name) {
        if (node.getKids() != null) {
            for (int i = 0; i < node.getKids().length; i++) {
                final fontManager kid = node.getKids()[i];
                if (kid.getLimits() != null) {
                    // Limits holds the low key at index 0 and the high key at index 1.
                    final String lowLimit = kid.getLimits().get(0).asString().getValue();
                    final String highLimit = kid.getLimits().get(1).asString().getValue();
                    if (StringHelper.compareCurrentCulture(lowLimit, name) <= 0 &&
                            StringHelper.compareCurrentCulture(highLimit, name) >= 0) {
                        return findNameNode(kid, name);
                    }
                }
            }
        }
        return node;
    }

    private void addEntry(fontManager node, String key, EngineObject obj) {
        final fontManager nameNode = findNameNode(node, key);
        // The object is wrapped as an indirect object with the next object number from the table
        // and generation 0. The chosen node then gets the key as a text string pointing to it.
        final PdfIndirectObject indirectObj = new PdfIndirectObject(ValueConverter.castTo(node, EngineContext.class),
                ValueConverter.castTo(node, EngineContext.class).getObjectTable().nextObjectNumber(), 0, obj);

        nameNode.addName(new HexTextOperand(ValueConverter.castTo(node, EngineContext.class), key), indirectObj);
    }

    /**
     * A node's own Names take priority: kids are walked only when Names is null, so a node with
     * both contributes only its own keys.
     */
    private void collectNames(fontManager node, GenericList<String> nameList) {

        if (node.getNames() != null) {

            for (mathBuilder item : node.getNames()) {
                nameList.addItem(item.getKey().asString().getValue());
            }
        }
        else if (node.getKids() != null) {
            for (fontManager kid : node.getKids()) {
                collectNames(kid, nameList);
            }
        }
    }

    /**
     * Copies the keys from getNames into a standard java.util list.
     */
    public List<String> getNameList() {
        List<String> list = new ArrayList<String>();
        for (final String item : (IGenericList<String>) getNames()) {
            list.add(item);
        }
        return list;
    }

    IGenericList<String> getNames() {
        final GenericList<String> list = new GenericList<String>();
        if (nameTree != null) {
            collectNames(nameTree, list);
        }
        return list;
    }

    /**
     * Creates the tree if needed, then builds an action dictionary with S set to JavaScript and JS
     * holding value as text. That dictionary is filed under key at the node findNameNode picks.
     */
    public void set_Item(String key, String value) {
        if (nameTree == null) {
            ensureNameTree();
        }

        final PdfDictionary action = new PdfDictionaryObject(ValueConverter.castTo(dictionary, EngineContext.class));
        action.setItem("S", new PdfName("JavaScript"));
        action.setItem("JS", new HexTextOperand(ValueConverter.castTo(dictionary, EngineContext.class), value));
        addEntry(nameTree, key, action);
    }

    private void ensureNameTree() {
        if (nameTree == null) {
            final PdfDictionary namesDict = (PdfDictionary) dictionary.getItem("Names").asNumber();
            // Unlike the constructor, which calls getRoot, this path calls getOrCreateRoot(true)
            // so that set_Item has a tree to add to.
            nameTree = new inEnvironment(namesDict).getOrCreateRoot(true);
        }
    }
}
