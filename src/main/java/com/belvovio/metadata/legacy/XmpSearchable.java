package com.belvovio.metadata.legacy;

/**
 * The XMP nodes of a format, searched by their values. A replace sets the matched nodes in the
 * packet, hands the packet back to the format and saves through the format's own save.
 */
final class XmpSearchable {
    private final FormatBase format;

    XmpSearchable(FormatBase format) {
        this.format = format;
    }

    XmpSearchResult search(XmpSearchRequest request) {
        return new XmpSearchResult(find(request, null));
    }

    XmpReplaceResult replace(XmpReplaceRequest request) {
        IXmp xmp = (IXmp) format;
        XmpPacketWrapper packet = xmp.getXmpData();
        int count = 0;
        for (XmpNodeView node : find(request, request.getSearchPath())) {
            for (XmpPackage xmpPackage : packet.getPackages()) {
                if (xmpPackage.containsKey(node.getName())) {
                    xmpPackage.setXmpTypeValue(node.getName(), request.getReplacement());
                    count++;
                    break;
                }
            }
        }
        if (count > 0) {
            xmp.setXmpData(packet);
        }
        FormatHelper.save(format, request.getOutputPath());
        return new XmpReplaceResult(count);
    }

    private ItemList<XmpNodeView> find(XmpSearchRequest request, String searchPath) {
        ItemList<XmpNodeView> found = new ItemList<XmpNodeView>();
        XmpProperties properties = ((IXmp) format).getXmpProperties();
        for (String key : properties == null ? new String[0] : properties.getKeys()) {
            XmpNodeView node = properties.get_Item(key);
            if ((request.getLimit() == 0 || found.size() < request.getLimit()) && (searchPath == null || key.startsWith(searchPath))
                    && FormatHelper.matches(request.getPattern(), node.getValue())) {
                found.add(node);
            }
        }
        return found;
    }
}
