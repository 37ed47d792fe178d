package export;

/**
 * The audio being created, as the export dialog chose it: title, MIME type, bitrate and the path
 * the render writes to.
 */
public final class ExportSettings {
    public static String title = "";
    public static String mime = "";
    public static int bitrate;
    public static String dstAudioPath = "";

    private ExportSettings() {}
}
