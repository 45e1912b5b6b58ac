// Stand-in for the MSA device identifier SDK (msa_mdid), which no registry here serves; an app
// brings the real one. Only what MiitHelper calls.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
