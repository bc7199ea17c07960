/** How a {@link DiffPanel} shows its two gathers: one at a time, swapped in turn, or side by side. */
public enum CompareMode {
    Toggle, SideBySide
}
