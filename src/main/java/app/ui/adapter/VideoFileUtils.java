/*
 * Each media test first compares the lower-cased input with the major type, then falls back to the
 * extension list. Paired methods such as isVideo and isVideoFile run the same check.
 */
package app.ui.adapter;

import java.util.Locale;

/**
 * Media kind tests. Each accepts a file path (judged by extension), a MIME type such as
 * "video/mp4", or the bare major type that parseMimeType returns.
 */
public class VideoFileUtils {

    private static final String[] VIDEO = {"mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "mpg", "mpeg", "rmvb", "ts"};
    private static final String[] AUDIO = {"mp3", "wav", "aac", "m4a", "ogg", "flac", "amr", "wma", "mid", "midi", "opus"};
    private static final String[] IMAGE = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"};

    public static String parseMimeType(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        int slash = mimeType.indexOf('/');
        // "Video/MP4" gives "video", while "audio" with no slash is returned whole, lower-cased.
        return (slash < 0 ? mimeType : mimeType.substring(0, slash)).toLowerCase(Locale.US);
    }

    public static boolean isVideo(String pathOrType) {
        return is(pathOrType, "video", VIDEO);
    }

    public static boolean isVideoFile(String path) {
        return is(path, "video", VIDEO);
    }

    public static boolean isAudioFile(String path) {
        return is(path, "audio", AUDIO);
    }

    public static boolean isMusic(String pathOrType) {
        return is(pathOrType, "audio", AUDIO);
    }

    public static boolean isImage(String pathOrType) {
        return is(pathOrType, "image", IMAGE);
    }

    static boolean hasExtension(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, so "/a.b/file" has no extension; a name
        // with no dot at all also fails.
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return false;
        }
        // Case is folded with Locale.US so the result does not depend on the device language;
        // "CLIP.MP4" gives "mp4".
        String ext = path.substring(dot + 1).toLowerCase(Locale.US);
        for (String e : extensions) {
            if (e.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    private static boolean is(String value, String major, String[] extensions) {
        if (value == null) {
            return false;
        }
        String lower = value.toLowerCase(Locale.US);
        // "audio/mpeg" matches audio by its prefix. "videos" neither equals "video" nor starts
        // with "video/", so it goes on to the extension test.
        if (lower.equals(major) || lower.startsWith(major + "/")) {
            return true;
        }
        return hasExtension(value, extensions);
    }
}
