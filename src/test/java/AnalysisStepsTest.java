/*
 * Drives each analysis step through the processing chain tool of a project opened by ChainTest's
 * setup, with a file source always first. The run helper adds the step last and writes a SEG-Y
 * file whose sample values come from a formula of trace and sample index. It points the source at
 * that file and applies the panel settings in one event-thread call, then runs the chain and
 * returns its output. Most tests check that output against values worked out by hand from the
 * formula. One test adds all the steps at once and checks only that each is offered, shows its
 * panel and passes every trace through.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The analysis steps, each added from the chain host's menu after a file source, its
 * settings panel set, and run on a file of traces made here. All steps keep their
 * settings under one hidden key, so each value read is the one saved last.
 */
class AnalysisStepsTest {

    /**
     * Reused for its setup and teardown: it opens the project, empties the chain's steps and the
     * stored lists, and closes every window afterwards.
     */
    final ChainTest start = new ChainTest();
    ChainPanel chain;

    @BeforeEach
    void setUp() throws Exception {
        start.setUp();
        AppContext.getInstance().settings = null;
        chain = Gui.tool(start.frame, "Processing chain", ChainPanel.class);
        // The source sits at index 0, so the next step added lands at index 1, which the bypass
        // test and the loop over all steps rely on.
        ChainTest.add(chain, FileBatchSource.class);
    }

    @AfterEach
    void tearDown() throws Exception {
        start.tearDown();
    }

    /** Adds the step last, gives the source a file of the traces, sets the step's panel and runs the chain; its output. */
    <T extends BasePanel> AudioTrackList run(Class<T> type, int traces, int samples, TestData.Samples values,
            Consumer<T> settings) throws Exception {
        ChainTest.add(chain, type);
        // The step just added is the chain's last, at count minus one.
        T step = type.cast(AppContext.getInstance().getChain().get(AppContext.getInstance().getChain().getCount() - 1));
        File file = TestData.segy(Files.createTempFile("steps", ".sgy").toFile(), traces, samples, values);
        // The source file and the panel settings are set in one event-thread call before the run
        // starts, so the run reads both.
        Gui.onEdt(() -> {
            chain.call(chain, file.getPath());
            settings.accept(step);
        });
        ChainTest.run(chain);
        // ChainTest.run waits at most ten seconds for the runner, so a bar at 100 is what shows
        // the run reached its end.
        assertEquals(100, chain.progressBar.getValue());
        return AppContext.getInstance().getChain().getOutput();
    }

    /**
     * postActionEvent fires the field's action listeners as pressing Enter would, so a field that
     * applies its value on action takes the new text.
     */
    static void type(JTextField field, Object value) {
        field.setText(value.toString());
        field.postActionEvent();
    }

    @Test
    void everyStepIsOfferedWithItsPanelAndRunsInAChain() throws Exception {
        Class<?>[] steps = { AnalysisPanel.class, AutoGainPlugin.class, ComputeTask.class, FilterConfigPanel.class,
                ParametersPanel.class, SettingsPanel.class, SettingsPanel3.class, SettingsPanel4.class,
                SpectrumChart.class, SpectrumFilter.class, VelocityPicker.class, OrientationPanel.class };
        // The steps land at indices 1 to 12, after the source at 0, in the array's order.
        for (Class<?> step : steps) {
            ChainTest.add(chain, step.asSubclass(BasePanel.class));
        }
        DataSource2 added = AppContext.getInstance().getChain();
        for (int i = 0; i < steps.length; i++) {
            assertTrue(steps[i].isInstance(added.get(i + 1)));
            // A step that is not configurable passes without a panel; a configurable one must have
            // built a panel that is showing.
            assertTrue(!added.get(i + 1).isConfigurable() || added.get(i + 1).buildPanel().isShowing());
        }
        File file = TestData.segy(Files.createTempFile("steps", ".sgy").toFile(), 12, 300);
        Gui.onEdt(() -> chain.call(chain, file.getPath()));
        ChainTest.run(chain);
        assertEquals(100, chain.progressBar.getValue());
        // Twelve traces of 300 samples go in and twelve records come out, so no step in the chain
        // drops or adds a trace.
        assertEquals(12, added.getOutput().size());
    }

    @Test
    void analysisAveragesEachRecordWithItsNeighbours() throws Exception {
        // Sample 7 of trace i holds i*i + 7. Trace 0 averages traces 0 and 1, (0 + 1) / 2 = 0.5;
        // trace 3 averages traces 2, 3 and 4, (4 + 9 + 16) / 3 = 9 2/3; trace 7, the last,
        // averages 6 and 7, (36 + 49) / 2 = 42.5. The 7 passes through unchanged because every
        // neighbour shares it.
        AudioTrackList out = run(AnalysisPanel.class, 8, 50, (i, s) -> i * i + s, p -> {
        });
        assertEquals(0.5f + 7, out.get(0).samples[7], 1e-4);
        assertEquals(9 + 2 / 3f + 7, out.get(3).samples[7], 1e-4);
        assertEquals(42.5f + 7, out.get(7).samples[7], 1e-4);
    }

    @Test
    void autoGainScalesBySlidingWindowMagnitudes() throws Exception {
        // its slider dragged to 10.48 (its field is not editable)
        AudioTrackList out = run(AutoGainPlugin.class, 2, 100, (i, s) -> 2, p -> p.slider.slider.setValue(19));
        // Every input sample is 2, so any change in the output comes from the gain alone. It keeps
        // 2 at samples 5 and 25, gives 0.4 at 15 and at the last sample, and 2 * 100 / 121 at 30,
        // so the gain varies with the sample's position.
        float[] x = out.get(1).samples;
        assertEquals(2, x[5], 1e-5);
        assertEquals(0.4f, x[15], 1e-5);
        assertEquals(2, x[25], 1e-5);
        assertEquals(2 * 100 / 121f, x[30], 1e-5);
        assertEquals(0.4f, x[99], 1e-5);
    }

    @Test
    void computeTaskSmoothsOverThreeSamples() throws Exception {
        // A single 3 at sample 10 comes out as 1 at samples 9, 10 and 11 while sample 8 stays 0,
        // so the window is centred and divides by its width of three.
        AudioTrackList out = run(ComputeTask.class, 1, 20, (i, s) -> s == 10 ? 3 : 0, p -> {
        });
        float[] x = out.get(0).samples;
        assertEquals(0, x[8], 1e-6);
        assertEquals(1, x[9], 1e-6);
        assertEquals(1, x[10], 1e-6);
        assertEquals(1, x[11], 1e-6);
    }

    @Test
    void spectrumChartSmoothsOverTheLengthSet() throws Exception {
        // its slider dragged to the lowest length, 12
        AudioTrackList out = run(SpectrumChart.class, 1, 100, (i, s) -> s == 50 ? 1 : 0,
                p -> p.primarySlider.slider.setValue(0));
        // With a single 1 at sample 50, the asserted values fit 0.88 of the sample plus 0.12 of a
        // 13-sample mean centred on it. That gives 0.88 + 0.12 / 13 = 1 - 0.12 * 12 / 13 at 50,
        // 0.12 / 13 at 44, six samples away, and 0 at 43, outside the window.
        float[] x = out.get(0).samples;
        assertEquals(1 - 0.12f * 12 / 13, x[50], 1e-5);
        assertEquals(0.12f / 13, x[44], 1e-6);
        assertEquals(0, x[43], 1e-6);
    }

    @Test
    void spectrumFilterSmoothsWithItsDefaultsUnlessBypassed() throws Exception {
        AudioTrackList out = run(SpectrumFilter.class, 1, 400, (i, s) -> s == 200 ? 1 : 0, p -> {
        });
        // The defaults fit the same form: 0.98 of the sample plus 0.02 of a 201-sample mean. That
        // gives 1 - 0.02 * 200 / 201 at the spike, 0.02 / 201 at 100, a hundred samples away, and
        // 0 at 99.
        float[] x = out.get(0).samples;
        assertEquals(1 - 0.02f * 200 / 201, x[200], 1e-5);
        assertEquals(0.02f / 201, x[100], 1e-7);
        assertEquals(0, x[99], 1e-7);
        // The filter is step 1, right after the source; once its bypass is ticked, running the
        // chain again must give back the input unchanged.
        Gui.onEdt(((SpectrumFilter) AppContext.getInstance().getChain().get(1)).bypassCheck::doClick);
        ChainTest.run(chain);
        x = AppContext.getInstance().getChain().getOutput().get(0).samples;
        assertEquals(1, x[200]);
        assertEquals(0, x[100]);
    }

    /**
     * A step's marks reach the output: SettingsPanel3 marks the traces whose peak passes its limit, the
     * default 150, as its switches read the "true" of the bypass ticked after it.
     */
    @Test
    void marksOfAStepReachTheOutput() throws Exception {
        ChainTest.add(chain, SettingsPanel3.class);
        // SettingsPanel3 is added at index 1 before this call, so the filter that run adds comes
        // after it. Only trace 1 holds 200, at sample 5; every other sample is 1.
        AudioTrackList out = run(SpectrumFilter.class, 3, 300, (i, s) -> i == 1 && s == 5 ? 200 : 1,
                p -> p.bypassCheck.doClick());
        assertEquals("[false, true, false]", out.records.stream().map(r -> r.marked).toList().toString());
    }

    @Test
    void parametersFeedTheLayeredModel() throws Exception {
        // The input is all zeros and only ten samples long, so the output's length and values can
        // come only from the panel's fields.
        AudioTrackList out = run(ParametersPanel.class, 2, 10, (i, s) -> 0, p -> {
            p.baseField.setText("1000");
            for (int k = 0; k < ParametersPanel.ROW_COUNT; k++) {
                p.highFields.get(k).setText(Integer.toString(100 * (k + 1)));
            }
        });
        float[] x = out.get(1).samples;
        // The values step up at sample 25 and again by sample 75: 100 up to sample 24, 200 at 25,
        // 300 at 75 and 400 at the last sample, 249.
        assertEquals(250, x.length);
        assertEquals(100, x[24]);
        assertEquals(200, x[25]);
        assertEquals(300, x[75]);
        assertEquals(400, x[249]);
    }

    @Test
    void perTraceFilterAveragesOverItsWindow() throws Exception {
        // Samples alternate 3 at even indices and 1 at odd ones. A centred 41-sample mean at even
        // index 100 covers 21 threes and 20 ones, 83 / 41 = 2 + 1 / 41; at odd index 101 the
        // counts swap, giving 2 - 1 / 41.
        AudioTrackList out = run(SettingsPanel4.class, 1, 200, (i, s) -> 2 + (s % 2 == 0 ? 1 : -1),
                p -> type(p.secondarySlider.field, 5));
        float[] x = out.get(0).samples;
        assertEquals(2 + 1 / 41f, x[100], 1e-4);
        assertEquals(2 - 1 / 41f, x[101], 1e-4);
    }

    @Test
    void orientationSetsTheViewAnglesOnTheGatherThatTheAngleSelectionStartsAt() throws Exception {
        // The elevation is typed as 30 in degrees, and the output holds it in radians, PI / 6.
        AudioTrackList out = run(OrientationPanel.class, 2, 10, (i, s) -> s, p -> type(p.elevationSlider.field, 30));
        assertEquals(Math.PI / 6, out.angles.elevation, 1e-9);
        // Opened after the run, the angle selection editor starts from the output's angles and
        // shows the elevation back in degrees.
        AngleSelectionPanel selection = Gui.tool(start.frame, "Angle selection", AngleSelectionPanel.class);
        assertEquals("30", selection.editor.elevationField.getText());
    }
}
