import java.util.ArrayList;

/** Another name of {@link WizardDialog}. */
public class WizardDialog2 extends WizardDialog {

    public WizardDialog2(ArrayList<StepEntry> steps, String title, int width, int height) {
        super(steps, title, width, height);
    }
}
