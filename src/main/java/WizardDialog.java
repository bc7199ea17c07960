/*
 * Runs a modal step-by-step dialog over a list of StepEntry pages, held in a CardLayout under each
 * page's index. show switches to a page, refreshes it, marks it in the step list and sets the
 * description and buttons. Next and Finish go through leave, which needs the page's checkInput to
 * pass and then saves its settings, while Back resets the current page without checking it. A page
 * with a notifier calls updateButtons whenever it signals a change.
 */
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A modal wizard that steps through its pages: Next and Finish go on only when the page
 * accepts its input, which it then stores; Cancel leaves {@code finished} false.
 */
public class WizardDialog extends JDialog {

    /**
     * Set only by finish after the last page accepts its input; showDialog clears it before the
     * dialog opens.
     */
    public boolean finished;

    protected final ArrayList<StepEntry> steps;
    protected final CardLayout cards = new CardLayout();
    protected final JPanel pages = new JPanel(cards);
    protected final JList<String> stepList;
    protected final JLabel description = new JLabel(" ");
    protected final JButton backButton = new JButton("< Back");
    protected final JButton nextButton = new JButton("Next >");
    protected final JButton finishButton = new JButton("Finish");
    protected final JButton cancelButton = new JButton("Cancel");
    /**
     * -1 until the first call to show sets a page.
     */
    protected int current = -1;

    public WizardDialog(ArrayList<StepEntry> steps, String title, int width, int height) {
        this.steps = steps;
        setTitle(title);
        setModal(true);
        String[] titles = new String[steps.size()];
        for (int i = 0; i < steps.size(); i++) {
            StepEntry step = steps.get(i);
            titles[i] = (i + 1) + ". " + step.title;
            // Each page must be a Component; its card name is its index as text, which show uses
            // to find it.
            pages.add((Component) step.page, Integer.toString(i));
            ChangeNotifier notifier = step.page.getNotifier();
            if (notifier != null) {
                // The listener field, though declared further down, is initialized before the
                // constructor body runs, so it is set here.
                notifier.addListener(listener);
            }
        }
        stepList = new JList<String>(titles);
        // Disabled so the list only shows progress; pages change only through the buttons and
        // their checks.
        stepList.setEnabled(false);
        backButton.addActionListener(e -> back());
        nextButton.addActionListener(e -> next());
        finishButton.addActionListener(e -> finish());
        cancelButton.addActionListener(e -> dispose());
        JPanel buttons = new JPanel();
        buttons.add(backButton);
        buttons.add(nextButton);
        buttons.add(finishButton);
        buttons.add(cancelButton);
        description.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
        JPanel center = new JPanel(new BorderLayout());
        center.add(description, BorderLayout.NORTH);
        center.add(pages, BorderLayout.CENTER);
        JPanel content = new JPanel(new BorderLayout());
        content.add(new JScrollPane(stepList), BorderLayout.WEST);
        content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        setContentPane(content);
        setSize(width, height);
        setLocationRelativeTo(null);
        show(0);
    }

    /** Shows the wizard from its first page; returns when it is finished or cancelled. */
    public void showDialog() {
        finished = false;
        show(0);
        setVisible(true);
    }

    protected final ChangeListener2 listener = (source, data) -> updateButtons();

    protected void show(int index) {
        // Indexes out of range change nothing; with no steps current stays -1.
        if (index < 0 || index >= steps.size()) {
            return;
        }
        current = index;
        StepEntry step = steps.get(index);
        step.page.refresh();
        cards.show(pages, Integer.toString(index));
        stepList.setSelectedIndex(index);
        description.setText(step.description);
        updateButtons();
    }

    protected void updateButtons() {
        backButton.setEnabled(current > 0);
        nextButton.setEnabled(current < steps.size() - 1);
        finishButton.setEnabled(current == steps.size() - 1);
    }

    protected boolean leave() {
        Configurable2 page = steps.get(current).page;
        if (!page.checkInput()) {
            // A failed check beeps, keeps the page open and saves nothing.
            getToolkit().beep();
            return false;
        }
        page.saveSettings();
        return true;
    }

    protected void back() {
        // Going back discards the current page's input through reset, with no check and no save.
        steps.get(current).page.reset();
        show(current - 1);
    }

    protected void next() {
        if (leave()) {
            show(current + 1);
        }
    }

    protected void finish() {
        if (leave()) {
            finished = true;
            dispose();
        }
    }
}
