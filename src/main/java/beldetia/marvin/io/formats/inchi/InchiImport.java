/*
 * Reads InChI or RInChI text into a Molecule through the NOAM importer. setOptions and
 * initMolImport store the state that readMol and createMol use. createMol peeks at the first line
 * to choose a reaction or a plain molecule, and readMol relies on that choice when it casts mol to
 * RxnMolecule for reaction content. After copying, readMol sets the dimension from the
 * coordinates, or cleans in 2D when every atom sits at the origin.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolImportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.NOAMImporter;

import java.io.IOException;

public class InchiImport extends MolImportModule {

    private MolInputStream istream;
    private String optC;

    public void setOptions(String opts) {
        // A null argument is stored as an empty string.
        optC = opts == null ? "" : opts;
    }

    public void initMolImport(MolInputStream mis) {
        istream = mis;
    }

    public boolean readMol(Molecule mol) throws IOException {
        NOAMImporter importer = new NOAMImporter();
        try {
            // The import is built with the stored options and forced to InChI.
            MDocument importedDocument = importer.importDocument(istream, importer.defaultBuilder().withOptions(optC).forcedToInChI().build());

            Molecule content = importedDocument.getMainMoleculeGraph();
            if (content.isReaction()) {
                RxnMolecule rxn = (RxnMolecule) content;
                if (rxn.getDim() != mol.getDim()) {
                    mol.setDim(rxn.getDim());
                }

                // component roles: 0 reactants, 2 agents, 1 products
                copyReactionComponent(mol, rxn, 0, rxn.getReactants());
                copyReactionComponent(mol, rxn, 2, rxn.getAgents());
                copyReactionComponent(mol, rxn, 1, rxn.getProducts());

                ((RxnMolecule) mol).setReactionArrowType(rxn.getReactionArrowType());
            } else {
                copy(content, mol);
            }

            // Coordinates within 0.00001 of zero count as zero; any z beyond that makes the result
            // 3D, otherwise any x or y beyond it makes it 2D.
            if (mol.atoms().stream().anyMatch(x -> Math.abs(x.getLocation().z) > 0.00001)) {
                mol.setDim(3);
            } else if (mol.atoms().stream().anyMatch(x -> Math.abs(x.getLocation().x) > 0.00001 || Math.abs(x.getLocation().y) > 0.00001)) {
                mol.setDim(2);
            } else {
                // This branch runs when every atom is at the origin or there are no atoms; the
                // structure is then cleaned in 2D with option f.
                Cleaner.clean(mol, 2, "f");
            }

            return true;
        } catch (Exception e) {
            throw new IOException("Could not import the file in InChI or RInChI format", e);
        }
    }

    private void copyReactionComponent(Molecule mol, RxnMolecule rxn, int role, Molecule[] components) {
        for (Molecule component : components) {
            Molecule c = new Molecule();
            // An empty component is replaced by a one-atom molecule built from 131, so no
            // component is added without atoms.
            if (component.isEmpty()) {
                c.add(new MolAtom(131));
            } else {
                copy(component, c);
            }
            ((RxnMolecule) mol).addComponent(c, role);
        }
    }

    /**
     * Adds the atom and bond objects of from to the target, atoms before bonds, and carries over
     * the absolute stereo flag.
     */
    private void copy(Molecule from, Molecule to) {
        if (from.getDim() != to.getDim()) {
            to.setDim(from.getDim());
        }

        for (MolAtom molAtom : from.getAtomArray()) {
            to.add(molAtom);
        }

        for (MolBond molBond : from.getBondArray()) {
            to.add(molBond);
        }

        to.setAbsStereo(from.isAbsStereo());
    }

    public Molecule createMol() {
        try {
            String readLine = istream.readLine();
            // The peeked line is put back so that readMol's importer reads from that same line.
            istream.putBackLine();
            if( readLine != null && readLine.startsWith("RInChI") ){
                return new RxnMolecule();
            }
        } catch (IOException ex) {
        }
        // A read failure, or a first line that doesn't start with RInChI, gives a plain Molecule.
        return new Molecule();
    }

}
