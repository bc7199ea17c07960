/** Flag read by DatabaseConnector; 0 is the normal path. */
public class RecordStoreFactory {

    public static int mode;
}
