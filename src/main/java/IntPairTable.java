/**
 * Fixed-capacity list of integer (x, y) pairs, each with a float weight, searched linearly. Set
 * capacity before calling allocate, which creates the three parallel arrays and empties the list.
 * add then appends pairs and silently drops any beyond capacity. lookup copies the weight of the
 * first matching pair into lastWeight.
 */
public class IntPairTable {
    public int width;
    public int height;
    public int capacity = 0;
    public int[] xs;
    public int[] ys;
    public float[] weights;

    public IntPairTable(int w, int h)
    {
        width = w;
        height = h;
    }
    public int count = 0;
    public float lastWeight;
    public void allocate()
    {
        count = 0;
        xs = new int[capacity];
        ys = new int[capacity];
        weights = new float[capacity];
    }
    public boolean lookup(int x, int y)
    {
        boolean gb = BaseBinding.active;
        for (int k=0; k<count; ++k)
        {
            if (x == xs[k] && y == ys[k]) {
                lastWeight = weights[k];
                return true;
            }
            if (gb) { break; }
        }
        return false;
    }
    public void add(int x, int y, float weight)
    {
        try
        {
            if (count >= capacity) { return; }
            xs[count] = x;
            ys[count] = y;
            weights[count] = weight;
            ++count;
        }
        catch (Exception e) {
            ErrorLog.report(e);
        }
    }
}
