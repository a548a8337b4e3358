// Stand-in for Google Drive's v3 REST service, for a Drive client whose root URL is url(). The
// Drive is a local folder: its files and subfolders are the Drive's files and folders, the folder
// itself is "root". It serves files.list (q with "'<id>' in parents", "name contains '<s>'",
// "name = '<s>'", "mimeType = '<s>'", joined by and; pageSize, pageToken), files.get,
// files.create (folders, metadata only, or a resumable upload), files.copy, files.update (name,
// addParents, removeParents) and files.delete, plus the webContentLink download.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DriveServer extends LoopbackServer {
    private static final String FOLDER = "application/vnd.google-apps.folder";
    private static final String QUOTED = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern IN_PARENTS = Pattern.compile(QUOTED + "\\s*in\\s+parents");
    private static final Pattern NAME_CONTAINS = Pattern.compile("name\\s+contains\\s*" + QUOTED);
    private static final Pattern NAME_IS = Pattern.compile("name\\s*=\\s*" + QUOTED);
    private static final Pattern MIME_IS = Pattern.compile("mimeType\\s*=\\s*" + QUOTED);

    private final File root;
    private final Map<String, File> files = new LinkedHashMap<>();
    private final Map<String, JsonObject> uploadMetadata = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> uploadData = new HashMap<>();
    private int lastId;

    private DriveServer(File root) {
        this.root = root;
        files.put("root", root);
    }

    public static DriveServer start(int port, File folder) throws IOException {
        DriveServer server = new DriveServer(folder);
        server.listen(port);
        return server;
    }

    @Override
    protected synchronized void answer(HttpExchange exchange) throws IOException {
        sync();
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                ? exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override") : exchange.getRequestMethod();
        Map<String, String> params = query(exchange);
        if (path.equals("/upload/drive/v3/files")) {
            upload(exchange, method, params);
            return;
        }
        if (path.startsWith("/download/") && files.containsKey(path.substring(10))) {
            byte[] bytes = Files.readAllBytes(files.get(path.substring(10)).toPath());
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            return;
        }
        if (!path.startsWith("/drive/v3/files")) {
            error(exchange, 404, "Not found: " + path);
            return;
        }
        String[] parts = path.substring("/drive/v3/files".length()).split("/");
        if (parts.length <= 1) {
            if (method.equals("GET")) {
                list(exchange, params);
            } else {
                JsonObject meta = metadata(exchange);
                File parent = parentOf(meta, root);
                File file = freeName(parent, string(meta, "name", "Untitled"));
                if (!(FOLDER.equals(string(meta, "mimeType", "")) ? file.mkdir() : file.createNewFile())) {
                    throw new IOException("Cannot create " + file);
                }
                send(exchange, 200, json(file).toString());
            }
            return;
        }
        File file = files.get(parts[1]);
        if (file == null || file == root) {
            error(exchange, 404, "File not found: " + parts[1]);
        } else if (parts.length > 2 && parts[2].equals("copy")) {
            if (file.isDirectory()) {
                error(exchange, 403, "Folders cannot be copied");
                return;
            }
            JsonObject meta = metadata(exchange);
            File copy = freeName(parentOf(meta, file.getParentFile()), string(meta, "name", "Copy of " + file.getName()));
            Files.copy(file.toPath(), copy.toPath());
            send(exchange, 200, json(copy).toString());
        } else if (method.equals("GET")) {
            send(exchange, 200, json(file).toString());
        } else if (method.equals("DELETE")) {
            delete(file);
            send(exchange, 204, "");
        } else {
            JsonObject meta = metadata(exchange);
            File parent = params.containsKey("addParents") ? files.get(params.get("addParents").split(",")[0]) : file.getParentFile();
            if (parent == null || !parent.isDirectory()) {
                error(exchange, 404, "Parent not found");
                return;
            }
            String name = string(meta, "name", file.getName());
            if (!parent.equals(file.getParentFile()) || !name.equals(file.getName())) {
                File moved = freeName(parent, name);
                if (!file.renameTo(moved)) {
                    throw new IOException("Cannot move " + file);
                }
                relocate(file, moved);
                file = moved;
            }
            send(exchange, 200, json(file).toString());
        }
    }

    private void list(HttpExchange exchange, Map<String, String> params) throws IOException {
        String q = params.containsKey("q") ? params.get("q") : "";
        List<File> found = new ArrayList<>();
        for (File file : files.values()) {
            if (file != root && matches(q, file)) {
                found.add(file);
            }
        }
        int start = params.containsKey("pageToken") ? Integer.parseInt(params.get("pageToken")) : 0;
        int size = params.containsKey("pageSize") ? Integer.parseInt(params.get("pageSize")) : 100;
        JsonArray page = new JsonArray();
        for (int i = start; i < found.size() && i < start + size; i++) {
            page.add(json(found.get(i)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#fileList");
        if (start + size < found.size()) {
            answer.addProperty("nextPageToken", String.valueOf(start + size));
        }
        answer.add("files", page);
        send(exchange, 200, answer.toString());
    }

    private boolean matches(String q, File file) {
        Matcher m = IN_PARENTS.matcher(q);
        while (m.find()) {
            if (!file.getParentFile().equals(files.get(unquote(m.group(1))))) {
                return false;
            }
        }
        m = NAME_CONTAINS.matcher(q);
        while (m.find()) {
            if (!file.getName().toLowerCase(Locale.ROOT).contains(unquote(m.group(1)).toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        m = NAME_IS.matcher(q);
        while (m.find()) {
            if (!file.getName().equals(unquote(m.group(1)))) {
                return false;
            }
        }
        m = MIME_IS.matcher(q);
        while (m.find()) {
            if (!mimeType(file).equals(unquote(m.group(1)))) {
                return false;
            }
        }
        return true;
    }

    /** Resumable upload: POST opens a session from the metadata, PUTs bring the bytes in ranges. */
    private void upload(HttpExchange exchange, String method, Map<String, String> params) throws IOException {
        String id = params.get("upload_id");
        if (method.equals("POST") && "resumable".equals(params.get("uploadType"))) {
            id = String.valueOf(++lastId);
            uploadMetadata.put(id, metadata(exchange));
            uploadData.put(id, new ByteArrayOutputStream());
            exchange.getResponseHeaders().set("Location", url() + "upload/drive/v3/files?uploadType=resumable&upload_id=" + id);
            send(exchange, 200, "");
            return;
        }
        if (!method.equals("PUT") || !uploadData.containsKey(id)) {
            error(exchange, 404, "No upload session");
            return;
        }
        ByteArrayOutputStream data = uploadData.get(id);
        data.write(body(exchange));
        String range = exchange.getRequestHeaders().getFirst("Content-Range");
        String total = range == null ? String.valueOf(data.size()) : range.substring(range.indexOf('/') + 1);
        if (total.equals("*") || data.size() < Long.parseLong(total)) {
            if (data.size() > 0) {
                exchange.getResponseHeaders().set("Range", "bytes=0-" + (data.size() - 1));
            }
            send(exchange, 308, "");
            return;
        }
        JsonObject meta = uploadMetadata.remove(id);
        uploadData.remove(id);
        File file = freeName(parentOf(meta, root), string(meta, "name", "Untitled"));
        Files.write(file.toPath(), data.toByteArray());
        send(exchange, 200, json(file).toString());
    }

    private JsonObject json(File file) {
        JsonObject o = new JsonObject();
        String id = idOf(file);
        o.addProperty("kind", "drive#file");
        o.addProperty("id", id);
        o.addProperty("name", file.getName());
        o.addProperty("mimeType", mimeType(file));
        JsonArray parents = new JsonArray();
        parents.add(idOf(file.getParentFile()));
        o.add("parents", parents);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        o.addProperty("createdTime", format.format(new Date(file.lastModified())));
        o.addProperty("trashed", false);
        if (file.isFile()) {
            o.addProperty("size", String.valueOf(file.length()));
            o.addProperty("webContentLink", url() + "download/" + id);
        }
        return o;
    }

    private String mimeType(File file) {
        if (file.isDirectory()) {
            return FOLDER;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }

    /** Gives an id to each file new in the folder and forgets files that are gone. */
    private void sync() {
        files.values().removeIf(file -> file != root && !file.exists());
        Set<File> known = new HashSet<>(files.values());
        List<File> pending = new ArrayList<>();
        pending.add(root);
        while (!pending.isEmpty()) {
            File[] children = pending.remove(0).listFiles();
            if (children == null) {
                continue;
            }
            Arrays.sort(children);
            for (File child : children) {
                if (!known.contains(child)) {
                    files.put("f" + (++lastId), child);
                }
                if (child.isDirectory()) {
                    pending.add(child);
                }
            }
        }
    }

    /** Keeps the ids of a moved file and of everything under it. */
    private void relocate(File from, File to) {
        String prefix = from.getPath() + File.separator;
        for (Map.Entry<String, File> entry : files.entrySet()) {
            String path = entry.getValue().getPath();
            if (path.equals(from.getPath())) {
                entry.setValue(to);
            } else if (path.startsWith(prefix)) {
                entry.setValue(new File(to, path.substring(prefix.length())));
            }
        }
    }

    private String idOf(File file) {
        for (int pass = 0; pass < 2; pass++) {
            for (Map.Entry<String, File> entry : files.entrySet()) {
                if (entry.getValue().equals(file)) {
                    return entry.getKey();
                }
            }
            sync();
        }
        return null;
    }

    /** Drive allows equal names in a folder; a local folder does not, so a taken name gets " (n)". */
    private static File freeName(File dir, String name) {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.') > 0 ? name.lastIndexOf('.') : name.length();
        for (int n = 1; file.exists(); n++) {
            file = new File(dir, name.substring(0, dot) + " (" + n + ")" + name.substring(dot));
        }
        return file;
    }

    private File parentOf(JsonObject meta, File fallback) throws IOException {
        if (!meta.has("parents") || meta.getAsJsonArray("parents").size() == 0) {
            return fallback;
        }
        File parent = files.get(meta.getAsJsonArray("parents").get(0).getAsString());
        if (parent == null || !parent.isDirectory()) {
            throw new IOException("Parent not found");
        }
        return parent;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private static JsonObject metadata(HttpExchange exchange) throws IOException {
        String text = new String(body(exchange), StandardCharsets.UTF_8).trim();
        JsonElement element = text.isEmpty() ? null : new JsonParser().parse(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String string(JsonObject meta, String key, String fallback) {
        return meta.has(key) && !meta.get(key).isJsonNull() ? meta.get(key).getAsString() : fallback;
    }

    private static String unquote(String value) {
        return value.replaceAll("\\\\(.)", "$1");
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, code, answer.toString());
    }
}
