/*
 * Sets a fixed main-process startup order for subclasses: common params, user account, network
 * manager, share setup and then anything else. Secondary processes do nothing.
 */
package com.baijiahulian.android.base;

import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.share.ShareManager;
import com.baijiahulian.android.base.user.UserAccount;

public abstract class SimpleBaseApplication extends BaseApplication {
    @Override
    protected void onCreateWithOtherProcess() {

    }

    @Override
    public void onCreateWithMainProcess() {
        initCommonParams();
        initUserAccount(UserAccount.getInstance());
        initNetworkManager(NetworkManager.getInstance());
        // The share manager comes from the user account, so this step must stay after
        // initUserAccount.
        initShare(UserAccount.getInstance().getShareManager());
        initOthers();
    }

    public abstract void initOthers();

    public abstract void initShare(ShareManager shareManager);

    public abstract void initUserAccount(UserAccount userAccount);

    public abstract void initNetworkManager(NetworkManager networkManager);

    protected abstract void initCommonParams();
}
