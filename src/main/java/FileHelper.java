/** Another name of {@link FileUtil}. */
public class FileHelper extends FileUtil {
}
