// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.connector.inverters;

import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.model.NOAMChemicalDocument;

import io.github.dan2097.jnainchi.InchiAtom;
import io.github.dan2097.jnainchi.InchiBond;
import io.github.dan2097.jnainchi.InchiBondStereo;
import io.github.dan2097.jnainchi.InchiBondType;
import io.github.dan2097.jnainchi.InchiInput;
import io.github.dan2097.jnainchi.InchiRadical;

import org.openscience.cdk.config.Elements;

public class DefaultInverterFactory {

    /**
     * Turns the main molecule into InChI input. Implicit hydrogens are left for InChI to add, and a
     * wedge starts at the bond's first atom.
     */
    public Inverter<MDocument, NOAMChemicalDocument> getDocumentInverter() {
        return doc -> {
            Molecule m = doc.getMainMoleculeGraph();
            InchiInput input = new InchiInput();
            for (MolAtom a : m.atoms()) {
                InchiAtom atom = new InchiAtom(Elements.ofNumber(a.getAtno()).symbol(), a.getLocation().x, a.getLocation().y, a.getLocation().z);
                atom.setCharge(a.getCharge());
                atom.setIsotopicMass(a.getMassno());
                atom.setRadical(InchiRadical.values()[a.getRadical()]);
                atom.setImplicitHydrogen(-1);
                input.addAtom(atom);
            }
            for (MolBond b : m.bonds()) {
                // NONE is followed by SINGLE, DOUBLE, TRIPLE and ALTERN (aromatic), the types 1 to 4
                InchiBondType type = InchiBondType.values()[b.getType()];
                InchiBondStereo stereo = b.getStereo() == MolBond.UP ? InchiBondStereo.SINGLE_1UP
                        : b.getStereo() == MolBond.DOWN ? InchiBondStereo.SINGLE_1DOWN
                        : b.getStereo() != MolBond.EITHER ? InchiBondStereo.NONE
                        : type == InchiBondType.DOUBLE ? InchiBondStereo.DOUBLE_EITHER : InchiBondStereo.SINGLE_1EITHER;
                input.addBond(new InchiBond(input.getAtom(m.indexOf(b.getAtom1())), input.getAtom(m.indexOf(b.getAtom2())), type, stereo));
            }
            return new NOAMChemicalDocument(input);
        };
    }
}
