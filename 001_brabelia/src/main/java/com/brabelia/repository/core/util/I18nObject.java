package com.brabelia.repository.core.util;

/**
 * A message of an I18n class: the name of the field it was loaded into and its text.
 */
public final class I18nObject {

    private final String id;
    private final String text;

    /**
     * Neither value is checked; a null id or text is kept and returned as given.
     */
    public I18nObject(final String id, final String text) {
        this.id = id;
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /** @return the name of the message field */
    public String getId() {
        return id;
    }
}
