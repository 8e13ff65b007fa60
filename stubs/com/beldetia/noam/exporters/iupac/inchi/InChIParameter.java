// Stand-in for the NOAM connector, the library between the toolkit and the InChI libraries, which
// is not to be had here: see README.md. It hands the work on to jna-inchi and CDK.
package com.beldetia.noam.exporters.iupac.inchi;

import com.beldetia.noam.exporters.Parameter;

import io.github.dan2097.jnainchi.InchiFlag;

/**
 * The options of the InChI library; toString() spells each as InChI does (SRel, FixedH, 15T).
 */
public enum InChIParameter implements Parameter {
    NEWPSOFF(InchiFlag.NEWPSOFF),
    DO_NOT_ADD_H(InchiFlag.DoNotAddH),
    S_NON(InchiFlag.SNon),
    S_REL(InchiFlag.SRel),
    S_RAC(InchiFlag.SRac),
    SUCF(InchiFlag.SUCF),
    CHIRAL_FLAG_ON(InchiFlag.ChiralFlagON),
    CHIRAL_FLAG_OFF(InchiFlag.ChiralFlagOFF),
    LARGE_MOLECULES(InchiFlag.LargeMolecules),
    SUU(InchiFlag.SUU),
    SLUUD(InchiFlag.SLUUD),
    FIXED_H(InchiFlag.FixedH),
    REC_MET(InchiFlag.RecMet),
    KET(InchiFlag.KET),
    ONE_FIVE_T(InchiFlag.OneFiveT),
    AUX_NONE(InchiFlag.AuxNone),
    WARN_ON_EMPTY_STRUCTURE(InchiFlag.WarnOnEmptyStructure),
    SAVE_OPT(InchiFlag.SaveOpt),
    NO_WARNINGS(InchiFlag.NoWarnings),
    LOOSE_TSA_CHECK(InchiFlag.LooseTSACheck),
    POLYMERS(InchiFlag.Polymers),
    POLYMERS105(InchiFlag.Polymers105),
    FOLD_CRU(InchiFlag.FoldCRU),
    NO_FRAME_SHIFT(InchiFlag.NoFrameShift),
    NO_EDITS(InchiFlag.NoEdits),
    NPZZ(InchiFlag.NPZz),
    SAT_ZZ(InchiFlag.SAtZz),
    S_ABS(InchiFlag.SAbs),
    OUT_ERR_INCHI(InchiFlag.OutErrInChI);

    private final InchiFlag flag;

    InChIParameter(InchiFlag flag) {
        this.flag = flag;
    }

    public InchiFlag getFlag() {
        return flag;
    }

    @Override
    public String toString() {
        return flag.toString();
    }
}
