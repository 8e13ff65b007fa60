// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.model;

import io.github.dan2097.jnainchi.InchiInput;

/**
 * A document as the InChI library's input structure.
 */
public class NOAMChemicalDocument {

    private final InchiInput input;

    public NOAMChemicalDocument(InchiInput input) {
        this.input = input;
    }

    public InchiInput getInput() {
        return input;
    }
}
