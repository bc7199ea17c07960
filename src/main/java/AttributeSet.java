import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Named values and named sections of further values, kept in XML as attributes and child elements. */
public class AttributeSet {

    protected final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
    protected final LinkedHashMap<String, AttributeSet> sections = new LinkedHashMap<String, AttributeSet>();

    public String get(String key, String value) {
        return values.getOrDefault(key, value);
    }

    public String getString(String key, String value) {
        return get(key, value);
    }

    public boolean getBoolean(String key, boolean value) {
        return Boolean.parseBoolean(get(key, Boolean.toString(value)));
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    /** The section of that name; a new one when there is none yet. */
    public AttributeSet getSection(String name) {
        return sections.computeIfAbsent(name, n -> new AttributeSet());
    }

    public AttributeSet getAttribute(String name) {
        return getSection(name);
    }

    public void clear() {
        values.clear();
        sections.clear();
    }

    /** Writes the values as the node's attributes (empty ones left out when skipEmpty) and, unless flat, each section as a child element. */
    public void write(Element node, boolean skipEmpty, boolean flat) {
        for (Map.Entry<String, String> value : values.entrySet()) {
            if (!skipEmpty || !value.getValue().isEmpty()) {
                node.setAttribute(value.getKey(), value.getValue());
            }
        }
        for (Map.Entry<String, AttributeSet> section : sections.entrySet()) {
            if (flat) {
                break;
            }
            Element child = node.getOwnerDocument().createElement(section.getKey());
            section.getValue().write(child, skipEmpty, flat);
            node.appendChild(child);
        }
    }

    public void read(Element node) {
        NamedNodeMap attributes = node.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            values.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                getSection(child.getNodeName()).read((Element) child);
            }
        }
    }

    public String read(String key, String value) {
        return get(key, value);
    }
}
