/*
 * Navigates DOM trees by slash paths, one level of child elements per name. getNodeText reads the
 * first match found by getElements. toXmlString serialises a whole document back into a string.
 */
package com.nd.android.pandareaderlib.util;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads server XML by slash paths of child element names, e.g. "resultState/code".
 */
public final class XmlUtils {
    private XmlUtils() {
    }

    /** The elements the path reaches below node, in document order. */
    public static List<Element> getElements(Node node, String path) {
        List<Element> found = new ArrayList<Element>();
        // A null node or path gives an empty list rather than null, so callers can iterate over
        // the result directly.
        if (node == null || path == null) {
            return found;
        }
        List<Node> level = new ArrayList<Node>();
        level.add(node);
        // Each name replaces the level with all matching children of every node in it. Under a
        // root with two "a" children, each holding one "b", the path "a/b" yields both b elements
        // in document order. A name with no match empties every later level.
        for (String name : path.split("/")) {
            List<Node> next = new ArrayList<Node>();
            for (Node parent : level) {
                // Only direct children are tested, never deeper descendants; text and comment
                // nodes fail the type test.
                for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
                    if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                        next.add(child);
                    }
                }
            }
            level = next;
        }
        for (Node n : level) {
            found.add((Element) n);
        }
        return found;
    }

    /** The text of the first element the path reaches, or null. */
    public static String getNodeText(Node node, String path) {
        List<Element> elements = getElements(node, path);
        // Only the first match counts; nothing found gives null.
        return elements.isEmpty() ? null : getText(elements.get(0));
    }

    public static String getText(Node node) {
        return node == null ? null : node.getTextContent();
    }

    /**
     * Uses a default identity transformer; any failure is logged and gives null.
     */
    public static String toXmlString(Document doc) {
        try {
            StringWriter writer = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            LogUtils.error(e);
            return null;
        }
    }
}
