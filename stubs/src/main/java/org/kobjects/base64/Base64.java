// Stand-in for kobjects' Base64 (shipped with ksoap2, which no registry serves): the member the app calls.
package org.kobjects.base64;

public class Base64 {
    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
