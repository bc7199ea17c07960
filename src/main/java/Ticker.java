/** A {@link ShotSourcePanel} that tells the type of grouping set on it. */
public class Ticker extends ShotSourcePanel {

    public Config3 getMode() {
        return shotType;
    }
}
