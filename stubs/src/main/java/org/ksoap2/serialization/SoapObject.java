// Stand-in for the ksoap2-android library (no registry serves it): only the members the app calls.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * An element with named children, in document order. A child is a SoapObject when it has child
 * elements or is empty (an empty one prints as "anyType{}"), and a SoapPrimitive when it holds text.
 */
public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<PropertyInfo> properties = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() { return namespace; }

    public String getName() { return name; }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        properties.add(propertyInfo);
        return this;
    }

    public SoapObject addProperty(String name, Object value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        return addProperty(propertyInfo);
    }

    public int getPropertyCount() {
        return properties.size();
    }

    /** Throws IndexOutOfBoundsException past the last child, as an empty table has none. */
    public Object getProperty(int index) {
        return properties.get(index).getValue();
    }

    public Object getProperty(String name) {
        for (PropertyInfo p : properties) {
            if (name.equals(p.getName())) {
                return p.getValue();
            }
        }
        throw new RuntimeException("illegal property: " + name);
    }

    public PropertyInfo getPropertyInfo(int index) {
        return properties.get(index);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("anyType{");
        for (PropertyInfo p : properties) {
            sb.append(p.getName()).append('=').append(p.getValue()).append("; ");
        }
        return sb.append('}').toString();
    }
}
