package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.IGenericList;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentException;
import com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.markup.FrameShape;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement;
import com.belvovio.metadata.internal.tablestyles.internal.odf.ListItem;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent;
import com.belvovio.metadata.internal.tablestyles.internal.odf.TextBoxElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;
import com.belvovio.metadata.internal.tablestyles.ms.System.Disposable;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

import java.util.Iterator;

/// <summary>
/// Expresses helper methods to work with Office lists.
/// </summary>
class OfficeListHelper {
    /// <summary>
    /// Checks whether specified <see cref="FrameShape"/> and <see cref="TextBoxElement"/> defines a simple list.
    /// </summary>
    /// <param name="frameElementData">The frame element data.</param>
    /// <param name="textBoxElement">The text box element data of the frame.</param>
    /// <param name="officeVersion">The Open Office version as a string.</param>
    /// <returns>
    /// 	<c>true</c>, if the frame is a simple list; otherwise, <c>false</c>.
    /// </returns>
    /// <exception cref="ArgumentNullException">When either <paramref name="frameElementData"/> or <paramref name="textBoxElement"/> are null.</exception>
    public static boolean isSimpleListFrame(
            final FrameShape frameElementData,
            final TextBoxElement textBoxElement,
            final String officeVersion) {
        // Both arguments are required, while a null or empty version string is accepted and makes
        // the check fail through isOpenOfficeVersion4.
        if (frameElementData == null)
            throw new ArgumentNullException("frameElementData");
        if (textBoxElement == null)
            throw new ArgumentNullException("textBoxElement");

        // check that the frame is positioned like a list
        if (frameElementData.getHorizontalPosition() != 1)
            return false;
        // The frame must sit at horizontal position 1 and vertical position 2 before its contents
        // are examined at all.
        if (frameElementData.getVerticalPosition() != 2)
            return false;

        // check open office version
        if (isOpenOfficeVersion4(officeVersion))
            return false;
        // The 4.x check comes first because it also returns true for a null or empty version; only
        // writers whose version starts with the revision 680 prefix pass.
        if (!isOpenOfficeVersion680(officeVersion))
            return false;

        // check that the top-level element in the text box is a list
        if (textBoxElement.getChildren().size() == 0)
            return false;
        // Every top-level child, not just the first, must be a one-item list; the first child that
        // breaks the rule ends the check with false.
        Iterator<VmlChild> iterator = textBoxElement.getChildren().itemsIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild root = iterator.next();
                if (!"list".equals(root.getName()))
                    return false;

                // check number of list items: 1
                ListElement list = (ListElement) root.getContent();
                // The cast to ListElement relies on a child named "list" always carrying
                // ListElement content; other content throws ClassCastException.
                if (list.getItems().length != 1)
                    return false;

                // check that the listitem contains 1 node
                ListItem item = list.getItems()[0];
                if (item.getChildren().size() != 1)
                    return false;
                // A single child that is not a paragraph, such as a nested list, is accepted
                // without further checks.
                if ("p".equals(((VmlChild) item.getChildren().get_Item(0)).getName())) {
                    // a paragraph that starts with text does not qualify
                    OdfTextContent odfTextContent = (OdfTextContent) ((VmlChild) item.getChildren().get_Item(0)).getContent();
                    // A paragraph whose first child is the "_TEXT" node starts with plain text, so
                    // the frame is not treated as a simple list.
                    if (odfTextContent.getChildren().size() >= 1 && "_TEXT".equals(((VmlChild) odfTextContent.getChildren().get_Item(0)).getName()))
                        return false;
                }
            }

            return true;
        }
        finally {
            // The iterator is disposed on every exit path, including the early returns inside the
            // loop.
            if (TypeConverter.canCast(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
    }

    /// <summary>
    /// Flattens the actual document contents in the form of the simple list into a flat collection.
    /// </summary>
    /// <param name="elementsList">The elements list to flatten.</param>
    /// <returns>The flattened list.</returns>
    /// <exception cref="ArgumentNullException">If <paramref name="elementsList"/> is null.</exception>
    /// <exception cref="ArgumentException">If <paramref name="elementsList"/> is empty.</exception>
    public static GenericList<VmlChild> flattenListItems(final IGenericList<VmlChild> elementsList) {
        if (elementsList == null)
            throw new ArgumentNullException("elementsList");
        // An empty input is rejected rather than returning an empty result, so callers must check
        // the list first.
        if (elementsList.size() == 0)
            throw new ArgumentException("elementsList");

        // Each input element yields exactly one output element, so the input size is the final
        // capacity.
        GenericList<VmlChild> flattened = new GenericList<VmlChild>(elementsList.size());
        Iterator<VmlChild> iterator = elementsList.iterator();
        try {
            while (iterator.hasNext()) {
                // Each element must meet the same shape rules as isSimpleListFrame; any mismatch
                // throws InvalidOperationException, and nothing is returned in that case.
                VmlChild element = iterator.next();

                // check that we have a list
                if (!"list".equals(element.getName()))
                    throw new InvalidOperationException();
                ListElement list = (ListElement) element.getContent();

                // check that we can only have one list item
                if (list.getItems().length != 1)
                    throw new InvalidOperationException();

                // check that the listitem contains one node
                ListItem item = list.getItems()[0];
                if (item.getChildren().size() != 1)
                    throw new InvalidOperationException();

                // check that the listitem contains one node
                if (item.getChildren().size() != 1)
                    throw new InvalidOperationException();
                if (!"p".equals(((VmlChild) item.getChildren().get_Item(0)).getName()) &&
                        !"list".equals(((VmlChild) item.getChildren().get_Item(0)).getName()))
                    throw new InvalidOperationException();

                // A nested list takes the outer list's style, so its formatting survives once the
                // wrapping list is dropped. The nested ListElement is changed in place.
                if ("list".equals(((VmlChild) item.getChildren().get_Item(0)).getName())) {
                    ListElement nested = (ListElement) ((VmlChild) item.getChildren().get_Item(0)).getContent();
                    nested.setListStyle(list.getListStyle());
                }

                // The sole child of the item is added itself, not a copy, so the result shares
                // nodes with the input.
                flattened.addItem(item.getChildren().get_Item(0));
            }
        }
        finally {
            if (TypeConverter.canCast(iterator, Disposable.class)) ((Disposable) iterator).dispose();
        }
        return flattened;
    }

    /// <summary>
    /// Determines whether the specified version is an Open Office 4.x
    /// or an unknown version.
    /// </summary>
    /// <param name="versionString">The version string.</param>
    /// <returns>
    /// 	<c>true</c> if the specified version string is empty or an Open Office.org
    /// version of the 4.x branch; otherwise, <c>false</c>.
    /// </returns>
    public static boolean isOpenOfficeVersion4(final String versionString) {
        // A null or empty version counts as 4.x, which makes isSimpleListFrame reject frames whose
        // writer version is unknown.
        if (StringHelper.isNullOrEmpty(versionString))
            return true;
        if (StringHelper.startsWith(versionString, "OpenOffice/4") ||
                StringHelper.startsWith(versionString, "OpenOffice.org_project/4"))
            return true;
        return false;
    }

    /// <summary>
    /// Determines whether the specified version is an Open Office revision 680.
    /// </summary>
    /// <param name="versionString">The version string.</param>
    /// <returns>
    /// 	<c>true</c> if the specified version string is Open Office revision 680;
    /// otherwise, <c>false</c>.
    /// </returns>
    public static boolean isOpenOfficeVersion680(final String versionString) {
        // Only the "/680m" prefix of the project string matches; "OpenOffice/..." forms never
        // match here.
        if (StringHelper.startsWith(versionString, "OpenOffice.org_project/680m"))
            return true;
        return false;
    }
}
