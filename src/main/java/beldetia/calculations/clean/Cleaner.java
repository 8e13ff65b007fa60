package beldetia.calculations.clean;

import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import java.util.List;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.Atom;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

/**
 * Gives a molecule coordinates. The layout is always 2D, whatever dimension or options are asked
 * for.
 */
public class Cleaner {

    public static void clean(Molecule m, int dim) {
        clean(m, dim, "");
    }

    /**
     * Lays the atoms out in 2D and marks the double bonds "either", since no geometry was given for
     * them.
     */
    public static void clean(Molecule m, int dim, String opts) {
        List<MolAtom> atoms = m.atoms();
        IAtomContainer c = SilentChemObjectBuilder.getInstance().newAtomContainer();
        atoms.forEach(a -> c.addAtom(new Atom(a.getAtno())));
        for (MolBond b : m.bonds()) {
            c.addBond(atoms.indexOf(b.getAtom1()), atoms.indexOf(b.getAtom2()),
                    b.getType() == 2 ? IBond.Order.DOUBLE : b.getType() == 3 ? IBond.Order.TRIPLE : IBond.Order.SINGLE);
            if (b.getType() == 2) {
                b.setStereo(MolBond.EITHER);
            }
        }
        try {
            new StructureDiagramGenerator().generateCoordinates(c);
        } catch (CDKException e) {
            throw new IllegalArgumentException("No 2D layout for the molecule", e);
        }
        for (int i = 0; i < atoms.size(); i++) {
            atoms.get(i).getLocation().set(c.getAtom(i).getPoint2d().x, c.getAtom(i).getPoint2d().y, 0);
        }
        m.setDim(2);
    }
}
