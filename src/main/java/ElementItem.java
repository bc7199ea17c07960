/*
 * Abstract base for items whose settings live in an AttributeSet that is stored as one child
 * element of an XML node. save creates that child in the node's owner document, writes the set
 * into it and appends it. load clears the set, reads it back from the matching child if there is
 * one, and then calls the afterLoad hook. Subclasses supply run, which takes a progress listener
 * and returns a boolean. Both save and load pass any failure to ErrorLog and then rethrow it.
 */
import java.lang.ref.WeakReference;

import org.w3c.dom.Element;

public abstract class ElementItem
{
    public String name = lookupStrings[1];
    public ItemStatus status = ItemStatus.Pending;

    public  double progress = 0.0;
    public  boolean enabled = false;
    public  String description = "";
    public  String category = "";
    public  String note = "";
    public  int maxSize = 128;
    public  AttributeSet attributes = new AttributeSet();
    /**
     * Refers to the same AttributeSet object as attributes, so a change made through either field
     * shows in both.
     */
    public  AttributeSet configReader = attributes;
    public  boolean dirty = false;
    /**
     * Held weakly, so this item does not by itself keep its container reachable.
     */
    public  WeakReference<Container> owner = null;
    public  boolean locked = false;
    public  boolean hidden = false;
    public  boolean visible = true;
    public  OwnerRef parent;
    public  String tag = "";
    public  boolean selected = false;
    public static boolean globalFlag;
    private static final String[] lookupStrings;
    static {
        // Table of loaded strings, each unscrambled with a five-value rolling XOR key
        String[] table = new String[2];
        // The table fills from index 0. The first pass has op = -1 and stores at 0, then sets
        // destOffset to 1 and state to 0. The second pass stores at 1 and stops because op is 0.
        int destOffset = 0;
        String source = "";
        int state = -1;
        while (true) {
            int op = state;
            char[] buf = source.toCharArray();
            int length = buf.length;
            int pos = 0;
            while (pos < length) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 78;
                        break;
                    case 1:
                        key = 40;
                        break;
                    case 2:
                        key = 15;
                        break;
                    case 3:
                        key = 58;
                        break;
                    default:
                        key = 116;
                        break;
                }
                buf[pos] = (char) (buf[pos] ^ key);
                pos++;
            }

            // Intern and store string
            table[destOffset] = new String(buf).intern();
            if (op == 0) {
                break;
            }
            destOffset = op + 2;
            source = "";
            state = op + 1;
        }
        lookupStrings = table;
    }

    /**
     * Hook that runs at the end of every load that gets past reading, whether or not a child
     * element was found. It does nothing by default.
     */
    protected void afterLoad()
    {
    }

    public abstract boolean run(ProgressListener2 listener);

    public void save(Element node)
        throws Exception
    {
        try
        {
            Element xe = node.getOwnerDocument().createElement(lookupStrings[0]);
            attributes.write(xe, false, false);
            node.appendChild(xe);
        }
        catch (Exception e) { ErrorLog.report(e); throw e; }
    }

    public void load(Element node)
        throws Exception
    {
        try
        {
            // Cleared first so that a node without the child leaves the item with an empty set
            // instead of the previous values.
            attributes.clear();
            Element elm = XmlUtil
                .findChild(node, lookupStrings[0], false);
            try
            {
                if (elm != null)
                { attributes.read(elm); }
            }
            catch (Exception e) { throw e; }
            afterLoad();
        }
        catch (Exception e) { ErrorLog.report(e); throw e; }
    }
}
