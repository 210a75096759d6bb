// Stand-in for the iFlytek speech service (com.iflytek.cloud): told when the engine is ready (code 0).
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}
