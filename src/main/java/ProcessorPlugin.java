/** Another name of {@link BasePanel}, the step of a processing chain. */
public abstract class ProcessorPlugin extends BasePanel {
}
