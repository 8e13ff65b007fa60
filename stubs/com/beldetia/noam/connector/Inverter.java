// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.connector;

/**
 * Turns a toolkit object into its connector form.
 */
public interface Inverter<S, T> {

    T invert(S source);
}
