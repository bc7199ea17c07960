/**
 * Which column a value is applied to, as {@link FilterPanel} chooses it: with group 0 the
 * value's own column, else the first, second or third column of the group (a layer, see
 * {@link ColumnNames#primaryName}). The count of groups is the count of entries offered.
 * {@link ComboSelectionPanel} fills the same choice under its own names.
 */
public class FilterSettings {

    public int columnCount;
    public int column;
    public boolean usePrimary = true;
    public boolean useSecondary;
    public boolean useTertiary;
    public String selection;

    public int groupCount;
    public int groupIndex;
    public boolean primaryMode = true;
    public boolean secondaryMode;
    public boolean tertiaryMode;
    public String selectedLabel;

    /** The column chosen in FilterPanel, else in ComboSelectionPanel: the value's own column with group 0 in both. */
    public String getColumn(String own) {
        return column >= 1 ? name(column, useSecondary, useTertiary)
                : groupIndex >= 1 ? name(groupIndex, secondaryMode, tertiaryMode) : own;
    }

    protected static String name(int group, boolean secondary, boolean tertiary) {
        return secondary ? ColumnNames.secondaryName(group)
                : tertiary ? ColumnNames.tertiaryName(group) : ColumnNames.primaryName(group);
    }
}
