/** A step or panel whose settings the user edits. */
public interface Configurable {
}
