// Stand-in for the kSOAP2 client, which no registry serves: only the members that Bundesliga calls.
package org.ksoap2.serialization;

/**
 * An element of a reply that holds text only.
 */
public class SoapPrimitive {

    private final String value;

    public SoapPrimitive(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
