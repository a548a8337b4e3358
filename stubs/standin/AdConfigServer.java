// Stand-in for the ad-configuration servers (the filemanager_ad_v2.json host, the IP-country
// lookup and the plugin's config server): answers GET <path> with the JSON the test supplies for
// that path, 404 for any other path. The query string is not looked at.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;

public class AdConfigServer extends LoopbackServer {
    private final Map<String, String> bodies;

    private AdConfigServer(Map<String, String> bodies) {
        this.bodies = bodies;
    }

    /** bodies: path (e.g. "/filemanager/filemanager_ad_v2.json", "/json/") to JSON text; read on each request. */
    public static AdConfigServer start(int port, Map<String, String> bodies) throws IOException {
        AdConfigServer server = new AdConfigServer(bodies);
        server.listen(port);
        return server;
    }

    @Override
    protected void answer(HttpExchange exchange) throws IOException {
        String body = bodies.get(exchange.getRequestURI().getPath());
        if (body == null) {
            send(exchange, 404, "{}");
        } else {
            send(exchange, 200, body);
        }
    }
}
