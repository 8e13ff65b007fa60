package beldetia.marvin.io;

import beldetia.struc.Molecule;

/**
 * Base of the export modules: takes the option string and converts molecules.
 */
public abstract class MolExportModule {

    /**
     * Walks the option string through parseOption from its start to its end.
     */
    public void setOptions(String opts) {
        for (int i = 0; i < opts.length();) {
            i = parseOption(opts, i);
        }
    }

    /**
     * Reads the option at index i and returns the index after it. No option is read here.
     */
    protected int parseOption(String opts, int i) {
        return i;
    }

    /**
     * The copy that a module changes, so that the caller's molecule stays as it is.
     */
    protected Molecule preconvert(Molecule m) {
        return m.clone();
    }

    public abstract Object convert(Molecule m) throws MolExportException;
}
