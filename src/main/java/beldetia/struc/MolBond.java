package beldetia.struc;

/**
 * A bond between two atoms. Types: 1, 2, 3, 4 aromatic, 9 coordinate. A wedge starts at the first
 * atom; EITHER on a double bond means its geometry is unknown.
 */
public class MolBond {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int EITHER = 3;

    private final MolAtom atom1;
    private final MolAtom atom2;
    private int type;
    private int stereo;

    public MolBond(MolAtom atom1, MolAtom atom2, int type) {
        this.atom1 = atom1;
        this.atom2 = atom2;
        this.type = type;
    }

    public MolAtom getAtom1() {
        return atom1;
    }

    public MolAtom getAtom2() {
        return atom2;
    }

    public MolAtom getOtherAtom(MolAtom a) {
        return a == atom1 ? atom2 : atom1;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStereo() {
        return stereo;
    }

    public void setStereo(int stereo) {
        this.stereo = stereo;
    }
}
