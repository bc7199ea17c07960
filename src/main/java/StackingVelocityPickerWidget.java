/**
 * The stacking velocity picker: the processing chain with the {@link VelocityPicker} step,
 * which scores the gathers by the semblance of their records stacked at a velocity. An
 * empty chain takes a file source first, which reads the gathers.
 */
public class StackingVelocityPickerWidget extends ChainPanel {

    public StackingVelocityPickerWidget() {
        if (chain.getCount() == 0) {
            addPanel(new FileBatchSource());
        }
        addPanel(new VelocityPicker());
    }
}
