/*
 * Builds or wraps a PDF Launch action whose F entry names a file. The public constructor creates
 * the dictionary from a file name. The package constructor adopts an existing dictionary and makes
 * sure a file entry is present.
 */
package com.belvovio.metadata.internal.pdf.action2;

import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineContext;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.EngineObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.unknownCommand;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfDictionaryObject;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.PdfName;
import com.belvovio.metadata.internal.c.a.pd.internal.streams.HexTextOperand;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

public final class LaunchAction extends PdfAction
{
    public LaunchAction(String fileName) {
        buildLaunch(unknownCommand.getContext(), fileName);
    }

    private void buildLaunch(EngineContext doc, String fileName) {
        // The file specification is marked not embedded before it is turned into a PDF object for
        // the F entry.
        final FileSpecification fileSpecification = new FileSpecification(fileName);
        fileSpecification.setEmbedded(false);
        final EngineObject fileSpecificationObj = fileSpecification.toPdfObject(doc);

        // The new dictionary is set as the action before S and F are written through
        // getActionDictionary.
        final PdfDictionary action = new PdfDictionaryObject(doc);
        setActionDictionary(action);

        getActionDictionary().setItem2("S", new PdfName("Launch"));
        getActionDictionary().setItem2("F", fileSpecificationObj);
    }

    LaunchAction(PdfDictionary action) {
        setActionDictionary(action);
        // F is checked in the Win sub-dictionary when one exists, and otherwise on the action
        // dictionary itself.
        PdfDictionary windows = getActionDictionary();
        if (getActionDictionary().hasItem("Win")) {
            windows = getActionDictionary().findItem("Win").asNumber();
        }
        // A missing F gets an empty text string: a dictionary with neither Win nor F ends up with
        // an empty F on the action dictionary.
        if (!windows.hasItem("F")) {
            windows.setItem2("F", new HexTextOperand(getActionDictionary(), StringHelper.Empty));
        }
    }
}
