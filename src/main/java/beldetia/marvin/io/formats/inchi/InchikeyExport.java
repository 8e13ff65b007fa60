/*
 * Produces InChIKey or RInChIKey output in place of InChI by overriding convert, while reusing the
 * parent's option parsing and createParamterList. Reactions follow the parent's agent-stripping
 * RXN path, but InChIService is asked for long, short and web RInChIKeys, one per line. Other
 * molecules go through the same preconvert, dearomatize, clean and coordinate-bond removal steps.
 * For them the context is built directly for InChIKey, with the user parameters applied.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.MDocument;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import com.beldetia.noam.connector.Inverter;
import com.beldetia.noam.connector.NOAMExporter;
import com.beldetia.noam.connector.inverters.DefaultInverterFactory;
import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.model.NOAMChemicalDocument;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;
import org.beldetia.inchi.connector.RInChIKeyType;

public class InchikeyExport extends InchiExport {

    @Override
    public Object convert(Molecule m) throws MolExportException {
        if (m.isReaction()) {
            try {
                RxnMolecule rxn = null;
                if (m instanceof RxnMolecule) {
                    rxn = (RxnMolecule) m.clone();
                } else if (m instanceof RgMolecule && ((RgMolecule) m).getRoot() instanceof RxnMolecule) {
                    rxn = (RxnMolecule) ((RgMolecule) m).getRoot().clone();
                }

                // As in the parent, a reaction that yields no RxnMolecule falls through to the
                // molecule path.
                if (rxn != null) {
                    // agents (component type 2) are not supported by RInChI export; removed from
                    // the last, so that the indices still to come don't shift
                    boolean agentsRemoved = false;
                    for (int ac = rxn.getAgentCount() - 1; ac >= 0; ac--) {
                        rxn.removeComponent(2, ac);
                        agentsRemoved = true;
                    }
                    String rxnStr = MolExporter.exportToFormat(rxn, "rxn");
                    InChIService inchiService = new InChIService();
                    // All three keys come from the same RXN text; with one agent, for example, the
                    // result is four lines: long, short, web, then the warning.
                    String rinchiLong = inchiService.generateRInChIKeyFromMDL(rxnStr, RInChIKeyType.LONG);
                    String rinchiShort = inchiService.generateRInChIKeyFromMDL(rxnStr, RInChIKeyType.SHORT);
                    String rinchiWeb = inchiService.generateRInChIKeyFromMDL(rxnStr, RInChIKeyType.WEB);
                    String rinchiKeys = rinchiLong + System.lineSeparator() + rinchiShort + System.lineSeparator() + rinchiWeb;
                    if (agentsRemoved) {
                        rinchiKeys = rinchiKeys + System.lineSeparator() + "Warning: Agents has been removed. Agent export not supported yet.";
                    }

                    return rinchiKeys;
                }
            } catch (IOException e) {
                throw new MolExportException("RInChI export failed, could not generate RXN", e);
            } catch (InChIServiceException e) {
                throw new MolExportException("RInChI export failed", e);
            }
        }

        NOAMExporter exporter = new NOAMExporter();
        // This is called for its parameters; the key flag it may set is not read here, since this
        // path always returns a key.
        List<Parameter> parameters = createParamterList(m);
        DocumentExporterContext context = DocumentExporterContext.builder()
                .toInChIKey()
                .withParameters(parameters.toArray(new Parameter[0]))
                .build();
        Molecule molInch = preconvert(m);
        molInch.dearomatize();
        // Input of dimension 0 is cleaned in 2D, as in the parent.
        if (molInch.getDim() == 0) {
            Cleaner.clean(molInch, 2);
        }
        // coordinate bonds (type 9) are dropped before export
        List<MolBond> coordinateBonds = molInch.bonds().stream().filter(x -> x.getType() == 9).collect(Collectors.toList());
        // The bonds are listed before removal so the bond list isn't changed during streaming.
        coordinateBonds.forEach(molInch::removeBond);
        MDocument doc = new MDocument(molInch);

        Inverter<MDocument, NOAMChemicalDocument> inverter = new DefaultInverterFactory().getDocumentInverter();

        try {
            String key = new String(exporter.export(inverter.invert(doc), context));
            // Unlike the parent, this adds the prefix even when the key is empty.
            return "InChIKey=" + key;
        } catch (ExporterException e) {
            // Exporter failures are wrapped with the same message as in the parent.
            throw new MolExportException("InChI Export failed", e);
        }
    }

}
