// Stand-in for the SOAP web service WebServiceMobile/Tablighat.asmx, which can't be had here. It
// reads each SOAP 1.1 request and answers from the data it is given: "ads=N" (the current ad
// number), "version.APPID=N" and "link.APPID=URL" (the newest version of an app and its download
// link); "10" for a request it can't read, "0" where it has nothing.
// Start: java stubs/tablighat/TablighatServer.java PORT [ads=N] [version.0=N] [link.0=URL] ...
package tablighat;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class TablighatServer {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    private final Map<String, String> data = new HashMap<>();

    public TablighatServer(String... data) {
        for (String entry : data) {
            int equals = entry.indexOf('=');
            this.data.put(entry.substring(0, equals), entry.substring(equals + 1));
        }
    }

    /** Serves on the loopback address; port 0 takes a free one. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/WebServiceMobile/Tablighat.asmx", this::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = "Unknown";
        String result;
        try (InputStream in = exchange.getRequestBody()) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
            Element call = firstElement(body);
            method = call.getLocalName();
            result = answer(method, call);
        } catch (Exception e) {
            result = "10";
        }
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(result)
                + "</" + method + "Result></" + method + "Response></soap:Body></soap:Envelope>";
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String method, Element call) {
        if (method.equals("CheckForTablighat")) {
            return data.getOrDefault("ads", "0");
        }
        Element appid = firstElement(call);
        if (appid == null || !appid.getLocalName().equals("appid") || !appid.getTextContent().trim().matches("-?\\d+")) {
            return "10";
        }
        String id = appid.getTextContent().trim();
        if (method.equals("CheckForNewVersion")) {
            return data.getOrDefault("version." + id, "0");
        }
        if (method.equals("GetNewVersion")) {
            return data.getOrDefault("link." + id, "0");
        }
        return "10";
    }

    private static Element firstElement(Node parent) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        String[] data = new String[args.length - 1];
        System.arraycopy(args, 1, data, 0, data.length);
        HttpServer server = new TablighatServer(data).start(Integer.parseInt(args[0]));
        System.out.println("Tablighat stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }
}
