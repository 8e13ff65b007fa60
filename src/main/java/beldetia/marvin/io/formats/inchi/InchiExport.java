/*
 * Converts a molecule to an InChI string, or a reaction to an RInChI string. Option tokens that
 * parseOption collects into optC drive createParamterList, which turns them into InChI parameters
 * and flags. convert must call createParamterList before it reads inchikeyNeeded. Reactions are
 * copied, stripped of agents, written as RXN text and passed to InChIService. Other input is
 * preconverted, dearomatized, cleaned in 2D if it has dimension 0, stripped of coordinate bonds
 * and exported through a NOAM document inverter.
 */
package beldetia.marvin.io.formats.inchi;

import beldetia.calculations.clean.Cleaner;
import beldetia.formats.MolExporter;
import beldetia.marvin.io.MolExportException;
import beldetia.marvin.io.MolExportModule;
import beldetia.struc.MDocument;
import beldetia.struc.MolAtom;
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
import com.beldetia.noam.exporters.iupac.inchi.InChIParameter;
import com.beldetia.noam.model.NOAMChemicalDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.beldetia.inchi.connector.InChIService;
import org.beldetia.inchi.connector.InChIServiceException;

public class InchiExport extends MolExportModule {

    /**
     * Returns false for every molecule; convert itself cleans in 2D, and only when the molecule
     * has dimension 0.
     */
    public boolean isCleanable() {
        return false;
    }

    /**
     * Holds option tokens that parseOption kept, in the order they appeared; createParamterList
     * reads them on each convert call, and nothing here clears them.
     */
    protected ArrayList<String> optC = new ArrayList<>();
    /**
     * Holds a slash when the platform file separator starts with a backslash, and a hyphen
     * otherwise.
     */
    public static final String OPTION_STARTER_CHARACTER = System.getProperty("file.separator").startsWith("\\") ? "/" : "-";

    public static final String IGNORE_WARNINGS = "Woff";
    public static final String INCLUDE_WARNINGS = "IncludeWarnings";

    /**
     * createParamterList sets this when a "key" option is present; nothing here resets it, so it
     * stays set for later conversions on the same instance.
     */
    protected boolean inchikeyNeeded;
    protected boolean warningsNeeded;
    protected boolean includeWarnings;

    /**
     * Adds no descriptors, so l is left unchanged.
     */
    protected void getOptionDescriptors(String fmtname, String optnames, List l) {
    }

    public Object convert(Molecule m) throws MolExportException {
        if (m.isReaction()) {
            try {
                RxnMolecule rxn = null;
                if (m instanceof RxnMolecule) {
                    rxn = (RxnMolecule) m.clone();
                } else if (m instanceof RgMolecule && ((RgMolecule) m).getRoot() instanceof RxnMolecule) {
                    rxn = (RxnMolecule) ((RgMolecule) m).getRoot().clone();
                }

                // rxn stays null for a reaction that is neither an RxnMolecule nor an RgMolecule
                // with an RxnMolecule root; such input falls through to the plain InChI path
                // below.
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
                    String rinchi = inchiService.generateRInChIFromMDL(rxnStr);
                    // This is true only when the reaction had at least one agent, so the warning
                    // line is appended only then.
                    if (agentsRemoved) {
                        rinchi = rinchi + System.lineSeparator() + "Warning: Agents has been removed. Agent export not supported yet.";
                    }
                    return rinchi;
                }
            } catch (IOException e) {
                throw new MolExportException("RInChI export failed, could not generate RXN", e);
            } catch (InChIServiceException e) {
                throw new MolExportException("RInChI export failed", e);
            }
        }

        NOAMExporter exporter = new NOAMExporter();
        // This must run before inchikeyNeeded is read below, since it sets that flag from optC.
        List<Parameter> options = createParamterList(m);
        DocumentExporterContext context = DocumentExporterContext.builder()
                .toInChI()
                .withParameters(options.toArray(new Parameter[0]))
                .build();

        Molecule molInch = preconvert(m);
        molInch.dearomatize();
        // A molecule of dimension 0 is cleaned in 2D before export.
        if (molInch.getDim() == 0) {
            Cleaner.clean(molInch, 2);
        }
        // coordinate bonds (type 9) are dropped before export
        List<MolBond> coordinateBonds = molInch.bonds().stream().filter(x -> x.getType() == 9).collect(Collectors.toList());
        // The bonds are collected into a list first and removed afterwards, so the bond list isn't
        // changed while it is being streamed.
        coordinateBonds.forEach(molInch::removeBond);

        MDocument doc = new MDocument(molInch);

        Inverter<MDocument, NOAMChemicalDocument> inverter = new DefaultInverterFactory().getDocumentInverter();

        try {
            String inchi = new String(exporter.export(inverter.invert(doc), context));
            if (inchikeyNeeded) {
                // The key gets a second context without the user parameters, and the document is
                // inverted again for it.
                context = DocumentExporterContext.builder().toInChIKey().build();
                String key = new String(exporter.export(inverter.invert(doc), context));
                // An empty key adds nothing; otherwise the output is the InChI, a line separator,
                // then InChIKey= and the key.
                if (key.length() > 0) {
                    inchi += System.lineSeparator() + "InChIKey=" + key;
                }
            }
            return inchi;
        } catch (ExporterException e) {
            throw new MolExportException("InChI Export failed", e);
        }
    }

    protected List<Parameter> createParamterList(Molecule m) {
        List<Parameter> parameters = new ArrayList<>();
        boolean stereoSet = false;
        for (int i = 0; i < optC.size(); i++) {
            String nextOption = optC.get(i);
            if (nextOption.equalsIgnoreCase("key")) {
                inchikeyNeeded = true;
            } else if (nextOption.equalsIgnoreCase(IGNORE_WARNINGS)) {
                warningsNeeded = false;
            } else if (nextOption.equalsIgnoreCase(INCLUDE_WARNINGS)) {
                includeWarnings = true;
            } else {
                // Other tokens must equal a parameter's toString exactly, case included; tokens
                // that match none are dropped without error.
                Optional<InChIParameter> inchiParam = Arrays.asList(InChIParameter.values()).stream().filter(x -> x.toString().equals(nextOption)).findFirst();

                if (inchiParam.isPresent()) {
                    parameters.add(inchiParam.get());
                    if (isStereoOption(inchiParam.get().toString())) {
                        stereoSet = true;
                    }
                }
            }
        }

        // S_REL is added only when no stereo option was given, some atom carries stereo
        // information and the molecule is not flagged absolute; for example, a molecule with one
        // atom of nonzero parity and no options gets S_REL.
        if (!stereoSet && isStereoImportant(m) && !m.isAbsStereo()) {
            parameters.add(InChIParameter.S_REL);
        }

        return parameters;
    }

    /**
     * Scans atoms in order and stops at the first one that is in a stereo group of type 2 or 3 or
     * has nonzero parity; a molecule with no atoms gives false.
     */
    private boolean isStereoImportant(Molecule m) {
        boolean stereoImportant = false;
        for (MolAtom atom : m.atoms()) {
            if (atom.getStereoGroupType() == 2 || atom.getStereoGroupType() == 3) {
                stereoImportant = true;
                break;
            }

            if (m.getParity(m.indexOf(atom)) != 0) {
                stereoImportant = true;
                break;
            }

        }
        return stereoImportant;
    }

    /**
     * The name is lowercased first, so the match against these stereo option names ignores case.
     */
    private boolean isStereoOption(String nextOption) {
        String opt = nextOption.toLowerCase();
        return opt.equals("snon") || opt.equals("srel") || opt.equals("srac") || opt.equals("sucf") || opt.equals("suu") || opt.equals("chiralflagon") || opt.equals("chiralflagoff");
    }

    /**
     * Applies the same preconvert and dearomatize steps as convert, without cleaning or bond
     * removal.
     */
    protected Molecule initInchi(Molecule m) {
        m = preconvert(m);
        m.dearomatize();
        return m;
    }

    @Override
    protected int parseOption(String opts, int i) {
        // The superclass gets the first chance; a changed index means it consumed the option.
        int ii = super.parseOption(opts, i);
        if (ii != i) {
            return ii;
        }
        int j;
        // Scans to the next space, comma, newline or tab, or to the end of opts.
        for (j = i; j < opts.length(); ++j) {
            char c = opts.charAt(j);
            if (' ' == c || ',' == c || '\n' == c || '\t' == c) {
                break;
            }
        }
        if (i == j) {
             //empty option, try next character.
            return i + 1;
        }
        String s = opts.substring(i, j);
        // Tokens on this list, and any token starting with SDF:, are consumed but not kept in
        // optC.
        if (!(s.equals("D") || s.equals("EQU") || s.equals("Fnumber") || s.equals("Wnumber") 
                || s.equals("NoLabels") || s.equals("OutputSDF") || s.equals("STDIO") 
                || s.equals("WarnOnEmptyStructure") || s.startsWith("SDF:") || s.equals("CML"))) {
            optC.add(s);
        }
        // Returns the separator's index, not the one after it; for "key,SNon" the call at 0 adds
        // key and returns 3, and the call at 3 finds the comma and returns 4.
        return j;
    }

}
