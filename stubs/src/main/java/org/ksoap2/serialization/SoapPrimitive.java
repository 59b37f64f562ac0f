// Stand-in for the ksoap2-android library (no registry serves it): only the members the app calls.
package org.ksoap2.serialization;

/** An element that holds only text; toString() gives the text. */
public class SoapPrimitive {
    private final String namespace;
    private final String name;
    private final String value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
