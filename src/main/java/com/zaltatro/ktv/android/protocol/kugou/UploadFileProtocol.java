/*
 * Runs the two steps of a resumable block upload against a URL it is given: queryUploadInfo asks
 * how much of the file the server holds, and uploadBlock sends a block from an offset. Both clear
 * the params, add their own, and go through post, which sends a form-encoded POST on the calling
 * thread and parses the JSON reply. toEntity turns that reply, or its absence, into an
 * UploadFileEntity.
 */
package com.zaltatro.ktv.android.protocol.kugou;

import android.content.Context;
import android.util.Base64;

import cn.jiajixin.nuwa.Hack;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.android.support.config.SupportConfig;
import com.zaltatro.common.utils.Logger;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.kugou.entity.UploadFileEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Uploads a file in blocks to the address the server gave (GetUploadPathEntity), resuming where
 * the server's copy ends. Synchronous: it runs on the uploader's thread.
 */
public class UploadFileProtocol extends BaseProtocol {

    /**
     * Tag for the log lines post writes on failure.
     */
    private static final String TAG = "UploadFileProtocol";

    public UploadFileProtocol(Context context) {
        super(context);
        if (SupportConfig.hackEnabled) {
            System.out.println(Hack.class);
        }
    }

    /** How much of the file the server holds. */
    public UploadFileEntity queryUploadInfo(String url, String fileName, long fileSize) {
        // Clearing first keeps params from an earlier call on this instance, such as a block's
        // data, out of the query.
        getParams().clear();
        addParam("action", "query");
        addParam("filename", fileName);
        addParam("filesize", fileSize);
        return toEntity(post(url, getParams()));
    }

    /** Sends the block of the file that starts at offset. */
    public UploadFileEntity uploadBlock(String url, int appId, String name, String fileName, long fileSize,
            long offset, byte[] block, long blockSize) {
        getParams().clear();
        addParam("action", "block");
        addParam("appid", appId);
        addParam("name", name);
        addParam("filename", fileName);
        addParam("filesize", fileSize);
        addParam("offset", offset);
        addParam("blocksize", blockSize);
        // NO_WRAP keeps the Base64 text on one line; 3 bytes become 4 characters, so the form
        // grows by about a third of the block. A null block is sent as empty data while blocksize
        // still carries the caller's value.
        addParam("data", block == null ? "" : Base64.encodeToString(block, Base64.NO_WRAP));
        return toEntity(post(url, getParams()));
    }

    private static UploadFileEntity toEntity(JsonObject answer) {
        UploadFileEntity entity = new UploadFileEntity();
        // No reply, whether from a network, HTTP or parse failure in post, gives an entity with
        // only clientErrorMsg set, so callers tell it apart by that field.
        if (answer == null) {
            entity.clientErrorMsg = "no answer";
            return entity;
        }
        // status 1 means the reply carries data.offset and data.size; any other status must carry
        // errcode and error. A missing field throws here, because get returns null for it.
        entity.status = answer.get("status").getAsInt();
        if (entity.status == 1) {
            JsonObject data = answer.getAsJsonObject("data");
            entity.offset = data.get("offset").getAsLong();
            entity.size = data.get("size").getAsLong();
        } else {
            entity.errorCode = answer.get("errcode").getAsInt();
            entity.error = answer.get("error").getAsString();
        }
        return entity;
    }

    /** POSTs the params form-encoded and reads the answer's envelope; null when that fails. */
    static JsonObject post(String url, Map<String, String> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Each key and value is URL-encoded as UTF-8 and pairs are joined with &, e.g.
                // action=query and filename "a b.mp3" give "action=query&filename=a+b.mp3"; a null
                // value is sent as the text null.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(param.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Asking for output makes HttpURLConnection send the request as a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // Any status other than 200 is logged and treated as no answer.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.error(TAG, url + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try (InputStream in = connection.getInputStream()) {
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            // A body that is not a JSON object throws, and the catch below turns that into null,
            // as with a network failure.
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, url + ": " + e);
            return null;
        } finally {
            // connection is null only when something failed before openConnection returned.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
