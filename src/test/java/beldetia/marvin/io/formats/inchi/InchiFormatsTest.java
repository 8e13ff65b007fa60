/*
 * Checks the InChI and InChIKey exports and the InChI and RInChI import end to end against exact
 * output strings. Molecules come from mol, built from atomic numbers and bond triples, or from
 * read, which imports one line; each export sets options on a fresh module, then converts. Several
 * checks confirm the caller's molecule is left as it was. RInChI tests are skipped when the native
 * library will not load.
 */
package beldetia.marvin.io.formats.inchi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import beldetia.formats.MolInputStream;
import beldetia.marvin.io.MolExportException;
import beldetia.struc.MolAtom;
import beldetia.struc.MolBond;
import beldetia.struc.Molecule;
import beldetia.struc.RgMolecule;
import beldetia.struc.RxnMolecule;

import io.github.dan2097.jnarinchi.JnaRinchi;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.Assume;
import org.junit.Test;

public class InchiFormatsTest {

    /**
     * Multi-line results, such as an InChI followed by its key, are expected joined with the
     * platform separator.
     */
    private static final String NL = System.lineSeparator();
    private static final String ETHANOL = "InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3";
    private static final String R_BUTANOL = "InChI=1S/C4H10O/c1-3-4(2)5/h4-5H,3H2,1-2H3/t4-/m1/s1";
    private static final String METHANOL_RINCHI = "RInChI=1.00.1S/CH4/h1H4<>CH4O/c1-2/h2H,1H3/d+";
    /**
     * Last line of an RInChI export of a reaction with agents, which are left out.
     */
    private static final String AGENTS_REMOVED = "Warning: Agents has been removed. Agent export not supported yet.";

    // atoms by atomic number, then bonds as triples: first atom, second atom, type
    private static Molecule mol(int[] atnos, int... bonds) {
        Molecule m = new Molecule();
        for (int atno : atnos) {
            m.add(new MolAtom(atno));
        }
        // Three ints per bond: with atoms {6, 6, 8} and bonds 0, 1, 1, 1, 2, 1 this gives C-C-O,
        // ethanol, with two single bonds.
        for (int i = 0; i < bonds.length; i += 3) {
            m.add(new MolBond(m.atoms().get(bonds[i]), m.atoms().get(bonds[i + 1]), bonds[i + 2]));
        }
        return m;
    }

    private static RxnMolecule methaneToMethanol() {
        RxnMolecule rxn = new RxnMolecule();
        // One agent, the lone oxygen in role 2, so the RInChI exports meet an agent to drop;
        // methanol's C-O bond is single.
        rxn.addComponent(mol(new int[] {6}), 0);
        rxn.addComponent(mol(new int[] {6, 8}, 0, 1, 1), 1);
        rxn.addComponent(mol(new int[] {8}), 2);
        return rxn;
    }

    private static Object export(InchiExport module, String opts, Molecule m) throws MolExportException {
        module.setOptions(opts);
        return module.convert(m);
    }

    private static Molecule read(String line) throws IOException {
        InchiImport importer = new InchiImport();
        importer.setOptions(null);
        importer.initMolImport(new MolInputStream(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8))));
        Molecule m = importer.createMol();
        // readMol's boolean is not checked; a bad line shows up as the IOException the round-trip
        // test expects.
        importer.readMol(m);
        return m;
    }

    // jna-rinchi serves no binary for some platforms (linux-aarch64): there these tests are skipped.
    private static void assumeRinchiLoads() {
        // Throwable rather than Exception, so a native-library load error, which is an Error, also
        // becomes a skipped test through the assumption.
        try {
            JnaRinchi.decomposeRinchi(METHANOL_RINCHI);
        } catch (Throwable e) {
            Assume.assumeNoException(e);
        }
    }

    @Test
    public void inchiExportGivesInchiAndKeyLine() throws Exception {
        Molecule ethanol = mol(new int[] {6, 6, 8}, 0, 1, 1, 1, 2, 1);
        // The option key adds the InChIKey as a second line; this key matches what InchikeyExport
        // gives alone.
        assertEquals(ETHANOL + NL + "InChIKey=LFQSCWFLJHTTHZ-UHFFFAOYSA-N", export(new InchiExport(), "key,SNon", ethanol));
        // a molecule without coordinates gets no double bond geometry from its layout
        assertEquals("InChI=1S/C4H8/c1-3-4-2/h3-4H,1-2H3", export(new InchiExport(), "", mol(new int[] {6, 6, 6, 6}, 0, 1, 1, 1, 2, 2, 2, 3, 1)));
        // coordinate bonds are dropped
        assertEquals("InChI=1S/BH3.H3N/h2*1H3", export(new InchiExport(), "", mol(new int[] {7, 5}, 0, 1, 9)));
    }

    @Test
    public void stereoWithoutChiralFlagOrStereoOptionAddsSRel() throws Exception {
        Molecule butanol = read(R_BUTANOL);
        // The read sets the chiral flag from /s1, so the standard InChI comes back unchanged.
        assertEquals(R_BUTANOL, export(new InchiExport(), "", butanol));
        butanol.setAbsStereo(false);
        String relative = "InChI=1/C4H10O/c1-3-4(2)5/h4-5H,3H2,1-2H3/t4-/s2";
        // With the flag cleared and no stereo option the stereo is relative: non-standard
        // InChI=1/, no /m layer, /s2.
        assertEquals(relative, export(new InchiExport(), "", butanol));
        // SNon drops the stereo layers and the result is standard again.
        assertEquals("InChI=1S/C4H10O/c1-3-4(2)5/h4-5H,3H2,1-2H3", export(new InchiExport(), "SNon", butanol));
        // an option name in another case is dropped
        assertEquals(relative, export(new InchiExport(), "snon", butanol));

        Molecule ethanol = mol(new int[] {6, 6, 8}, 0, 1, 1, 1, 2, 1);
        // A stereo group type alone, without flag or SNon, makes even stereo-free ethanol
        // non-standard.
        ethanol.atoms().get(0).setStereoGroupType(2);
        assertEquals("InChI=1/C2H6O/c1-2-3/h3H,2H2,1H3", export(new InchiExport(), "", ethanol));

        // enantiomers have opposite parities at the stereocentre
        Molecule s = read("InChI=1S/C4H10O/c1-3-4(2)5/h4-5H,3H2,1-2H3/t4-/m0/s1");
        // Each parity is 0, 1 or 2, so a sum of 3 means one is 1 and the other 2.
        assertEquals(3, read(R_BUTANOL).getParity(3) + s.getParity(3));
    }

    @Test
    public void aromaticBondsAreKekulizedOnACopy() throws Exception {
        Molecule benzene = mol(new int[] {6, 6, 6, 6, 6, 6}, 0, 1, 4, 1, 2, 4, 2, 3, 4, 3, 4, 4, 4, 5, 4, 5, 0, 4);
        assertEquals("InChI=1S/C6H6/c1-2-4-6-5-3-1/h1-6H", export(new InchiExport(), "", benzene));
        // The caller's benzene keeps all six aromatic bonds and dimension 0 after export.
        assertTrue(benzene.bonds().stream().allMatch(b -> b.getType() == 4));
        assertEquals(0, benzene.getDim());
        Molecule pyrrole = mol(new int[] {7, 6, 6, 6, 6}, 0, 1, 4, 1, 2, 4, 2, 3, 4, 3, 4, 4, 4, 0, 4);
        // Only the four carbons need a double bond each: 1=2 and 3=4 leave the nitrogen with two
        // single bonds.
        assertEquals("InChI=1S/C4H5N/c1-2-4-5-3-1/h1-5H", export(new InchiExport(), "", pyrrole));
    }

    @Test
    public void emptyMoleculeIsAnExportError() {
        // WarnOnEmptyStructure is one of the options that are swallowed, so the error stays
        assertThrows(MolExportException.class, () -> export(new InchiExport(), "WarnOnEmptyStructure", new Molecule()));
        // The key export rejects an empty molecule too, with no options given.
        assertThrows(MolExportException.class, () -> export(new InchikeyExport(), "", new Molecule()));
    }

    @Test
    public void inchikeyExportGivesKey() throws Exception {
        Molecule ethanol = mol(new int[] {6, 6, 8}, 0, 1, 1, 1, 2, 1);
        assertEquals("InChIKey=LFQSCWFLJHTTHZ-UHFFFAOYSA-N", export(new InchikeyExport(), "", ethanol));
    }

    @Test
    public void rinchiExportDropsAgentsWithWarning() throws Exception {
        assumeRinchiLoads();
        RxnMolecule rxn = methaneToMethanol();
        assertEquals(METHANOL_RINCHI + NL + AGENTS_REMOVED, export(new InchiExport(), "", rxn));
        assertEquals(METHANOL_RINCHI + NL + AGENTS_REMOVED, export(new InchiExport(), "", new RgMolecule(rxn)));
        // the agents are removed from a copy, not from the caller's reaction
        assertEquals(1, rxn.getAgentCount());
    }

    @Test
    public void rinchiKeysAreLongShortWeb() throws Exception {
        assumeRinchiLoads();
        RxnMolecule rxn = methaneToMethanol();
        // Key lines come in order long, short, web; the warning follows only while agents remain.
        String keys = "Long-RInChIKey=SA-FUHFF-VNWKTOKETHGBQD-UHFFFAOYSA-N--OKKJLVBELUTLKV-UHFFFAOYSA-N" + NL
                + "Short-RInChIKey=SA-FUHFF-VNWKTOKETH-OKKJLVBELU-UHFFFADPSC-NUHFF-NUHFF-NUHFF-ZZZ" + NL
                + "Web-RInChIKey=CSXMIKFBUURSHGAIK-NUHFFFADPSCTJSA";
        assertEquals(keys + NL + AGENTS_REMOVED, export(new InchikeyExport(), "", new RgMolecule(rxn)));
        // the agents are removed from a copy, not from the caller's reaction
        assertEquals(1, rxn.getAgentCount());
        // Dropping the one agent from the caller's reaction removes the warning and leaves the
        // keys as they were.
        rxn.removeComponent(2, 0);
        assertEquals(keys, export(new InchikeyExport(), "", rxn));
    }

    @Test
    public void importedInchiExportsTheSame() throws Exception {
        // Round trips cover a stereocentre, a double bond without and with geometry, a proton
        // layer and an isotope layer.
        for (String inchi : new String[] {R_BUTANOL, "InChI=1S/C4H8/c1-3-4-2/h3-4H,1-2H3", "InChI=1S/C4H8/c1-3-4-2/h3-4H,1-2H3/b4-3-",
                "InChI=1S/C2H4O2/c1-2(3)4/h1H3,(H,3,4)/p-1", "InChI=1S/CH4/h1H4/i1+1"}) {
            Molecule m = read(inchi);
            assertEquals(2, m.getDim());
            assertEquals(inchi, export(new InchiExport(), "", m));
        }
        // A trailing character, a line that is no InChI and an empty line each end in IOException.
        assertThrows(IOException.class, () -> read("InChI=1S/C2H6O/c1-2-3/h3H,2H2,1H3x"));
        assertThrows(IOException.class, () -> read("SMILES=CCO"));
        assertThrows(IOException.class, () -> read(""));
    }

    @Test
    public void rinchiImportKeepsRolesAndArrow() throws Exception {
        assumeRinchiLoads();
        // Three components and /d=, the equilibrium direction.
        RxnMolecule rxn = (RxnMolecule) read("RInChI=1.00.1S/CH4/h1H4<>CH4O/c1-2/h2H,1H3<>H2O/h1H2/d=");
        assertEquals(1, rxn.getReactants()[0].atoms().size());
        assertEquals(2, rxn.getProducts()[0].atoms().size());
        assertEquals(8, rxn.getAgents()[0].atoms().get(0).getAtno());
        assertEquals(RxnMolecule.EQUILIBRIUM, rxn.getReactionArrowType());
        // a backward RInChI comes turned round
        rxn = (RxnMolecule) read(METHANOL_RINCHI.replace("/d+", "/d-"));
        // Reversed, methanol with its two heavy atoms is the reactant, and the arrow stays
        // REGULAR.
        assertEquals(2, rxn.getReactants()[0].atoms().size());
        assertEquals(RxnMolecule.REGULAR, rxn.getReactionArrowType());
        // an unknown structure becomes a placeholder atom
        rxn = (RxnMolecule) read("RInChI=1.00.1S/<>CH4O/c1-2/h2H,1H3/d+/u1-0-0");
        assertEquals(131, rxn.getReactants()[0].atoms().get(0).getAtno());
    }
}
