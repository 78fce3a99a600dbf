// Stand-in for the game's reward server, which can't be had here: on https://127.0.0.1:33364, with the key and
// certificate of the keystore named by -Djavax.net.ssl.keyStore (the build makes target/reward.p12), it answers a POST to
// /GameData/GameReward.aspx (idx=...&gameid=...) with the gold count that it was started with for that idx, 0 for
// an idx it doesn't know. Start it with idx=gold pairs: java -Djavax.net.ssl.keyStore=target/reward.p12
// -Djavax.net.ssl.keyStorePassword=changeit -cp target/classes server.RewardServer 7=500
package server;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class RewardServer
{
    public static final int PORT = 33364;

    public static HttpServer start(final Map<String, String> goldByIdx) throws Exception
    {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/GameData/GameReward.aspx", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] keyValue = pair.split("=", 2);
                if (keyValue.length == 2) form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
            }
            String gold = goldByIdx.getOrDefault(form.get("idx"), "0");
            System.out.println("reward: idx=" + form.get("idx") + " gameid=" + form.get("gameid") + " -> " + gold);
            byte[] body = (gold + "\n").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception
    {
        Map<String, String> goldByIdx = new HashMap<String, String>();
        for (String arg : args) {
            String[] idxGold = arg.split("=", 2);
            goldByIdx.put(idxGold[0], idxGold[1]);
        }
        start(goldByIdx);
        System.out.println("reward server on https://127.0.0.1:" + PORT + " " + goldByIdx);
    }
}
