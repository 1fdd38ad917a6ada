// Stand-in for the kSOAP2 client, which no registry serves: only the members that Bundesliga calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * A request (method name and parameters) or an element of a reply that holds child elements.
 * Properties keep their order; a name may stand more than once.
 */
public class SoapObject {

    final String namespace;
    final String name;
    final ArrayList<String> names = new ArrayList<String>();
    final ArrayList<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** The first property of that name, or null when there is none. */
    public Object getProperty(String name) {
        // kSOAP2 throws a RuntimeException for a name that is not there, where this stub returns
        // null.
        int index = names.indexOf(name);
        return index < 0 ? null : values.get(index);
    }

    public int getPropertyCount() {
        return values.size();
    }
}
