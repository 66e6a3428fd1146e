/*
 * Walks one account through login, restore and logout. Fresh UserAccountImpl instances on the same
 * context play the part of app restarts, so each restore comes from what the previous instance
 * stored.
 */
package com.baijiahulian.android.base.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baijiahulian.android.base.utils.JsonUtils;
import com.google.gson.Gson;
import com.ixtavan.live.data.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Test
    public void aLoginIsRestoredByTheNextStartUntilLogout() {
        // Gson is initialised before the account reads or stores any user.
        JsonUtils.initGson(new Gson());
        Context context = RuntimeEnvironment.getApplication();
        UserAccountImpl account = new UserAccountImpl();
        account.initialize(context, User.class);
        // No login has been stored yet, so a fresh account starts logged out.
        assertFalse(account.isLogin());

        final List<UserAccount.UserAccountState> states = new ArrayList<>();
        account.subscribeUserAccount().subscribe(new Action1<UserAccount.UserAccountState>() {
            @Override
            public void call(UserAccount.UserAccountState state) {
                states.add(state);
            }
        });
        User user = new User();
        user.userId = 42;
        user.token = "token-42";
        user.setExtraInfo(true, "school", "13800000000");
        account.loginWithUserInfo(user);
        assertTrue(account.isLogin());
        // The first state the subscriber sees after login is LOGIN.
        assertEquals(UserAccount.UserAccountState.LOGIN, states.get(0));
        // The login is also kept in the account's cache under LAST_LOGIN_USER.
        assertEquals("token-42", account.getCacheManager().getModel(UserAccountImpl.LAST_LOGIN_USER, User.class).getToken());

        UserAccountImpl restored = new UserAccountImpl();
        restored.initialize(context, User.class);
        assertTrue(restored.isLogin());
        assertEquals(42, restored.getCurrentUser().getUserId());
        assertEquals("token-42", restored.getCurrentUser().getToken());
        // The extra info set before login survives the restore along with the id and token; the
        // custom domain shows this.
        assertEquals("school", restored.getCurrentUser().getCustomDomain());

        restored.logout();
        assertFalse(restored.isLogin());
        // After logout the current user is still an object, now with an empty token, and a later
        // start finds no login.
        assertEquals("", restored.getCurrentUser().getToken());
        UserAccountImpl afterLogout = new UserAccountImpl();
        afterLogout.initialize(context, User.class);
        assertFalse(afterLogout.isLogin());
    }
}
