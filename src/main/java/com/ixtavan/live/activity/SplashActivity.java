/*
 * Runs at app start: it probes a fixed vendor URL and then either opens the login screen or reads
 * a deep-link URI and enters a live room. The probe decides when startLaunch runs. A response, or
 * any failure other than an unresolved host, starts it at once. An UnknownHostException first
 * sends four more probes whose results gather in the shared result object, and launch follows
 * after a five-second timer. Every call goes into mCalls so onDestroy can cancel it, and it
 * disposes the timer so a destroyed activity does not launch.
 */
package com.ixtavan.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.ixtavan.live.AppConstants;
import com.ixtavan.live.data.model.JoinCodeLoginModel;
import com.ixtavan.live.upgrade.UpgradeManager;
import com.ixtavan.live.utils.DnsServersDetector;
import com.ixtavan.live.utils.EnterRoomUtil;
import com.baijiahulian.android.base.activity.BaseActivity;
import com.baijiahulian.android.base.cache.CacheManager;
import com.baijiahulian.android.base.utils.DeployManager;
import com.baijiayun.groupclassui.util.RxUtil;
import com.baijiayun.livecore.LiveSDK;
import com.baijiayun.livecore.context.LPConstants;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    /**
     * Diagnostics keyed by URL, each value an error object or 0 for success. It is filled from
     * OkHttp callback threads, which is why both builders that write it are synchronized.
     */
    private JSONObject result;
    private final String  BAI_JIA_YUN = "https://www.live-vendor.example/";
    /**
     * Pending probe calls for onDestroy to cancel. It is copy-on-write because callbacks can add
     * to it while onDestroy iterates, and it is null after destroy.
     */
    private List<Call>    mCalls;
    /**
     * The five-second delayed-launch timer, set only on the unresolved-host path.
     */
    private Disposable    disposable;
    private OkHttpClient  client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // A second instance started on top of an existing task closes at once, unless it carries a
        // deep-link URI that still needs handling.
        if (!isTaskRoot()) {
            //判断当前activity是不是所在任务栈的根
            if (uri == null) {
                finish();
                return;
            }
        }

        // Launch does not run here; it waits for this probe's callback.
        pingBJY(BAI_JIA_YUN);
    }

    /**
     * Creates mCalls and client, which checkNetwork reuses. It must run before any checkNetwork
     * call.
     */
    private void pingBJY(final String url) {
        mCalls = new CopyOnWriteArrayList<>();
        client = new OkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 页面销毁时取消的请求不再启动
                if (call.isCanceled()) {
                    // Calls cancelled in onDestroy report failure too, so this keeps a destroyed
                    // activity from launching or reporting.
                    return;
                }
                Log.d("pingBJY", "onFailure: 延时启动...");
                if (!(e instanceof UnknownHostException)) {
                    runOnUiThread(() -> startLaunch());
                } else {
                    // 检测其他站点的连通性并上报
                    result = new JSONObject();
                    // The failed primary URL is the first of five entries; the four checks below
                    // add the other four.
                    buildErrorJson(getApplicationContext(), url, e);
                    checkNetwork("https://www.vendor-cloud.example");
                    checkNetwork("https://api.vendor-api.example");
                    checkNetwork("https://www.baidu.com");
                    checkNetwork("https://www.taobao.com");

                    // 5s后继续启动
                    disposable = Observable.timer(5, TimeUnit.SECONDS)
                            .subscribe(aLong -> runOnUiThread(() -> startLaunch()));
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d("pingBJY", "onResponse: 直接启动....");
                // The body is never read; closing releases the connection, since only reachability
                // matters.
                response.close();
                runOnUiThread(() -> startLaunch());
            }
        });
        // Added after enqueue, so a very quick callback can run before the call is tracked.
        mCalls.add(call);
    }

    /**
     * Sends one reachability probe whose outcome becomes one entry in result. It is skipped once
     * the activity is finishing, so fewer than five entries may ever exist.
     */
    private void checkNetwork(final String url) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                buildErrorJson(getApplicationContext(), url, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                buildSuccessJson(url);
            }
        });
        // Read into a local because onDestroy may set mCalls to null between the check and the
        // add.
        List<Call> calls = mCalls;
        if (calls != null) {
            calls.add(call);
        }
    }

    /**
     * Records one failed URL with DNS server, carrier, Wi-Fi IP and exception class. Value 2 in
     * reachabilityStatus marks failure, against 0 in buildSuccessJson.
     */
    private synchronized void buildErrorJson(Context context, String url, IOException e) {
        JSONObject json = new JSONObject();
        try {
            String dns = new DnsServersDetector(context).getServers()[0];
            json.put("DNS", dns);
            json.put("subscriberCellularProvider", getISPName(context));
            json.put("reachabilityStatus", 2);
            json.put("IP", getLocalIp(context));
            json.put("error", e.getClass().getCanonicalName());
            // Each URL is a distinct key, so the primary URL plus four checks give exactly five
            // entries when all callbacks arrive.
            result.put(url, json);
            // Only the callback that adds the fifth key sends the report, so it is posted once,
            // with all results as the message of a handled exception.
            if (result.length() == 5) {
                CrashReport.postCatchedException(new IOException(result.toString()));
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private synchronized void buildSuccessJson(String url) {
        try {
            // A plain 0 marks a reachable URL; it counts toward the same five-entry report.
            result.put(url, 0);
            if (result.length() == 5) {
                CrashReport.postCatchedException(new IOException(result.toString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or N/A when there is no Wi-Fi service. An
     * address int of 0 formats as 0.0.0.0.
     */
    private String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(WIFI_SERVICE);
        if (wifiManager == null) {
            return "N/A";
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        return Formatter.formatIpAddress(ipAddress);
    }

    private String getISPName(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // An empty carrier name, for example with no SIM, is reported as N/A.
        if (manager != null && !manager.getNetworkOperatorName().equals("")) {
            return manager.getNetworkOperatorName();
        }
        return "N/A";
    }

    /**
     * Always finishes the splash screen. Without a scheme or URI it shows login; otherwise it maps
     * query parameters onto room-entry calls.
     */
    private void startLaunch() {
        Uri uri = getIntent().getData();
        // Deploy settings are set up before any route is taken, so login and room entry both see
        // them.
        DeployManager.getInstance().init(this, DeployManager.getInstance().getDeployMode(), UpgradeManager.getVersionName(this),
                CacheManager.getInstance().getString("channel"));
        if (TextUtils.isEmpty(getIntent().getScheme()) || uri == null) {
            LoginActivity.launch(this);
            finish();
            return;
        }

        try {
            String joinCode = uri.getQueryParameter("joinCode");
            String userName = uri.getQueryParameter("userName");
            String userType = uri.getQueryParameter("userType");
            String classType = uri.getQueryParameter("classType");
            String roomId = uri.getQueryParameter("roomId");
            String userNumber = uri.getQueryParameter("userNumber");
            String userAvatar = uri.getQueryParameter("userAvatar");
            String sign = uri.getQueryParameter("sign");
            String horseLamp = uri.getQueryParameter("horseLamp");
            String groupId = uri.getQueryParameter("groupId");
            // Several parameters accept more than one spelling; the first non-empty one wins. For
            // example, only group_id=7 still yields groupId 7.
            if (TextUtils.isEmpty(groupId)) {
                groupId = uri.getQueryParameter("group_id");
            }

            String domainPrefix = uri.getQueryParameter("private_domain");
            if (TextUtils.isEmpty(domainPrefix)) {
                domainPrefix = uri.getQueryParameter("privateDomain");
            }
            if (TextUtils.isEmpty(domainPrefix)) {
                domainPrefix = uri.getQueryParameter("private_domain_prefix");
            }
            // The prefix is always assigned, null when no spelling is present. Suffix and API
            // prefix are set only when given, so earlier values stay.
            LiveSDK.customEnvironmentPrefix = TextUtils.isEmpty(domainPrefix)
                    ? uri.getQueryParameter("privateDomainPrefix")
                    : domainPrefix;

            String domainSuffix = uri.getQueryParameter("private_domain_suffix");
            if (TextUtils.isEmpty(domainSuffix)) {
                domainSuffix = uri.getQueryParameter("privateDomainSuffix");
            }
            if (!TextUtils.isEmpty(domainSuffix)) {
                LiveSDK.customEnvironmentSuffix = domainSuffix;
            }

            String apiPrefix = uri.getQueryParameter("api_domain_prefix");
            if (TextUtils.isEmpty(apiPrefix)) {
                apiPrefix = uri.getQueryParameter("apiDomainPrefix");
            }
            if (!TextUtils.isEmpty(apiPrefix)) {
                LiveSDK.customAPIPrefix = apiPrefix;
            }
            // The avatar arrives URL-encoded; for example %2F becomes a slash.
            if (!TextUtils.isEmpty(userAvatar)) {
                userAvatar = URLDecoder.decode(userAvatar, "UTF-8");
            }

            // A blank value clears the marquee text so a setting from an earlier link does not
            // carry over.
            if (!TextUtils.isEmpty(horseLamp)) {
                EnterRoomUtil.setHorseLamp(horseLamp);
            } else {
                EnterRoomUtil.setHorseLamp(null);
            }

            // Only a classType equal to the NewSmallGroup type uses the interactive-room entry. A
            // non-numeric classType throws and falls to the login path below.
            if (!TextUtils.isEmpty(classType) && Integer.valueOf(classType) == LPConstants.LPRoomType.NewSmallGroup.getType()) {
                // Without a join code the room is entered directly with the link's credentials.
                // With one, login screen handles it, prefilled by the join_code and user_name
                // extras.
                if (TextUtils.isEmpty(joinCode)) {
                    AppConstants.UserType type =
                            TextUtils.isEmpty(userType) ? AppConstants.UserType.Student : AppConstants.UserType.from(Integer.parseInt(userType));
                    JoinCodeLoginModel.Params
                            params = new JoinCodeLoginModel.Params(userName, roomId, userNumber, type, userAvatar, sign);
                    EnterRoomUtil.enterInteractiveRoomWithRoomId(this, params, null);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("join_code", joinCode);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("revoke_by_url", true);
                    startActivity(intent);
                }
            } else {
                if (TextUtils.isEmpty(joinCode)) {
                    // A missing roomId makes Long.parseLong throw, which routes to login. A
                    // missing group id becomes 0.
                    int gId = !TextUtils.isEmpty(groupId) ? Integer.parseInt(groupId) : 0;
                    EnterRoomUtil.enter(this, Long.parseLong(roomId), gId, userNumber, userName,
                            TextUtils.isEmpty(userType) ? AppConstants.UserType.Student : AppConstants.UserType.from(Integer.parseInt(userType)),
                            userAvatar, sign);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("join_code", joinCode);
                    intent.putExtra("user_name", userName);
                    intent.putExtra("revoke_by_url", true);
                    startActivity(intent);
                }
            }

        } catch (Exception e) {
            // Any bad parameter, such as a non-numeric userType, ends on the login screen.
            e.printStackTrace();
            LoginActivity.launch(this);
            finish();
        } finally {
            // Runs on every path, including after startActivity, so the splash never stays in the
            // back stack.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the delayed launch from firing after destroy.
        RxUtil.dispose(disposable);
        if (mCalls != null) {
            for (Call call : mCalls) {
                call.cancel();
            }
            // Cancelled calls skip their launch because of the isCanceled check. Null tells
            // checkNetwork to stop tracking calls.
            mCalls = null;
        }
    }
}
