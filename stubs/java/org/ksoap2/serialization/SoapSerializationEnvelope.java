// Stand-in for the kSOAP2 client, which no registry serves: only the members that Bundesliga calls.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes the request as a SOAP 1.1 envelope and reads the reply into SoapObjects and SoapPrimitives.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    /** Parameters go in the method's namespace, as an ASMX (.NET) service expects them. */
    public boolean dotNet;

    private SoapObject bodyOut;
    private SoapObject bodyIn;

    /**
     * The version is dropped here; kSOAP2 keeps it and picks the envelope namespace from it.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /** The first child of the reply's body element (the ...Result element), or null. */
    public Object getResponse() {
        return bodyIn.getPropertyCount() == 0 ? null : bodyIn.getProperty(0);
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
                .append(ENV).append("\"><v:Body><n0:").append(bodyOut.name).append(" xmlns:n0=\"")
                .append(escape(bodyOut.namespace)).append("\">");
        String prefix = dotNet ? "n0:" : "";
        for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
            String tag = prefix + bodyOut.names.get(i);
            xml.append('<').append(tag).append('>').append(escape(String.valueOf(bodyOut.getProperty(i))))
                    .append("</").append(tag).append('>');
        }
        return xml.append("</n0:").append(bodyOut.name).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the reply; a SOAP fault is thrown. */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            body = (Element) factory.newDocumentBuilder().parse(in)
                    .getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("No SOAP reply: " + e.getMessage(), e);
        }
        Element content = firstChild(body);
        if (content == null || "Fault".equals(content.getLocalName())) {
            // kSOAP2 throws a fault as a SoapFault, an IOException subclass holding faultcode and
            // faultstring, where this stub throws a plain IOException with the text.
            throw new IOException("SOAP fault: " + (content == null ? "empty body" : content.getTextContent()));
        }
        bodyIn = (SoapObject) read(content, true);
    }

    private static Object read(Element element, boolean object) {
        Element child = firstChild(element);
        String text = element.getTextContent();
        if (child == null && !object && !text.isEmpty()) {
            return new SoapPrimitive(text);
        }
        SoapObject soapObject = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = next(child)) {
            soapObject.addProperty(child.getLocalName(), read(child, false));
        }
        return soapObject;
    }

    private static Element firstChild(Element element) {
        Node node = element.getFirstChild();
        return node == null || node instanceof Element ? (Element) node : next(node);
    }

    private static Element next(Node node) {
        do {
            node = node.getNextSibling();
        } while (node != null && !(node instanceof Element));
        return (Element) node;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
