// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.exporters;

/**
 * What an export gives, InChI or InChIKey, and under which parameters.
 */
public class DocumentExporterContext {

    private final boolean inchiKey;
    private final Parameter[] parameters;

    private DocumentExporterContext(boolean inchiKey, Parameter[] parameters) {
        this.inchiKey = inchiKey;
        this.parameters = parameters;
    }

    public boolean isInChIKey() {
        return inchiKey;
    }

    public Parameter[] getParameters() {
        return parameters;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private boolean inchiKey;
        private Parameter[] parameters = new Parameter[0];

        public Builder toInChI() {
            inchiKey = false;
            return this;
        }

        public Builder toInChIKey() {
            inchiKey = true;
            return this;
        }

        public Builder withParameters(Parameter... parameters) {
            this.parameters = parameters;
            return this;
        }

        public DocumentExporterContext build() {
            return new DocumentExporterContext(inchiKey, parameters);
        }
    }
}
