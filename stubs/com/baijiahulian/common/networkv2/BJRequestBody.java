/* Replacement for the helper library's HTTP client (com.baijiahulian.common.networkv2), which no
 * registry serves: written from its callers, it hands on to OkHttp. */
package com.baijiahulian.common.networkv2;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class BJRequestBody {
    final RequestBody mRequestBody;

    private BJRequestBody(RequestBody requestBody) {
        mRequestBody = requestBody;
    }

    /**
     * A form-urlencoded body. Entries with a null value are left out.
     */
    public static BJRequestBody createWithFormEncode(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.add(entry.getKey(), entry.getValue());
            }
        }
        return new BJRequestBody(builder.build());
    }

    public static BJRequestBody createWithMultiForm(Map<String, String> params, String fileKey, File file,
                                                    MediaType mediaType) {
        return batchUploadFileForm(params, fileKey, Collections.singletonList(file),
                Collections.singletonList(mediaType));
    }

    /**
     * A multipart form: the params as fields, then each file under fileKey with the media type at
     * the same index.
     */
    public static BJRequestBody batchUploadFileForm(Map<String, String> params, String fileKey, List<File> files,
                                                    List<MediaType> mediaTypes) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaTypes.get(i), file));
        }
        return new BJRequestBody(builder.build());
    }
}
