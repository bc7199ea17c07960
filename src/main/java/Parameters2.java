/** The parameters MainMenu asks for and applies to the project: a size, a step, and a range from start to end. */
public class Parameters2 {

    public double size, step, rangeStart, rangeEnd;
}
