// Stand-in for the ksoap2-android library (no registry serves it): only the members the app calls.
package org.ksoap2.serialization;

/** One named parameter of a SOAP request or one child of a response element. */
public class PropertyInfo {
    private String name;
    private Object value;
    private Object type;

    public void setName(String name) { this.name = name; }

    public String getName() { return name; }

    public void setValue(Object value) { this.value = value; }

    public Object getValue() { return value; }

    public void setType(Object type) { this.type = type; }
}
