/** The events posted on the {@link EventBus}. */
public enum AppEvent {
    ColumnsModified, PrimarySelected, SecondarySelected, ProjectPolygonModified, ProfileSemblanceRecomputed, HvaComputed
}
