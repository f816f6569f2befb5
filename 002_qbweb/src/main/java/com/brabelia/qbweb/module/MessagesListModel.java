/*
 * Model contract for the messages list: a retrievable dataset that is given a Messages object
 * before retrieval and exposes each row's text under CHILD_TEXT.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DatasetModel;
import com.iplanet.jato.model.RetrievingModel;
import com.brabelia.qbweb.api.Messages;

public interface MessagesListModel extends DatasetModel, RetrievingModel {

    public final Messages messages = null;

    // ---------------- Child names ---------------------------
    public static final String CHILD_TEXT ="text";

    public Messages getMessages();

    public void setMessages(Messages messages);

}
