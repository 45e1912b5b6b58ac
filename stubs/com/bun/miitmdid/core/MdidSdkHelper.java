// Stand-in for the MSA device identifier SDK (msa_mdid), which no registry here serves; an app
// brings the real one. The stand-in device's OAID is the system property msa.oaid; without it the
// device is not supported.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String oaid = System.getProperty("msa.oaid");
        if (oaid == null) {
            listener.OnSupport(false, null);
        } else {
            listener.OnSupport(true, new IdSupplier() {
                @Override
                public String getOAID() {
                    return oaid;
                }
            });
        }
        return 0;
    }
}
