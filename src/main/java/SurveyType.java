/** The kind of survey a project holds. */
public enum SurveyType {
    Land2D("2D land"), Land3D("3D land"), Marine2D("2D marine");

    private final String name;

    SurveyType(String name) {
        this.name = name;
    }

    public String typeName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
