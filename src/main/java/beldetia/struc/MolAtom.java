package beldetia.struc;

import javax.vecmath.Point3d;

/**
 * An atom of the toolkit's data model. It keeps no reference to a molecule, so the same atom may
 * stand in several molecules.
 */
public class MolAtom {

    private final int atno;
    private int charge;
    private int massno;
    // 0 none, 1 singlet, 2 doublet, 3 triplet
    private int radical;
    private int stereoGroupType;
    private final Point3d location = new Point3d();

    public MolAtom(int atno) {
        this.atno = atno;
    }

    public int getAtno() {
        return atno;
    }

    public int getCharge() {
        return charge;
    }

    public void setCharge(int charge) {
        this.charge = charge;
    }

    public int getMassno() {
        return massno;
    }

    public void setMassno(int massno) {
        this.massno = massno;
    }

    public int getRadical() {
        return radical;
    }

    public void setRadical(int radical) {
        this.radical = radical;
    }

    public int getStereoGroupType() {
        return stereoGroupType;
    }

    public void setStereoGroupType(int stereoGroupType) {
        this.stereoGroupType = stereoGroupType;
    }

    public Point3d getLocation() {
        return location;
    }

    MolAtom copy() {
        MolAtom a = new MolAtom(atno);
        a.charge = charge;
        a.massno = massno;
        a.radical = radical;
        a.stereoGroupType = stereoGroupType;
        a.location.set(location);
        return a;
    }
}
