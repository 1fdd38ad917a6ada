// Stand-in for the kSOAP2 client, which no registry serves: only the members that Bundesliga calls.
package org.ksoap2;

/**
 * The SOAP versions a caller may ask for. Both are written as SOAP 1.1 envelopes.
 */
public class SoapEnvelope {

    public static final int VER10 = 100;
    public static final int VER11 = 110;

    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
}
