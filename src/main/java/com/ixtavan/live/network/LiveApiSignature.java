/*
 * Adds the shared auth_token, a timestamp in seconds and the salt to each request's parameters,
 * then signs the request as the MD5 of token, model, method, timestamp and salt joined by '$'.
 */
package com.ixtavan.live.network;

import com.ixtavan.live.utils.MD5Utils;
import com.baijiahulian.android.base.network.ApiSignature;
import com.baijiahulian.android.base.user.UserAccount;

import java.util.Map;

public class LiveApiSignature implements ApiSignature {
    @Override
    public void insertApiCommonParams(Map<String, String> params) {
        UserAccount userAccount = UserAccount.getInstance();
        params.put("auth_token", userAccount.getCurrentUser().getToken());
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("salt", "YOUR_API_SALT");
    }

    @Override
    public String signatureApi(String path, Map<String, String> params) {
        // For "liveapp/course/getDayLessonList?d=1" the model is "course" and the method is
        // "getDayLessonList"; a path with only one segment throws here and leaves both null.
        String[] urlSegments = path.split("/");
        String authToken = params.get("auth_token");
        String model = null;
        String method = null;
        try {
            model = urlSegments[urlSegments.length - 2];
            method = urlSegments[urlSegments.length - 1];
            int index = method.indexOf("?");
            if (index != -1) {
                method = method.substring(0, index);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Relies on insertApiCommonParams having filled the map first; any missing key is joined
        // as "null".
        return MD5Utils.getMD5(authToken + '$' + model + '$' + method + '$' + params.get("timestamp") + '$' + params.get("salt"));
    }
}
