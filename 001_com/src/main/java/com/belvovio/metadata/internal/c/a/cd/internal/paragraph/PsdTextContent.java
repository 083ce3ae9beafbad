/*
 * Keeps an editable list of text runs for a layer. The constructor parses the layer's text data
 * into runs, callers add, insert or remove runs, and updateLayer writes the list back. Runs that
 * are added or inserted are first split into word-sized runs. Edits reach the layer only when
 * updateLayer is called, and without a layer the list starts empty and updateLayer throws.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.paragraph;

import com.belvovio.metadata.internal.c.a.cd.cadexceptions.LicenseException;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.CharHelper;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseMode;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.LicenseState;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.editing.TextEditCheck;
import com.belvovio.metadata.internal.rle.MatrixUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextRunItem;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextRuns;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.FontSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdTextLayer;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

import java.util.Iterator;

public class PsdTextContent implements TextContent {
    private final List<TextRun> runs;
    private final TextLayerDocument layer;

    public PsdTextContent(TextLayerDocument layer) {
        if (layer != null) {
            this.layer = layer;
            runs = new List<>(TextRuns.buildRuns(this.layer.getTextData()));
        } else {
            this.layer = null;
            runs = new List<>();
        }
    }

    @Override
    public final TextRun createRun() {
        return new TextRunItem();
    }

    @Override
    public final TextRun[] createRuns(String[] tokens, Style style, Formatting format) {
        if (style == null)
            style = new FontSettings();
        if (format == null)
            format = new ParagraphFormat();
        List<TextRun> items = new List<>();
        for (String token : tokens) {
            items.addItem(new TextRunItem(token, style, format));
        }
        return items.toArray(new TextRun[0]);
    }

    @Override
    public final void updateLayer() {
        if (this.layer == null) {
            throw new PsdImageException("Text Layer not specified");
        }
        int result = TextEditCheck.getEditMode(this.layer);
        // && binds tighter than ||, so the update proceeds when the edit mode is 0 and the license
        // mode is Licensed, or when the edit mode is 2 regardless of license; any other case
        // throws LicenseException.
        if (result == 0 && LicenseState.getMode() == LicenseMode.Licensed || result == 2) {
            // The trailing "\r" is added before the runs are copied to an array. The array is then
            // written into the text data and pushed to the layer as raw text and joined text, and
            // only after that are the bounds recalculated and the layer marked modified.
            ensureTrailingNewline();
            TextRun[] runsArray = this.runs.toArray(new TextRun[0]);
            TextRuns.applyRuns(this.layer.getTextData(), runsArray);
            ((PsdTextLayer) this.layer.getTextLayer()).setRawText(this.layer.getTextData());
            this.layer.setText(TextRuns.joinText(runsArray));
            ((PsdTextLayer) this.layer.getTextLayer()).updateLayerBounds(false);
            this.layer.setModified(true);
        } else {
            throw new LicenseException("Update text is supported only in licensed mode");
        }
    }

    /**
     * An empty list first gets one blank run. Then "\r" is appended to the last run, changing it
     * in place, unless it is already there; for example, "Hello" becomes "Hello\r".
     */
    private void ensureTrailingNewline() {
        if (this.runs.size() == 0) {
            this.runs.addItem(new TextRunItem());
        }
        TextRun lastRun = this.runs.get_Item(this.runs.size() - 1);
        if (!StringHelper.endsWith(lastRun.getText(), "\r")) {
            lastRun.setText(StringHelper.concat(new String[]{lastRun.getText(), "\r"}));
        }
    }

    @Override
    public final TextRun[] getRuns() {
        return this.runs.toArray(new TextRun[0]);
    }

    @Override
    public final String getText() {
        return TextRuns.joinText(this.runs.toArray(new TextRun[0]));
    }

    @Override
    public final void addRuns(TextRun run) {
        Iterator<TextRun> iterator = splitIntoWords(run).iterator();
        try {
            while (iterator.hasNext()) {
                TextRun word = iterator.next();
                this.runs.addItem(word);
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Each character is appended before it is tested, so a separator stays at the end of the word
     * it closes. With S being any character that trims to empty, "abSc" yields "abS" and "c".
     */
    private static List<TextRun> splitIntoWords(TextRun run) {
        List<TextRun> result = new List<>();
        String wordBuffer = StringHelper.EMPTY;
        for (int i = 0; i < run.getText().length(); i++) {
            String currentChar = CharHelper.toString(run.getText().charAt(i));
            wordBuffer = StringHelper.concat(wordBuffer, currentChar);
            // a character that trims to nothing ends the current word
            if (StringHelper.equals(StringHelper.trim(currentChar, MatrixUtils.getSeparators()), StringHelper.EMPTY)) {
                result.addItem(new TextRunItem(run, wordBuffer));
                wordBuffer = StringHelper.EMPTY;
            }
        }
        // Keeps a leftover partial word, and also emits one empty run when the source text is
        // empty, while "aS" yields only "aS".
        if (!StringHelper.isNullOrEmpty(wordBuffer) || StringHelper.isNullOrEmpty(run.getText())) {
            result.addItem(new TextRunItem(run, wordBuffer));
        }
        return result;
    }

    @Override
    public final void insertRuns(TextRun run, int position) {
        List<TextRun> words = splitIntoWords(run);
        int wordCount = words.size();
        for (int i = 0; i < wordCount; i++) {
            // Inserting at position + i keeps the words in order; three words inserted at 2 land
            // at 2, 3 and 4.
            this.runs.insertItem(position + i, words.get_Item(i));
        }
    }

    @Override
    public final void removeRun(int index) {
        this.runs.removeAt(index);
    }
}
