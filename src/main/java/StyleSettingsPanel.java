import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

public class StyleSettingsPanel extends BoxPanel implements Configurable2,
        ChangeListener2 {

    protected AppConfig settings;
    protected String settingsKey;
    protected ParamField xRow = new ParamField(this);
    protected ParamField yRow = new ParamField(this);
    protected CenterField centerRow = new CenterField(this);
    protected ParamRow minRow = new ParamRow(this, strings[4]);
    protected ParamRow maxRow = new ParamRow(this, strings[3]);
    protected ParamRow stepRow = new ParamRow(this, strings[5]);
    protected ArrayList<ParamRow> rows = new ArrayList();
    protected JLabel statusLabel = new JLabel(" ");

    public StyleSettingsPanel(final String settingsKey, final AppConfig settings) {
        super(Orientation.Vertical, 3, null);
        boolean mode = AppConfig.singleStep;

        try {
            this.settings = settings;
            this.settingsKey = settingsKey;

            FieldSchema schema = this.settings.schema;

            String title1 = strings[7];
            JLabel heading1 = new JLabel(title1);

            heading1.setBorder(BorderFactory.createRaisedBevelBorder());
            add(heading1, 0);

            FormRow centerForm = addForm(0, strings[1], 0);
            int row = 0;

            centerForm.put(new JLabel(strings[10]), row, 1, 1.0, 8.0);
            centerForm.put(new JLabel(strings[14]), row, 2, 1.0, 8.0);
            centerForm.put(new JLabel(strings[15]), row, 3, 1.0, 8.0);
            centerForm.put(new JLabel(strings[13]), row, 4, 1.0, 8.0);
            ++row;
            centerForm.put(new JLabel(strings[1]), row, 0, 1.0, 1.0);
            centerForm.put(centerRow.first, row, 1, 1.0, 8.0);
            centerForm.put(centerRow.second, row, 2, 1.0, 8.0);
            centerForm.put(centerRow.third, row, 3, 1.0, 8.0);
            centerForm.put(centerRow.fourth, row, 4, 1.0, 8.0);

            FormRow rangeForm = addForm(0, strings[8], 0);
            int rangeRow = 0;

            rangeForm.put(new JLabel(strings[10]), rangeRow, 1, 1.0, 8.0);
            rangeForm.put(new JLabel(strings[14]), rangeRow, 2, 1.0, 8.0);
            rangeForm.put(new JLabel(strings[15]), rangeRow, 3, 1.0, 8.0);
            rangeForm.put(new JLabel(strings[13]), rangeRow, 4, 1.0, 8.0);
            ++rangeRow;
            rangeForm.put(new JLabel(strings[0]), rangeRow, 0, 1.0, 1.0);
            rangeForm.put(xRow.first, rangeRow, 1, 1.0, 8.0);
            rangeForm.put(xRow.second, rangeRow, 2, 1.0, 8.0);
            rangeForm.put(xRow.third, rangeRow, 3, 1.0, 8.0);
            rangeForm.put(xRow.fourth, rangeRow, 4, 1.0, 8.0);
            ++rangeRow;
            rangeForm.put(new JLabel(strings[2]), rangeRow, 0, 1.0, 1.0);
            rangeForm.put(yRow.first, rangeRow, 1, 1.0, 8.0);
            rangeForm.put(yRow.second, rangeRow, 2, 1.0, 8.0);
            rangeForm.put(yRow.third, rangeRow, 3, 1.0, 8.0);
            rangeForm.put(yRow.fourth, rangeRow, 4, 1.0, 8.0);
            rows.add(maxRow);
            rows.add(minRow);
            rows.add(stepRow);
            addSpace(30);

            String title2 = strings[6];
            JLabel heading2 = new JLabel(title2);

            heading2.setBorder(BorderFactory.createRaisedBevelBorder());
            add(heading2, 0);

            FormRow paramForm = addForm(0, strings[9], 0);
            int paramRow = 0;

            paramForm.put(new JLabel(strings[10]), paramRow, 1, 1.0, 8.0);
            paramForm.put(new JLabel(strings[14]), paramRow, 2, 1.0, 8.0);
            paramForm.put(new JLabel(strings[15]), paramRow, 3, 1.0, 8.0);
            paramForm.put(new JLabel(strings[13]), paramRow, 4, 1.0, 8.0);
            paramForm.put(new JLabel(strings[12]), paramRow, 5, 1.0, 8.0);
            paramForm.put(new JLabel(strings[11]), paramRow, 6, 1.0, 8.0);
            ++paramRow;

            for (ParamRow param : rows) {
                paramForm.put(new JLabel(param.label), paramRow, 0, 1.0, 8.0);
                paramForm.put(param.valueField, paramRow, 1, 1.0, 8.0);
                paramForm.put(param.minField, paramRow, 2, 1.0, 8.0);
                paramForm.put(param.maxField, paramRow, 3, 1.0, 8.0);
                paramForm.put(param.stepField, paramRow, 4, 1.0, 8.0);
                paramForm.put(param.unitField, paramRow, 5, 1.0, 8.0);
                paramForm.put(param.tagField, paramRow, 6, 1.0, 8.0);
                ++paramRow;
                if (mode) {
                    break;
                }
            }

            add(statusLabel, 0);
            addGap(10);
            LayoutUtil.apply(this, LayoutUtil.PREFERRED_SIZE, null, true);
            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void call(final Object source, final Object tag) {
        try {
            checkInput();
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public ChangeNotifier getNotifier() {
        return null;
    }

    @Override
    public boolean checkInput() {
        return true;
    }

    @Override
    public void saveSettings() {
        boolean mode = AppConfig.singleStep;

        try {
            centerRow.refresh();
            xRow.refresh();
            yRow.refresh();

            for (ParamRow row : rows) {
                row.refresh();

                if (mode) {
                    break;
                }
            }

            return;
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    @Override
    public void refresh() {
        try {
            checkInput();

            FieldSchema schema = settings.schema;

            try {
                maxRow.load(schema.find(settingsKey, strings[3]));
                minRow.load(schema.find(settingsKey, strings[4]));

                boolean stepLoaded = false;

                if (schema.has(settingsKey, strings[5])) {
                    stepRow.load(schema.get(settingsKey, strings[5]));
                    stepLoaded = !AppConfig.singleStep;
                }

                // Without a stored step entry a default one is created.
                if (!stepLoaded) {
                    FixedRecord layerStyle = schema.define(settingsKey,
                            strings[5], ColumnType.Int,
                            ColumnType.Int, 1, FieldFlag.None, 1);

                    layerStyle.visible = false;
                    layerStyle.scale = 1.0;
                    stepRow.load(layerStyle);
                }
            } catch (Exception e) {
                throw e;
            }

            centerRow.load(schema.find(settingsKey, strings[1]));
            xRow.load(schema.find(settingsKey, strings[0]));
            yRow.load(schema.find(settingsKey, strings[2]));
        } catch (final Exception e) {
            ErrorLog.log(e);
        }
    }

    // Unmasks the XOR-obfuscated string table once at class load.
    private static String[] decode(final String... encoded) {
        String[] decoded = new String[encoded.length];

        for (int si = 0; si < encoded.length; ++si) {
            char[] chars = encoded[si].toCharArray();

            for (int ci = 0; ci < chars.length; ++ci) {
                int mask;

                switch (ci % 5) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 19;
                        break;
                    case 2:
                        mask = 72;
                        break;
                    case 3:
                        mask = 98;
                        break;
                    default:
                        mask = 127;
                        break;
                }

                chars[ci] = (char) (chars[ci] ^ mask);
            }

            decoded[si] = new String(chars).intern();
        }

        return decoded;
    }

    private static final String[] strings = decode(new String[] { "ċ\u001aĥ7ĩ/ČĶ3Ę\tı", "Ċ\u0017ĥ \u001b", "Ċ\u0017ĥ \u0018", "Ċ\u0017ĥ \u001c", "Ċ\u0017ĥ/Ł", "Ą\tı\u001b", "Ą\tı\u001b  ", "Ċ\u001aó\u001bö%ĵ,Ę\u0015Ă\u0015", "Ą\tı:ģ3Ĩ\u0007", "Ą\u0012Ĺ\u001cĿ/Í\u0002",
                    "Ą\u0010Ŀ3ē8Ě\u0018", "Ą\u0002ĳ:Ī/ý", "Ą\u0011ŷ ",
                    "Ą\u001fć", "Ą\u0002ā9ŉ", "Ą\u0012Ĺ\u001fĨ\u0002" });
}
