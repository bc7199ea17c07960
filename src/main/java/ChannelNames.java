/** The names of the numbered channels of a line. */
public class ChannelNames {

    public static String get(int channel) {
        return "channel " + channel;
    }
}
