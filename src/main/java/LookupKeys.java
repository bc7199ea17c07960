/**
 * Exposes nineteen string constants that are decoded once when the class initializes. Each encoded
 * entry is unmasked character by character, interned, and then bound to a named key. The array
 * order does not follow the letter order of the fields, so the assignment list is the only record
 * of which entry each key holds.
 */
public class LookupKeys {
    public static final String keyA;
    public static final String keyB;
    public static final String keyC;
    public static final String keyD;
    public static final String keyE;
    public static final String keyF;
    public static final String keyG;
    public static final String keyH;
    public static final String keyI;
    public static final String keyJ;
    public static final String keyK;
    public static final String keyL;
    public static final String keyM;
    public static final String keyN;
    public static final String keyO;
    public static final String keyP;
    public static final String keyQ;
    public static final String keyR;
    public static final String keyS;

    static
    {
        // Entries are stored XOR-encoded with a repeating five-value key.
        String[] a = { "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "" };
        for (int n = 0; n < a.length; n++) {
            char[] cs = a[n].toCharArray();
            for (int i = 0; i < cs.length; i++) {
                int mask;
                switch (i % 5) {
                    case 0:  mask = 84; break;
                    case 1:  mask = 85; break;
                    case 2:  mask = 2; break;
                    case 3:  mask = 43; break;
                    default:  mask = 69; break;
                }
                cs[i] = (char) (cs[i] ^ mask);
            }
            // Interning means equal decoded keys are shared instances.
            a[n] = new String(cs).intern();
        }
        // When adding or reordering entries, change these assignments together with the array,
        // since every final field must be assigned exactly once here.
        keyK = a[0];
        keyD = a[1];
        keyA = a[2];
        keyL = a[3];
        keyF = a[4];
        keyO = a[5];
        keyH = a[6];
        keyN = a[7];
        keyC = a[8];
        keyP = a[9];
        keyS = a[10];
        keyG = a[11];
        keyI = a[12];
        keyB = a[13];
        keyR = a[14];
        keyJ = a[15];
        keyE = a[16];
        keyQ = a[17];
        keyM = a[18];
    }
}
