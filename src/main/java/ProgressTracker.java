/*
 * Holds progress state that a running task writes and a display polls, with every method
 * synchronized on the tracker. Messages go into numbered slots, each with a pending flag that is
 * set on write and cleared when the text is taken, so a reader picks up only what changed.
 * Progress works the same way through progressChanged. Timing comes from startTime, fixed at
 * construction, and lastTickTime, moved by markTick, which the remaining-time estimate measures
 * from.
 */
import java.util.ArrayList;

public class ProgressTracker implements ProgressListener2 {
	/**
	 * Indices into slots used by the setters below.
	 */
	public static final int
		SLOT_TIME             = 0,		SLOT_STATUS           = 1,		SLOT_DETAIL           = 2,
		SLOT_NOTE             = 3,		SLOT_EXTRA            = 4;

	protected long               startTime;
	protected long               lastTickTime;
	protected boolean            busy;
	
	protected ArrayList<MessageSlot> slots;
	protected double             progress;
	protected boolean            progressChanged;

	private static final String[] STRINGS = {
		decode(""), decode("")
	};

	// Restores a text constant that is stored XOR-masked in the class file.
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		int index = 0;
		while (index < chars.length) {
			int key;
			switch (index % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 18;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 84;
				break;
			default:
				key = 93;
				break;
			}
			chars[index] = (char)(chars[index] ^ key);
			index++;
		}
		return new String(chars).intern();
	}
	
	public ProgressTracker() {
		boolean singlePass = RuntimeFlags.singlePass;
		startTime    = System.currentTimeMillis();
		lastTickTime = System.currentTimeMillis();
		busy         = false;
		slots        = new ArrayList<MessageSlot>();
		progress     = 0.0;
		progressChanged = false;
		
		try {
			for (int i = 0; i < 8; i++) {
				slots.add(new MessageSlot(this));
				if (singlePass)
					break;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized long getStartTime() {
		return startTime;
	}

	public synchronized String getStatusText() {
		try {
			// Elapsed milliseconds become whole seconds by integer division before formatting, and
			// free memory is passed in units of 1,000,000 bytes. On failure the exception message
			// is returned as the text.
			String clock = CsvParser.formatDuration((int)(System.currentTimeMillis() - getStartTime()) / 1000);
			return String.format(STRINGS[0], clock, (int)(Runtime.getRuntime().freeMemory() / 1000000));
		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}

	public synchronized long getLastTickTime() {
		return lastTickTime;
	}

	public synchronized void markTick() {
		lastTickTime = System.currentTimeMillis();
	}

	public synchronized String getEstimatedRemaining() {
		try {
			// Scales the time since the last tick by the ratio of work left to work done: at 25
			// percent after 10000 ms, 10000 * 75 / 25 gives 30000 ms, shown as 30 seconds. A blank
			// is returned below 0.1 percent, which keeps the ratio away from division by zero, and
			// during the first 5000 ms after a tick.
			double p = progress;
			if (p < 0.1)
				return " ";  //$NON-NLS-1$
			double elapsed   = System.currentTimeMillis() - getLastTickTime();
			double remaining = elapsed * ((100.0 - p) / p);
			if (elapsed < 5000)
				return " ";  //$NON-NLS-1$
			String clock = CsvParser.formatDuration((int)remaining / 1000);
			return clock + STRINGS[1];
		}
		catch (Exception e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	
	public synchronized boolean isBusy () {
		return busy;
	}
	
	public synchronized void setBusy(boolean newValue) {
		busy = newValue;
	}

	/**
	 * A null message is stored as empty text; an index outside the slots is logged and ignored.
	 */
	public synchronized void setSlotMessage(int index, String message) {
		try {
			if (message == null)
				message = "";  //$NON-NLS-1$
			slots.get(index).pending = true;
			slots.get(index).text = message;
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}
	
	public synchronized boolean isSlotSet(int index) {
		try {
			return slots.get(index).pending;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return false;
		}
	}

	/**
	 * Reading clears the pending flag, so isSlotSet stays false until the next write; an index
	 * outside the slots yields empty text.
	 */
	public synchronized String takeSlotMessage(int index) {
		try {
			slots.get(index).pending = false;
			return slots.get(index).text;
		}
		catch (Exception e) {
			ErrorLog.log(e);
			return "";  //$NON-NLS-1$
		}
	}

	public synchronized boolean isProgressChanged() {
		return progressChanged;
	}

	/**
	 * Clears the flag as it reads, so with two readers only the first sees a given change.
	 */
	public synchronized double takeProgress() {
		progressChanged = false;
		return progress;
	}
	
	@Override
	public synchronized void setProgress(double value) {
		// Clamped to 0 through 100, so 130 is stored as 100 and -5 as 0.
		progress = Math.max(value, 0.0);
		progress = Math.min(progress, 100.0);
		progressChanged = true;
	}
	
	@Override
	public synchronized void reset () {
	}

	@Override
	public synchronized void setDetail(String text) {
		try {
			setSlotMessage(SLOT_DETAIL, text);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public synchronized void setHint(String text) {
		try {
			setSlotMessage(SLOT_DETAIL, text);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public synchronized void setWarning(String text) {
		try {
			setSlotMessage(SLOT_NOTE, text);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	@Override
	public synchronized void setError(String text) {
		try {
			setSlotMessage(SLOT_EXTRA, text);
		}
		catch (Exception e) {
			ErrorLog.log(e);
		}
	}

	// What TaskProgressPanel reads: the status in row 0, its status line, the rows and the progress
	// under the panel's names, and whether its table changed.
	protected boolean tableChanged;

	@Override
	public synchronized void setStatus(String text) { setSlotMessage(0, text); }

	public synchronized boolean isRowChanged(int index) { return isSlotSet(index); }

	/**
	 * Consumes the row like takeSlotMessage, so calling it clears isRowChanged.
	 */
	public synchronized String getRowText(int index) { return takeSlotMessage(index); }

	public synchronized boolean hasProgress() { return isProgressChanged(); }

	public synchronized double getProgress() { return takeProgress(); }

	public synchronized boolean isTableChanged() { return tableChanged; }

	public synchronized void setTableChanged(boolean value) { tableChanged = value; }

	public synchronized String getDetail() { return getStatusText(); }

	/**
	 * Reads progress without clearing progressChanged, unlike getProgress; 12.5 prints as 12.5 %.
	 */
	public synchronized String getPercent() { return String.format("%.1f %%", progress); }
}
