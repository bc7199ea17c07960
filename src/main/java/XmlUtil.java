import org.w3c.dom.Document;
import org.w3c.dom.Element;

/** Another name of {@link XmlHelper}. */
public class XmlUtil extends XmlHelper {

    public static Document newDocument() throws Exception {
        return createDocument();
    }

    /** The element's attribute as a number, or the value given when it has none. */
    public static double getDouble(Element element, String name, double value) {
        String text = element.getAttribute(name);
        return text.isEmpty() ? value : Double.parseDouble(text);
    }
}
