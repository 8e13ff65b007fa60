package beldetia.formats;

import beldetia.struc.MDocument;
import beldetia.struc.Molecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.model.NOAMChemicalDocument;

import io.github.dan2097.jnainchi.InchiInput;
import io.github.dan2097.jnarinchi.ReactionComponentRole;
import io.github.dan2097.jnarinchi.ReactionFileFormat;
import io.github.dan2097.jnarinchi.RinchiInput;
import io.github.dan2097.jnarinchi.RinchiInputComponent;
import io.github.dan2097.jnarinchi.cheminfo.MdlReactionWriter;

import java.io.IOException;

/**
 * Writes molecules as text. The one format here is "rxn": MDL RXN of a reaction's reactants and
 * products.
 */
public class MolExporter {

    public static String exportToFormat(Molecule m, String format) throws IOException {
        if (!format.equals("rxn") || !(m instanceof RxnMolecule)) {
            throw new IOException("Cannot export to " + format);
        }
        RxnMolecule rxn = (RxnMolecule) m;
        // Each component goes through the same atom and bond conversion as the InChI export.
        Inverter<MDocument, NOAMChemicalDocument> inverter = new DefaultInverterFactory().getDocumentInverter();
        RinchiInput input = new RinchiInput();
        Molecule[][] sides = {rxn.getReactants(), rxn.getProducts()};
        for (int role = 0; role < sides.length; role++) {
            for (Molecule c : sides[role]) {
                InchiInput in = inverter.invert(new MDocument(c)).getInput();
                RinchiInputComponent component = new RinchiInputComponent();
                in.getAtoms().forEach(component::addAtom);
                in.getBonds().forEach(component::addBond);
                // REAGENT and PRODUCT stand in the order of the roles 0 and 1
                component.setRole(ReactionComponentRole.values()[role]);
                input.addComponent(component);
            }
        }
        return new MdlReactionWriter(ReactionFileFormat.RXN).rinchiInputToFileText(input);
    }
}
