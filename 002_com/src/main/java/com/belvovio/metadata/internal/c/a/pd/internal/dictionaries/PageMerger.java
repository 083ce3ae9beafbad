/*
 * Copies a source page into a destination page object. mergePage drives the sequence. It first
 * passes contents, annotations and resources to ObjectBridge, then copies the source page
 * dictionary entry by entry. Next it pulls in resources the source page only inherits from its
 * page-tree ancestors, and finally it overwrites the media box. Content streams receive fresh
 * indirect objects in the destination's document, while other values go through the shared
 * ObjectCopier.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dictionaries;

import com.belvovio.metadata.internal.pdf.ObjectBridge;
import com.belvovio.metadata.internal.pdf.ObjectCopier;
import com.belvovio.metadata.internal.pdf.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.pages.PdfPage;
import com.belvovio.metadata.internal.c.a.pd.internal.factory.PdfObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.DictionaryBase;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.FilterArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfArray;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfDictionary3;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfNumber;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStream;
import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfStreamCopier;
import com.belvovio.metadata.internal.c.a.pd.internal.helpers.CastHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;

import java.util.Iterator;

public class PageMerger
{

    public static void mergePage(PdfPage srcPage, PdfReference dstPage, ObjectCopier copier, Rectangle2 mediaBox, DictionaryBase owner)
    {
        // A null copier is replaced by one built on owner, so every later step shares that single
        // copier.
        if (copier == null)
            copier = new ObjectCopier(owner);

        ObjectBridge.copyPageContent(copier, srcPage.getContents(), srcPage.getAnnotations(), srcPage.getResources(),
                dstPage);

        // copyEntries runs before inheritResources so that inherited resources can be merged into
        // any Resources already present. setMediaBox runs last, so its value replaces any MediaBox
        // copied from the source.
        copyEntries(dstPage, copier, srcPage.getDictionary());
        inheritResources(srcPage, dstPage.getDictionary(), copier);
        setMediaBox(dstPage, mediaBox);
    }

    private static void setMediaBox(PdfReference page, Rectangle2 mediaBox)
    {
        // Writes the rectangle as four numbers in the order left, bottom, right, top, owned by the
        // destination page.
        page.getDictionary().set("MediaBox",
                new PdfArray(CastHelper.cast(page, DictionaryBase.class),
                        new PdfDictionary[]{new PdfNumber(mediaBox.getLeft()), new PdfNumber(mediaBox.getBottom()),
                                new PdfNumber(mediaBox.getRight()), new PdfNumber(mediaBox.getTop())}));
    }

    /**
     * Parent and B are never copied, so any destination values under those keys stay as they are.
     * Contents gets stream-aware handling unless the copier flattens forms.
     */
    private static void copyEntries(PdfReference dstPage, ObjectCopier copier, PdfDictionary3 srcDict)
    {
        Iterator iterator = srcDict.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                if (("Parent".equals(key)) || ("B".equals(key)))
                {
                    continue;
                }

                if ((!copier.isFlattenForms()) && ("Contents".equals(key)))
                    copyContents(dstPage, copier, srcDict, key);
                else
                    copyEntry(dstPage, copier, srcDict, key);
            }
        }
        finally
        {
            if (CastHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    private static void copyEntry(PdfReference dstPage, ObjectCopier copier, PdfDictionary3 srcDict, String key)
    {
        // copyValue's second argument is true only for the Resources and Contents keys; every
        // other key is copied with it false.
        PdfDictionary value = srcDict.get(key);

        dstPage.getDictionary().set(key,
                copier.copyValue(value, ("Resources".equals(key)) || ("Contents".equals(key))));
    }

    private static void copyContents(PdfReference dstPage, ObjectCopier copier, PdfDictionary3 srcDict, String key)
    {
        // Dispatches on the shape of the value: a single stream, an array of parts, or anything
        // else, which is copied as a plain value.
        if (srcDict.get(key).getStream() != null)
            copyIndirectValue(dstPage, copier, srcDict, key);
        else if (srcDict.get(key).getArray() != null)
            copyChildren(dstPage, copier, srcDict, key);
        else
            dstPage.getDictionary().set(key, copier.copyValue(srcDict.get(key)));
    }

    private static void copyChildren(PdfReference dstPage, ObjectCopier copier, PdfDictionary3 srcDict, String key)
    {
        // Builds a fresh array in the destination and keeps the source order. Stream elements
        // become new indirect objects, and their data is copied after they are added. Other
        // elements go through copyValue. The finished array replaces any existing value under key.
        FilterArray array = new PdfArray(CastHelper.cast(dstPage, DictionaryBase.class));
        Iterator iterator = srcDict.get(key).getArray().iterator();
        try
        {
            while (iterator.hasNext())
            {
                PdfDictionary child = (PdfDictionary) iterator.next();
                if (child.getStream() != null)
                {
                    // Streams get a new indirect object in the destination document
                    PdfStreamCopier dstStream = new PdfStreamCopier(CastHelper.cast(dstPage, DictionaryBase.class));
                    PdfReference dstChild = PdfObjectFactory.createObject(
                            CastHelper.cast(dstPage, DictionaryBase.class),
                            CastHelper.cast(dstPage, DictionaryBase.class).getDocument().getRevision(), 0, dstStream);

                    array.add(dstChild);

                    ObjectBridge.copyObject(copier, child.getStream(), dstChild.getStream());
                } else
                {
                    array.add(copier.copyValue(child));
                }
            }
        }
        finally
        {
            if (CastHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }

        dstPage.getDictionary().set(key, array);
    }

    private static void copyIndirectValue(PdfReference dstPage, ObjectCopier copier, PdfDictionary3 srcDict, String key)
    {
        PdfStream dstStream;
        // Reuses a stream already stored under key in the destination, so that stream's content is
        // overwritten instead of a second object being created. Otherwise it creates a new
        // indirect stream in the destination's current revision and links it before copying.
        if ((dstPage.getDictionary().containsKey(key))
                && (dstPage.getDictionary().get(key).getStream() != null))
        {
            dstStream = dstPage.getDictionary().get(key).getStream();
        } else
        {
            dstStream = new PdfStreamCopier(CastHelper.cast(dstPage, DictionaryBase.class));
            PdfReference dstChild = PdfObjectFactory.createObject(
                    CastHelper.cast(dstPage, DictionaryBase.class),
                    CastHelper.cast(dstPage, DictionaryBase.class).getDocument().getRevision(), 0, dstStream);

            dstPage.getDictionary().set(key, dstChild);
        }

        ObjectBridge.copyObject(copier, srcDict.get(key).getStream(), dstStream);
    }

    private static void mergeDictionary(PdfDictionary3 srcDict, PdfDictionary3 dstDict)
    {
        // Merges recursively. Keys only in srcDict are added. Keys in both are merged again when
        // both values are dictionaries; otherwise the source value replaces the destination's.
        // Example: merging {Font: {F1: a}} into {Font: {F2: b}, X: c} yields {Font: {F1: a, F2:
        // b}, X: c}. Values are inserted as given, without going through the copier.
        Iterator iterator = srcDict.getKeys().iterator();
        try
        {
            while (iterator.hasNext())
            {
                String key = (String) iterator.next();
                PdfDictionary value = srcDict.get(key);
                if (dstDict.containsKey(key))
                {
                    PdfDictionary dstValue = dstDict.get(key);
                    if ((value.isDictionary()) && (dstValue.isDictionary()))
                        mergeDictionary(CastHelper.cast(value, PdfDictionary3.class),
                                CastHelper.cast(dstValue, PdfDictionary3.class));
                    else
                        dstDict.set(key, value);
                }
                else
                    dstDict.add(key, value);
            }
        }
        finally
        {
            if (CastHelper.isInstance(iterator, Disposable.class))
            {
                ((Disposable)iterator).dispose();
            }
        }
    }

    private static boolean tryGetParent(PdfDictionary3 dict, String key, PdfDictionary3[] parent)
    {
        // The output slot holds a dictionary, and the method returns true, only when key is
        // present and its value is a dictionary.
        parent[0] = ((PdfDictionary3)null);
        if (!dict.containsKey(key))
            return false;
        parent[0] = dict.get(key).getDictionary();
        return parent[0] != null;
    }

    private static void inheritResources(PdfReference srcPage, PdfDictionary3 dstDict, ObjectCopier copier)
    {
        PdfDictionary3 current = srcPage.getDictionary();

        // Acts only when the source page has no Resources of its own. It then climbs the Parent
        // chain, takes the Resources of the nearest ancestor that has them and copies them through
        // the copier.
        if (!current.containsKey("Resources"))
        {
            // Resources may be inherited from an ancestor in the page tree
            PdfDictionary resources = null;
            PdfDictionary3[] dict =  {current};

            while (tryGetParent(current, "Parent", dict))
            {
                current = dict[0];
                if (current.containsKey("Resources"))
                {
                    PdfDictionary data = current.get("Resources");
                    resources = copier.copyValue(data, true);
                    break;

                }

            }

            if (resources != null)
            {
                // If the destination already has Resources, the inherited ones are merged into
                // them and win on conflicting non-dictionary entries.
                if (dstDict.containsKey("Resources"))
                {
                    PdfDictionary dstResouces = dstDict.get("Resources");

                    mergeDictionary(resources.getDictionary(), dstResouces.getDictionary());

                }
                else
                {
                    dstDict.add("Resources", resources);

                }

            }

        }

    }

}
