import beldetia.formats.MolInputStream;
import beldetia.marvin.io.formats.inchi.InchiExport;
import beldetia.marvin.io.formats.inchi.InchiImport;
import beldetia.marvin.io.formats.inchi.InchikeyExport;
import beldetia.struc.Molecule;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads each argument, an InChI or RInChI line, and prints what the InChI export (with "key") and
 * the InChIKey export give for it.
 */
public class InchiExample {

    public static void main(String[] args) throws Exception {
        for (String line : args) {
            InchiImport importer = new InchiImport();
            importer.setOptions("");
            importer.initMolImport(new MolInputStream(new ByteArrayInputStream(line.getBytes(StandardCharsets.UTF_8))));
            Molecule m = importer.createMol();
            importer.readMol(m);
            InchiExport export = new InchiExport();
            export.setOptions("key");
            System.out.println(export.convert(m));
            System.out.println(new InchikeyExport().convert(m));
        }
    }
}
