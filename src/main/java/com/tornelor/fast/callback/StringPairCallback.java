package com.tornelor.fast.callback;

public interface StringPairCallback {

    void onResponse(String message, String message2);

}
