package com.telbedor.datasdk.model;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * Asks the device identifier SDK for the OAID and hands it to an AppIdsUpdater, "-1" when there
 * is none.
 */
public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater mUpdater;

    public MiitHelper(AppIdsUpdater updater) {
        mUpdater = updater;
    }

    public void getDeviceIds(Context context) {
        MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        String oaid = (isSupport && supplier != null) ? supplier.getOAID() : null;
        if (mUpdater != null) {
            mUpdater.OnIdsAvalid(TextUtils.isEmpty(oaid) ? "-1" : oaid);
        }
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }
}
