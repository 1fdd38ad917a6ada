// Stand-in for the kSOAP2 client, which no registry serves: only the members that Bundesliga calls.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.serialization.SoapSerializationEnvelope;

/**
 * POSTs a SOAP request over HTTP and reads the reply into the envelope.
 */
public class HttpTransportSE {

    private final String url;
    /** Set by callers; this stand-in keeps no dump of the request or reply. */
    public boolean debug;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    /** An HTTP error or a SOAP fault is thrown. */
    public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
        String request = envelope.write();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        byte[] reply;
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            reply = in == null ? new byte[0] : in.readAllBytes();
        }
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + status + ": " + new String(reply, StandardCharsets.UTF_8));
        }
        envelope.parse(new ByteArrayInputStream(reply));
    }
}
