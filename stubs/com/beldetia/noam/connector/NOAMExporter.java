// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.connector;

import com.beldetia.noam.exporters.DocumentExporterContext;
import com.beldetia.noam.exporters.Parameter;
import com.beldetia.noam.exporters.exceptions.ExporterException;
import com.beldetia.noam.exporters.iupac.inchi.InChIParameter;
import com.beldetia.noam.model.NOAMChemicalDocument;

import io.github.dan2097.jnainchi.InchiKeyOutput;
import io.github.dan2097.jnainchi.InchiKeyStatus;
import io.github.dan2097.jnainchi.InchiOptions;
import io.github.dan2097.jnainchi.InchiOutput;
import io.github.dan2097.jnainchi.InchiStatus;
import io.github.dan2097.jnainchi.JnaInchi;

import java.nio.charset.StandardCharsets;

public class NOAMExporter {

    /**
     * The InChI of the document under the context's parameters, or for a key context the InChIKey
     * of that InChI, without a prefix. A warning of the library still gives a result.
     */
    public byte[] export(NOAMChemicalDocument doc, DocumentExporterContext context) throws ExporterException {
        InchiOptions.InchiOptionsBuilder options = new InchiOptions.InchiOptionsBuilder();
        for (Parameter p : context.getParameters()) {
            options.withFlag(((InChIParameter) p).getFlag());
        }
        InchiOutput output = JnaInchi.toInchi(doc.getInput(), options.build());
        if (output.getStatus() == InchiStatus.ERROR) {
            throw new ExporterException(output.getMessage());
        }
        String result = output.getInchi();
        if (context.isInChIKey()) {
            InchiKeyOutput key = JnaInchi.inchiToInchiKey(result);
            if (key.getStatus() != InchiKeyStatus.OK) {
                throw new ExporterException("No InChIKey: " + key.getStatus());
            }
            result = key.getInchiKey();
        }
        return result.getBytes(StandardCharsets.US_ASCII);
    }
}
