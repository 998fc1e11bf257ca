/*
 * Stand-in for the maker's anti-counterfeit server (not part of the app). It answers the request the
 * app's QR check sends, GET /api/QRverify/GetQRcodeN?bianma=CODE, from the codes in a data file:
 *   unknown code                -> "0"
 *   known code, not yet checked -> marked checked today, "1serial|production|activation|customer"
 *   code checked before         -> "2serial|production|activation|customer" (first check's date)
 * The reply is a JSON string, as the client expects. The data file holds one code a line:
 *   code|serial|production date|activation date (empty until checked)|customer code
 * Start: java stubs/QrVerifyServer.java PORT DATAFILE   (PORT 0 picks a free port; the port is printed)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class QrVerifyServer {
    public static void main(String[] args) throws Exception {
        Path data = Paths.get(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/QRverify/GetQRcodeN", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            String code = "";
            for (String pair : query == null ? new String[0] : query.split("&")) {
                if (pair.startsWith("bianma=")) {
                    code = URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8);
                }
            }
            byte[] body = ("\"" + verify(data, code) + "\"").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("QrVerifyServer listening on port " + server.getAddress().getPort());
    }

    static synchronized String verify(Path data, String code) throws java.io.IOException {
        List<String> lines = new ArrayList<>(Files.readAllLines(data, StandardCharsets.UTF_8));
        for (int i = 0; i < lines.size(); i++) {
            String[] f = lines.get(i).split("\\|", -1);
            if (f.length != 5 || !f[0].equals(code)) {
                continue;
            }
            String status = "2";
            if (f[3].isEmpty()) {
                status = "1";
                f[3] = LocalDate.now().toString();
                lines.set(i, String.join("|", f));
                Files.write(data, lines, StandardCharsets.UTF_8);
            }
            return status + f[1] + "|" + f[2] + "|" + f[3] + "|" + f[4];
        }
        return "0";
    }
}
