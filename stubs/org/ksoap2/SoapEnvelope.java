// Stand-in for the ksoap2 library, which no registry serves: the SOAP envelope of one call.
package org.ksoap2;

public class SoapEnvelope {

    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public final int version;
    /** The request: a SoapObject. */
    public Object bodyOut;
    /** The text of the answer's result element, once a call has parsed it. */
    public Object bodyIn;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }
}
