// Stand-in for the iFlytek speech service (com.iflytek.cloud): the error type of onCompleted; the stand-in
// engine never fails, so it always passes null.
package com.iflytek.cloud;

public class SpeechError extends Exception {
}
