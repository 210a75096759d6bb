/*
 * Builds the timestamp used in signed requests and checks phone numbers and verification codes.
 * get5Time records the current Unix second in lastTime, and getBackTime returns that same value so
 * the signature matches the timestamp parameter. When building a request, call get5Time first.
 */
package com.soltara.uplus.utils;

import java.util.regex.Pattern;

public class CommonUtils {

    // 最近一次 get5Time() 给出的时间戳，签名里用的是同一个值
    private static String lastTime;

    /**
     * 请求参数 timestamp：当前时间戳（秒）。服务器以它校验签名，五分钟内有效
     */
    public static String get5Time() {
        lastTime = String.valueOf(get10LongTime());
        return lastTime;
    }

    /**
     * 签名里最后拼接的时间：与刚刚作为 timestamp 发送的 get5Time() 是同一个值，
     * 服务器用收到的 timestamp 就能算出同样的签名
     */
    public static String getBackTime() {
        if (lastTime == null) {
            // With no earlier get5Time, creates and records a timestamp now.
            return get5Time();
        }
        return lastTime;
    }

    /**
     * 当前时间戳（秒，10位）
     */
    public static long get10LongTime() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 是否是手机号
     */
    public static boolean isPhoneNum(String phone) {
        // Eleven digits, starting with 1 and with a second digit from 3 to 9: 13812345678 matches,
        // 12812345678 does not.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 是否是验证码（4到6位数字）
     */
    public static boolean isIDCode(String code) {
        return code != null && Pattern.matches("^\\d{4,6}$", code);
    }
}
