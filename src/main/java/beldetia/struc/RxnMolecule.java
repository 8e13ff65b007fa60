/*
 * Keeps a reaction both as three role lists of components and as one flat molecule holding every
 * component's own atoms and bonds. addComponent and removeComponent change both views together;
 * clone rebuilds them from component copies.
 */
package beldetia.struc;

import java.util.ArrayList;
import java.util.List;

/**
 * A reaction. Its components have roles 0 reactant, 1 product, 2 agent; their atoms and bonds are
 * also the reaction's own.
 */
public class RxnMolecule extends Molecule {

    public static final int REGULAR = 1;
    public static final int EQUILIBRIUM = 2;

    /**
     * Indexed by role: 0 reactants, 1 products, 2 agents; the outer list is fixed at three.
     */
    private final List<List<Molecule>> components = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
    private int reactionArrowType = REGULAR;

    public void addComponent(Molecule c, int role) {
        components.get(role).add(c);
        // The same atom and bond objects, not copies, so edits show in component and reaction
        // alike.
        c.atoms().forEach(this::add);
        c.bonds().forEach(this::add);
    }

    public void removeComponent(int role, int index) {
        Molecule c = components.get(role).remove(index);
        // Removal matches by identity, as MolAtom and MolBond keep Object's equals.
        atoms().removeAll(c.atoms());
        bonds().removeAll(c.bonds());
    }

    public Molecule[] getReactants() {
        return components.get(0).toArray(new Molecule[0]);
    }

    public Molecule[] getProducts() {
        return components.get(1).toArray(new Molecule[0]);
    }

    public Molecule[] getAgents() {
        return components.get(2).toArray(new Molecule[0]);
    }

    public int getAgentCount() {
        return components.get(2).size();
    }

    public int getReactionArrowType() {
        return reactionArrowType;
    }

    public void setReactionArrowType(int reactionArrowType) {
        this.reactionArrowType = reactionArrowType;
    }

    @Override
    public boolean isReaction() {
        return true;
    }

    @Override
    public RxnMolecule clone() {
        RxnMolecule r = new RxnMolecule();
        for (int role = 0; role < components.size(); role++) {
            for (Molecule c : components.get(role)) {
                // Only component content is copied; atoms or bonds added to the reaction directly
                // are not.
                r.addComponent(c.clone(), role);
            }
        }
        r.reactionArrowType = reactionArrowType;
        r.setDim(getDim());
        r.setAbsStereo(isAbsStereo());
        return r;
    }
}
