// Stand-in for the ksoap2-android library (no registry serves it): only the members the app calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;

/** Writes the request SoapObject as a SOAP 1.1 body and reads the response body back into objects. */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    /** Type mappings matter only to a real serializer; the values here travel as text. */
    public void addMapping(String namespace, String name, Class<?> clazz) {
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The request as a SOAP 1.1 envelope; parameters are children in the method's namespace. */
    public String write() {
        SoapObject request = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>")
                .append('<').append(request.getName()).append(" xmlns=\"").append(request.getNamespace()).append("\">");
        for (int i = 0; i < request.getPropertyCount(); i++) {
            PropertyInfo p = request.getPropertyInfo(i);
            sb.append('<').append(p.getName()).append('>');
            if (p.getValue() != null) {
                sb.append(escape(p.getValue().toString()));
            }
            sb.append("</").append(p.getName()).append('>');
        }
        return sb.append("</").append(request.getName()).append("></v:Body></v:Envelope>").toString();
    }

    /** Reads the Body's first element (the XxxResponse) into bodyIn; a Fault becomes an IOException. */
    public void read(Element envelope) throws IOException {
        Element body = firstElement(envelope);
        Element response = body == null ? null : firstElement(body);
        if (response == null) {
            throw new IOException("SOAP response without a body");
        }
        if ("Fault".equals(response.getLocalName())) {
            throw new IOException("SOAP fault: " + response.getTextContent());
        }
        bodyIn = toObject(response);
    }

    /** The response's first child, the XxxResult: a SoapObject, or a SoapPrimitive for plain text. */
    public Object getResponse() throws IOException {
        SoapObject response = (SoapObject) bodyIn;
        if (response == null || response.getPropertyCount() == 0) {
            return null;
        }
        return response.getProperty(0);
    }

    private static Object toObject(Element element) {
        Element child = firstElement(element);
        if (child == null && !element.getTextContent().isEmpty()) {
            return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
        }
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        for (; child != null; child = nextElement(child)) {
            object.addProperty(child.getLocalName(), toObject(child));
        }
        return object;
    }

    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static Element nextElement(Node node) {
        Node n = node.getNextSibling();
        while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
