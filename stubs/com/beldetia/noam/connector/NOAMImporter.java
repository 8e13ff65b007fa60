// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.connector;

import beldetia.formats.MolInputStream;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import io.github.dan2097.jnainchi.InchiStatus;
import io.github.dan2097.jnarinchi.JnaRinchi;
import io.github.dan2097.jnarinchi.ReactionDirection;
import io.github.dan2097.jnarinchi.RinchiDecompositionOutput;
import io.github.dan2097.jnarinchi.Status;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.inchi.InChIGeneratorFactory;
import org.openscience.cdk.inchi.InChIToStructure;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.cdk.layout.StructureDiagramGenerator;
import org.openscience.cdk.silent.SilentChemObjectBuilder;

public class NOAMImporter {

    public Builder defaultBuilder() {
        return new Builder();
    }

    /**
     * Reads one line: an InChI as a molecule, an RInChI as a reaction of its component InChIs.
     */
    public MDocument importDocument(MolInputStream in, String options) throws IOException, CDKException {
        String line = in.readLine();
        if (line != null && line.startsWith("InChI=")) {
            return new MDocument(read(line, options));
        }
        if (line == null || !line.startsWith("RInChI=")) {
            throw new IOException("Neither InChI nor RInChI: " + line);
        }
        RinchiDecompositionOutput components = JnaRinchi.decomposeRinchi(line);
        if (components.getStatus() == Status.ERROR) {
            throw new IOException(components.getErrorMessage());
        }
        RxnMolecule rxn = new RxnMolecule();
        for (int i = 0; i < components.getNumberOfComponents(); i++) {
            // REAGENT, PRODUCT and AGENT stand in the order of the roles 0, 1 and 2
            rxn.addComponent(read(components.getInchis()[i], options), components.getRoles()[i].ordinal());
        }
        if (components.getDirection() == ReactionDirection.EQUILIBRIUM) {
            rxn.setReactionArrowType(RxnMolecule.EQUILIBRIUM);
        }
        rxn.setDim(2);
        return new MDocument(rxn);
    }

    // The structure of an InChI laid out in 2D, which wedges the stereocentres and places the
    // stereo double bonds; the other double bonds are marked "either".
    private Molecule read(String inchi, String options) throws IOException, CDKException {
        InChIToStructure structure = InChIGeneratorFactory.getInstance().getInChIToStructure(inchi, SilentChemObjectBuilder.getInstance(), options);
        if (structure.getStatus() == InchiStatus.ERROR) {
            throw new IOException(structure.getMessage());
        }
        IAtomContainer c = structure.getAtomContainer();
        new StructureDiagramGenerator().generateCoordinates(c);
        Set<Object> stereoFoci = new HashSet<>();
        c.stereoElements().forEach(se -> stereoFoci.add(se.getFocus()));
        Molecule m = new Molecule();
        for (IAtom a : c.atoms()) {
            MolAtom atom = new MolAtom(a.getAtomicNumber());
            atom.setCharge(a.getFormalCharge());
            atom.setMassno(a.getMassNumber() == null ? 0 : a.getMassNumber());
            atom.getLocation().set(a.getPoint2d().x, a.getPoint2d().y, 0);
            m.add(atom);
        }
        for (IBond b : c.bonds()) {
            MolBond bond = new MolBond(m.atoms().get(b.getBegin().getIndex()), m.atoms().get(b.getEnd().getIndex()), b.getOrder().numeric());
            bond.setStereo(b.getStereo() == IBond.Stereo.UP ? MolBond.UP : b.getStereo() == IBond.Stereo.DOWN ? MolBond.DOWN
                    : b.getOrder() == IBond.Order.DOUBLE && !stereoFoci.contains(b) ? MolBond.EITHER : 0);
            m.add(bond);
        }
        m.setDim(2);
        // the chiral flag stands for absolute stereo, the /s1 layer
        m.setAbsStereo(inchi.contains("/s1"));
        return m;
    }

    public static class Builder {

        private String options = "";

        public Builder withOptions(String options) {
            this.options = options;
            return this;
        }

        // InChI is the only format read here, so there is nothing to force.
        public Builder forcedToInChI() {
            return this;
        }

        public String build() {
            return options;
        }
    }
}
