/*
 * Wraps the standard DOM and transform APIs: createDocument and load build documents with a
 * default DocumentBuilderFactory, and save writes one to a file with indentation on.
 * getChildElements walks an element's direct children by tag name, and findChild takes the first
 * of them, optionally throwing when there is none.
 */
import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/** Reads and writes XML documents. */
public class XmlHelper {

    public static Document createDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    public static Document load(String path) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    public static void save(Document document, String path) throws Exception {
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        // Indentation puts the elements on separate lines of the written file.
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(document), new StreamResult(new File(path)));
    }

    /** The element's child elements of the given name. */
    public static ArrayList<Element> getChildElements(Element parent, String name) {
        ArrayList<Element> children = new ArrayList<Element>();
        // Only direct children are examined; text nodes, comments and deeper descendants are
        // skipped.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // getNodeName of an element is its full tag name, so a name with a prefix matches only
            // when the prefix is given too.
            if (node instanceof Element && node.getNodeName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }

    /** The element's first child element of the given name; without one, null, or an error when it is required. */
    public static Element findChild(Element parent, String name, boolean required) throws Exception {
        ArrayList<Element> children = getChildElements(parent, name);
        if (children.isEmpty() && required) {
            throw new Exception("The element " + parent.getNodeName() + " has no element " + name + ".");
        }
        // With several matches the first in document order wins; without one an optional lookup
        // returns null.
        return children.isEmpty() ? null : children.get(0);
    }
}
