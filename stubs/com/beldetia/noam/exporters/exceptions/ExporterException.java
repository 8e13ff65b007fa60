// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.exporters.exceptions;

public class ExporterException extends Exception {

    public ExporterException(String message) {
        super(message);
    }
}
