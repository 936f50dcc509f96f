/*
 * Data holder for one reply: a message id, a session id and the list of YXMMessage entries. The
 * fields are capitalised, so JSON keys read with Gson's default naming must match them.
 */
package com.zenvatec.qinaotong.yxm;

import java.util.List;

public class YXMResult {
    private String MessageId;
    private String SessionId;
    private List<YXMMessage> Messages;

    public String getMessageId() {
        return MessageId;
    }

    public void setMessageId(String messageId) {
        MessageId = messageId;
    }

    public String getSessionId() {
        return SessionId;
    }

    public void setSessionId(String sessionId) {
        SessionId = sessionId;
    }

    public List<YXMMessage> getMessages() {
        return Messages;
    }

    public void setMessages(List<YXMMessage> messages) {
        Messages = messages;
    }
}
