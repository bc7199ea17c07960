/*
 * Drives application startup: run picks a Swing look and feel, prepares the shared AppContext,
 * then builds a LaunchArgs and hands control to the routine for its action. The import and open
 * routines gather input through a dialog, file chooser or step wizard. They fill one or more
 * ProjectSpec or MarineSpec objects into a ProcessRequest and pass it to a JobRunner, and most
 * then finish through openProject, which sets the current project on AppContext2 and registers a
 * new ProjectFrame. Labels and parameter keys come from STRINGS, which the static initializer
 * fills before any method runs. Each method that returns a frame catches its own exceptions,
 * prints the trace and returns null.
 */
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class StartupWizard {
    /**
     * Lookup table read by index throughout the class, up to index 42, so the encoded array must
     * keep its 43 entries in the same order.
     */
    private static final String[] STRINGS;

    static {
        String[] encoded = {
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "",
            "", "", ""
        };
        // Sized from the encoded array so each decoded entry keeps the index of its source.
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    // Reverses the XOR masking applied to the embedded strings.
    private static String decode(String value) {
        // An empty input yields an empty char array, the loop does nothing, and the result is an
        // empty string.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters by position; for example, index 7 gives 7 % 5
            // = 2, so that character uses 52, and index 10 starts the cycle again with 117.
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 121;
                    break;
            }
            // XOR with the same key twice gives back the original character, so this one routine
            // both applies and removes the mask.
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal results share one instance; callers still compare with equals.
        return new String(chars).intern();
    }

    /**
     * mode 1 passes 1 to LaunchArgs and any other value passes 2. Returns the frame built by the
     * chosen routine, or null when no action matches or a step throws.
     */
    public static JFrame run(String name, int mode, String[] args) {
        boolean flowFlag = LaunchArgs.flowFlag;
        try {
            try {
                // Every installed look-and-feel name is printed, and the one whose name equals
                // STRINGS[38] is applied. With flowFlag false the loop stops at the first match;
                // with it true the loop stops after the first entry whether or not it matched.
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    System.out.println(info.getName());
                    if (STRINGS[38].equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                        if (!flowFlag)
                            break;
                    }
                    if (flowFlag)
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs before the processor count and properties are set, and the properties map is
            // then replaced with a new empty one.
            AppContext.getInstance().initialize();
            try {
                AppContext.processorCount = Runtime.getRuntime().availableProcessors();
                System.out.println(STRINGS[37] + AppContext.processorCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Keeps the count at least 1 even if the query above threw and left a value such as 0.
            AppContext.processorCount = Math.max(AppContext.processorCount, 1);
            AppContext.getInstance().properties = new HashMap<String, String>();
            LaunchArgs launchArgs;
            if (mode == 1) {
                launchArgs = new LaunchArgs(name, 1);
            } else {
                launchArgs = new LaunchArgs(name, 2);
            }
            // Actions are tested in order and the first match returns; Cancel ends the process
            // with status 0 before any frame is built.
            if (launchArgs.action == LaunchAction.Cancel)
                System.exit(0);
            if (launchArgs.action == LaunchAction.ImportMultiple)
                return importMultiple();
            if (launchArgs.action == LaunchAction.OpenProject)
                return openProject(null);
            if (launchArgs.action == LaunchAction.Synthetic2D)
                return openSynthetic2D();
            if (launchArgs.action == LaunchAction.Merge)
                return openMerge();
            if (launchArgs.action == LaunchAction.ImportSegy)
                return importSegy(false);
            if (launchArgs.action == LaunchAction.ImportMarine2D)
                return importMarine2D();
            if (launchArgs.action == LaunchAction.ImportSegyExp)
                return importSegy(true);
            if (launchArgs.action == LaunchAction.ImportGLI)
                return importGli();
            if (launchArgs.action == LaunchAction.ImportSei2D)
                return importSei2D();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Prints a trace of bit updates to stderr. Starting from 0, x becomes 1, then 3, and prints 1
     * and 2 for its two low bits.
     */
    protected static void checkBitFlags() {
        boolean flowFlag = LaunchArgs.flowFlag;
        try {
            int x = 0;
            x = x | 1;
            System.err.println(STRINGS[39] + x);
            x = x | 2;
            System.err.println(STRINGS[39] + x);
            System.err.println(STRINGS[41] + (x & 1));
            System.err.println(STRINGS[42] + (x & 2));
            // Toggles bit 0: with x = 3 it is set, so x becomes 2 and the next line prints "2 0".
            if ((x & 1) == 0) {
                x = x | 1;
                if (flowFlag) {
                    x = x & ~1;
                }
            } else {
                x = x & ~1;
            }
            System.err.println(STRINGS[40] + x + " " + (x & 1));
            // Bit 0 is now clear, so x becomes 3 and prints "3 1", unless flowFlag clears it
            // again, leaving "2 0".
            if ((x & 1) == 0) {
                x = x | 1;
                if (flowFlag) {
                    x = x & ~1;
                }
            } else {
                x = x & ~1;
            }
            System.err.println(STRINGS[40] + x + " " + (x & 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    protected static JFrame openMerge() {
        try {
            ProjectWizard wizard = new ProjectWizard();
            // A null request is treated as a cancelled wizard.
            ProcessRequest request = wizard.getRequest();
            if (request == null)
                return null;
            JobRunner runner = new JobRunner(request);
            // Opens the project named by the wizard, not the one chosen in a startup dialog.
            return openProject(wizard.getProjectName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static JFrame openSynthetic2D() {
        try {
            // Builds no ProcessRequest and asks for no project name; the frame is only registered.
            SyntheticFrame frame = new SyntheticFrame();
            AppContext.getInstance().registerFrame(frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static JFrame importGli() {
        try {
            GliWizard wizard = new GliWizard();
            // A null spec means the wizard produced nothing to import.
            if (wizard.spec == null)
                return null;
            ProcessRequest request = new ProcessRequest();
            request.add(wizard.spec);
            JobRunner runner = new JobRunner(request);
            return openProject(wizard.getProjectName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static JFrame importSei2D() {
        boolean flowFlag = LaunchArgs.flowFlag;
        try {
            JFileChooser chooser = new JFileChooser();
            // The saved directory is applied before the dialog opens and stored only after the
            // user approves a file.
            FileDialogs.applyLastDirectory(chooser);
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
                return null;
            FileDialogs.storeLastDirectory(chooser);
            String fileName = chooser.getSelectedFile().getName();
            String path = chooser.getSelectedFile().getAbsolutePath();
            DataSource source = new DataSource();
            source.load(path);
            if (!source.isValid()) {
                // The same string serves as both message and title.
                JOptionPane.showMessageDialog(null, STRINGS[35], STRINGS[35], JOptionPane.ERROR_MESSAGE);
                return null;
            }
            // Candidate names end in STRINGS[36] plus a counter starting at 1. The counter grows
            // until no entry exists at that path, so if attempts 1 and 2 exist the project uses 3.
            // With flowFlag the loop stops after one step, at attempt 2, whether that exists or
            // not. The work directory string is joined to the name as it is, with no separator
            // added.
            String baseName = STRINGS[33] + CsvParser.stripExtension(fileName);
            int attempt = 1;
            String projectName = baseName + STRINGS[36] + Integer.toString(attempt);
            String projectPath = AppContext.getWorkDir() + "" + projectName;
            while (FileUtil.exists(projectPath)) {
                attempt++;
                projectName = baseName + STRINGS[36] + Integer.toString(attempt);
                projectPath = AppContext.getWorkDir() + "" + projectName;
                if (flowFlag)
                    break;
            }
            // The spec takes a list of files even though this route imports exactly one.
            ArrayList<String> files = new ArrayList<String>();
            files.add(path);
            ProjectSpec spec = new ProjectSpec();
            spec.params.put(STRINGS[10], AppContext.getWorkDir());
            spec.params.put(STRINGS[0], projectName);
            spec.params.put(STRINGS[6], STRINGS[32]);
            spec.params.put(STRINGS[4], STRINGS[34]);
            spec.params.put(STRINGS[5], files);
            spec.useLimit = false;
            spec.limit = 22222;
            spec.schema = new FieldSchema();
            spec.schema.initialize();
            ProcessRequest request = new ProcessRequest();
            request.add(spec);
            JobRunner runner = new JobRunner(request);
            // Marks a project as created and selects it on AppContext2 before building the frame,
            // the same order openProject follows.
            AppContext.projectCreated = true;
            AppContext2.getInstance().setCurrentProject(projectName);
            ProjectFrame frame = new ProjectFrame(false);
            AppContext.getInstance().registerFrame(frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected static JFrame importMultiple() {
        boolean flowFlag = LaunchArgs.flowFlag;
        try {
            ImportDialog dialog = new ImportDialog();
            // Leaves without building a request when the dialog was not confirmed.
            if (!dialog.confirmed)
                return null;
            DataTable table = dialog.getTable();
            // Columns are found by header name, so the table must carry both headers for the row
            // reads below.
            int nameColumn = table.columnIndex(STRINGS[30]);
            int pathColumn = table.columnIndex(STRINGS[31]);
            ProcessRequest request = new ProcessRequest();
            // Adds one spec per table row, each with its own one-file list. Source type, format,
            // header config and limit come from the dialog and are shared by every row. With
            // flowFlag only the first row is added. An empty table still sends a request with no
            // specs to JobRunner.
            for (int row = 0; row < table.rowCount(); row++) {
                String projectName = table.getValue(row, nameColumn);
                String path = table.getValue(row, pathColumn);
                ArrayList<String> files = new ArrayList<String>();
                files.add(path);
                ProjectSpec spec = new ProjectSpec();
                spec.params.put(STRINGS[10], AppContext.getWorkDir());
                spec.params.put(STRINGS[0], projectName);
                spec.params.put(STRINGS[6], dialog.getSourceType().typeName());
                spec.params.put(STRINGS[4], dialog.getFormat().formatName());
                spec.params.put(STRINGS[12], dialog.getHeaderConfig());
                spec.params.put(STRINGS[5], files);
                spec.useLimit = dialog.useLimit();
                spec.limit = dialog.getLimit();
                spec.useSpacing = false;
                spec.spacingX = 100;
                spec.spacingY = 100;
                spec.useInterval = false;
                spec.intervalX = 1111;
                spec.intervalY = 1111;
                request.add(spec);
                if (flowFlag)
                    break;
            }
            JobRunner runner = new JobRunner(request);
            // Passes null, so the startup dialog decides which project opens rather than any
            // imported row.
            return openProject(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * extended selects the four-step list, otherwise the ten-step list. With flowFlag set on an
     * extended run both blocks run, giving fourteen steps in one wizard.
     */
    protected static JFrame importSegy(boolean extended) {
        boolean flowFlag = LaunchArgs.flowFlag;
        try {
            AppConfig config = new AppConfig();
            ArrayList<StepEntry> steps = new ArrayList<StepEntry>();
            if (extended) {
                // Every panel receives the same AppConfig, and the spec below is filled only from
                // that config after the wizard finishes.
                SelectionPanel selection = new SelectionPanel(config);
                GeometryReader geometry = new GeometryReader(config);
                ScanAnalysisPanel scan = new ScanAnalysisPanel(config);
                SettingsPanel2 settings = new SettingsPanel2(config);
                steps.add(new StepEntry(geometry, STRINGS[1], STRINGS[8]));
                steps.add(new StepEntry(settings, STRINGS[18], STRINGS[21]));
                steps.add(new StepEntry(selection, STRINGS[3], STRINGS[9]));
                steps.add(new StepEntry(scan, STRINGS[11], STRINGS[7]));
            }
            if (!extended || flowFlag) {
                SelectionPanel selection = new SelectionPanel(config);
                GeometryReader geometry = new GeometryReader(config);
                SegyStep segyStep = new SegyStep(config);
                SettingsPanel2 settings = new SettingsPanel2(config);
                StyleSettingsPanel primaryStyle = new StyleSettingsPanel(STRINGS[29], config);
                OptionStep primaryOptions = new OptionStep(STRINGS[29], config);
                StyleSettingsPanel secondaryStyle = new StyleSettingsPanel(STRINGS[14], config);
                OptionStep secondaryOptions = new OptionStep(STRINGS[14], config);
                OptionStep extraOptions = new OptionStep(STRINGS[24], config);
                AttributeStep attributes = new AttributeStep(config);
                steps.add(new StepEntry(geometry, STRINGS[1], STRINGS[8]));
                steps.add(new StepEntry(settings, STRINGS[18], STRINGS[21]));
                steps.add(new StepEntry(selection, STRINGS[3], STRINGS[9]));
                steps.add(new StepEntry(segyStep, STRINGS[11], STRINGS[7]));
                steps.add(new StepEntry(attributes, STRINGS[13], STRINGS[19]));
                steps.add(new StepEntry(primaryStyle, STRINGS[27], STRINGS[20]));
                steps.add(new StepEntry(primaryOptions, STRINGS[28], STRINGS[26]));
                steps.add(new StepEntry(secondaryStyle, STRINGS[23], STRINGS[17]));
                steps.add(new StepEntry(secondaryOptions, STRINGS[15], STRINGS[25]));
                steps.add(new StepEntry(extraOptions, STRINGS[22], STRINGS[16]));
            }

            // The wizard opens at 1000 by 800, and steps appear in the order they were added.
            WizardDialog wizard = new WizardDialog(steps, STRINGS[2], 1000, 800);
            wizard.showDialog();
            if (!wizard.finished)
                return null;
            // finish is called before serialize so the serialized header config reflects the
            // completed wizard.
            config.headerConfig.finish();
            ProjectSpec spec = new ProjectSpec();
            spec.params.put(STRINGS[10], AppContext.getWorkDir());
            spec.params.put(STRINGS[0], config.name);
            spec.params.put(STRINGS[6], config.typeName);
            spec.params.put(STRINGS[4], config.formatName);
            spec.params.put(STRINGS[12], config.headerConfig.serialize());
            spec.params.put(STRINGS[5], config.files);
            spec.traceOption = config.traceOption;
            spec.sampleOption = config.sampleOption;
            spec.useLimit = config.useLimit;
            spec.limit = config.limit;
            spec.limitMode = config.limitMode;
            spec.sortOption = config.sortOption;
            spec.orderOption = config.orderOption;
            spec.groupOption = config.groupOption;
            spec.useSpacing = config.useSpacing;
            spec.spacingX = config.spacingX;
            spec.spacingY = config.spacingY;
            spec.useInterval = config.useInterval;
            spec.intervalX = config.intervalX;
            spec.intervalY = config.intervalY;
            spec.scaleOption = config.scaleOption;
            spec.shiftOption = config.shiftOption;
            spec.filterOption = config.filterOption;
            spec.displayOption = config.displayOption;
            ProcessRequest request = new ProcessRequest();
            request.add(spec);
            // Unlike the other routines, this JobRunner also receives the project name.
            JobRunner runner = new JobRunner(request, config.name);
            return openProject(config.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    protected static JFrame importMarine2D() {
        try {
            AppConfig config = new AppConfig();
            ArrayList<StepEntry> steps = new ArrayList<StepEntry>();
            // Uses the same three panels as the extended SEG-Y path, minus the settings step.
            SelectionPanel selection = new SelectionPanel(config);
            GeometryReader geometry = new GeometryReader(config);
            ScanAnalysisPanel scan = new ScanAnalysisPanel(config);
            steps.add(new StepEntry(geometry, STRINGS[1], STRINGS[8]));
            steps.add(new StepEntry(selection, STRINGS[3], STRINGS[9]));
            steps.add(new StepEntry(scan, STRINGS[11], STRINGS[7]));
            WizardDialog wizard = new WizardDialog(steps, STRINGS[2], 1000, 800);
            wizard.showDialog();
            if (!wizard.finished)
                return null;
            config.headerConfig.finish();
            // A MarineSpec carries only the parameter map; none of the trace, limit, spacing or
            // display options set for SEG-Y are copied here.
            MarineSpec spec = new MarineSpec();
            spec.params.put(STRINGS[10], AppContext.getWorkDir());
            spec.params.put(STRINGS[0], config.name);
            spec.params.put(STRINGS[6], config.typeName);
            spec.params.put(STRINGS[4], config.formatName);
            spec.params.put(STRINGS[12], config.headerConfig.serialize());
            spec.params.put(STRINGS[5], config.files);
            ProcessRequest request = new ProcessRequest();
            request.add(spec);
            JobRunner runner = new JobRunner(request);
            return openProject(config.name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static JFrame openProject(String projectName) {
        try {
            boolean restoreSession = false;
            // With no name given, the startup dialog chooses the project, and leaving it
            // unconfirmed ends the process.
            if (projectName == null) {
                StartupDialog dialog = new StartupDialog(false);
                if (!dialog.confirmed)
                    System.exit(0);
                restoreSession = dialog.restoreSession;
                // Reads the name under STRINGS[0], the same key the import routines use for the
                // project name in each spec; HashMap.get returns null when that key is absent.
                projectName = AppContext.getInstance().properties.get(STRINGS[0]);
            }
            AppContext2.getInstance().setCurrentProject(projectName);
            // restoreSession stays false whenever a name was passed in, so only the dialog route
            // can restore a session.
            ProjectFrame frame = new ProjectFrame(restoreSession);
            AppContext.getInstance().registerFrame(frame);
            return frame;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
