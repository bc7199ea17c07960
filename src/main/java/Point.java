/** A point of a series: its position and value, and the grid column and row it belongs to. */
public class Point {

    public double x;
    public double y;
    public double value;
    public int col;
    public int row;
}
