package beldetia.struc;

/**
 * A molecule with R-groups, built on its root structure.
 */
public class RgMolecule extends Molecule {

    private final Molecule root;

    public RgMolecule(Molecule root) {
        this.root = root;
    }

    public Molecule getRoot() {
        return root;
    }

    @Override
    public boolean isReaction() {
        return root.isReaction();
    }
}
