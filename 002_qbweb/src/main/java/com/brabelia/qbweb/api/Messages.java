package com.brabelia.qbweb.api;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * Messages are keyed by ascending Integer IDs, starting at 1.
 */
public class Messages {
    Map messageArray = Collections.synchronizedMap(new TreeMap()); // a
    // dictionary of messages to display

    /*
     * add a msg to the list
     */
    public void addMessage(String msg) {
        messageArray.put(getNextID(), msg);
    }

    /*
     * this will return the next available ID  for the next message to be put in the list
     */
    public Integer getNextID() {
        Integer newKey = new Integer(0);
        Object[] ids = messageArray.keySet().toArray();
        if (ids.length == 0) {
            newKey = new Integer(1);
            return newKey;
        }
        for (int i = 0; i < messageArray.size(); i++) {
            newKey = (newKey.compareTo((Integer)ids[i]) > 0) ? newKey : (Integer)ids[i];
        }
        newKey = new Integer(newKey.intValue() + 1);
        return newKey;
    }

    /**
     * @return Returns the messageArray.
     */
    public Map getMessageArray() {
        return messageArray;
    }

    /**
     * @param messageArray
     *            The messageArray to set.
     */
    public void setMessageArray(Map messageArray) {
        this.messageArray = messageArray;
    }
}
