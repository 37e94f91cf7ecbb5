package com.ralrino.csi;

import android.app.Activity;

import com.ralrino.csi.domain.Edition;

/**
 * The application: the full edition, the only one the app holds.
 */
public class ProApplication extends BaseApplication
{

    @Override
    protected Edition newEdition(FontLoader fontLoader)
    {
        return Edition.Pro.getInstance(fontLoader);
    }

    /**
     * The full edition has nothing to upgrade to, so it never nags.
     */
    @Override
    public boolean maybeUpgradeNag(Activity activity)
    {
        return false;
    }

    @Override
    protected int getConfigResId()
    {
        return 0;
    }
}
