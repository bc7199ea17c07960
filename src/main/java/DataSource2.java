import java.util.ArrayList;

/**
 * A processing chain: its steps in order, the first being the source that reads the
 * gathers. Its listeners are told when it has new output; views show the output of its
 * last step from the position they scroll to.
 */
public class DataSource2 extends ChangeNotifier {

    protected final ArrayList<BasePanel> steps = new ArrayList<BasePanel>();
    protected final Mode type;
    protected int position;

    public DataSource2(Mode type) {
        this.type = type;
    }

    public Mode getType() {
        return type;
    }

    public int getCount() {
        return steps.size();
    }

    public BasePanel get(int index) {
        return steps.get(index);
    }

    public void add(BasePanel step) {
        steps.add(step);
    }

    /** Takes the gather through the steps after the source; the last one's output. */
    public AudioTrackList process(AudioTrackList gather) throws Exception {
        for (int i = 1; i < steps.size(); i++) {
            steps.get(i).process(gather);
            gather = steps.get(i).getOutput(0);
        }
        return gather;
    }

    /** The output of the last step, or null. */
    public AudioTrackList getOutput() throws Exception {
        return steps.isEmpty() ? null : steps.get(steps.size() - 1).getOutput(0);
    }

    /** Tells the listeners that the chain has new output. */
    public void update() {
        notifyListeners(this, null);
    }

    public void a() {
        update();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void a(int position) {
        setPosition(position);
    }
}
