// Stand-in for the Sportsdata SOAP web service that Bundesliga calls, which can't be reached here: a small
// local server on 127.0.0.1 that answers GetTeamsByLeagueSaison and GetMatchdataByLeagueSaison from a
// data folder. Tests and the start point the JVM's proxy setting (http.proxyHost, http.proxyPort) at it.
package sportsdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Answers from one plain text file per league and season, e.g. bl1-2014.txt: a line with one name is a
 * team; a line home;away;goals;goals is a match, -1;-1 one not played yet. No file gives an empty result.
 */
public class SportsdataServer {

    private static final String NAMESPACE = "http://msiggi.de/Sportsdata/Webservices";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /** Starts the server on a free port of 127.0.0.1. */
    public static HttpServer start(File daten) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> answer(exchange, daten));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File daten) throws IOException {
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            String method = request.getElementsByTagNameNS(ENV, "Body").item(0).getFirstChild().getLocalName();
            String league = request.getElementsByTagNameNS("*", "leagueShortcut").item(0).getTextContent();
            String season = request.getElementsByTagNameNS("*", "leagueSaison").item(0).getTextContent();
            File file = new File(daten, league + "-" + season + ".txt");
            List<String> lines = file.isFile()
                    ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.<String>emptyList();
            body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
                    + items(method, lines) + "</" + method + "Result></" + method + "Response>";
        } catch (Exception e) {
            status = 500;
            body = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage()))
                    + "</faultstring></soap:Fault>";
        }
        byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String items(String method, List<String> lines) {
        boolean teams = method.equals("GetTeamsByLeagueSaison");
        if (!teams && !method.equals("GetMatchdataByLeagueSaison")) {
            throw new IllegalArgumentException("Unknown operation " + method);
        }
        StringBuilder xml = new StringBuilder();
        for (String line : lines) {
            String[] f = line.trim().split(";");
            if (teams && f.length == 1 && !f[0].isEmpty()) {
                // Only teamName is written; the public Sportsdata service also sends further
                // fields per team, such as teamID.
                xml.append("<Team><teamName>").append(escape(f[0])).append("</teamName></Team>");
            } else if (!teams && f.length == 4) {
                // Only names and goals are written; the public service's Matchdata also holds
                // fields such as matchID and matchDateTime.
                xml.append("<Matchdata><nameTeam1>").append(escape(f[0])).append("</nameTeam1><nameTeam2>")
                        .append(escape(f[1])).append("</nameTeam2><pointsTeam1>").append(escape(f[2]))
                        .append("</pointsTeam1><pointsTeam2>").append(escape(f[3])).append("</pointsTeam2></Matchdata>");
            }
        }
        return xml.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
