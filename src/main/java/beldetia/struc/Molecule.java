package beldetia.struc;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.vecmath.Vector3d;

/**
 * A molecule: atoms, the bonds between them, its dimension (0 for no coordinates, 2 or 3) and the
 * chiral flag (absolute stereo).
 */
public class Molecule {

    private final List<MolAtom> atoms = new ArrayList<>();
    private final List<MolBond> bonds = new ArrayList<>();
    private int dim;
    private boolean absStereo;

    public void add(MolAtom atom) {
        atoms.add(atom);
    }

    public void add(MolBond bond) {
        bonds.add(bond);
    }

    public void removeBond(MolBond bond) {
        bonds.remove(bond);
    }

    public List<MolAtom> atoms() {
        return atoms;
    }

    public List<MolBond> bonds() {
        return bonds;
    }

    public MolAtom[] getAtomArray() {
        return atoms.toArray(new MolAtom[0]);
    }

    public MolBond[] getBondArray() {
        return bonds.toArray(new MolBond[0]);
    }

    public int indexOf(MolAtom atom) {
        return atoms.indexOf(atom);
    }

    public boolean isEmpty() {
        return atoms.isEmpty();
    }

    public int getDim() {
        return dim;
    }

    public void setDim(int dim) {
        this.dim = dim;
    }

    public boolean isAbsStereo() {
        return absStereo;
    }

    public void setAbsStereo(boolean absStereo) {
        this.absStereo = absStereo;
    }

    public boolean isReaction() {
        return false;
    }

    /**
     * A deep copy: new atoms and bonds in the same order.
     */
    @Override
    public Molecule clone() {
        Molecule m = new Molecule();
        Map<MolAtom, MolAtom> copies = new HashMap<>();
        for (MolAtom a : atoms) {
            copies.put(a, a.copy());
            m.add(copies.get(a));
        }
        for (MolBond b : bonds) {
            MolBond c = new MolBond(copies.get(b.getAtom1()), copies.get(b.getAtom2()), b.getType());
            c.setStereo(b.getStereo());
            m.add(c);
        }
        m.dim = dim;
        m.absStereo = absStereo;
        return m;
    }

    /**
     * Turns the aromatic bonds into single and double bonds, each aromatic carbon getting one double
     * bond and no atom two. Other atoms take one only where the carbons need it. Where no such form
     * exists the bonds stay aromatic.
     */
    public void dearomatize() {
        List<MolBond> arom = bonds.stream().filter(b -> b.getType() == 4).collect(Collectors.toList());
        List<MolAtom> carbons = atoms.stream().filter(a -> a.getAtno() == 6
                && arom.stream().anyMatch(b -> b.getAtom1() == a || b.getAtom2() == a)).collect(Collectors.toList());
        if (kekulize(arom, carbons, 0, new HashSet<>())) {
            arom.stream().filter(b -> b.getType() == 4).forEach(b -> b.setType(1));
        }
    }

    // Pairs carbon k and those after it over aromatic bonds, backtracking where one is left alone.
    private boolean kekulize(List<MolBond> arom, List<MolAtom> carbons, int k, Set<MolAtom> paired) {
        if (k == carbons.size()) {
            return true;
        }
        MolAtom a = carbons.get(k);
        if (paired.contains(a)) {
            return kekulize(arom, carbons, k + 1, paired);
        }
        for (MolBond b : arom) {
            MolAtom o = b.getOtherAtom(a);
            if ((b.getAtom1() == a || b.getAtom2() == a) && !paired.contains(o)) {
                b.setType(2);
                paired.add(a);
                paired.add(o);
                if (kekulize(arom, carbons, k + 1, paired)) {
                    return true;
                }
                b.setType(4);
                paired.remove(a);
                paired.remove(o);
            }
        }
        return false;
    }

    /**
     * The parity of atom i from its 2D layout: 0 unless a wedge up or down starts at it and it has
     * three or four neighbours; then 1 (odd) or 2 (even), with the neighbours taken in index order.
     */
    public int getParity(int i) {
        MolAtom c = atoms.get(i);
        List<MolBond> nb = bonds.stream().filter(b -> b.getAtom1() == c || b.getAtom2() == c)
                .sorted(Comparator.comparingInt(b -> atoms.indexOf(b.getOtherAtom(c)))).collect(Collectors.toList());
        if (nb.size() < 3 || nb.size() > 4
                || nb.stream().noneMatch(b -> b.getAtom1() == c && (b.getStereo() == MolBond.UP || b.getStereo() == MolBond.DOWN))) {
            return 0;
        }
        // Neighbours relative to the centre, a wedged one lifted above or below the plane. With
        // three, the implicit hydrogen at the centre is the fourth and last.
        Vector3d[] p = {new Vector3d(), new Vector3d(), new Vector3d(), new Vector3d()};
        for (int k = 0; k < nb.size(); k++) {
            MolBond b = nb.get(k);
            p[k].sub(b.getOtherAtom(c).getLocation(), c.getLocation());
            p[k].z = b.getAtom1() != c ? 0 : b.getStereo() == MolBond.UP ? 1 : b.getStereo() == MolBond.DOWN ? -1 : 0;
        }
        for (int k = 0; k < 3; k++) {
            p[k].sub(p[3]);
        }
        // Seen with the last neighbour behind, the first three clockwise give a negative volume.
        Vector3d n = new Vector3d();
        n.cross(p[1], p[2]);
        double volume = p[0].dot(n);
        return volume < 0 ? 1 : volume > 0 ? 2 : 0;
    }
}
