package hk.com.lanberel.api;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/** Receives the trade server's answers on the main thread. */
public interface ResponseCallback {
    void onResponse(ApiRequest request, XMLApiResponseMessage response, int id);

    void onSessionEnded();
}
