// Stand-in for the virus-lookup server: GET file/report?resource=<md5> answers a VirusTotal-style
// report, wrapped as {"result":[{"result":<report>}]}, from a data file of known-bad MD5s. The
// file holds one MD5 a line, optionally followed by a detection name; other lines match no MD5.
// It is read on each request.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class VirusServer extends LoopbackServer {
    private final File badList;

    private VirusServer(File badList) {
        this.badList = badList;
    }

    public static VirusServer start(int port, File badList) throws IOException {
        VirusServer server = new VirusServer(badList);
        server.listen(port);
        return server;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String md5 = query(exchange).get("resource");
        if (!exchange.getRequestURI().getPath().endsWith("/file/report") || md5 == null) {
            send(exchange, 404, "{}");
            return;
        }
        String detection = null;
        for (String line : Files.readAllLines(badList.toPath(), StandardCharsets.UTF_8)) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts[0].equalsIgnoreCase(md5)) {
                detection = parts.length > 1 ? parts[1] : "Malware";
                break;
            }
        }
        JsonObject scan = new JsonObject();
        scan.addProperty("detected", detection != null);
        scan.addProperty("result", detection);
        JsonObject scans = new JsonObject();
        scans.add("LocalList", scan);
        JsonObject report = new JsonObject();
        report.addProperty("md5", md5);
        report.addProperty("resource", md5);
        report.addProperty("response_code", 1);
        report.addProperty("positives", detection != null ? 1 : 0);
        report.addProperty("total", 1);
        report.add("scans", scans);
        JsonObject item = new JsonObject();
        item.add("result", report);
        JsonArray result = new JsonArray();
        result.add(item);
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        send(exchange, 200, answer.toString());
    }
}
