import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;

/**
 * A task progress form that listens to a Task's tracker, and also support stopping/cancelling
 *
 */
public class TaskProgressPanel extends BoxPanel implements ActionListener
{
    /** The table used to list the status of all tasks */
    protected TableView table = new TableView();

    /** The progress bar indicates the fraction of work completed */
    protected JProgressBar progressBar = new JProgressBar();

    /** The status label shows the status of the current task */
    protected JLabel statusLabel = new JLabel("", JLabel.CENTER);

    /** The elapsed label */
    protected JLabel elapsedLabel = new JLabel("", JLabel.CENTER);

    /** The remaining label */
    protected JLabel remainingLabel = new JLabel("", JLabel.CENTER);

    /** The detail label shows the details of the current task */
    protected JLabel detailLabel = new JLabel("", JLabel.CENTER);

    /** The percent label shows the percentage completed of the current task */
    protected JLabel percentLabel = new JLabel("", JLabel.CENTER);

    /** Button that attempts to stop the current task */
    protected JButton stopButton = new JButton(strings[7]);

    /** Button that attempts to cancel the current task */
    protected JButton cancelButton = new JButton(strings[3]);

    /** Indicates if the panel was cleared after the task finished */
    protected boolean finished = false;

    /** The group of tasks being tracked by this panel */
    protected Container task;

    /**
     * Construct a progress panel for the given tasks.
     * @param tasks task group used for progress reporting */
    public TaskProgressPanel(Container tasks)
    {
        super(Orientation.Vertical, 3, null);

        try
        {
            // Set the primary task list
            this.task = tasks;

            // Create a table for all tasks
            this.addComponent(table, 10);
            table.getTable().setModel(tasks.getTableModel());
            table.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.getTable().getColumnModel().getColumn(tasks.NAME_COLUMN).setMinWidth(180);
            table.getTable().getColumnModel().getColumn(tasks.MESSAGE_COLUMN).setMinWidth(180);
            table.getTable().getColumnModel().getColumn(tasks.IDENTITY_COLUMN).setMinWidth(130);
            table.getTable().getColumnModel().getColumn(tasks.ELAPSED_COLUMN).setMinWidth(80);

            // Create a form with a stack of labels
            this.statusLabel.setBorder(BorderFactory.createRaisedBevelBorder());
            this.statusLabel.setForeground(Color.blue);

            // The progress bar runs from 0 to 1000, in tenths of a percent
            progressBar.setMinimum(0);
            progressBar.setMaximum(1000);
            progressBar.setStringPainted(true);

            // Create a progress form with all of the status labels
            FormRow form = this.addForm(3, null, 0);
            int rowID = 0;

            form.addLabel(strings[6], rowID, 0, 3, 4);
            form.addCell(statusLabel, rowID, 1, 1.0, 10.0);
            rowID++;

            form.addLabel(strings[8], rowID, 0, 3, 4);
            form.addCell(elapsedLabel, rowID, 1, 1.0, 10.0);
            rowID++;

            form.addLabel(strings[8], rowID, 0, 3, 4);
            form.addCell(remainingLabel, rowID, 1, 1.0, 10.0);
            rowID++;

            form.addLabel(strings[5], rowID, 0, 3, 4);
            form.addCell(detailLabel, rowID, 1, 1.0, 10.0);
            rowID++;

            form.addLabel(strings[2], rowID, 0, 3, 4);
            form.addCell(percentLabel, rowID, 1, 1.0, 10.0);
            rowID++;

            form.addLabel(strings[4], rowID, 0, 3, 4);
            form.addCell(progressBar, rowID, 1, 1.0, 10.0);
            rowID++;

            // Adjust the layout of the form
            LayoutUtil.adjustLayout(form, 2, null, true);

            // Listen to the stop and cancel buttons
            stopButton.addActionListener(this);
            cancelButton.addActionListener(this);

            // Add buttons to stop and cancel the current task
            BoxPanel buttons = addPanel(Orientation.Horizontal, 3, null, 0);
            buttons.addComponent(stopButton, 0);
            buttons.addComponent(cancelButton, 0);
            buttons.addFiller(10);
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    /** Manages actions */
    public void actionPerformed(ActionEvent e)
    {
        try
        {
            // Respond to clicks on the stop button
            if (e.getSource() == stopButton)
            {
                task.stopTask();
                return;
            }

            // Respond to clicks on the cancel button
            if (e.getSource() == cancelButton)
            {
                task.cancelTask();
                return;
            }
        }
        catch (Exception x) { ErrorLog.report(x); }
    }

    /** Update the panel to reflect task progress */
    public void refresh()
    {
        try
        {
            // Refresh the tracker
            ProgressTracker tracker = task.getTracker();

            // Enable the stop/cancel buttons while the task is alive
            stopButton.setEnabled(task.isAlive());
            cancelButton.setEnabled(task.isAlive());

            // Refresh the table if needed
            if (tracker.isTableChanged())
            {
                task.getTableModel().fireTableDataChanged();
                tracker.setTableChanged(false);
            }

            // If there is work, refresh the interface with status details
            if (task.isAlive())
            {
                // Update the task status label
                if (tracker.isRowChanged(0))
                    statusLabel.setText(tracker.getRowText(0));

                // Report the sub task status message
                if (tracker.isRowChanged(2))
                    elapsedLabel.setText(tracker.getRowText(2));

                if (tracker.isRowChanged(3))
                    remainingLabel.setText(tracker.getRowText(3));

                // Report the current task detail
                detailLabel.setText(tracker.getDetail());

                // Report the percent completion
                percentLabel.setText(tracker.getPercent());

                // Update the progress bar if requested
                if (tracker.hasProgress())
                {
                    int value = (int)(10.0 * tracker.getProgress());
                    value = Math.max(value, 0);
                    value = Math.min(value, 1000);
                    progressBar.setValue(value);
                    progressBar.setString(Double.toString(value / 10.0) + "");
                }
            }

                // Clear the panel because there is no running task
            else
            {
                // Update the finished flag
                if (task.hasFinished() && !finished)
                {
                    finished = true;
                    Thread.State threadState = task.getState();
                    System.out.println(strings[1] + threadState.name());

                    // Reset the progress bar
                    progressBar.setValue(0);
                    progressBar.setString(null);

                    // Reset the labels
                    elapsedLabel.setText("");
                    remainingLabel.setText("");
                    detailLabel.setText("");
                    percentLabel.setText("");
                    statusLabel.setText(strings[0]);

                    // Refresh the table
                    task.getTableModel().fireTableDataChanged();
                }
            }
        }
        catch (Exception e) { ErrorLog.report(e); }
    }

    /** Decodes the obfuscated string table */
    private static String[] decode(String[] values)
    {
        for (int index = 0; index < values.length; index++)
        {
            char[] chars = values[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++)
            {
                switch (pos % 5)
                {
                    case 0: chars[pos] ^= 112; break;
                    case 1: chars[pos] ^= 26; break;
                    case 2: chars[pos] ^= 70; break;
                    case 3: chars[pos] ^= 98; break;
                    default: chars[pos] ^= 116; break;
                }
            }
            values[index] = new String(chars).intern();
        }
        return values;
    }

    private static final String[] strings = decode(new String[] {
            /* 0 */ "H1W/",
            /* 1 */ "xqP;",
            /* 2 */ "g.a_q+",
            /* 3 */ "l'\"Smz",
            /* 4 */ "h,3T1-",
            /* 5 */ "g.a_q+",
            /* 6 */ "g.a_q+",
            /* 7 */ "d/(\\",
            /* 8 */ "g.a_q+",
    });
}
