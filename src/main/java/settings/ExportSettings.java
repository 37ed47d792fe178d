package settings;

/**
 * The audio being created from the editor: its title, mime type, bit rate and output path.
 */
public final class ExportSettings {
    public static String title = "";
    public static String mime = "";
    public static int bitrate;
    public static String dstAudioPath = "";

    private ExportSettings() {
    }
}
