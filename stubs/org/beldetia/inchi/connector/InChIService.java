// Stand-in for the InChI connector, the library between the toolkit and the RInChI library, which
// is not to be had here: see README.md. It hands the work on to jna-rinchi.
package org.beldetia.inchi.connector;

import io.github.dan2097.jnarinchi.JnaRinchi;
import io.github.dan2097.jnarinchi.Output;
import io.github.dan2097.jnarinchi.RinchiKeyOutput;
import io.github.dan2097.jnarinchi.RinchiKeyType;
import io.github.dan2097.jnarinchi.RinchiOutput;
import io.github.dan2097.jnarinchi.Status;

/**
 * RInChI and RInChIKeys of reactions given as MDL RXN or RD text.
 */
public class InChIService {

    public String generateRInChIFromMDL(String mdl) throws InChIServiceException {
        RinchiOutput output = check(JnaRinchi.fileTextToRinchi(mdl));
        return output.getRinchi();
    }

    public String generateRInChIKeyFromMDL(String mdl, RInChIKeyType type) throws InChIServiceException {
        RinchiKeyOutput output = check(JnaRinchi.fileTextToRinchiKey(mdl, RinchiKeyType.valueOf(type.name())));
        return output.getRinchiKey();
    }

    private static <T extends Output> T check(T output) throws InChIServiceException {
        if (output.getStatus() == Status.ERROR) {
            throw new InChIServiceException(output.getErrorMessage());
        }
        return output;
    }
}
