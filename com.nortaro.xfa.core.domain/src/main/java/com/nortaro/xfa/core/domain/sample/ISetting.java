package com.nortaro.xfa.core.domain.sample;

/**
 * Generic class to store any custom settings.
 */
public interface ISetting {
    /**
     * The content is stored as one string, and nothing here checks that it is XML.
     */
    void setContent(String xmlContent);

    String getContent();
}
