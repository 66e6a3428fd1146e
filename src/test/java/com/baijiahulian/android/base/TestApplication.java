package com.baijiahulian.android.base;

import com.baijiahulian.android.base.network.NetworkManager;
import com.baijiahulian.android.base.share.ShareManager;
import com.baijiahulian.android.base.user.UserAccount;

/**
 * The base library's application for tests of screens and tips, which need a BaseApplication.
 */
public class TestApplication extends SimpleBaseApplication {

    @Override
    protected void initCommonParams() {
    }

    @Override
    public void initUserAccount(UserAccount userAccount) {
    }

    @Override
    public void initNetworkManager(NetworkManager networkManager) {
    }

    @Override
    public void initShare(ShareManager shareManager) {
    }

    @Override
    public void initOthers() {
    }
}
