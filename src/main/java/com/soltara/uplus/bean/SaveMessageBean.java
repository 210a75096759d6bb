package com.soltara.uplus.bean;

import java.util.List;

/**
 * News list cached in SharedPreferences "message_list" as {"msglist":[...]}.
 */
public class SaveMessageBean {
    /**
     * The field name matches the stored msglist key, so rename both together.
     */
    private List<MyNewsBean> msglist;

    public List<MyNewsBean> getMsglist() {
        return msglist;
    }

    public void setMsglist(List<MyNewsBean> msglist) {
        this.msglist = msglist;
    }
}
