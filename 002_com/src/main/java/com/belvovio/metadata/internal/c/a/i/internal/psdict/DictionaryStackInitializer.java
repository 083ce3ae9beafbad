/*
 * Prepares a DictionaryStack for use. It creates empty global, user and error dictionaries, turns
 * the operator map into the system dictionary with its standard entries, and then pushes the
 * system, global and user dictionaries in that order. The steps must run in this order because
 * populateSystemDicts stores the dictionaries that resetStacks has just created.
 */
package com.belvovio.metadata.internal.c.a.i.internal.psdict;

import com.belvovio.metadata.internal.shared.ported.runtime.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsArray;
import com.belvovio.metadata.internal.shared.ported.runtime.internal.psobjects.PsDictionary;

public final class DictionaryStackInitializer {
    public static void initialize(DictionaryStack stack, PsDictionary operatorMap) {
        if (stack == null) {
            throw new ArgumentNullException("dictionaryStack");
        }
        if (operatorMap == null) {
            throw new ArgumentNullException("operatorMap");
        }

        // Swapping these two calls would put whatever the stack held before, or nulls, into the
        // operator map.
        resetStacks(stack);
        populateSystemDicts(stack, operatorMap);
        registerDictionaries(stack);
    }

    private static void resetStacks(DictionaryStack stack) {
        stack.setGlobalDict(new PsDictionary());
        stack.setUserDict(new PsDictionary());
        stack.setErrorDict(new PsDictionary());
        // The error dictionary starts with a "handleerror" entry holding an empty PsArray.
        stack.getErrorDict().setItem("handleerror", new PsArray());
    }

    private static void populateSystemDicts(DictionaryStack stack, PsDictionary operatorMap) {
        PsDictionary fontDirectory = new PsDictionary();

        // The operator map becomes the system dictionary itself, so its "systemdict" entry then
        // points to the map itself.
        stack.setSystemDict(operatorMap);

        operatorMap.setItem("systemdict", stack.getSystemDict());
        operatorMap.setItem("globaldict", stack.getGlobalDict());
        operatorMap.setItem("userdict", stack.getUserDict());
        operatorMap.setItem("errordict", stack.getErrorDict());
        operatorMap.setItem("$error", new PsDictionary());
        operatorMap.setItem("HalftoneType", 1);
        operatorMap.setItem("Frequency", 1);
        operatorMap.setItem("languagelevel", 3);
        // Both names refer to one shared dictionary instance.
        operatorMap.setItem("GlobalFontDirectory", fontDirectory);
        operatorMap.setItem("SharedFontDirectory", fontDirectory);
    }

    private static void registerDictionaries(DictionaryStack stack) {
        // The system dictionary is pushed first and userdict is pushed last.
        stack.push(stack.getSystemDict());
        stack.push(stack.getGlobalDict());
        stack.push(stack.getUserDict());
    }
}
