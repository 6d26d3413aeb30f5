/*
 * Event describing a data object change; the shorter constructors use the source as postedBy and
 * null as info, and all of them pass these on to BaseEvent fields.
 */
package com.nortaro.xfa.core.domain;

import com.nortaro.xfa.library.event.BaseEvent;

import java.util.Map;

public class DataObjectEvent extends BaseEvent {
    private static final long serialVersionUID = 2130646196845647718L;

    public DataObjectEvent(Object source) {
        this(source, null);
    }
   
    public DataObjectEvent(Object source, Map info) {
        this(source, source, info);
    }

    public DataObjectEvent(Object source, Object postedBy, Map info) {
        super(source);
        this.postedBy = postedBy;
        this.info = info;
    }
   
}
