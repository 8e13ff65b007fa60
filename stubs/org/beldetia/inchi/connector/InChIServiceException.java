// Stand-in for the InChI connector, the library between the toolkit and the RInChI library, which
// is not to be had here: see README.md. It hands the work on to jna-rinchi.
package org.beldetia.inchi.connector;

public class InChIServiceException extends Exception {

    public InChIServiceException(String message) {
        super(message);
    }
}
