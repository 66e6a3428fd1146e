/*
 * Stand-in for the live-class SDK's websocket response source: emits, parsed into the given
 * class, every message of the server whose message_type is the given type.
 */
package com.baijiayun.livecore.utils;

import com.baijiayun.livecore.network.LPWSServer;
import com.google.gson.Gson;

import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

public class LPWSResponseEmitterFlowable<T> implements FlowableOnSubscribe<T> {

    private static final Gson GSON = new Gson();

    private final LPWSServer server;
    private final Class<T> clazz;
    private final String type;

    public LPWSResponseEmitterFlowable(LPWSServer server, Class<T> clazz, String type) {
        this.server = server;
        this.clazz = clazz;
        this.type = type;
    }

    @Override
    public void subscribe(FlowableEmitter<T> emitter) {
        emitter.setDisposable(server.getObservableOfMessage()
                .filter(message -> message.has("message_type") && type.equals(message.get("message_type").getAsString()))
                .subscribe(message -> emitter.onNext(GSON.fromJson(message, clazz)), emitter::onError));
    }
}
