// Stand-in for the ksoap2-android library (no registry serves it): only the members the app calls.
package org.ksoap2;

/** A SOAP envelope: the request object written into its body and the response read out of it. */
public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public int version;
    public Object bodyOut;
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
