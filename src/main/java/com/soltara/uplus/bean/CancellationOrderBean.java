package com.soltara.uplus.bean;

/**
 * Answer of cancel_order.php: result code and the data object with its message.
 */
public class CancellationOrderBean {
    private String code;
    /**
     * data is null when absent, so check it before calling getData().getMsg().
     */
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Message of the cancellation.
     */
    public static class DataBean {
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
