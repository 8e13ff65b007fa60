package beldetia.marvin.io;

import beldetia.formats.MolInputStream;
import beldetia.struc.Molecule;

import java.io.IOException;

/**
 * Base of the import modules: createMol gives the molecule that readMol fills from the stream.
 */
public abstract class MolImportModule {

    public abstract void setOptions(String opts);

    public abstract void initMolImport(MolInputStream mis);

    public abstract Molecule createMol();

    public abstract boolean readMol(Molecule mol) throws IOException;
}
