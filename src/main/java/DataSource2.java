import java.util.ArrayList;

/**
 * A processing chain: its steps in order, the first being the source that reads the
 * gathers. Its listeners are told when it has new output; views show the copy of its
 * last step's output that it keeps.
 */
public class DataSource2 extends ChangeNotifier {

    protected final ArrayList<BasePanel> steps = new ArrayList<BasePanel>();
    protected final Mode type;
    protected int position;
    protected AudioTrackList output;
    /** The gather taken through the steps last. */
    protected AudioTrackList processed;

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

    /** The gather taken through the steps last, when its key ({@link AudioTrackList#getKey}) is that one; else null. */
    public AudioTrackList find(Object key) {
        return processed != null && processed.getKey() == key ? processed : null;
    }

    /** Keeps a copy of the last step's output (a lone source's gather read last), which the source reuses, for the views. */
    public void keepOutput() throws Exception {
        AudioTrackList last = steps.isEmpty() ? null
                : steps.size() == 1 ? steps.get(0).getBatch() : steps.get(steps.size() - 1).getOutput(0);
        AudioTrackList copy = new AudioTrackList();
        if (last != null) {
            last.copyTo(copy);
            output = copy;
        }
    }

    /** The copy of the output kept last, or null. */
    public AudioTrackList getOutput() {
        return output;
    }

    /** Tells the listeners that the chain has new output. */
    public void update() {
        notifyListeners(this, null);
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
