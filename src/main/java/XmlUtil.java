/** Another name of {@link XmlHelper}. */
public class XmlUtil extends XmlHelper {
}
