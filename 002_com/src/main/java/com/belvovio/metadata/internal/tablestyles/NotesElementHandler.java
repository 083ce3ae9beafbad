/*
 * Reads and writes a notes element for an ElementWriter, carrying its id, relations and layout
 * between the markup and the writer. readNotes walks the root's children, taking a direct notes
 * element or, inside AlternateContent, the first Choice that offers a notes child. It hands that
 * element to readNoteBody, which applies id, styles and start relations before restoring the
 * layout. writeNotes is the mirror image: it registers the notes part for the writer and fills a
 * fresh NoteElement from the writer, then writes it as notes between beginWrite and endWrite.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.markup.AlternateContentReader;
import com.belvovio.metadata.internal.tablestyles.internal.markup.NoteElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.internal.packaging.PackagePart;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;

class NotesElementHandler extends ElementReader
{
    /**
     * Only element nodes (type 1) are examined. A direct notes child is read and the walk
     * continues, so readEnd still runs afterwards.
     */
    final void readNotes(ElementWriter writer)
    {
        enterRoot();
        while (getReader().hasNextChild())
        {
            if (getReader().getNodeType() == 1)
            {
                if ("notes".equals(getReader().getLocalName()))
                {
                    readNoteBody(new NoteElement(getReader()), writer);
                }
                else if ("AlternateContent".equals(getReader().getLocalName()))
                {
                    readAlternate:
                    while (getReader().hasNextChild())
                    {
                        // Inside AlternateContent, children other than Choice are passed over, and
                        // a Choice without a notes entry sends the walk on to the next child.
                        if ("Choice".equals(getReader().getLocalName()))
                        {
                            Iterator iterator = new AlternateContentReader(getReader()).getChoices().iterator();
                            try
                            {
                                VmlChild choice;
                                // The do-while stops at the first choice named notes; continue
                                // readAlternate leaves it through the finally block, so the
                                // iterator is disposed either way.
                                do
                                {
                                    if (!iterator.hasNext())
                                    {
                                        continue readAlternate;
                                    }
                                    choice = (VmlChild) iterator.next();
                                }
                                while (!"notes".equals(choice.getName()));
                                readNoteBody((NoteElement) choice.getNoteElement(), writer);
                            }
                            finally
                            {
                                if (TypeConverter.canCastTo(iterator, Disposable.class))
                                {
                                    ((Disposable) iterator).dispose();
                                }
                            }
                            // A notes choice ends reading without reaching readEnd()
                            return;
                        }
                    }
                }
            }
        }

        readEnd();
    }

    private void readNoteBody(NoteElement note, ElementWriter writer)
    {
        // The output receives the note id and this reader's styles before relations are applied
        // and the note id is written to the writer.
        TextHelper.apply(writer.getOutput(), note.getId());
        ColorHelper.apply(writer.getOutput(), getStyles());

        RelationHelper.apply(writer, note.getRelationId(), getStartRelations());
        onNoteStart();

        writer.writeId(note.getNoteId());

        restoreNoteProperties(writer, note);
    }

    /**
     * Empty hook, called after relations are applied and before the note id is written.
     */
    private void onNoteStart()
    {
    }

    /**
     * The writer must be a MasterShape, or the cast throws. Left, top, width and height are copied
     * from the note into the writer's layout.
     */
    private void restoreNoteProperties(ElementWriter writer, NoteElement note)
    {
        NoteLayout layout = ((MasterShape) writer).getLayout();
        layout.setLeft(note.getLeft());
        layout.setTop(note.getTop());
        layout.setWidth(note.getWidth());
        layout.setHeight(note.getHeight());
    }

    final void writeNotes(ElementWriter writer)
    {
        beginWrite();

        NoteElement note = new NoteElement();
        // The notes part is registered under this writer in the context's image parts before the
        // note is filled.
        getContext().getImagePartsByKey().addItem(writer, getNotesPart());

        RelationHelper.apply(writer, note.getRelationId(), getEndRelations());
        TextHelper.read(((ImageData) writer.getOutput()).getImageKey(), note.getTag());

        note.setNoteId(writer.getNoteId());

        saveNoteProperties(writer, note);
        // Writes with a null first argument, this handler's notes name and the element name notes,
        // the same name readNotes matches when reading.
        note.write(null, getNotesName(), "notes");
        endWrite();
    }

    /**
     * Saves left, top, width and height, which restoreNoteProperties sets back. The writer must
     * be a MasterShape.
     */
    private void saveNoteProperties(ElementWriter writer, NoteElement note)
    {
        NoteLayout layout = ((MasterShape) writer).getLayout();
        note.setLeft(layout.getLeft());
        note.setTop(layout.getTop());
        note.setWidth(layout.getWidth());
        note.setHeight(layout.getHeight());
    }

    /**
     * Both constructors only pass their arguments on to ElementReader.
     */
    public NotesElementHandler(PackagePart part, MathContext context)
    {
        super(part, context);
    }

    public NotesElementHandler(PackagePart part, PptxMediaContext context, Calendar2 calendar)
    {
        super(part, context, calendar);
    }
}
