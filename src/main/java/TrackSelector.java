/** Selects the tracks (records) of a gather by their numbers, such as "1-3,7" (from 1). */
public class TrackSelector {

    public void select(AudioTrackList gather, String selection) {
        for (int i = 0; i < gather.size(); i++) {
            gather.get(i).selected = false;
        }
        // Each comma-separated part is one number or a first-last range; an empty part is skipped,
        // so "1-3,,7" selects 1, 2, 3 and 7.
        for (String part : selection.split(",")) {
            String[] range = part.trim().split("-");
            if (range[0].isEmpty()) {
                continue;
            }
            int first = Integer.parseInt(range[0].trim());
            int last = range.length > 1 ? Integer.parseInt(range[1].trim()) : first;
            // Clamped to 1..size: "0-99" on a five-record gather selects all five.
            for (int n = Math.max(1, first); n <= Math.min(last, gather.size()); n++) {
                gather.get(n - 1).selected = true;
            }
        }
    }
}
