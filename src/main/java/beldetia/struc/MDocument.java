/*
 * Wraps one molecule, given back unchanged by getMainMoleculeGraph; MolExporter builds one per
 * reaction component for the inverter.
 */
package beldetia.struc;

/**
 * A document holding one main molecule.
 */
public class MDocument {

    private final Molecule mainMoleculeGraph;

    public MDocument(Molecule mainMoleculeGraph) {
        this.mainMoleculeGraph = mainMoleculeGraph;
    }

    public Molecule getMainMoleculeGraph() {
        return mainMoleculeGraph;
    }
}
